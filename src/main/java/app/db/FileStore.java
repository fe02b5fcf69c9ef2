/*
 * Reads and updates file records in a local SQLite database through the shared executor. Raw SQL
 * is built from format strings returned by Strings.decode, with most user values bound as String
 * arguments. Counts and totals go through queryTotal, which builds one query shape per FileType,
 * while path counts, dates and blobs each run their own single-row query. Row reads go through
 * query: appendFilters fills criteria, parameters and order fragments, and each cursor row is
 * mapped onto a FileEntry using only the columns that were selected. The update methods wrap their
 * statement in a Runnable handed to executor.execute and call executor.afterWrite after it, so the
 * write happens after the call returns.
 */
package app.db;

import android.database.Cursor;
import org.greenrobot.greendao.database.Database;
import android.os.Environment;

import app.ads.AppState;
import app.config.FileType;
import org.greenrobot.greendao.Property;
import app.query.FileQuery;
import app.query.FolderQuery;
import app.storage.FileColumns;
import app.storage.FileEntry;
import app.storage.FileItem2;
import app.storage.RecordDao;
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
 * FileEntry rows are read with FileQuery filters and the column names come from FileColumns. query
 * and appendFilters plug this store into the clause building in AbstractStore.
 */
public class FileStore extends AbstractStore<FileEntry, FileQuery, FileColumns> {

    /**
     * Set on the first getInstance call and reused from then on.
     */
    static FileStore instance;
    /**
     * Default select list used by query when a FileQuery names no columns. It is built once in the
     * static block below and shared by every query that falls back to it.
     */
    static List<String> columnNames;
    Pattern pattern = Pattern.compile(Strings.decode(6031681629889872888L));

    // Collects all column names, with the data column first.
    static {
        try {
            columnNames = new ArrayList<>();
            // getFields returns only public fields, and f.get(null) reads them as static values.
            for (Field f : FileColumns.FileColumn.class.getFields()) {
                Object val = f.get(null);
                // Only Property-valued fields name a table column. Every other public field is
                // ignored.
                if (!(val instanceof Property)) {
                    continue;
                }
                Property column = (Property) val;
                // Inserting at index 0 keeps the data column first whatever the field order. For
                // example, fields id, data, name give [data, id, name].
                if (FileColumns.FileColumn.data.columnName.equals(column.columnName)) {
                    columnNames.add(0, column.columnName);
                } else {
                    columnNames.add(column.columnName);
                }
            }
        } catch (Exception e) {
            // Any reflection exception ends the loop. The error is logged and columnNames keeps
            // whatever names were gathered before it, so class loading still succeeds.
            logger.error(Strings.decode(6031676746512057336L), e);
        }
    }

    public FileStore(FileColumns columns) {
        // The column set is handed to AbstractStore. getInstance passes the executor's file
        // columns.
        super(columns);
    }

