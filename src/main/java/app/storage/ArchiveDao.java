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
 * DAO of the sync tombstones (ReplaceTask), in the form greenDAO generates.
 */
public class ArchiveDao extends AbstractDao<ReplaceTask, Long> {

    public static final String TABLENAME = "REPLACE_TASK";

    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property key = new Property(1, String.class, "key", false, "KEY");
        public final static Property entityId = new Property(2, Long.class, "entityId", false, "ENTITY_ID");
        public final static Property addedAt = new Property(3, Date.class, "addedAt", false, "ADDED_AT");
    }

    public ArchiveDao(DaoConfig config, DbExecutor session) {
        super(config, session);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"REPLACE_TASK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"ENTITY_ID\" INTEGER," + // 2: entityId
                "\"ADDED_AT\" INTEGER);"); // 3: addedAt
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReplaceTask entity) {
        bindValues((SQLiteStatement) stmt.getRawStatement(), entity);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReplaceTask entity) {
        stmt.clearBindings();
        if (entity.id != null) {
            stmt.bindLong(1, entity.id);
        }
        if (entity.key != null) {
            stmt.bindString(2, entity.key);
        }
        if (entity.entityId != null) {
            stmt.bindLong(3, entity.entityId);
        }
        if (entity.addedAt != null) {
            stmt.bindLong(4, entity.addedAt.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ReplaceTask readEntity(Cursor cursor, int offset) {
        return new ReplaceTask(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // entityId
                cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)) // addedAt
        );
    }

    @Override
    public void readEntity(Cursor cursor, ReplaceTask entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.key = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.entityId = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
        entity.addedAt = cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ReplaceTask entity, long rowId) {
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ReplaceTask entity) {
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(ReplaceTask entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
