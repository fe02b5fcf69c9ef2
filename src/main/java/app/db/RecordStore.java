/*
 * Store for ReplaceTask records backed by ArchiveDao, reached through a lazily created singleton
 * that takes its DAO from the executor AbstractStore.init builds, so init must run first. It
 * filters only by id. Inserts with an id already in the table are rejected before the base insert
 * assigns ids and dates, and persist clears blank string fields.
 */
package app.db;

import android.database.Cursor;

import app.errors.MissingNameException;
import app.filter.RecordFilter;
import app.storage.ArchiveDao;
import app.storage.DbExecutor;
import app.storage.ReplaceTask;
import app.backup.crypto.UiUtils;

import co.caldeto.filemanager.R;

import app.text.Strings;

import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;

public class RecordStore extends AbstractStore<ReplaceTask, RecordFilter, ArchiveDao> {

    Pattern pattern = Pattern.compile(Strings.a(6031682067976537080L));
    static RecordStore instance;

    /**
     * Built on the first call from the shared executor's DAO, and every later call returns that
     * same instance.
     */
    public static RecordStore getInstance() {
        if (instance == null) {
            DbExecutor executor = AbstractStore.executor;
            instance = new RecordStore(executor.getDao());
        }
        return instance;
    }

    public RecordStore(ArchiveDao dao) {
        super(dao);
    }

    @Override
    void appendFilters(RecordFilter filter, Collection<String> selection, Collection<Object> selectionArgs, Collection<String> join) {
        // A null id adds no condition, so find falls back to the unfiltered base query.
        if (filter.id != null) {
            selection.add(String.format(Locale.ENGLISH, Strings.a(6031681866113074168L), ArchiveDao.Properties.id.columnName));
            selectionArgs.add(filter.id);
        }
    }

    @Override
    public void insert(ReplaceTask item) {
        Long id = item.id;
        // an id that is already stored is rejected
        if (id != null && id != 0 && item.id != -1) {
            String format = String.format(Locale.ENGLISH, Strings.a(6031682055091635192L), ArchiveDao.Properties.id.columnName, Strings.a(6031681917652681720L),
                    ArchiveDao.Properties.id.columnName, item.id);
            // Runs directly on the database on the calling thread. The cursor is closed before the
            // throw, and ids of null, 0 or -1 skip the check because the base insert replaces
            // them.
            Cursor cursor = executor.getDatabase().rawQuery(format, null);
            boolean exists = cursor.moveToNext();
            cursor.close();
            if (exists) {
                throw new MissingNameException(R.string.e8);
            }
        }

        super.insert(item);
    }

    @Override
    public void persist(ReplaceTask item) {
        UiUtils.clearBlankStringFields(item);
    }
}
