/*
 * Generic base for stores that read and write greenDAO entities in one shared SQLite database.
 * init must run before any store is used: it opens the database through DatabaseHelper, builds the
 * static executor and keeps the context that getTimestamp reads preferences from. find builds a
 * raw query from the conditions a subclass adds in appendFilters, then joins them through
 * appendSelection and appendClauses. insert and update stamp the item date, and the async variants
 * run persist followed by insert or update on the shared executor. removeAndNotify deletes on that
 * executor and, when asked, queues a ReplaceTask through RecordStore.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;
import android.preference.PreferenceManager;

import org.greenrobot.greendao.AbstractDao;

import app.ads.AppState;
import app.config.BackupTarget;
import app.config.ViewMode;
import app.config.SortOrder;
import app.config.AppTheme;
import app.config.ThemeMode;
import app.filter.Filter;
import app.storage.BookEntity;
import app.storage.BookEntityDao;
import app.storage.DbExecutor;
import app.storage.DbExecutorFactory;
import app.storage.ReplaceTask;
import app.storage.SelectableItem;

import co.caldeto.filemanager.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.text.Strings;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Base class for all database adapters.
 */
public abstract class AbstractStore<T extends SelectableItem, U extends Filter, V extends AbstractDao> {

    /**
     * Shared by every store subclass. init sets it, and the sync and async methods below hand
     * their work to it.
     */
    static DbExecutor executor;
    static Context context;
    /**
     * Used only by QueryLogCursorFactory when query logging is switched on.
     */
    static Logger logger = LoggerFactory.getLogger(Strings.a(6031671416457643000L));
    V dao;
    int defaultTtl = 15 * 60;
    /**
     * Source of random ids for records inserted without a usable id and for the default row
     * written in onCreate.
     */
    public static Random random = new SecureRandom();

    public AbstractStore(V dao) {
        this.dao = dao;
    }

    /**
     * Appends the three collections in order: clauses, then having, then join. In each group the
     * first entry is preceded by one literal and every later entry by another, which is why each
     * group needs its own counter. For example, clauses ["a","b"] give first-literal, a,
     * second-literal, b. An empty collection appends nothing.
     */
    static void appendClauses(StringBuilder builder, Collection<String> clauses, Collection<String> having, Collection<String> join) {
        int index = 0;
        for (String condition : clauses) {
            if (index == 0) {
                builder.append(Strings.a(6031671609731171320L));
            } else {
                builder.append(Strings.a(6031671579666400248L));
            }
            builder.append(condition);
            ++index;
        }
        // Resetting the counter gives the having group its own leading literal instead of the
        // clause separator.
        index = 0;
        for (String condition : having) {
            if (index == 0) {
                builder.append(Strings.a(6031671553896596472L));
            } else {
                builder.append(Strings.a(6031671506651956216L));
            }
            builder.append(condition);
            ++index;
        }

        index = 0;
        for (String j : join) {
            if (index == 0) {
                builder.append(Strings.a(6031671493767054328L));
            } else {
                builder.append(Strings.a(6031671446522414072L));
            }
            builder.append(j);
            ++index;
        }
    }

    /**
     * A second call returns at once because executor is already set, so the context from the first
     * call is kept.
     */
    public static void init(Context context) {
        if (executor != null) {
            return;
        }
        // Opening the writable database runs DatabaseHelper.onCreate or onUpgrade when the stored
        // schema version is not 14.
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        DbExecutorFactory factory = new DbExecutorFactory(db);
        executor = factory.create();
        AbstractStore.context = context;
    }

    /**
     * A null filter runs the fixed unfiltered query. Otherwise appendFilters adds conditions and
     * their positional arguments in the same order, so each placeholder lines up with its
     * argument. If the filter adds no condition, the base query runs unchanged.
     */
    public Collection<T> find(U filter) {
        if (filter == null) {
            return dao.queryRawCreate(Strings.a(6031671622616073208L)).list();
        }

        StringBuilder builder = new StringBuilder(Strings.a(6031671618321105912L));

        ArrayList<String> selection = new ArrayList<String>();
        Collection<Object> args = new ArrayList<Object>();
        ArrayList<String> join = new ArrayList<String>();

        appendFilters(filter, selection, args, join);

        appendSelection(builder, selection, join);

        return dao.queryRawCreate(builder.toString(), args.toArray(new Object[args.size()])).list();
    }

    /**
     * An id of null, 0 or -1 counts as unset and is replaced with a random long. The item date is
     * filled only when it is null, so a caller can supply its own date.
     */
    public void insert(T record) {
        if (record.getId() == null || record.getId() == 0 || record.getId() == -1) {
            record.setId(random.nextLong());
        }
        if (record.getItemDate() == null) {
            record.setItemDate(getTimestamp());
        }
        dao.insert(record);
    }

