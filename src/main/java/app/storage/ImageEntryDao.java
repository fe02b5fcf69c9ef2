/*
 * Maps ImageEntry objects to a SQLite table through greenDAO's AbstractDao, keyed by the Long id.
 * The nine Properties ordinals fix a layout shared by bindValues and the read methods. bindValues
 * writes field n to index n+1, while readKey and both readEntity methods read field n from cursor
 * column offset+n. Image bytes, preview and checksum are stored as blobs and createdAt as epoch
 * milliseconds, while the thumbnail field has no column. After an insert, the row id is written
 * back through updateKeyAfterInsert.
 */
package app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;
import app.text.Strings;

public class ImageEntryDao extends AbstractDao<ImageEntry, Long> {

    public static final String TABLENAME = Strings.get(6031691821847266296L);
    // Holder of the column descriptors of this table
    public static Class propertiesClass = ImageEntryProperties.class;


    /**
     * Ordinals here must match the offsets in readEntity and, plus one, the indices in bindValues;
     * only id is the primary key.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, Strings.get(6031697950765597688L), true, Strings.get(6031697903520957432L));
        public final static Property name = new Property(1, String.class, Strings.get(6031697847686382584L), false, Strings.get(6031697821916578808L));
        public final static Property label = new Property(2, String.class, Strings.get(6031697796146775032L), false, Strings.get(6031697744607167480L));
        public final static Property path = new Property(3, String.class, Strings.get(6031697693067559928L), false, Strings.get(6031697675887690744L));
        public final static Property source = new Property(4, String.class, Strings.get(6031697658707821560L), false, Strings.get(6031697607168214008L));
        public final static Property data = new Property(5, byte[].class, Strings.get(6031697551333639160L), false, Strings.get(6031697529858802680L));
        public final static Property previewData = new Property(6, byte[].class, Strings.get(6031697508383966200L), false, Strings.get(6031697482614162424L));
        public final static Property checksum = new Property(7, byte[].class, Strings.get(6031697456844358648L), false, Strings.get(6031697431074554872L));
        public final static Property createdAt = new Property(8, Date.class, Strings.get(6031697405304751096L), false, Strings.get(6031697340880241656L));
    }

    /** The name the stores use for the properties. */
    public static class ImageEntryProperties extends Properties {
    }


    public ImageEntryDao(DaoConfig config, DbExecutor session) {
        super(config, session);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        final String IF_NOT_EXISTS = ifNotExists ? Strings.get(6031693191941833720L) : Strings.get(6031693127517324280L);
        db.execSQL(Strings.get(6031693123222356984L) + IF_NOT_EXISTS + Strings.get(6031693063092814840L));
    }

    @Override
    protected void bindValues(SQLiteStatement statement, ImageEntry entity) {
        // Reset first because the statement is reused and the optional blobs below are skipped
        // when null, which would otherwise leave a previous image's bytes bound.
        statement.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
        // Name, label, path, source and data are bound unchecked, so each must be non-null before
        // a save, as bindString and bindBlob reject null.
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getLabel());
        statement.bindString(4, entity.getPath());
        statement.bindString(5, entity.getSource());
        statement.bindBlob(6, entity.getData());

        // Preview and checksum may be null and then stay NULL, which readEntity turns back into
        // null.
        byte[] previewData = entity.getPreviewData();
        if (previewData != null) {
            statement.bindBlob(7, previewData);
        }

        byte[] checksum = entity.getChecksum();
        if (checksum != null) {
            statement.bindBlob(8, checksum);
        }

        // Stored as epoch milliseconds; createdAt must be set, since a null here throws.
        statement.bindLong(9, entity.getCreatedAt().getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Field n comes from column offset+n; with offset 2, for example, the preview blob is read
     * from column 8 and createdAt from column 10.
     */
    @Override
    public ImageEntry readEntity(Cursor cursor, int offset) {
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
     * Records the generated row id in the entity, so from then on getKey and hasKey treat it as
     * stored.
     */
    @Override
    protected Long updateKeyAfterInsert(ImageEntry entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ImageEntry entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Delegates to the Android statement overload; the cast needs the wrapper to hold a
     * SQLiteStatement.
     */
    @Override
    protected void bindValues(DatabaseStatement statement, ImageEntry entity) {
        bindValues((SQLiteStatement) statement.getRawStatement(), entity);
    }

    /**
     * Refills an entity in place using the same offsets as the constructor path; keep both in step
     * with bindValues.
     */
    @Override
    public void readEntity(Cursor cursor, ImageEntry entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.getString(offset + 1);
        entity.label = cursor.getString(offset + 2);
        entity.path = cursor.getString(offset + 3);
        entity.source = cursor.getString(offset + 4);
        entity.data = cursor.getBlob(offset + 5);
        entity.previewData = cursor.isNull(offset + 6) ? null : cursor.getBlob(offset + 6);
        entity.checksum = cursor.isNull(offset + 7) ? null : cursor.getBlob(offset + 7);
        entity.createdAt = new Date(cursor.getLong(offset + 8));
    }

    @Override
    public boolean hasKey(ImageEntry entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
