package app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;
import app.text.Strings;

/**
 * Nine columns. d and r must keep the same order as ImageEntryProperties.
 */
public class ImageEntryDao extends h7.a_2<ImageEntry, Long> {

    public static final String TABLENAME = Strings.get(6031691821847266296L);
    // Holder of the column descriptors of this table
    public static Class propertiesClass = ImageEntryProperties.class;


    /**
     * The bind index is the leading number plus one, so checksum at 7 binds at parameter 8 and is
     * read at offset + 7.
     */
    public static class ImageEntryProperties {
        public final static h7.g_2 id = new h7.g_2(0, Long.class, Strings.get(6031697950765597688L), true, Strings.get(6031697903520957432L));
        public final static h7.g_2 name = new h7.g_2(1, String.class, Strings.get(6031697847686382584L), false, Strings.get(6031697821916578808L));
        public final static h7.g_2 label = new h7.g_2(2, String.class, Strings.get(6031697796146775032L), false, Strings.get(6031697744607167480L));
        public final static h7.g_2 path = new h7.g_2(3, String.class, Strings.get(6031697693067559928L), false, Strings.get(6031697675887690744L));
        public final static h7.g_2 source = new h7.g_2(4, String.class, Strings.get(6031697658707821560L), false, Strings.get(6031697607168214008L));
        public final static h7.g_2 data = new h7.g_2(5, byte[].class, Strings.get(6031697551333639160L), false, Strings.get(6031697529858802680L));
        public final static h7.g_2 previewData = new h7.g_2(6, byte[].class, Strings.get(6031697508383966200L), false, Strings.get(6031697482614162424L));
        public final static h7.g_2 checksum = new h7.g_2(7, byte[].class, Strings.get(6031697456844358648L), false, Strings.get(6031697431074554872L));
        public final static h7.g_2 createdAt = new h7.g_2(8, Date.class, Strings.get(6031697405304751096L), false, Strings.get(6031697340880241656L));
    }


    public ImageEntryDao(j7.a_2 config, StorageSession session) {
        super(config, session);
    }

    /**
     * ifNotExists only chooses which of two fragments goes between the fixed head and tail of the
     * statement.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        final String IF_NOT_EXISTS = ifNotExists ? Strings.get(6031693191941833720L) : Strings.get(6031693127517324280L);
        db.execSQL(Strings.get(6031693123222356984L) + IF_NOT_EXISTS + Strings.get(6031693063092814840L));
    }

    @Override
    protected void d(SQLiteStatement statement, ImageEntry entity) {
        // Clearing first leaves any skipped optional parameter NULL rather than holding the
        // previous entity's value.
        statement.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL.
        if (id != null) {
            statement.bindLong(1, id);
        }
        // name, label, path and source must not be null, because bindString rejects null.
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getLabel());
        statement.bindString(4, entity.getPath());
        statement.bindString(5, entity.getSource());
        // data is required. bindBlob rejects null, and r reads this column without a NULL check.
        statement.bindBlob(6, entity.getData());

        // previewData and checksum are optional. When either is null, its parameter stays NULL
        // from clearBindings.
        byte[] previewData = entity.getPreviewData();
        if (previewData != null) {
            statement.bindBlob(7, previewData);
        }

        byte[] checksum = entity.getChecksum();
        if (checksum != null) {
            statement.bindBlob(8, checksum);
        }

        // createdAt is required and stored as epoch milliseconds.
        statement.bindLong(9, entity.getCreatedAt().getTime());
    }

    /**
     * Reads only the key. A NULL id column gives a null key.
     */
    @Override
    public Long s(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset is the column where the row starts, so with offset 1 the checksum is read from column
     * 8.
     */
    @Override
    public ImageEntry r(Cursor cursor, int offset) {
        ImageEntry entity = new ImageEntry(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getString(offset + 2), // label
                cursor.getString(offset + 3), // path
                cursor.getString(offset + 4), // source
                cursor.getBlob(offset + 5), // data
                cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6), // previewData
                cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7), // checksum
                new Date(cursor.getLong(offset + 8)) // date
        );
        return entity;
    }

    /**
     * Writes the row id back into the entity and returns it as the key.
     */
    @Override
    protected Long v(ImageEntry entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * A null entity, or one with no id yet, yields a null key.
     */
    @Override
    public Long j(ImageEntry entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
}
