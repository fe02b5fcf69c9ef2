package app.storage;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The greenDAO master of the app's database: it knows the five DAOs, creates their tables and
 * opens the session.
 */
public class DbExecutorFactory extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 14;

    public static void createTables(SQLiteDatabase db, boolean ifNotExists) {
        BookEntityDao.createTable(db, ifNotExists);
        ImageEntryDao.createTable(db, ifNotExists);
        RecordDao.createTable(db, ifNotExists);
        ArchiveDao.createTable(db, ifNotExists);
        FileColumns.createTable(db, ifNotExists);
    }

    public DbExecutorFactory(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        registerDaoClass(BookEntityDao.class);
        registerDaoClass(ImageEntryDao.class);
        registerDaoClass(RecordDao.class);
        registerDaoClass(ArchiveDao.class);
        registerDaoClass(FileColumns.class);
    }

    public DbExecutor create() {
        return newSession();
    }

    @Override
    public DbExecutor newSession() {
        return new DbExecutor(db, IdentityScopeType.None, daoConfigMap);
    }

    @Override
    public DbExecutor newSession(IdentityScopeType type) {
        return new DbExecutor(db, type, daoConfigMap);
    }
}
