package app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO of the file rows (FileEntry), in the form greenDAO generates. The stores name the columns
 * through FileColumn, which holds the same properties.
 */
public class FileColumns extends AbstractDao<FileEntry, Long> {

    public static final String TABLENAME = "FILE_ENTRY";

    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property path = new Property(2, String.class, "path", false, "PATH");
        public final static Property data = new Property(3, byte[].class, "data", false, "DATA");
        public final static Property onDisk = new Property(4, boolean.class, "onDisk", false, "ON_DISK");
        public final static Property hidden = new Property(5, boolean.class, "hidden", false, "HIDDEN");
        public final static Property downloaded = new Property(6, boolean.class, "downloaded", false, "DOWNLOADED");
        public final static Property cleaned = new Property(7, boolean.class, "cleaned", false, "CLEANED");
        public final static Property checksum = new Property(8, String.class, "checksum", false, "CHECKSUM");
        public final static Property type = new Property(9, String.class, "type", false, "TYPE");
        public final static Property size = new Property(10, long.class, "size", false, "SIZE");
        public final static Property modificationTime = new Property(11, Date.class, "modificationTime", false, "MODIFICATION_TIME");
        public final static Property addedDate = new Property(12, Date.class, "addedDate", false, "ADDED_DATE");
        public final static Property lastUpdate = new Property(13, Date.class, "lastUpdate", false, "LAST_UPDATE");
    }

    /** The name the stores and screens use for the properties. */
    public static class FileColumn extends Properties {
    }

    public FileColumns(DaoConfig config, DbExecutor session) {
        super(config, session);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_ENTRY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT," + // 2: path
                "\"DATA\" BLOB," + // 3: data
                "\"ON_DISK\" INTEGER NOT NULL ," + // 4: onDisk
                "\"HIDDEN\" INTEGER NOT NULL ," + // 5: hidden
                "\"DOWNLOADED\" INTEGER NOT NULL ," + // 6: downloaded
                "\"CLEANED\" INTEGER NOT NULL ," + // 7: cleaned
                "\"CHECKSUM\" TEXT," + // 8: checksum
                "\"TYPE\" TEXT," + // 9: type
                "\"SIZE\" INTEGER NOT NULL ," + // 10: size
                "\"MODIFICATION_TIME\" INTEGER," + // 11: modificationTime
                "\"ADDED_DATE\" INTEGER," + // 12: addedDate
                "\"LAST_UPDATE\" INTEGER);"); // 13: lastUpdate
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileEntry entity) {
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FileEntry entity) {
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.name != null) {
            stmt.bindString(2, entity.name);
        }
        if (entity.path != null) {
            stmt.bindString(3, entity.path);
        }
        if (entity.data != null) {
            stmt.bindBlob(4, entity.data);
        }
        stmt.bindLong(5, entity.onDisk ? 1L : 0L);
        stmt.bindLong(6, entity.hidden ? 1L : 0L);
        stmt.bindLong(7, entity.downloaded ? 1L : 0L);
        stmt.bindLong(8, entity.cleaned ? 1L : 0L);
        if (entity.checksum != null) {
            stmt.bindString(9, entity.checksum);
        }
        if (entity.type != null) {
            stmt.bindString(10, entity.type);
        }
        stmt.bindLong(11, entity.size);
        if (entity.modificationTime != null) {
            stmt.bindLong(12, entity.modificationTime.getTime());
        }
        if (entity.addedDate != null) {
            stmt.bindLong(13, entity.addedDate.getTime());
        }
        if (entity.lastUpdate != null) {
            stmt.bindLong(14, entity.lastUpdate.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FileEntry readEntity(Cursor cursor, int offset) {
        return new FileEntry(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // path
                cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3), // data
                cursor.getShort(offset + 4) != 0, // onDisk
                cursor.getShort(offset + 5) != 0, // hidden
                cursor.getShort(offset + 6) != 0, // downloaded
                cursor.getShort(offset + 7) != 0, // cleaned
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // checksum
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // type
                cursor.getLong(offset + 10), // size
                cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // modificationTime
                cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12)), // addedDate
                cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)) // lastUpdate
        );
    }

    @Override
    public void readEntity(Cursor cursor, FileEntry entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.path = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.data = cursor.isNull(offset + 3) ? null : cursor.getBlob(offset + 3);
        entity.onDisk = cursor.getShort(offset + 4) != 0;
        entity.hidden = cursor.getShort(offset + 5) != 0;
        entity.downloaded = cursor.getShort(offset + 6) != 0;
        entity.cleaned = cursor.getShort(offset + 7) != 0;
        entity.checksum = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.type = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.size = cursor.getLong(offset + 10);
        entity.modificationTime = cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11));
        entity.addedDate = cursor.isNull(offset + 12) ? null : new Date(cursor.getLong(offset + 12));
        entity.lastUpdate = cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(FileEntry entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(FileEntry entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(FileEntry entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