    // never earlier than the time stored in the preferences
    Date getTimestamp() {
        // Example: if the clock reads an earlier time than the stored value, the stored time is
        // returned. When no value is stored, the default 0 is the epoch, so the current time wins.
        Date time = new Date();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        long lastUpdate = pref.getLong(Strings.a(6031671433637512184L), 0);
        Date lastUpdated = new Date(lastUpdate);
        if (time.before(lastUpdated)) {
            time = lastUpdated;
        }
        return time;
    }

    /**
     * The date is refreshed only when the modified flag is false. A modified item keeps the date
     * it already carries.
     */
    public void update(T item) {
        if (!item.modified) {
            item.setItemDate(getTimestamp());
        }

        dao.update(item);
    }

    /**
     * Passes an empty having list, so only the selection and join groups are written.
     */
    static void appendSelection(StringBuilder builder, Collection<String> selection, Collection<String> join) {
        ArrayList<String> having = new ArrayList<String>();
        appendClauses(builder, selection, having, join);
    }

    abstract void appendFilters(U filter, Collection<String> selection, Collection<Object> selectionArgs, Collection<String> join);

    /**
     * Always true, so in removeAndNotify only the requestSync argument decides whether a
     * ReplaceTask is queued.
     */
    public static boolean shouldSync() {
        return true;
    }

