package app.db;

import android.database.Cursor;
import org.greenrobot.greendao.database.Database;

import app.backup.crypto.UiUtils;
import app.storage.FileColumns;
import app.storage.FileItem2;
import app.storage.RecordDao;

import app.query.FileQuery;
import app.query.FolderQuery;

import org.greenrobot.greendao.Property;

import app.text.Strings;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Store for FileItem2 records, filtered by FolderQuery, with one shared instance reached through
 * getInstance.
 */
public class TaskDao extends AbstractStore<FileItem2, FolderQuery, RecordDao> {
    /**
     * Filled once by the static block below and used as the default projection when a query names
     * no columns.
     */
    static List<String> columnNames;
    static TaskDao instance;
    Pattern pattern = Pattern.compile(Strings.get(6031676742217090040L));

    static {
        try {
            columnNames = new ArrayList<>();
            for (Field declaredField : RecordDao.RecordProperties.class.getFields()) {
                Object columnName = declaredField.get(null);
                if (columnName instanceof Property) {
                    Property column = (Property) columnName;
                    // the data column is always put first
                    if (RecordDao.RecordProperties.data.columnName.equals(column.columnName)) {
                        // Inserting at index 0 puts the data column first, no matter where its
                        // field comes in the reflected order.
                        columnNames.add(0, column.columnName);
                    } else {
                        columnNames.add(column.columnName);
                    }
                }
            }
        } catch (Exception e) {
            logger.error(Strings.get(6031675015640237048L), e);
        }
    }

    public TaskDao(RecordDao recordDao) {
        super(recordDao);
    }

    /**
     * Drops the cached instance so the next one is built from the executor's current RecordDao.
     */
    public static TaskDao resetInstance() {
        instance = null;
        return getInstance();
    }

    /**
     * Created on the first call; later calls return the same object until resetInstance.
     */
    public static TaskDao getInstance() {
        if (instance == null) {
            instance = new TaskDao(executor.getRecordDao());
        }
        return instance;
    }