    /**
     * Returns the first column of the single result row for the given type. isTotalLength picks a
     * select fragment built around the size column; otherwise it uses a fragment with no column
     * argument. Entries in args must follow the order of the placeholders in the decoded
     * fragments, because rawQuery binds them by position. The type branches test distinct
     * constants, so at most one of them assigns sql.
     */
    private long queryTotal(FileType type, FileItem2 folder, boolean isTotalLength) {
        List<String> args = new ArrayList<>();
        String sql = null, col = null, folderParam = null;
        // A folder is passed only by countByTypeAndFolder. Its path is description + separator +
        // name, for example "/sdcard" and "Music" giving "/sdcard/Music". Only the media,
        // documents and archives branches append col and bind this path. The downloads, recent and
        // hidden branches ignore the folder.
        if (folder != null) {
            col = String.format(Locale.ENGLISH, Strings.decode(6031678842456097784L), FileColumns.FileColumn.path.columnName);
            folderParam = folder.description + File.separator + folder.name;
        }
        String sqlPart = (isTotalLength) ?
                String.format(Locale.ENGLISH, Strings.decode(6031678799506424824L), FileColumns.FileColumn.size.columnName, Strings.decode(6031678696427209720L)) :
                String.format(Locale.ENGLISH, Strings.decode(6031678674952373240L), Strings.decode(6031678567578190840L));
        if (FileType.DOWNLOADS.equals(type)) {
            // The public Downloads directory comes from the platform. Its absolute path plus a
            // decoded suffix is bound against the path column.
            File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String subPart = String.format(Locale.ENGLISH, Strings.decode(6031678546103354360L), FileColumns.FileColumn.path.columnName);
            args.add(downloads.getAbsolutePath() + Strings.decode(6031678477383877624L));
            sql = sqlPart + subPart;
        }
        if (FileType.IMAGES.equals(type) || FileType.VIDEOS.equals(type) || FileType.AUDIO.equals(type)) {
            String subPart = String.format(Locale.ENGLISH, Strings.decode(6031678468793943032L), FileColumns.FileColumn.type.columnName);
            // The type's single prefix plus a decoded suffix is bound against the type column.
            // When a folder is given, its path is bound after it, in the same order as subPart and
            // col.
            args.add(type.typePrefix + Strings.decode(6031678400074466296L));
            if (col != null) {
                subPart += col;
                args.add(folderParam);
            }
            sql = sqlPart + subPart;
        }
        if (FileType.DOCUMENTS.equals(type)) {
            StringBuilder paramStr = new StringBuilder();
            paramStr.append(Strings.decode(6031678391484531704L));
            int i = 0;
            // Each document prefix is written into the SQL text, not bound, joined by a decoded
            // separator that is placed only between items. The whole group is then wrapped by
            // String.format.
            for (String imageType : type.typePrefixes) {
                if (i > 0) {
                    paramStr.append(Strings.decode(6031678378599629816L));
                }
                paramStr.append(FileColumns.FileColumn.type.columnName).append(Strings.decode(6031678357124793336L)).append(Strings.decode(6031678327060022264L)).append(imageType).append(Strings.decode(6031678318470087672L));
                paramStr.append(Strings.decode(6031678309880153080L));
                ++i;
            }
            String subPart = paramStr.append(Strings.decode(6031678301290218488L)).toString();
            subPart = String.format(Locale.ENGLISH, Strings.decode(6031678292700283896L), subPart);
            if (col != null) {
                subPart += col;
                args.add(folderParam);
            }
            sql = sqlPart + subPart;
        }
        if (FileType.ARCHIVES.equals(type)) {
            StringBuilder paramStr = new StringBuilder();
            paramStr.append(Strings.decode(6031678254045578232L));
            int i = 0;
            // Each archive extension from getTypes is written into the SQL text between two
            // decoded fragments. The list goes into the second slot of the format after the type
            // column name.
            for (String ext : type.getTypes()) {
                if (i > 0) {
                    paramStr.append(Strings.decode(6031678232570741752L));
                }
                paramStr.append(Strings.decode(6031678219685839864L));
                paramStr.append(ext);
                paramStr.append(Strings.decode(6031678211095905272L));
                ++i;
            }
            String subPart = paramStr.append(Strings.decode(6031678202505970680L)).toString();
            subPart = String.format(Locale.ENGLISH, Strings.decode(6031678193916036088L), FileColumns.FileColumn.type.columnName, subPart);
            if (col != null) {
                subPart += col;
                args.add(folderParam);
            }
            sql = sqlPart + subPart;
        }
        if (FileType.RECENT.equals(type)) {
            long time = System.currentTimeMillis();
            // 24 * 60 * 60 * 1000 = 86,400,000 ms. With now = 1,000,000,000,000 the bound cutoff
            // starts with 999,913,600,000 and is compared with the added date column.
            final long ONE_DAY = 24 * 60 * 60 * 1000;
            String tmpSql = String.format(Locale.ENGLISH, Strings.decode(6031678142376428536L), FileColumns.FileColumn.addedDate.columnName);
            args.add((time - ONE_DAY) + Strings.decode(6031678090836820984L));
            Collection<String> typeLists = new ArrayList<>();
            // Collects every type marker of every FileType: its prefix, its extension list and its
            // prefix list, skipping nulls. Duplicates are kept, and each one adds its own
            // condition.
            for (FileType fileType : FileType.values()) {
                if (fileType.getTypePrefix() != null) {
                    typeLists.add(fileType.getTypePrefix());
                }
                if (fileType.getTypes() != null) {
                    for (String ext : fileType.getTypes()) {
                        typeLists.add(ext);
                    }
                }
                if (fileType.typePrefixes != null) {
                    for (String imageType : fileType.typePrefixes) {
                        typeLists.add(imageType);
                    }
                }
            }

            StringBuilder paramStr = new StringBuilder();
            paramStr.append(Strings.decode(6031678086541853688L));
            int i = 0;
            // Markers are written into the SQL text in the order collected, with the decoded
            // separator only between them.
            for (String t : typeLists) {
                if (i > 0) {
                    paramStr.append(Strings.decode(6031678056477082616L));
                }
                paramStr.append(FileColumns.FileColumn.type.columnName).append(Strings.decode(6031678035002246136L)).append(Strings.decode(6031678004937475064L)).append(t).append(Strings.decode(6031677996347540472L));
                paramStr.append(Strings.decode(6031677987757605880L));
                ++i;
            }

            tmpSql += paramStr.append(Strings.decode(6031677979167671288L)).toString();
            sql = sqlPart + tmpSql;
        }

        if (FileType.HIDDEN.equals(type)) {
            String subPart = String.format(Locale.ENGLISH, Strings.decode(6031677970577736696L), FileColumns.FileColumn.hidden.columnName);
            // The only bound argument in this branch is a decoded value for the hidden column.
            args.add(Strings.decode(6031677923333096440L));
            // For totals, each hidden record folder adds one inlined condition built from its path
            // and the downloaded column.
            if (isTotalLength) {
                StringBuilder paramStr = new StringBuilder();
                paramStr.append(Strings.decode(6031677914743161848L));
                FolderQuery folderQuery = new FolderQuery();
                folderQuery.columns = new ArrayList<>();
                folderQuery.columns.add(RecordDao.RecordProperties.id.columnName);
                folderQuery.columns.add(RecordDao.RecordProperties.description.columnName);
                folderQuery.columns.add(RecordDao.RecordProperties.name.columnName);
                folderQuery.hidden = true;
                TaskDao taskDao = TaskDao.getInstance();
                int i = 0;
                for (FileItem2 item : taskDao.query(folderQuery)) {
                    // The folder path is written into the SQL text, so single quotes are doubled
                    // to keep the literal intact. For example, /x/Bob's becomes /x/Bob''s.
                    String tmpSql = String.format(Locale.ENGLISH, Strings.decode(6031677867498521592L), FileColumns.FileColumn.path.columnName, (item.description + File.separator + item.name).replace("'", "''") + Strings.decode(6031677764419306488L), FileColumns.FileColumn.downloaded.columnName);
                    if (i > 0) {
                        paramStr.append(Strings.decode(6031677888973358072L));
                    }
                    ++i;
                    paramStr.append(tmpSql);
                }
                // The group is closed and appended only when at least one hidden folder was
                // returned. With none, only the hidden-column condition applies.
                if (i > 0) subPart += paramStr.append(Strings.decode(6031677755829371896L)).toString();
            }
            sql = sqlPart + subPart;
        }

        // Only counts get the extra onDisk condition, and only when the favorite setting is off.
        // Totals never get it.
        if (!isTotalLength && !AppState.getSettings().favorite) {
            sql += String.format(Locale.ENGLISH, Strings.decode(6031677747239437304L), FileColumns.FileColumn.onDisk.columnName);
        }
        Database db = executor.getDatabase();
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
        // The result of moveToFirst is not checked, so the query must always yield one row, as an
        // aggregate does.
        cursor.moveToFirst();
        long size = cursor.getLong(0);
        cursor.close();
        // Hidden counts add a second single-value query whose format uses the record hidden
        // column, so the result is the file count plus that record count.
        if (!isTotalLength && FileType.HIDDEN.equals(type)) {
            String tmpSql = String.format(Locale.ENGLISH, Strings.decode(6031677704289764344L), Strings.decode(6031677553965908984L), RecordDao.RecordProperties.hidden.columnName);
            cursor = executor.getDatabase().rawQuery(tmpSql, new String[]{Strings.decode(6031677523901137912L)});
            cursor.moveToFirst();
            size += cursor.getLong(0);
            cursor.close();
        }
        return size;
    }