    /**
     * Returns before the write happens. On the executor, persist runs first so the subclass can
     * prepare the item before update stamps and writes it.
     */
    public final void saveAsync(final T item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                persist(item);
                update(item);
            }
        });
    }

    public abstract void persist(T item);

    /**
     * The same as saveAsync, on the calling thread.
     */
    public void save(T item) {
        persist(item);
        update(item);
    }

    /**
     * At this level the requestSync flag has no effect and only the DAO delete runs.
     */
    void delete(T item, boolean requestSync) {
        dao.delete(item);
    }

    /**
     * Deletes asynchronously without queuing a ReplaceTask.
     */
    public void remove(T item) {
        removeAndNotify(item, false);
    }

    /**
     * Inside the executor task the delete runs first. When requestSync is set, a ReplaceTask
     * holding the target key and the item id is built and handed to RecordStore.insertAsync, which
     * schedules a second task on the same executor. Only BookEntity items are given a target.
     */
    public final void removeAndNotify(final T item, final boolean requestSync) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                delete(item, requestSync);
                if (requestSync && shouldSync()) {
                    BackupTarget target = null;
                    if (item instanceof BookEntity) {
                        target = BackupTarget.BOOK;
                    }
                    ReplaceTask task = new ReplaceTask();
                    task.key = target.getKey();
                    task.entityId = item.getId();
                    RecordStore.getInstance().insertAsync(task);
                }
            }
        });
    }

    /**
     * Like saveAsync, except that the final step is insert, which assigns a missing id and date.
     */
    public final void insertAsync(final T item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                persist(item);
                insert(item);
            }
        });
    }

    public DbExecutor getExecutor() {
        return executor;
    }

    /**
     * Opens schema version 14 with a cursor factory that logs queries when AppState.isAdFree
     * returns true at construction.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private Context context;

        public DatabaseHelper(Context context) {
            super(context, Strings.a(6031675011345269752L), new QueryLogCursorFactory(AppState.isAdFree()), 14);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Table creation runs first, and the four extra statements and the default row insert
            // follow it.
            DbExecutorFactory.createTables(db, false);
            db.execSQL(Strings.a(6031674929740891128L));

            db.execSQL(Strings.a(6031674736467362808L));
            db.execSQL(Strings.a(6031674543193834488L));
            db.execSQL(Strings.a(6031674332740436984L));

            // insert a row with the default values
            Map<String, Object> values = new LinkedHashMap<>();
            // The default row gets a random id, as inserted records do.
            values.put(BookEntityDao.Properties.id.columnName, AbstractStore.random.nextLong());
            // uiMode is masked with UI_MODE_NIGHT_MASK. Night mode stores DARK and BLACK, and any
            // other mode stores LIGHT and WHITE.
            if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                values.put(BookEntityDao.Properties.title.columnName, ThemeMode.DARK.value());
                values.put(BookEntityDao.Properties.author.columnName, AppTheme.BLACK.value());
            } else {
                values.put(BookEntityDao.Properties.title.columnName, ThemeMode.LIGHT.value());
                values.put(BookEntityDao.Properties.author.columnName, AppTheme.WHITE.value());
            }

            values.put(BookEntityDao.Properties.publisher.columnName, null);
            values.put(BookEntityDao.Properties.pages.columnName, null);
            values.put(BookEntityDao.Properties.rating.columnName, null);
            values.put(BookEntityDao.Properties.language.columnName, SortOrder.UNLISTED_FIRST.value());
            values.put(BookEntityDao.Properties.cover.columnName, SortOrder.UNLISTED_SECOND.value());
            values.put(BookEntityDao.Properties.summary.columnName, SortOrder.UNLISTED_SECOND.value());
            values.put(BookEntityDao.Properties.note.columnName, SortOrder.UNLISTED_SECOND.value());
            values.put(BookEntityDao.Properties.source.columnName, SortOrder.UNLISTED_SECOND.value());
            values.put(BookEntityDao.Properties.link.columnName, SortOrder.UNLISTED_SECOND.value());
            values.put(BookEntityDao.Properties.format.columnName, ViewMode.LIST.value());

            // The chapter column gets 6 when this boolean resource is true and 4 otherwise.
            if (context.getResources().getBoolean(R.bool.h)) {
                values.put(BookEntityDao.Properties.chapter.columnName, 6);
            } else {
                values.put(BookEntityDao.Properties.chapter.columnName, 4);
            }

            values.put(BookEntityDao.Properties.favorite.columnName, 0);
            values.put(BookEntityDao.Properties.read.columnName, 0);
            values.put(BookEntityDao.Properties.archived.columnName, 0);
            values.put(BookEntityDao.Properties.tags.columnName, null);
            // Stored as epoch milliseconds. Because the value is a Long, the loop below writes it
            // bare.
            values.put(BookEntityDao.Properties.addedAt.columnName, new Date().getTime());

            StringBuilder builder = new StringBuilder();

            builder.append(Strings.a(6031674122287039480L));
            builder.append(Strings.a(6031674066452464632L));
            builder.append(Strings.a(6031674027797758968L));

            // Both loops walk the same LinkedHashMap key set, whose insertion order keeps each
            // column name aligned with its value.
            int index = 0;
            for (String key : values.keySet()) {
                // The separator goes only between entries, never before the first.
                if (index > 0) {
                    builder.append(Strings.a(6031674014912857080L));
                }
                builder.append(key);
                ++index;
            }

            builder.append(Strings.a(6031674006322922488L));

            index = 0;
            for (String key : values.keySet()) {
                if (index > 0) {
                    builder.append(Strings.a(6031673959078282232L));
                }

                Object value = values.get(key);

                // Numbers, the date among them, are written bare. Other non-null values are written
                // through toString between the two literals. Null gets its own literal.
                if (value instanceof Integer || value instanceof Long || value instanceof Float || value instanceof Double) {
                    builder.append(value.toString());
                } else if (value != null) {
                    builder.append(Strings.a(6031673950488347640L));
                    builder.append(value.toString());
                    builder.append(Strings.a(6031673941898413048L));
                } else {
                    // Null values, such as publisher and tags above, are written as a single fixed
                    // literal.
                    builder.append(Strings.a(6031673933308478456L));
                }

                ++index;
            }

            builder.append(Strings.a(6031673911833641976L));

            // Runs the statement built above, in the same onCreate as the table creation.
            db.execSQL(builder.toString());
        }

        /**
         * The steps add up: from version 11 both blocks run, and from 12 or 13 only the second one
         * does.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 12) {
                db.execSQL(Strings.a(6031673898948740088L));
                db.execSQL(Strings.a(6031673636955735032L));

                // For each row whose second column contains the marker literal, only the text
                // after the last '.' is kept and written back by id. For example, "x.y.z" becomes
                // "z".
                Cursor result = db.rawQuery(Strings.a(6031673478041945080L), null);
                while (result.moveToNext()) {
                    long id = result.getLong(0);
                    String url = result.getString(1);
                    if (url.contains(Strings.a(6031673344897958904L))) {
                        url = url.substring(url.lastIndexOf('.') + 1);
                        db.execSQL(Strings.a(6031673336308024312L), new Object[]{url, id});
                    }
                }
                // Closed only after the loop, because the loop reads the cursor while issuing
                // updates.
                result.close();
            }
            if (oldVersion < 14) {
                db.execSQL(Strings.a(6031673147329463288L));
            }
        }
    }

    /**
     * Always returns a plain SQLiteCursor. The flag only decides whether the query is logged at
     * debug level first, and it is fixed at construction.
     */
    private static class QueryLogCursorFactory implements SQLiteDatabase.CursorFactory {
        private boolean logQueries;

        public QueryLogCursorFactory(boolean logQueries) {
            this.logQueries = logQueries;
        }

        @Override
        public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
            if (logQueries) {
                logger.debug(query.toString());
            }
            return new SQLiteCursor(db, masterQuery, editTable, query);
        }
    }
}
