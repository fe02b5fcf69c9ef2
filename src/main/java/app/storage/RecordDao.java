/*
 * Maps FileItem2 objects to a SQLite table through greenDAO's AbstractDao, keyed by the Long id.
 * The eleven Properties ordinals set a shared layout: bindValues writes field n to index n+1, and
 * the read methods take field n from cursor column offset+n. Three flags are stored as 1 or 0 and
 * three dates as epoch milliseconds. Besides id, the data blob is the only column bindValues may
 * leave NULL. After an insert, updateKeyAfterInsert writes the new row id back into the entity.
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

public class RecordDao extends AbstractDao<FileItem2, Long> {

    public static final String TABLENAME = Strings.get(6031688488952644600L);
    // Holder of the column descriptors of this table
    public static Class propertiesClass = RecordProperties.class;


    /**
     * Ordinals must match the read offsets and be one less than the bind indices; only id is
     * flagged as primary key.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, Strings.get(6031697267865797624L), true, Strings.get(6031697229211091960L));
        public final static Property name = new Property(1, String.class, Strings.get(6031697186261419000L), false, Strings.get(6031697164786582520L));
        public final static Property description = new Property(2, String.class, Strings.get(6031697143311746040L), false, Strings.get(6031697121836909560L));
        public final static Property data = new Property(3, byte[].class, Strings.get(6031697100362073080L), false, Strings.get(6031697057412400120L));
        public final static Property active = new Property(4, boolean.class, Strings.get(6031697014462727160L), false, Strings.get(6031696984397956088L));
        public final static Property hidden = new Property(5, boolean.class, Strings.get(6031696954333185016L), false, Strings.get(6031696911383512056L));
        public final static Property pinned = new Property(6, boolean.class, Strings.get(6031696868433839096L), false, Strings.get(6031696834074100728L));
        public final static Property count = new Property(7, int.class, Strings.get(6031696799714362360L), false, Strings.get(6031696739584820216L));
        public final static Property createdAt = new Property(8, Date.class, Strings.get(6031696670865343480L), false, Strings.get(6031696619325735928L));
        public final static Property updatedAt = new Property(9, Date.class, Strings.get(6031696563491161080L), false, Strings.get(6031696507656586232L));
        public final static Property viewedAt = new Property(10, Date.class, Strings.get(6031696447527044088L), false, Strings.get(6031696383102534648L));
    }

    /** The name the stores use for the properties. */
    public static class RecordProperties extends Properties {
    }


    public RecordDao(DaoConfig config, DbExecutor session) {
        super(config, session);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        final String IF_NOT_EXISTS = ifNotExists ? Strings.get(6031690241299301368L) : Strings.get(6031690176874791928L);
        db.execSQL(Strings.get(6031690172579824632L) + IF_NOT_EXISTS + Strings.get(6031690112450282488L));
    }

    @Override
    protected void bindValues(SQLiteStatement statement, FileItem2 entity) {
        // Cleared first because the statement is reused and a null data blob is skipped, which
        // would otherwise keep the previous record's bytes.
        statement.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
        // Name and description must be non-null, as Android's bindString rejects null.
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getDescription());

        byte[] data = entity.getData();
        if (data != null) {
            statement.bindBlob(4, data);
        }
        // Flags become 1 or 0, and readEntity turns any non-zero value back into true; for
        // example, hidden true is written as 1 at index 6 and read from offset+5.
        statement.bindLong(5, entity.isActive() ? 1L : 0L);
        statement.bindLong(6, entity.isHidden() ? 1L : 0L);
        statement.bindLong(7, entity.isPinned() ? 1L : 0L);
        statement.bindLong(8, entity.getCount());
        // All three dates must be set before a save, since each is dereferenced for getTime; they
        // are rebuilt with new Date when read.
        statement.bindLong(9, entity.getCreatedAt().getTime());
        statement.bindLong(10, entity.getUpdatedAt().getTime());
        statement.bindLong(11, entity.getViewedAt().getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Each column sits at offset plus its ordinal; with offset 0, count is column 7 and viewedAt
     * is column 10. Only id and data are checked for NULL.
     */
    @Override
    public FileItem2 readEntity(Cursor cursor, int offset) {
        FileItem2 entity = new FileItem2(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // name
                cursor.getString(offset + 2), // description
                cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3), // data
                cursor.getShort(offset + 4) != 0, // active
                cursor.getShort(offset + 5) != 0, // hidden
                cursor.getShort(offset + 6) != 0, // pinned
                cursor.getInt(offset + 7), // count
                new Date(cursor.getLong(offset + 8)), // createdAt
                new Date(cursor.getLong(offset + 9)), // updatedAt
                new Date(cursor.getLong(offset + 10)) // viewedAt
        );
        return entity;
    }

    /**
     * Stores the database row id in the entity so that getKey and hasKey report it as saved.
     */
    @Override
    protected Long updateKeyAfterInsert(FileItem2 entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FileItem2 entity) {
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
    protected void bindValues(DatabaseStatement statement, FileItem2 entity) {
        bindValues((SQLiteStatement) statement.getRawStatement(), entity);
    }

    /**
     * Writes straight into the entity's fields, so FileItem2 must expose them to this package;
     * keep this method, the constructor path and bindValues in the same column order.
     */
    @Override
    public void readEntity(Cursor cursor, FileItem2 entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.getString(offset + 1);
        entity.description = cursor.getString(offset + 2);
        entity.data = cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3);
        entity.active = cursor.getShort(offset + 4) != 0;
        entity.hidden = cursor.getShort(offset + 5) != 0;
        entity.pinned = cursor.getShort(offset + 6) != 0;
        entity.count = cursor.getInt(offset + 7);
        entity.createdAt = new Date(cursor.getLong(offset + 8));
        entity.updatedAt = new Date(cursor.getLong(offset + 9));
        entity.viewedAt = new Date(cursor.getLong(offset + 10));
    }

    @Override
    public boolean hasKey(FileItem2 entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