    /**
     * Lazily creates the shared instance from the executor's file columns on the first call. Later
     * calls return the same object.
     */
    public static FileStore getInstance() {
        if (instance == null) {
            instance = new FileStore(executor.getFileColumns());
        }
        return instance;
    }

    /**
     * Looks up the stored modification time for an exact path argument and falls back to the file
     * on disk when no row matches.
     */
    public Date getModifiedDate(String filepath) {
        String sql = String.format(Locale.ENGLISH, Strings.decode(6031680410119160824L), FileColumns.FileColumn.modificationTime.columnName, Strings.decode(6031680264090272760L), FileColumns.FileColumn.path.columnName);
        Cursor cursor = executor.getDatabase().rawQuery(sql, new String[]{filepath});
        long time;
        if (cursor.moveToFirst()) {
            time = cursor.getLong(0);
            cursor.close();
        } else {
            cursor.close();
            // File.lastModified returns 0 for a missing file, so the result is then the epoch
            // Date.
            time = new File(filepath).lastModified();
        }
        return new Date(time);
    }

    /**
     * Same lookup and fallback as getModifiedDate, but it reads the added date column. A path with
     * no row gets the disk timestamp, not an added time.
     */
    public Date getAddedDate(String filepath) {
        String sql = String.format(Locale.ENGLISH, Strings.decode(6031680242615436280L), FileColumns.FileColumn.addedDate.columnName, Strings.decode(6031680096586548216L), FileColumns.FileColumn.path.columnName);
        Cursor cursor = executor.getDatabase().rawQuery(sql, new String[]{filepath});
        long time;
        if (cursor.moveToFirst()) {
            time = cursor.getLong(0);
            cursor.close();
        } else {
            cursor.close();
            time = new File(filepath).lastModified();
        }
        return new Date(time);
    }

