package app.storage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The greenDAO session of the app's database, with the one serial background thread that runs
 * every store's writes in the order they are queued.
 */
public class DbExecutor extends AbstractDaoSession {

    private final ExecutorService thread = Executors.newSingleThreadExecutor();

    private final DaoConfig bookEntityDaoConfig;
    private final DaoConfig imageEntryDaoConfig;
    private final DaoConfig recordDaoConfig;
    private final DaoConfig archiveDaoConfig;
    private final DaoConfig fileColumnsConfig;

    private final BookEntityDao bookEntityDao;
    private final ImageEntryDao imageEntryDao;
    private final RecordDao recordDao;
    private final ArchiveDao archiveDao;
    private final FileColumns fileColumns;

    public DbExecutor(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        bookEntityDaoConfig = daoConfigMap.get(BookEntityDao.class).clone();
        bookEntityDaoConfig.initIdentityScope(type);
        imageEntryDaoConfig = daoConfigMap.get(ImageEntryDao.class).clone();
        imageEntryDaoConfig.initIdentityScope(type);
        recordDaoConfig = daoConfigMap.get(RecordDao.class).clone();
        recordDaoConfig.initIdentityScope(type);
        archiveDaoConfig = daoConfigMap.get(ArchiveDao.class).clone();
        archiveDaoConfig.initIdentityScope(type);
        fileColumnsConfig = daoConfigMap.get(FileColumns.class).clone();
        fileColumnsConfig.initIdentityScope(type);

        bookEntityDao = new BookEntityDao(bookEntityDaoConfig, this);
        imageEntryDao = new ImageEntryDao(imageEntryDaoConfig, this);
        recordDao = new RecordDao(recordDaoConfig, this);
        archiveDao = new ArchiveDao(archiveDaoConfig, this);
        fileColumns = new FileColumns(fileColumnsConfig, this);

        registerDao(BookEntity.class, bookEntityDao);
        registerDao(ImageEntry.class, imageEntryDao);
        registerDao(FileItem2.class, recordDao);
        registerDao(ReplaceTask.class, archiveDao);
        registerDao(FileEntry.class, fileColumns);
    }

    public void clear() {
        bookEntityDaoConfig.clearIdentityScope();
        imageEntryDaoConfig.clearIdentityScope();
        recordDaoConfig.clearIdentityScope();
        archiveDaoConfig.clearIdentityScope();
        fileColumnsConfig.clearIdentityScope();
    }

    /**
     * Queues the task on the serial thread, after every task queued before it.
     */
    public void execute(Runnable task) {
        thread.execute(task);
    }

    /**
     * Called after a raw SQL write to folder rows: entities the DAOs cached may no longer match
     * their rows, so the caches are dropped.
     */
    public void notifyChanged() {
        clear();
    }

    /**
     * The same after a raw SQL write to file rows.
     */
    public void afterWrite() {
        clear();
    }

    public BookEntityDao getBookEntityDao() {
        return bookEntityDao;
    }

    public ImageEntryDao getImageEntryDao() {
        return imageEntryDao;
    }

    public RecordDao getRecordDao() {
        return recordDao;
    }

    public ArchiveDao getDao() {
        return archiveDao;
    }

    public FileColumns getFileColumns() {
        return fileColumns;
    }
}