    /**
     * The path is bound as the first argument and the onlyUnread choice as the second. When
     * expected is false, an extra condition on the active column is appended. The query must
     * return one row whose first column is the count.
     */
    public int countByPath(String path, boolean expected, boolean onlyUnread) {
        String whereClause = String.format(Locale.ENGLISH, Strings.get(6031675831684023288L),
                Strings.get(6031675642705462264L),
                RecordDao.RecordProperties.description.columnName,
                RecordDao.RecordProperties.pinned.columnName);
        if (!expected) {
            whereClause += String.format(Locale.ENGLISH, Strings.get(6031675612640691192L),
                    RecordDao.RecordProperties.active.columnName);
        }
        Cursor cursor = executor.getDatabase().rawQuery(whereClause, new String[]{path, Strings.get(onlyUnread ? 6031675569691018232L : 6031675561101083640L)});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Always passes expected as true, so the active condition is never added.
     */
    public int countByPathDefault(String path, boolean onlyUnread) {
        return countByPathLike(path, true, onlyUnread);
    }

    /**
     * Same shape as countByPath, but a suffix is appended to the path before it is bound.
     */
    public int countByPathLike(String path, boolean expected, boolean onlyUnread) {
        String whereClause = String.format(Locale.ENGLISH, Strings.get(6031675552511149048L),
                Strings.get(6031675342057751544L),
                RecordDao.RecordProperties.description.columnName,
                RecordDao.RecordProperties.pinned.columnName);
        if (!expected) {
            whereClause += String.format(Locale.ENGLISH, Strings.get(6031675311992980472L),
                    RecordDao.RecordProperties.active.columnName);
        }
        Cursor cursor = executor.getDatabase().rawQuery(whereClause,
                new String[]{
                        path + Strings.get(6031675269043307512L),
                        Strings.get(onlyUnread ? 6031675260453372920L : 6031675251863438328L)
                });
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * The flag changes in memory at once; the database write is queued on the executor.
     */
    public void unhide(FileItem2 fileItem) {
        fileItem.hidden = false;
        updateHidden(fileItem);
    }

    public void hide(FileItem2 fileItem) {
        fileItem.hidden = true;
        updateHidden(fileItem);
    }

    /**
     * With no columns set, this assigns the full column list to the caller's query object, so the
     * object keeps it after the call.
     */
    public Collection<FileItem2> query(FolderQuery fileQuery) {
        if (fileQuery.columns == null) {
            fileQuery.columns = columnNames;
        }
        StringBuilder sb = new StringBuilder(Strings.get(6031676729332188152L));
        int i = 0;
        for (String col : fileQuery.columns) {
            sb.append(col);
            if (i < fileQuery.columns.size() - 1) {
                sb.append(Strings.get(6031676694972449784L));
            }
            sb.append(Strings.get(6031676686382515192L));
            i++;
        }
        sb.append(Strings.get(6031676677792580600L));
        sb.append(Strings.get(6031676652022776824L));

        ArrayList<String> sArray = new ArrayList<>();
        Collection args = new ArrayList<>();
        ArrayList<String> sArray2 = new ArrayList<>();

        // Each filter adds its placeholders and its arguments together, so the argument order
        // matches the placeholder order in the SQL.
        appendFilters(fileQuery, sArray, args, sArray2);

        sb.append(Strings.get(6031676621958005752L));
        appendSelection(sb, sArray, sArray2);

        Database database = executor.getDatabase();
        // selection arguments are bound as strings, nulls stay null
        Collection<String> selectionArgs = new ArrayList<>();
        for (Object arg : args) {
            if (arg == null) {
                selectionArgs.add(null);
                continue;
            }
            selectionArgs.add(arg.toString());
        }
        Cursor cursor = database.rawQuery(sb.toString(), selectionArgs.toArray(new String[selectionArgs.size()]));
        Collection<FileItem2> records = new ArrayList<>();
        // A field is filled only when its column is in the projection; fields outside a partial
        // projection keep the FileItem2 defaults.
        while (cursor.moveToNext()) {
            FileItem2 entity = new FileItem2();
            int columnIdx = cursor.getColumnIndex(RecordDao.RecordProperties.id.columnName);
            if (columnIdx != -1) {
                entity.id = cursor.getLong(columnIdx);
            }
            columnIdx = cursor.getColumnIndex(RecordDao.RecordProperties.name.columnName);
            if (columnIdx != -1) {
                entity.name = cursor.getString(columnIdx);
            }
            columnIdx = cursor.getColumnIndex(RecordDao.RecordProperties.description.columnName);
            if (columnIdx != -1) {
                entity.description = cursor.getString(columnIdx);
            }
            columnIdx = cursor.getColumnIndex(RecordDao.RecordProperties.data.columnName);
            if (columnIdx != -1) {
                entity.data = cursor.getBlob(columnIdx);
            }
            columnIdx = cursor.getColumnIndex(RecordDao.RecordProperties.active.columnName);
            if (columnIdx != -1) {
                // Only a stored 1 reads as true; any other value reads as false.
                entity.active = cursor.getInt(columnIdx) == 1;
            }
            columnIdx = cursor.getColumnIndex(RecordDao.RecordProperties.hidden.columnName);
            if (columnIdx != -1) {
                entity.hidden = cursor.getInt(columnIdx) == 1;
            }
            columnIdx = cursor.getColumnIndex(RecordDao.RecordProperties.pinned.columnName);
            if (columnIdx != -1) {
                entity.pinned = cursor.getInt(columnIdx) == 1;
            }
            columnIdx = cursor.getColumnIndex(RecordDao.RecordProperties.count.columnName);
            if (columnIdx != -1) {
                entity.count = cursor.getInt(columnIdx);
            }
            columnIdx = cursor.getColumnIndex(RecordDao.RecordProperties.createdAt.columnName);
            if (columnIdx != -1) {
                // Timestamps are stored as epoch milliseconds.
                entity.createdAt = new Date(cursor.getLong(columnIdx));
            }
            columnIdx = cursor.getColumnIndex(RecordDao.RecordProperties.updatedAt.columnName);
            if (columnIdx != -1) {
                entity.updatedAt = new Date(cursor.getLong(columnIdx));
            }
            columnIdx = cursor.getColumnIndex(RecordDao.RecordProperties.viewedAt.columnName);
            if (columnIdx != -1) {
                entity.viewedAt = new Date(cursor.getLong(columnIdx));
            }
            // A freshly loaded entity matches its row, so it starts out not dirty.
            entity.dirty = false;
            records.add(entity);
        }
        cursor.close();
        return records;
    }

    /**
     * Null or empty filters add no condition and no argument. Sort entries are added in a fixed
     * order: name, updated, updated reversed, created, created reversed. When several flags are
     * set, they combine in that order.
     */
    @Override
    void appendFilters(FolderQuery fileQuery, Collection<String> whereClauseBuffer, Collection<Object> list2, Collection<String> orderByBuffer) {
        if (fileQuery.id != null) {
            whereClauseBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031676613368071160L), RecordDao.RecordProperties.id.columnName));
            list2.add(fileQuery.id);
        }
        List<Long> list = fileQuery.ids;
        if (list != null && !list.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            // Ids are written into the clause text rather than bound, so this filter adds no
            // arguments.
            for (Long l : fileQuery.ids) {
                if (i > 0) {
                    sb.append(Strings.get(6031676591893234680L));
                }
                sb.append(l);
                i++;
            }
            whereClauseBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031676579008332792L),
                    RecordDao.RecordProperties.id.columnName,
                    sb.toString()));
        }
        if (fileQuery.description != null) {
            whereClauseBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031676531763692536L), RecordDao.RecordProperties.description.columnName));
            list2.add(fileQuery.description);
        }
        Collection<String> collection = fileQuery.paths;
        if (collection != null && !collection.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(Strings.get(6031676510288856056L));
            int i = 0;
            // Each path adds two arguments, its parent's absolute path for description and its
            // last segment for name. For example, "/a/b/c.txt" gives "/a/b" and "c.txt". Each path
            // must have a parent part.
            for (String str : fileQuery.paths) {
                File file = new File(str);
                if (i > 0) {
                    sb.append(Strings.get(6031676501698921464L));
                }
                sb.append(String.format(Locale.ENGLISH, Strings.get(6031676480224084984L),
                        RecordDao.RecordProperties.description.columnName,
                        RecordDao.RecordProperties.name.columnName));
                list2.add(file.getParentFile().getAbsolutePath());
                list2.add(file.getName());
                i++;
            }
            sb.append(Strings.get(6031676411504608248L));
            whereClauseBuffer.add(sb.toString());
        }
        if (fileQuery.pathPrefix != null) {
            whereClauseBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031676402914673656L), RecordDao.RecordProperties.description.columnName));
            // A suffix is appended to the prefix before binding.
            list2.add(fileQuery.pathPrefix + Strings.get(6031676359965000696L));
        }
        if (fileQuery.name != null) {
            whereClauseBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031676351375066104L), RecordDao.RecordProperties.name.columnName));
            list2.add(fileQuery.name);
        }
        Collection<String> collection2 = fileQuery.names;
        if (collection2 != null && !collection2.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            // One placeholder and one argument are added per name.
            for (String str2 : fileQuery.names) {
                if (i > 0) {
                    sb.append(Strings.get(6031676329900229624L));
                }
                sb.append(Strings.get(6031676317015327736L));
                list2.add(str2);
                i++;
            }
            whereClauseBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031676308425393144L),
                    RecordDao.RecordProperties.name.columnName,
                    sb));
        }
        if (fileQuery.pinned != null) {
            whereClauseBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031676248295851000L), RecordDao.RecordProperties.pinned.columnName));
            // Booleans are bound as 1 or 0, matching how query reads them back.
            list2.add(fileQuery.pinned.booleanValue() ? 1 : 0);
        }
        if (fileQuery.active != null) {
            whereClauseBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031676226821014520L), RecordDao.RecordProperties.active.columnName));
            list2.add(fileQuery.active.booleanValue() ? 1 : 0);
        }
        if (fileQuery.hidden != null) {
            whereClauseBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031676205346178040L), RecordDao.RecordProperties.hidden.columnName));
            list2.add(fileQuery.hidden.booleanValue() ? 1 : 0);
        }
        if (fileQuery.nameSearch != null) {
            // This format call passes no Locale, so the default locale applies.
            String format = String.format(Strings.get(6031676183871341560L), fileQuery.nameSearch);
            whereClauseBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031676153806570488L), RecordDao.RecordProperties.name.columnName));
            list2.add(format);
        }
        if (fileQuery.sortByName) {
            orderByBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031676110856897528L), RecordDao.RecordProperties.name.columnName));
        }
        if (fileQuery.sortByUpdated) {
            orderByBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031676080792126456L), RecordDao.RecordProperties.updatedAt.columnName));
        }
        if (fileQuery.sortByUpdatedReversed) {
            orderByBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031676050727355384L), RecordDao.RecordProperties.updatedAt.columnName));
        }
        if (fileQuery.sortByCreated) {
            orderByBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031676016367617016L), RecordDao.RecordProperties.createdAt.columnName));
        }
        if (fileQuery.sortByCreatedReversed) {
            orderByBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031675986302845944L), RecordDao.RecordProperties.createdAt.columnName));
        }
    }

    // true when no other record and no file entry is found under the record's full path
    public boolean isUniqueFile(Long id) {
        // The id must exist; if the first query returns nothing, next() throws
        // NoSuchElementException.
        FolderQuery fileQuery = new FolderQuery();
        fileQuery.id = id;
        fileQuery.columns = new ArrayList<>();
        fileQuery.columns.add(RecordDao.RecordProperties.id.columnName);
        fileQuery.columns.add(RecordDao.RecordProperties.description.columnName);
        fileQuery.columns.add(RecordDao.RecordProperties.name.columnName);
        FileItem2 recordEntity = getInstance().query(fileQuery).iterator().next();
        // The full path joins description and name. For example, "/a" and "b" give "/a/b".
        String str = recordEntity.description + File.separator + recordEntity.name;
        FolderQuery recordQuery = new FolderQuery();
        recordQuery.columns = new ArrayList<>();
        recordQuery.columns.add(RecordDao.RecordProperties.id.columnName);
        recordQuery.pathPrefix = str;
        Collection<FileItem2> entities = getInstance().query(recordQuery);
        // Removing the looked-up record from the result depends on FileItem2 equality.
        entities.remove(recordEntity);
        if (!entities.isEmpty()) {
            return false;
        }
        FileQuery fileQuery2 = new FileQuery();
        fileQuery2.columns = new ArrayList<>();
        fileQuery2.columns.add(FileColumns.FileColumn.id.columnName);
        fileQuery2.path = str;
        return FileStore.getInstance().query(fileQuery2).isEmpty();
    }

    /**
     * True as soon as the query yields at least one row. No arguments are bound.
     */
    public boolean hasAnyTask() {
        boolean next;
        Cursor cursor = executor.getDatabase().rawQuery(String.format(Locale.ENGLISH, Strings.get(6031675243273503736L),
                RecordDao.RecordProperties.id.columnName,
                Strings.get(6031675045705008120L),
                RecordDao.RecordProperties.hidden.columnName,
                RecordDao.RecordProperties.pinned.columnName), null);
        next = cursor.moveToNext();
        cursor.close();
        return next;
    }

    public void saveItem(FileItem2 RecordEntity) {
        super.save(RecordEntity);
    }

    /**
     * Runs on the executor, and the item's fields are read when the task runs. The record's name
     * is updated first, then file rows whose path equals the old path are rewritten. Both paths
     * are built from fileItem2.name, so the caller must not set it to newName beforehand, or the
     * old and new paths are the same.
     */
    public void rename(final FileItem2 fileItem2, final String newName) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String whereClause = String.format(Locale.ENGLISH, Strings.get(6031670742147777528L),
                        Strings.get(6031670591823922168L),
                        RecordDao.RecordProperties.name.columnName,
                        RecordDao.RecordProperties.viewedAt.columnName,
                        RecordDao.RecordProperties.id.columnName);
                executor.getDatabase().execSQL(whereClause, new Object[]{newName, System.currentTimeMillis(), fileItem2.id});
                String oldPath = fileItem2.description + File.separator + fileItem2.name;
                String newPath = fileItem2.description + File.separator + newName;
                String whereClause2 = String.format(Locale.ENGLISH, Strings.get(6031670561759151096L),
                        Strings.get(6031670411435295736L),
                        FileColumns.FileColumn.path.columnName,
                        FileColumns.FileColumn.lastUpdate.columnName,
                        FileColumns.FileColumn.path.columnName);
                executor.getDatabase().execSQL(whereClause2, new Object[]{newPath, System.currentTimeMillis(), oldPath});
                // One change notification covers both updates.
                executor.notifyChanged();
            }
        });
    }

    /**
     * Writes the item's count and stamps viewedAt with the current time.
     */
    public void updateProgress(final FileItem2 fileItem2) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String whereClause = String.format(Locale.ENGLISH, Strings.get(6031671081450193912L),
                        Strings.get(6031670931126338552L),
                        RecordDao.RecordProperties.count.columnName,
                        RecordDao.RecordProperties.viewedAt.columnName,
                        RecordDao.RecordProperties.id.columnName);
                executor.getDatabase().execSQL(whereClause, new Object[]{fileItem2.count, System.currentTimeMillis(), fileItem2.id});
                executor.notifyChanged();
            }
        });
    }

    /**
     * Blank string fields are cleared before the row is written.
     */
    @Override
    public void persist(FileItem2 fileItem) {
        UiUtils.clearBlankStringFields(fileItem);
    }

    /**
     * Writes hidden as 1 or 0 and stamps viewedAt.
     */
    public void updateHidden(final FileItem2 fileItem2) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String whereClause = String.format(Locale.ENGLISH, Strings.get(6031670389960459256L),
                        Strings.get(6031670239636603896L),
                        RecordDao.RecordProperties.hidden.columnName,
                        RecordDao.RecordProperties.viewedAt.columnName,
                        RecordDao.RecordProperties.id.columnName);
                executor.getDatabase().execSQL(whereClause, new Object[]{fileItem2.hidden ? 1 : 0, System.currentTimeMillis(), fileItem2.id});
                executor.notifyChanged();
            }
        });
    }

    /**
     * Writes description and name together, so a move and a rename land in one statement.
     */
    public void updateNameAndPath(final FileItem2 fileItem2) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String whereClause = String.format(Locale.ENGLISH, Strings.get(6031670029183206392L),
                        Strings.get(6031669857384514552L),
                        RecordDao.RecordProperties.description.columnName,
                        RecordDao.RecordProperties.name.columnName,
                        RecordDao.RecordProperties.viewedAt.columnName,
                        RecordDao.RecordProperties.id.columnName);
                executor.getDatabase().execSQL(whereClause, new Object[]{fileItem2.description, fileItem2.name, System.currentTimeMillis(), fileItem2.id});
                executor.notifyChanged();
            }
        });
    }

    /**
     * Both counts use the item's full path. The first counts file rows at that path, the second
     * counts records whose description equals it. pinned is set to 1 and count to their sum, so 3
     * and 2 store 5.
     */
    public void moveFile(final FileItem2 fileItem2) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String path = fileItem2.description + File.separator + fileItem2.name;
                String countQuery = String.format(Locale.ENGLISH, Strings.get(6031669316218635256L),
                        Strings.get(6031669127240074232L),
                        FileColumns.FileColumn.path.columnName, FileColumns.FileColumn.downloaded.columnName);
                Cursor cursor = executor.getDatabase().rawQuery(countQuery, new String[]{path});
                cursor.moveToFirst();
                int pinnedCount = cursor.getInt(0);
                cursor.close();

                countQuery = String.format(Locale.ENGLISH, Strings.get(6031669105765237752L),
                        Strings.get(6031668916786676728L),
                        RecordDao.RecordProperties.description.columnName,
                        RecordDao.RecordProperties.pinned.columnName);
                cursor = executor.getDatabase().rawQuery(countQuery, new String[]{path});
                cursor.moveToFirst();
                int unpinnedCount = cursor.getInt(0);
                cursor.close();

                String updateQuery = String.format(Locale.ENGLISH, Strings.get(6031668886721905656L),
                        Strings.get(6031668714923213816L),
                        RecordDao.RecordProperties.pinned.columnName,
                        RecordDao.RecordProperties.count.columnName,
                        RecordDao.RecordProperties.viewedAt.columnName,
                        RecordDao.RecordProperties.id.columnName);
                executor.getDatabase().execSQL(updateQuery, new Object[]{1, pinnedCount + unpinnedCount, System.currentTimeMillis(), fileItem2.id});
                executor.notifyChanged();
            }
        });
    }

    /**
     * Passes type as the path argument to countByPath, with onlyUnread always false.
     */
    public int countByType(String type, boolean expected) {
        return countByPath(type, expected, false);
    }
}