    /**
     * Binds path as given, without a suffix, plus one of two decoded values picked by
     * includeOnlyDownloadedFiles. When includeHidden is false, an onDisk condition is appended
     * that binds nothing. The result is the first column of the first row.
     */
    public int countFiles(String path, boolean includeHidden, boolean includeOnlyDownloadedFiles) {
        String sql = String.format(Locale.ENGLISH, Strings.decode(6031679963442562040L), Strings.decode(6031679774464001016L), FileColumns.FileColumn.path.columnName, FileColumns.FileColumn.downloaded.columnName);
        if (!includeHidden) {
            sql += String.format(Locale.ENGLISH, Strings.decode(6031679752989164536L), FileColumns.FileColumn.onDisk.columnName);
        }
        Cursor cursor = executor.getDatabase().rawQuery(sql, new String[]{path, Strings.decode(includeOnlyDownloadedFiles ? 6031679710039491576L : 6031679701449556984L)});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Clears the flag on the passed entry and then schedules the database update. The caller's
     * object changes at once, while the stored row changes later on the executor.
     */
    public void unhide(FileEntry file) {
        file.hidden = false;
        updateHidden(file);
    }

    /**
     * Counts rows for path plus a decoded suffix. A deep count (shallowCount false) also adds an
     * onDisk condition and then subtracts the rows that lie in each active record folder found for
     * that path prefix. For example, 10 rows under /a, with active folders /a/b (3 rows) and
     * /a/b/c, give 10 - 3 = 7, because /a/b/c is dropped before subtracting.
     */
    public int countEntries(String path, boolean shallowCount, boolean includeOnlyDownloadedFiles) {
        String sql = String.format(Locale.ENGLISH, Strings.decode(6031679692859622392L), Strings.decode(6031679482406224888L), FileColumns.FileColumn.path.columnName, FileColumns.FileColumn.downloaded.columnName);
        if (!shallowCount) {
            sql += String.format(Locale.ENGLISH, Strings.decode(6031679460931388408L), FileColumns.FileColumn.onDisk.columnName);
        }
        Cursor cursor = executor.getDatabase().rawQuery(sql, new String[]{path + Strings.decode(6031679417981715448L), Strings.decode(includeOnlyDownloadedFiles ? 6031679409391780856L : 6031679400801846264L)});
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        if (!shallowCount) {
            // Only the id, description and name columns are requested, which are all the loop
            // below needs to rebuild each folder path.
            FolderQuery folderQuery = new FolderQuery();
            folderQuery.pathPrefix = path;
            folderQuery.active = true;
            folderQuery.columns = new ArrayList<>();
            folderQuery.columns.add(RecordDao.RecordProperties.id.columnName);
            folderQuery.columns.add(RecordDao.RecordProperties.description.columnName);
            folderQuery.columns.add(RecordDao.RecordProperties.name.columnName);
            TaskDao taskDao = TaskDao.getInstance();
            Collection<FileItem2> sourceFolders = taskDao.query(folderQuery), blackList = new ArrayList<>();
            // Nested folders are covered by their parent's subtraction below
            for (FileItem2 folder : sourceFolders) {
                for (FileItem2 relatedFolder : sourceFolders) {
                    // A folder is dropped when its description starts with another folder's full
                    // path. /a/b/c (description /a/b) matches /a/b and is dropped, while /a/b
                    // keeps itself because its description /a is shorter than its own path.
                    if (folder.description.startsWith(relatedFolder.description + File.separator + relatedFolder.name)) {
                        blackList.add(folder);
                        break;
                    }
                }
            }
            sourceFolders.removeAll(blackList);
            for (FileItem2 folder : sourceFolders) {
                String folderPath = folder.description + File.separator + folder.name;
                sql = String.format(Locale.ENGLISH, Strings.decode(6031679392211911672L), Strings.decode(6031679143103808504L), FileColumns.FileColumn.path.columnName, FileColumns.FileColumn.downloaded.columnName, FileColumns.FileColumn.onDisk.columnName);
                // Binds the same two-argument shape as the main count, the folder path plus suffix
                // and the downloaded choice, so the subtracted rows are counted by the same rules.
                cursor = executor.getDatabase().rawQuery(sql, new String[]{folderPath + Strings.decode(6031679121628972024L), Strings.decode(includeOnlyDownloadedFiles ? 6031679113039037432L : 6031679104449102840L)});
                cursor.moveToFirst();
                count -= cursor.getInt(0);
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Returns the first column of the single row for path plus a decoded suffix. includeHidden
     * picks which decoded value is bound second. The local name count holds that column's value as
     * a long.
     */
    public long sumSizeByPath(String path, boolean includeHidden) {
        String sql = String.format(Locale.ENGLISH, Strings.decode(6031679095859168248L), FileColumns.FileColumn.size.columnName, Strings.decode(6031678889700738040L), FileColumns.FileColumn.path.columnName,
                FileColumns.FileColumn.downloaded.columnName);
        Cursor cursor = executor.getDatabase().rawQuery(sql, new String[]{path + Strings.decode(6031678868225901560L),
                Strings.decode(includeHidden ? 6031678859635966968L : 6031678851046032376L)});
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;
    }

    /**
     * Fills the three collections passed in from the query's non-null fields. Each criterion with
     * a placeholder adds exactly one param in the same order, because query binds params by
     * position. ids, types and typePrefixes are written into the SQL text and add no params. Order
     * fragments go into joins, which query passes on to appendClauses.
     */
    @Override
    void appendFilters(final FileQuery query, final Collection<String> criteria, final Collection<Object> params,
                     final Collection<String> joins) {
        if (query.id != null) {
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031681509630788600L), FileColumns.FileColumn.id.columnName);
            criteria.add(criterium);
            params.add(query.id);
        }
        // An empty ids list adds no criterion at all, so it does not restrict the result.
        if (query.ids != null && !query.ids.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            for (Object id : query.ids) {
                if (i > 0) {
                    sb.append(Strings.decode(6031681488155952120L));
                }
                // Each id is written into the SQL text through its toString, with the decoded
                // separator only between ids.
                sb.append(id);
                ++i;
            }
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031681475271050232L), FileColumns.FileColumn.id.columnName, sb.toString());
            criteria.add(criterium);
        }
        if (query.path != null) {
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031681428026409976L), FileColumns.FileColumn.path.columnName);
            criteria.add(criterium);
            params.add(query.path);
        }
        if (query.pathFilter != null) {
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031681406551573496L), FileColumns.FileColumn.path.columnName);
            criteria.add(criterium);
            params.add(query.pathFilter);
        }
        if (query.pathPrefix != null) {
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031681380781769720L), FileColumns.FileColumn.path.columnName);
            criteria.add(criterium);
            // The prefix is bound with a decoded suffix appended, unlike path and pathFilter,
            // which are bound exactly as given.
            params.add(query.pathPrefix + Strings.decode(6031681337832096760L));
        }
        if (query.typePrefix != null) {
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031681329242162168L), FileColumns.FileColumn.type.columnName);
            criteria.add(criterium);
            params.add(query.typePrefix + Strings.decode(6031681286292489208L));
        }
        if (query.types != null && !query.types.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            // Each type is wrapped in decoded fragments and written into the SQL text. For
            // example, [a, b] gives item-a, separator, item-b inside the format's second slot.
            for (String t : query.types) {
                if (i > 0) {
                    sb.append(Strings.decode(6031681277702554616L));
                }
                sb.append(Strings.decode(6031681264817652728L));
                sb.append(t);
                sb.append(Strings.decode(6031681256227718136L));
                ++i;
            }
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031681247637783544L), FileColumns.FileColumn.type.columnName, sb.toString());
            criteria.add(criterium);
        }
        if (query.typePrefixes != null && !query.typePrefixes.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            sb.append(Strings.decode(6031681200393143288L));
            int i = 0;
            for (String t : query.typePrefixes) {
                if (i > 0) {
                    sb.append(Strings.decode(6031681191803208696L));
                }
                // Each prefix gets its own formatted condition on the type column, with the prefix
                // and a decoded suffix written into the text. The group is opened before the loop
                // and closed after it.
                String criterium = String.format(Locale.ENGLISH, Strings.decode(6031681170328372216L), FileColumns.FileColumn.type.columnName, t + Strings.decode(6031681114493797368L));
                sb.append(criterium);
                ++i;
            }
            sb.append(Strings.decode(6031681105903862776L));
            criteria.add(sb.toString());
        }
        if (query.name != null) {
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031681097313928184L), FileColumns.FileColumn.name.columnName);
            criteria.add(criterium);
            params.add(query.name);
        }
        if (query.downloaded != null) {
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031681075839091704L), FileColumns.FileColumn.downloaded.columnName);
            criteria.add(criterium);
            // Boolean flags are stored and bound as 1 or 0. query later turns them into the
            // strings "1" and "0".
            params.add(query.downloaded ? 1 : 0);
        }
        if (query.onDisk != null) {
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031681054364255224L), FileColumns.FileColumn.onDisk.columnName);
            criteria.add(criterium);
            params.add(query.onDisk ? 1 : 0);
        }
        if (query.cleaned != null) {
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031681032889418744L), FileColumns.FileColumn.cleaned.columnName);
            criteria.add(criterium);
            params.add(query.cleaned ? 1 : 0);
        }
        if (query.hidden != null) {
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031681011414582264L), FileColumns.FileColumn.hidden.columnName);
            criteria.add(criterium);
            params.add(query.hidden ? 1 : 0);
        }
        if (query.search != null) {
            // The search text is put into a decoded format without a Locale and bound as one
            // parameter against the name column.
            String caption = String.format(Strings.decode(6031680989939745784L), query.search);
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031680959874974712L), FileColumns.FileColumn.name.columnName);
            criteria.add(criterium);
            params.add(caption);
        }
        if (query.names != null && !query.names.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            // Each name adds one decoded fragment and one bound param, so n names bind n values in
            // list order.
            for (String value : query.names) {
                if (i > 0) {
                    sb.append(Strings.decode(6031680916925301752L));
                }
                sb.append(Strings.decode(6031680904040399864L));
                params.add(value);
                ++i;
            }
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031680895450465272L), FileColumns.FileColumn.name.columnName, sb);
            criteria.add(criterium);
        }
        if (query.addedDate != null) {
            String criterium = String.format(Locale.ENGLISH, Strings.decode(6031680835320923128L), FileColumns.FileColumn.addedDate.columnName);
            criteria.add(criterium);
            // The date is bound as epoch milliseconds, matching how query reads the added date
            // column back.
            params.add(query.addedDate.getTime());
        }
        // The order flags are independent, and every one that is set adds a fragment, always in
        // this fixed order.
        if (query.orderByName) {
            String join = String.format(Locale.ENGLISH, Strings.decode(6031680805256152056L), FileColumns.FileColumn.name.columnName);
            joins.add(join);
        }
        if (query.orderByAddedDate) {
            String join = String.format(Locale.ENGLISH, Strings.decode(6031680775191380984L), FileColumns.FileColumn.addedDate.columnName);
            joins.add(join);
        }
        if (query.orderByAddedDateAndName) {
            String join = String.format(Locale.ENGLISH, Strings.decode(6031680745126609912L), FileColumns.FileColumn.addedDate.columnName, FileColumns.FileColumn.name.columnName);
            joins.add(join);
        }
        if (query.orderBySize) {
            String join = String.format(Locale.ENGLISH, Strings.decode(6031680676407133176L), FileColumns.FileColumn.size.columnName);
            joins.add(join);
        }
        if (query.orderBySizeReverse) {
            String join = String.format(Locale.ENGLISH, Strings.decode(6031680646342362104L), FileColumns.FileColumn.size.columnName);
            joins.add(join);
        }
        if (query.orderByChecksum) {
            String join = String.format(Locale.ENGLISH, Strings.decode(6031680611982623736L), FileColumns.FileColumn.checksum.columnName, FileColumns.FileColumn.name.columnName);
            joins.add(join);
        }
        if (query.orderByChecksumReverse) {
            String join = String.format(Locale.ENGLISH, Strings.decode(6031680547558114296L), FileColumns.FileColumn.checksum.columnName, FileColumns.FileColumn.name.columnName);
            joins.add(join);
        }
        if (query.orderByModificationTime) {
            String join = String.format(Locale.ENGLISH, Strings.decode(6031680474543670264L), FileColumns.FileColumn.modificationTime.columnName);
            joins.add(join);
        }
        if (query.orderByModificationTimeReverse) {
            String join = String.format(Locale.ENGLISH, Strings.decode(6031680444478899192L), FileColumns.FileColumn.modificationTime.columnName);
            joins.add(join);
        }
    }

    /**
     * Sets the flag on the caller's entry and schedules the stored update through updateHidden.
     */
    public void hide(FileEntry file) {
        file.hidden = true;
        updateHidden(file);
    }

    @Override
    public void persist(FileEntry changedEntry) {

    }

    /**
     * Runs a query with no bound arguments, so the decoded statement must hold no placeholders. It
     * returns true only when at least one row comes back.
     */
    public boolean hasAny() {
        boolean result = false;
        String sqlFormat = String.format(Locale.ENGLISH, Strings.decode(6031676965555389432L), FileColumns.FileColumn.id.columnName, Strings.decode(6031676767986893816L),
                FileColumns.FileColumn.hidden.columnName, FileColumns.FileColumn.downloaded.columnName);
        Cursor cursor = executor.getDatabase().rawQuery(sqlFormat, null);
        result = cursor.moveToNext();
        cursor.close();
        return result;
    }

    /**
     * Returns the data blob of one row in the folder that matches the file type's markers. It
     * returns null when the type is null, when the type is one of the five aggregate kinds, when a
     * folder is needed but missing, or when no row matches.
     */
    public byte[] getBlob(FileItem2 folder, FileType fileType) {
        byte[] blob = null;
        if (fileType == null) {
            return null;
        }
        // The five listed kinds fall through with blob still null and run no query.
        if (FileType.ALL.equals(fileType) || FileType.FOLDERS.equals(fileType) || FileType.DOWNLOADS.equals(fileType)
                || FileType.RECENT.equals(fileType) || FileType.HIDDEN.equals(fileType)) {
        } else {
            if (folder == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            List<String> args = new ArrayList<>();
            sb.append(String.format(Locale.ENGLISH, Strings.decode(6031677515311203320L), FileColumns.FileColumn.data.columnName, Strings.decode(6031677433706824696L)));

            List<String> starts = new ArrayList<>();
            // Only the single prefix is bound. Extension lists and prefix lists are written into
            // the SQL text, so args holds at most the prefix followed by the folder path.
            if (fileType.typePrefix != null && !fileType.typePrefix.isEmpty()) {
                starts.add(String.format(Locale.ENGLISH, Strings.decode(6031677412231988216L), FileColumns.FileColumn.type.columnName));
                args.add(fileType.typePrefix + Strings.decode(6031677364987347960L));
            }
            // The extensions become one condition on the type column. Each extension sits between
            // two decoded fragments, with the separator only between them.
            if (fileType.getTypes() != null && !fileType.types.isEmpty()) {
                StringBuilder exts = new StringBuilder();
                exts.append(FileColumns.FileColumn.type.columnName).append(Strings.decode(6031677356397413368L)).append(Strings.decode(6031677347807478776L));

                int i = 0;
                for (String ext : fileType.getTypes()) {
                    if (i > 0)
                        exts.append(Strings.decode(6031677330627609592L));
                    ++i;
                    exts.append(Strings.decode(6031677317742707704L)).append(ext).append(Strings.decode(6031677309152773112L));
                }
                exts.append(Strings.decode(6031677300562838520L));
                starts.add(exts.toString());
            }
            if (fileType.typePrefixes != null && !fileType.typePrefixes.isEmpty()) {
                StringBuilder exts = new StringBuilder();
                exts.append(Strings.decode(6031677287677936632L));
                int i = 0;
                for (String ext : fileType.typePrefixes) {
                    if (i > 0)
                        exts.append(Strings.decode(6031677279088002040L));
                    ++i;
                    exts.append(FileColumns.FileColumn.type.columnName).append(Strings.decode(6031677257613165560L)).append(Strings.decode(6031677227548394488L)).append(ext).append(Strings.decode(6031677218958459896L)).append(Strings.decode(6031677210368525304L));
                }
                exts.append(Strings.decode(6031677201778590712L));
                starts.add(exts.toString());
            }
            // The collected groups are wrapped and joined by a decoded separator only when at
            // least one exists. A type with no prefix, extensions or prefixes is filtered by
            // folder path alone.
            if (!starts.isEmpty()) {
                sb.append(Strings.decode(6031677188893688824L));
                int i = 0;
                for (String s : starts) {
                    if (i > 0) {
                        sb.append(Strings.decode(6031677150238983160L));
                    }
                    sb.append(s);
                    ++i;
                }
                sb.append(Strings.decode(6031677133059113976L));
            }
            String path = folder.description + File.separator + folder.name;
            sb.append(String.format(Locale.ENGLISH, Strings.decode(6031677120174212088L), FileColumns.FileColumn.path.columnName));
            // The folder path is always the last bound argument, which matches its placeholder
            // coming after the type conditions.
            args.add(path);

            // An order on the added date column is appended, and only the first row's blob is
            // read.
            sb.append(String.format(Strings.decode(6031677077224539128L), FileColumns.FileColumn.addedDate.columnName));
            sb.append(Strings.decode(6031676999915127800L));
            Database db = executor.getDatabase();
            Cursor cursor = db.rawQuery(sb.toString(), args.toArray(new String[args.size()]));
            if (cursor.moveToFirst()) {
                blob = cursor.getBlob(0);
            }
            cursor.close();
        }
        return blob;
    }

    /**
     * Schedules an update of the hidden flag and last update time for the entry's id. The entry's
     * fields are read when the Runnable runs, not when this is called, so later changes to the
     * same object before it runs are written.
     */
    public void updateHidden(final FileEntry fileEntry) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String sql = String.format(Locale.ENGLISH, Strings.decode(6031669488017327096L), Strings.decode(6031669337693471736L),
                        FileColumns.FileColumn.hidden.columnName, FileColumns.FileColumn.lastUpdate.columnName, FileColumns.FileColumn.id.columnName);
                Database db = executor.getDatabase();
                // Binds the flag as 1 or 0, the current time in milliseconds and the id, in that
                // order.
                db.execSQL(sql, new Object[]{fileEntry.hidden ? 1 : 0, System.currentTimeMillis(), fileEntry.id});
                // Called after each write in the update methods here.
                executor.afterWrite();
            }
        });
    }

    /**
     * Counts via queryTotal with no folder. The long result is narrowed to int, so a value above
     * 2,147,483,647 would wrap.
     */
    public int countByType(FileType type) {
        int count = (int) queryTotal(type, null, false);
        return count;
    }

    /**
     * Schedules setting the downloaded column to 1 and stamping the last update time for the
     * entry's id.
     */
    public void setDownloaded(final FileEntry file) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String sql = String.format(Locale.ENGLISH, Strings.decode(6031668513059750904L), Strings.decode(6031668362735895544L),
                        FileColumns.FileColumn.downloaded.columnName, FileColumns.FileColumn.lastUpdate.columnName, FileColumns.FileColumn.id.columnName);
                Database db = executor.getDatabase();
                db.execSQL(sql, new Object[]{1, System.currentTimeMillis(), file.id});
                executor.afterWrite();
            }
        });
    }

    /**
     * Uses the total branch of queryTotal with no folder, so the onDisk condition is never added.
     */
    public long sumSizeByType(FileType type) {
        long sum = queryTotal(type, null, true);
        return sum;
    }

    /**
     * Like countByType, but the folder path is bound for the media, documents and archives types.
     * The other types ignore the folder.
     */
    public int countByTypeAndFolder(FileType type, FileItem2 folder) {
        int count = (int) queryTotal(type, folder, false);
        return count;
    }

    /**
     * Schedules writing the entry's path, name and the current time for its id. The values are
     * read when the Runnable runs.
     */
    public void updateNameAndPath(final FileEntry file) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String sql = String.format(Locale.ENGLISH, Strings.decode(6031671815889601528L), Strings.decode(6031671644090909688L),
                        FileColumns.FileColumn.path.columnName, FileColumns.FileColumn.name.columnName,
                        FileColumns.FileColumn.lastUpdate.columnName, FileColumns.FileColumn.id.columnName);
                Database db = executor.getDatabase();
                db.execSQL(sql, new Object[]{file.path, file.name, System.currentTimeMillis(), file.id});
                executor.afterWrite();
            }
        });
    }

    /**
     * Schedules writing the entry's data blob for its id. entry.data is read at run time, so the
     * array held then is what gets stored.
     */
    public void saveData(final FileEntry entry) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String sql = String.format(Locale.ENGLISH, Strings.decode(6031671231774049272L), Strings.decode(6031671102925030392L),
                        FileColumns.FileColumn.data.columnName, FileColumns.FileColumn.id.columnName, entry.id);
                Database db = executor.getDatabase();
                db.execSQL(sql, new Object[]{entry.data, entry.id});
                executor.afterWrite();
            }
        });
    }

    /**
     * Schedules writing the entry's name and the current time for its id.
     */
    public void updateTimestamp(final FileEntry file) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String sql = String.format(Locale.ENGLISH, Strings.decode(6031668684858442744L), Strings.decode(6031668534534587384L),
                        FileColumns.FileColumn.name.columnName, FileColumns.FileColumn.lastUpdate.columnName, FileColumns.FileColumn.id.columnName);
                Database db = executor.getDatabase();
                db.execSQL(sql, new Object[]{file.name, System.currentTimeMillis(), file.id});
                executor.afterWrite();
            }
        });
    }

    /**
     * Schedules setting the downloaded column back to 0 and stamping the last update time. It is
     * the reverse of setDownloaded.
     */
    public void resetFlag(final FileEntry file) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String sql = String.format(Locale.ENGLISH, Strings.decode(6031682239775228920L), Strings.decode(6031682089451373560L),
                        FileColumns.FileColumn.downloaded.columnName, FileColumns.FileColumn.lastUpdate.columnName, FileColumns.FileColumn.id.columnName);
                Database db = executor.getDatabase();
                db.execSQL(sql, new Object[]{0, System.currentTimeMillis(), file.id});
                executor.afterWrite();
            }
        });
    }

    /**
     * Always runs a shallow count. inTrash is forwarded as the downloaded-only flag of
     * countEntries, which binds the trash flag.
     */
    public int countByPath(String path, boolean inTrash) {
        return countEntries(path, true, inTrash);
    }

    /**
     * Passes name through as the first argument of countFiles with the downloaded-only flag false.
     */
    public int countByName(String name, boolean includeHidden) {
        int count = (int) countFiles(name, includeHidden, false);
        return count;
    }

    /**
     * Selects only the id and data columns for one id, so the other fields of the entry read are
     * left at their defaults.
     */
    public byte[] loadData(long id) {
        FileQuery query = new FileQuery();
        query.id = id;
        query.columns = new ArrayList<>();
        query.columns.add(FileColumns.FileColumn.id.columnName);
        query.columns.add(FileColumns.FileColumn.data.columnName);
        // iterator().next() on an empty result throws NoSuchElementException, so the id must
        // exist.
        return getInstance().query(query).iterator().next().data;
    }

    /**
     * Builds the select list, adds filters and order fragments, binds params as strings and maps
     * every row to a new FileEntry. A field is set only when its column is in the select list.
     */
    public Collection<FileEntry> query(FileQuery query) {
        if (query.columns == null) {
            // The query then holds the shared static list, so adding to query.columns afterwards
            // would change it for every later default query.
            query.columns = columnNames;
        }
        StringBuilder queryString = new StringBuilder(Strings.decode(6031681617004971000L));
        int i = 0;
        for (String column : query.columns) {
            queryString.append(column);
            // The separator is appended only between columns, while the next decoded fragment
            // follows every column, including the last.
            if (i < query.columns.size() - 1)
                queryString.append(Strings.decode(6031681582645232632L));
            queryString.append(Strings.decode(6031681574055298040L));
            ++i;
        }
        queryString.append(Strings.decode(6031681565465363448L))
                .append(Strings.decode(6031681539695559672L));

        List<String> criteria = new ArrayList<>();
        Collection<Object> params = new ArrayList<>();
        Collection<String> sorts = new ArrayList<>();
        List<String> joins = new ArrayList<>();
        // Filters must be collected before appendClauses, because it consumes the criteria, sorts
        // and joins they produce.
        appendFilters(query, criteria, params, joins);

        queryString.append(Strings.decode(6031681518220723192L));
        if (query.sortByPath) {
            // The path sort is added to sorts, separately from the order fragments that
            // appendFilters put into joins.
            sorts.add(FileColumns.FileColumn.path.columnName);
        }

        appendClauses(queryString, criteria, sorts, joins);
        Database db = executor.getDatabase();
        List<String> values = new ArrayList<>();
        // Params are converted in the same order they were added. Numbers and 1 or 0 flags become
        // their decimal strings, and null stays null.
        for (Object param : params) {
            if (param == null) {
                values.add(null);
            } else {
                values.add(param.toString());
            }
        }
        Cursor cursor = db.rawQuery(queryString.toString(), values.toArray(new String[values.size()]));
        FileEntry file;
        Collection<FileEntry> fileEntries = new ArrayList<>();
        while (cursor.moveToNext()) {
            file = new FileEntry();

            int columnIndex = cursor.getColumnIndex(FileColumns.FileColumn.id.columnName);
            // getColumnIndex returns -1 for a column that was not selected, and the field then
            // keeps its default.
            if (columnIndex != -1) {
                file.id = cursor.getLong(columnIndex);
            }

            int nameIndex = cursor.getColumnIndex(FileColumns.FileColumn.name.columnName);
            if (nameIndex != -1) {
                file.name = cursor.getString(nameIndex);
            }

            int descriptionIndex = cursor.getColumnIndex(FileColumns.FileColumn.path.columnName);
            if (descriptionIndex != -1) {
                file.path = cursor.getString(descriptionIndex);
            }

            int dataIndex = cursor.getColumnIndex(FileColumns.FileColumn.data.columnName);
            if (dataIndex != -1) {
                file.data = cursor.getBlob(dataIndex);
            }

            int onDiskIndex = cursor.getColumnIndex(FileColumns.FileColumn.onDisk.columnName);
            if (onDiskIndex != -1) {
                // Only the value 1 maps to true. 0 and any other stored number give false.
                file.onDisk = cursor.getInt(onDiskIndex) == 1;
            }

            int hiddenIndex = cursor.getColumnIndex(FileColumns.FileColumn.hidden.columnName);
            if (hiddenIndex != -1) {
                file.hidden = cursor.getInt(hiddenIndex) == 1;
            }

            int downloadedIndex = cursor.getColumnIndex(FileColumns.FileColumn.downloaded.columnName);
            if (downloadedIndex != -1) {
                file.downloaded = cursor.getInt(downloadedIndex) == 1;
            }

            int cleanedIndex = cursor.getColumnIndex(FileColumns.FileColumn.cleaned.columnName);
            if (cleanedIndex != -1) {
                file.cleaned = cursor.getInt(cleanedIndex) == 1;
            }

            int checksumIndex = cursor.getColumnIndex(FileColumns.FileColumn.checksum.columnName);
            if (checksumIndex != -1) {
                file.checksum = cursor.getString(checksumIndex);
            }

            int typeIndex = cursor.getColumnIndex(FileColumns.FileColumn.type.columnName);
            if (typeIndex != -1) {
                file.type = cursor.getString(typeIndex);
            }

            int sizeIndex = cursor.getColumnIndex(FileColumns.FileColumn.size.columnName);
            if (sizeIndex != -1) {
                file.size = cursor.getLong(sizeIndex);
            }

            int modificationTimeIndex = cursor.getColumnIndex(FileColumns.FileColumn.modificationTime.columnName);
            if (modificationTimeIndex != -1) {
                // The three timestamp columns hold epoch milliseconds and are wrapped in Date
                // objects.
                file.modificationTime = new Date(cursor.getLong(modificationTimeIndex));
            }

            int addedDateIndex = cursor.getColumnIndex(FileColumns.FileColumn.addedDate.columnName);
            if (addedDateIndex != -1) {
                file.addedDate = new Date(cursor.getLong(addedDateIndex));
            }

            int lastUpdateIndex = cursor.getColumnIndex(FileColumns.FileColumn.lastUpdate.columnName);
            if (lastUpdateIndex != -1) {
                file.lastUpdate = new Date(cursor.getLong(lastUpdateIndex));
            }
            // Every entry built from a database row is marked as not new.
            file.isNew = false;
            fileEntries.add(file);
        }
        cursor.close();
        return fileEntries;
    }
}
