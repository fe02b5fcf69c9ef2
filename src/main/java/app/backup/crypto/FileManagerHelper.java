/*
 * Static helpers for a file manager that mirror folders and files on device storage into database
 * records, build thumbnails for new entries, reach files through DocumentFile on each Android API
 * level, derive theme colors by scaling HSV components, and keep per-layout queues of native ads
 * filled. Scans call getOrCreateFolderRecord and FileStore/TaskDao queries, insert missing
 * entries, delete records whose names are gone from disk, then refresh the parent folder's count
 * and dates. Thumbnail work, remote config fetches, background scans and uploads all share one
 * nine-thread pool. Static state is shared: per-layout loading flags, a one-shot scan flag, a
 * cached usage decision and lazily built encrypted preferences. initialize must run first, because
 * nearly every method reads the context, settings or session stored in AppState.
 */
package app.backup.crypto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import co.caldeto.filemanager.R;
import co.caldeto.filemanager.activity.MainActivity;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import app.ads.AdConfig;
import app.ads.AdHolder;
import app.ads.AppState;
import app.ads.Record;
import app.errors.AccessDeniedException;
import app.callback.Callback;
import app.config.AppTheme;
import app.config.EncodedStringConstants;
import app.config.FileKind;
import app.config.FileType;
import app.config.ListLayout;
import app.config.SortOrder;
import app.config.StorageType;
import app.config.ThemeMode;
import app.config.TimingConstants;
import app.db.AbstractStore;
import app.db.ArchiveDao;
import app.db.FileStore;
import app.db.TaskDao;
import app.dialog.UriAccessDialog;
import androidx.documentfile.provider.DocumentFile;
import app.fileops.FileItemHolder;
import logconfig.LogConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.query.FileQuery;
import app.query.FolderQuery;
import app.storage.BookEntity;
import app.storage.DbExecutor;
import app.storage.FileColumns.FileColumn;
import app.storage.FileEntry;
import app.storage.FileItem;
import app.storage.FileItem2;
import app.storage.RecordDao;
import app.storage.SelectableItem;
import app.text.Strings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static, so the fields below are shared by every caller
 * in the process.
 */
public class FileManagerHelper {
    /**
     * Logger whose name comes from a fixed string table entry; most error paths below log through
     * it instead of rethrowing.
     */
    static Logger log = LoggerFactory.getLogger(Strings.get(6031652372572652536L));
    /**
     * One pool of nine threads shared by thumbnail tasks, remote config fetches, background folder
     * scans and stat uploads; extra tasks wait in the pool's queue until a thread is free.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(9);
    /**
     * Set by scanStorageOnce and never reset in this class, so the startup scan runs at most once
     * per process.
     */
    static boolean scanStarted = false;

    /**
     * One flag per list layout: true while a chain of ad loads for that layout is running, cleared
     * when the chain's remaining count reaches zero. loadAdsDefault skips starting another chain
     * while it is set.
     */
    static Map<ListLayout, AtomicBoolean> loadingFlags = new HashMap<>();
    /**
     * Seven empty concurrent queues, created in the static initializer below.
     */
    static List<ConcurrentLinkedQueue<java.lang.Runnable>> adQueues;

    /**
     * Null until shouldInsertAds first reads the stored usage counter; after that the decision is
     * kept for the life of the process even if the counter changes.
     */
    static Boolean cachedPremium = null;

    /**
     * Built on first use by getPrefs and then reused.
     */
    private static SharedPreferences securePrefs;

    static {
        // Every ListLayout gets a flag up front, so loadingFlags.get(layout) in the ad loaders
        // never returns null.
        ListLayout[] listLayoutArr = ListLayout.values();
        for (ListLayout layout : listLayoutArr) {
            loadingFlags.put(layout, new AtomicBoolean(false));
        }

        adQueues = new ArrayList<>();
        // Fills the list with exactly seven queues.
        for (int i = 0; i < 7; i++) {
            adQueues.add(new ConcurrentLinkedQueue<Runnable>());
        }
    }

    /**
     * Maps a category to the sort key stored for it. Both storage categories and TASKS share the
     * same settings field; RECENT and FAVORITES are fixed to the RECENT order. Any other type
     * returns null, which matches no SortOrder value in applyFilterFlags or applyFileFilterFlags,
     * so no sort flag gets set.
     */
    public static String getSettingKey(FileType k) {
        if (FileType.INTERNAL_STORAGE.equals(k)) {
            return AppState.getSettings().language;
        } else if (FileType.EXTERNAL_STORAGE.equals(k)) {
            return AppState.getSettings().language;
        } else if (FileType.IMAGES.equals(k)) {
            return AppState.getSettings().cover;
        } else if (FileType.VIDEOS.equals(k)) {
            return AppState.getSettings().summary;
        } else if (FileType.AUDIO.equals(k)) {
            return AppState.getSettings().note;
        } else if (FileType.DOCUMENTS.equals(k)) {
            return AppState.getSettings().source;
        } else if (FileType.ARCHIVES.equals(k)) {
            return AppState.getSettings().link;
        } else if (FileType.RECENT.equals(k)) {
            return SortOrder.RECENT.value();
        } else if (FileType.FAVORITES.equals(k)) {
            return SortOrder.RECENT.value();
        } else if (FileType.TASKS.equals(k)) {
            return AppState.getSettings().language;
        }
        return null;
    }

    /**
     * The swap applies only to WHITE in light mode and BLACK in dark mode. Every other theme is
     * used as given.
     */
    public static void applyThemeColor(GradientDrawable view, AppTheme theme, ThemeMode mode) {
        // Only two pairs are swapped: WHITE in light mode becomes BLACK and BLACK in dark mode
        // becomes WHITE; every other combination keeps the given theme.
        if (ThemeMode.LIGHT.equals(mode) && AppTheme.WHITE.equals(theme)) {
            theme = AppTheme.BLACK;
        } else if (ThemeMode.DARK.equals(mode) && AppTheme.BLACK.equals(theme)) {
            theme = AppTheme.WHITE;
        }
        // The chosen theme's color becomes the middle stop of a three-stop gradient built by
        // applyStrokeColors.
        applyStrokeColors(view, theme.getColor());
    }

    /**
     * Reads a child of the StateListDrawable's constant state by index. Any exception, such as an
     * index past the end or a missing state, yields null, and the error is only logged when
     * AppState.isAdFree() is true. Callers that cast the result receive a NullPointerException on
     * that null.
     */
    public static Drawable getChildDrawable(StateListDrawable stateListDrawable, int index) {
        Drawable drawable = null;
        try {
            DrawableContainer.DrawableContainerState containerState =
                    (DrawableContainer.DrawableContainerState) stateListDrawable.getConstantState();
            drawable = containerState.getChildren()[index];
        } catch (Exception ex) {
            if (AppState.isAdFree()) {
                log.error(Strings.get(6031656830748705784L), ex);
            }
        }
        return drawable;
    }

    /**
     * Drains the queue from its head while the head ad is older than one hour (60 * 60 * 1000 =
     * 3,600,000 ms). The loaders offer ads stamped with the current time, so the queue is ordered
     * by age and the loop stops at the first fresh ad. An empty queue ends the loop at once.
     */
    public static void destroyExpiredAds(Queue<AdHolder> adsQueue, Activity ctx) {
        while (!adsQueue.isEmpty() && System.currentTimeMillis() - adsQueue.peek().timestamp > 60 * 60 * 1000L) {
            AdHolder holder = adsQueue.poll();
            if (holder.nativeAd != null) {
                holder.nativeAd.destroy();
            }
            if (holder.maxAd != null) {
                // A MAX ad is released through a loader created just for this call, with a fixed
                // ad unit id string.
                MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(Strings.get(6031654408387150840L), ctx);
                nativeAdLoader.destroy(holder.maxAd);
            }
        }
    }

    /**
     * Finds or creates the folder record for a storage category. INTERNAL_STORAGE picks the first
     * volume whose flag is false; EXTERNAL_STORAGE takes the first key of the map returned for a
     * false argument. Only these two types set target, so callers must pass one of them. A new
     * record's count is subfolder records plus file entries under the path, and its dates come
     * from FileStore.
     */
    public static FileItem2 getOrCreateCategoryItem(FileType k) {
        Context ctx = AppState.getContext();
        File target = null;

        if (FileType.INTERNAL_STORAGE.equals(k)) {
            Map<String, Boolean> storageMap = UiUtils.getStorageVolumes(true, ctx);
            for (String path : storageMap.keySet()) {
                if (!storageMap.get(path)) {
                    target = new File(path);
                    break;
                }
            }
        } else if (FileType.EXTERNAL_STORAGE.equals(k)) {
            Map<String, Boolean> storageMap = UiUtils.getStorageVolumes(false, ctx);
            target = new File(storageMap.keySet().iterator().next());
        }

        FolderQuery folderQuery = new FolderQuery();
        // Records are keyed by parent path (description) plus name, the same pair
        // getOrCreateFolderRecord uses.
        folderQuery.description = target.getParentFile().getAbsolutePath();
        folderQuery.name = target.getName();

        Collection<FileItem2> rootFolders = TaskDao.getInstance().query(folderQuery);
        FileItem2 categoryFolder;
        if (rootFolders.isEmpty()) {
            // Create new root folder record
            categoryFolder = new FileItem2();
            categoryFolder.description = target.getParentFile().getAbsolutePath();
            categoryFolder.name = target.getName();
            categoryFolder.count = TaskDao.getInstance().countByType(target.getAbsolutePath(), false) +
                    FileStore.getInstance().countByName(target.getAbsolutePath(), false);
            categoryFolder.createdAt = FileStore.getInstance().getModifiedDate(target.getAbsolutePath());
            categoryFolder.updatedAt = FileStore.getInstance().getAddedDate(target.getAbsolutePath());
            // The insert is queued asynchronously, so a second call made before it lands can still
            // find no row and build another record.
            TaskDao.getInstance().insertAsync(categoryFolder);
        } else {
            // If several records share the path and name, the first one returned is used.
            categoryFolder = rootFolders.iterator().next();
        }
        return categoryFolder;
    }

    /**
     * Deletes aged rows on the FileStore's database executor and returns at once; with no executor
     * it does nothing. Files go first: ids are selected by a formatted statement using the
     * downloaded and lastUpdate columns and the cutoff millis, their cache files are deleted, then
     * the rows. Folder records are then selected by pinned and viewedAt, kept only when
     * TaskDao.isUniqueFile approves the id, joined into a list and deleted.
     */
    @SuppressLint("Range")
    public static void purgeOlderThan(Date cutoff) {
        // Remove files first
        DbExecutor dbExecutor = FileStore.getInstance().getExecutor();
        if (dbExecutor == null) {
            return;
        }

        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The cutoff is read inside the task as epoch milliseconds, so the Date captured
                // by the Runnable is what counts, not the time the task runs.
                long cutoffTime = cutoff.getTime();
                String sql = String.format(
                        Locale.ENGLISH,
                        Strings.get(6031652351097816056L),
                        FileColumn.id.columnName,
                        Strings.get(6031652162119255032L),
                        FileColumn.downloaded.columnName,
                        FileColumn.lastUpdate.columnName,
                        cutoffTime
                );

                // Ids are copied out and the cursor closed before any further query runs on the
                // same database.
                List<Long> ids = new ArrayList<>();
                Cursor c = dbExecutor.getDatabase().rawQuery(sql, null);
                while (c.moveToNext()) {
                    long id = c.getLong(c.getColumnIndex(FileColumn.id.columnName));
                    ids.add(id);
                }
                c.close();

                boolean first = true;
                for (Long id : ids) {
                    if (!first) {
                        Strings.get(6031652140644418552L);
                    }
                    first = false;
                }

                // Cache files are deleted before the rows because getCacheFile needs each row's
                // path and name, which are gone once the rows are deleted.
                if (!ids.isEmpty()) {
                    FileQuery query = new FileQuery();
                    query.ids = ids;

                    query.columns = new ArrayList<>();
                    query.columns.add(FileColumn.id.columnName);
                    query.columns.add(FileColumn.path.columnName);
                    query.columns.add(FileColumn.name.columnName);

                    // Only id, path and name are requested, exactly what getCacheFile reads.
                    Collection<FileEntry> items = FileStore.getInstance().query(query);
                    for (FileEntry item : items) {
                        File cacheFile = getCacheFile(item);
                        cacheFile.delete();
                    }

                    // The delete statement repeats the same downloaded and lastUpdate conditions
                    // and cutoff as the select, so it targets the same set of rows the cache files
                    // were taken from.
                    String deleteSql = String.format(
                            Locale.ENGLISH,
                            Strings.get(6031652127759516664L),
                            Strings.get(6031651951665857528L),
                            FileColumn.downloaded.columnName,
                            FileColumn.lastUpdate.columnName,
                            cutoffTime
                    );
                    dbExecutor.getDatabase().execSQL(deleteSql);
                }

                String selectSql = String.format(
                        Locale.ENGLISH,
                        Strings.get(6031651930191021048L),
                        RecordDao.RecordProperties.id.columnName,
                        Strings.get(6031651741212460024L),
                        RecordDao.RecordProperties.pinned.columnName,
                        RecordDao.RecordProperties.viewedAt.columnName,
                        cutoffTime
                );

                Cursor folderCursor = dbExecutor.getDatabase().rawQuery(selectSql, null);
                List<Long> folderIds = new ArrayList<>();
                while (folderCursor.moveToNext()) {
                    long id = folderCursor.getLong(0);
                    // Each candidate id is kept only when TaskDao.isUniqueFile returns true for
                    // it; others stay in the table.
                    if (TaskDao.getInstance().isUniqueFile(id)) {
                        folderIds.add(id);
                    }
                }
                folderCursor.close();

                boolean firstFolder = true;
                // Builds the id list for the delete, with a fixed separator between ids, e.g. ids
                // 4, 9, 12 give "4", sep, "9", sep, "12". When no folder id qualifies the text is
                // empty and the statement still runs.
                StringBuilder folderIdStr = new StringBuilder();
                for (Long id : folderIds) {
                    if (!firstFolder) {
                        folderIdStr.append(Strings.get(6031651711147688952L));
                    }
                    folderIdStr.append(id);
                    firstFolder = false;
                }

                String deleteFoldersSql = String.format(
                        Locale.ENGLISH,
                        Strings.get(6031651702557754360L),
                        Strings.get(6031651569413768184L),
                        RecordDao.RecordProperties.id.columnName,
                        folderIdStr.toString()
                );
                dbExecutor.getDatabase().execSQL(deleteFoldersSql);
            }
        });
    }

    /**
     * Returns the settings color for the current session mode; any session other than LIGHT or
     * DARK yields null.
     */
    public static Integer getSelectedThemeColor() {
        Integer color = null;
        if (ThemeMode.LIGHT.equals(AppState.getSession())) {
            color = AppState.getSettings().pages;
        } else if (ThemeMode.DARK.equals(AppState.getSession())) {
            color = AppState.getSettings().rating;
        }
        return color;
    }

    /**
     * Chooses how to reach a file. A plain File-backed DocumentFile is used on API 19 or lower, on
     * API 30+ with all-files access, or below API 30 when the file is not on removable storage.
     * Otherwise the file is looked up through a tree URI, which throws AccessDeniedException if it
     * cannot be found. Example: API 29 with the file on a removable card takes the tree lookup.
     */
    public static DocumentFile getDocumentFile(File target) {
        boolean isOnRemovableStorage = isOnRemovableStorage(target);

        DocumentFile targetDocument;
        if (Build.VERSION.SDK_INT <= 19 || Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager() || Build.VERSION.SDK_INT < 30 && !isOnRemovableStorage) {
            targetDocument = DocumentFile.fromFile(target);
        } else {
            targetDocument = getDocumentFileOrThrow(target, UiUtils.getStorageRootPath(target.getParentFile()), isOnRemovableStorage);
        }
        return targetDocument;
    }

    /**
     * The shorter screen side divided by settings.chapter. Example: 1080x2340 pixels with chapter
     * 3 gives 1080 / 3 = 360. A chapter of 0 throws ArithmeticException.
     */
    public static int getMaxThumbSize() {
        int maxThumbSize;
        DisplayMetrics metrics = UiUtils.getDisplayMetrics();
        if (metrics.heightPixels > metrics.widthPixels) {
            maxThumbSize = metrics.widthPixels;
        } else {
            maxThumbSize = metrics.heightPixels;
        }
        return maxThumbSize / AppState.getSettings().chapter;
    }

    /**
     * Resolves the containing document first, then finds the child by name; a null lookup becomes
     * AccessDeniedException so callers never receive null.
     */
    public static DocumentFile getDocumentFileOrThrow(File child, String path, boolean isOnRemovableStorage) {
        DocumentFile doc = getDocumentFileFromPath(child, path, isOnRemovableStorage).findFile(child.getName());
        if (doc == null) {
            throw new AccessDeniedException(child);
        }
        return doc;
    }

    /**
     * Encodes the bitmap as PNG in memory. A recycled bitmap yields null rather than bytes, and
     * the stream is closed in finally either way.
     */
    public static byte[] bitmapToPngBytes(Bitmap map) {
        byte[] data = null;
        ByteArrayOutputStream outS = null;
        try {
            outS = new ByteArrayOutputStream();
            if (!map.isRecycled()) {
                map.compress(Bitmap.CompressFormat.PNG, 99, outS);
                data = outS.toByteArray();
            }
        } finally {
            UiUtils.closeStreamQuietly(outS);
        }
        return data;
    }

    /**
     * getString throws JSONException for any missing key, so all seven fields must be present.
     * Image and icon bitmaps are not set here; fetchRemoteConfig downloads them afterwards.
     */
    public static AdConfig parseAdConfig(String jsonStr) throws JSONException {
        JSONObject jsonObj = new JSONObject(jsonStr);

        AdConfig adConfig = new AdConfig();
        adConfig.id = jsonObj.getString(Strings.get(6031653927350813688L));
        adConfig.title = jsonObj.getString(Strings.get(6031653901581009912L));
        adConfig.body = jsonObj.getString(Strings.get(6031653850041402360L));
        adConfig.callToAction = jsonObj.getString(Strings.get(6031653794206827512L));
        adConfig.imageUrl = jsonObj.getString(Strings.get(6031653777026958328L));
        adConfig.iconUrl = jsonObj.getString(Strings.get(6031653742667219960L));
        adConfig.clickUrl = jsonObj.getString(Strings.get(6031653704012514296L));
        return adConfig;
    }

    /**
     * True only when the chain getStorageRootChain builds for the file has exactly one element.
     */
    public static boolean hasSingleChild(File selected) {

        List<File> segments = UiUtils.getStorageRootChain(selected);
        if (segments.size() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Starts from every FileType and removes what has nothing to show. A volume flag of true
     * counts as external and false as internal, so a missing kind hides its storage category.
     * RECENT is hidden when its count is zero or less, and TASKS when there are neither files nor
     * tasks.
     */
    public static Collection<FileType> getVisibleCategories() {
        List<FileType> visibleCategories = new ArrayList<>();
        visibleCategories.addAll(Arrays.asList(FileType.values()));


        Map<String, Boolean> storageMap = UiUtils.getStorageVolumes(true, AppState.getContext());
        boolean hasInternal = false;
        boolean hasExternal = false;
        for (String path : storageMap.keySet()) {
            if (storageMap.get(path).booleanValue()) {
                hasExternal = true;
            } else {
                hasInternal = true;
            }
        }
        if (!hasInternal) {
            visibleCategories.remove(FileType.INTERNAL_STORAGE);
        }
        if (!hasExternal) {
            visibleCategories.remove(FileType.EXTERNAL_STORAGE);
        }

        // Only show recent if has entries
        if (FileStore.getInstance().countByType(FileType.RECENT) <= 0) {
            visibleCategories.remove(FileType.RECENT);
        }

        boolean hasFiles = FileStore.getInstance().hasAny();
        boolean hasTasks = TaskDao.getInstance().hasAnyTask();

        if (!hasFiles && !hasTasks) {
            visibleCategories.remove(FileType.TASKS);
        }
        return visibleCategories;
    }

    /**
     * Mirrors the item's path and name under a fixed subfolder of the app's internal files
     * directory, e.g. path /a/b and name c.jpg end up as <filesDir>/<sub>/a/b/c.jpg. Missing
     * parent directories are created as a side effect of the lookup.
     */
    public static File getCacheFile(FileEntry item) {
        File cacheFile = new File(AppState.getContext().getFilesDir().getAbsolutePath() + File.separator + Strings.get(6031652926623433720L) + File.separator
                + item.path + File.separator + item.name);
        if (!cacheFile.getParentFile().exists()) {
            cacheFile.getParentFile().mkdirs();
        }
        return cacheFile;
    }

    /**
     * Shrinks a large bitmap by re-encoding it. When the shorter side exceeds getMaxThumbSize it
     * is written as JPEG, decoded back with a sample size from the integer ratio and recompressed
     * at JPEG quality 50; otherwise it is encoded as PNG. Example: 4000x3000 with max 360 gives
     * 3000 / 360 = 8 before roundToSampleSize. Any exception returns empty bytes.
     */
    private static byte[] compressThumbnail(Bitmap thumb) {
        byte[] bA = null;
        if (thumb == null) {
            return null;
        }
        Bitmap bmp = null;
        ByteArrayOutputStream baos = null;
        try {
            int smallest = Math.min(thumb.getWidth(), thumb.getHeight());
            int thumbScaleMax = getMaxThumbSize();
            if (smallest > thumbScaleMax) {
                int scale = smallest / thumbScaleMax;
                byte[] bytearr = UiUtils.bitmapToJpegBytes(thumb);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = UiUtils.roundToSampleSize(scale);
                bmp = BitmapFactory.decodeByteArray(bytearr,
                        0, bytearr.length, options);
                if (bmp != null) {
                    baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    bA = baos.toByteArray();
                }
            } else {
                bA = UiUtils.bitmapToPngBytes(thumb);
            }

        } catch (Exception ex) {
            log.error(Strings.get(6031653098422125560L), ex);
            bA = UiUtils.emptyBytes();
        } finally {
            UiUtils.closeStreamQuietly(baos);
            // Both the intermediate bitmap and the caller's bitmap are recycled here, so the
            // caller must not draw or reuse the passed bitmap afterwards.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            if (!thumb.isRecycled()) {
                thumb.recycle();
            }
        }

        return bA;
    }

    /**
     * Recounts direct children, subfolder records plus file entries under description/name, and
     * saves the record asynchronously.
     */
    public static void updateFolderStats(FileItem2 folder) {
        String filterPath = folder.description + File.separator + folder.name;
        folder.count = TaskDao.getInstance().countByType(filterPath, false) +
                FileStore.getInstance().countByName(filterPath, false);
        TaskDao.getInstance().saveAsync(folder);
    }

    /**
     * Scales so the shorter side equals getMaxThumbSize, keeping the aspect ratio. Example:
     * 1200x800 with max 360 gives ratio 0.45 and 540x360. The input is recycled afterwards; null
     * or recycled input returns null.
     */
    private static byte[] toThumbnailBytes(Bitmap thumb) {
        byte[] bA = null;
        if (thumb != null && !thumb.isRecycled()) {
            int smallest = Math.min(thumb.getWidth(), thumb.getHeight());
            int maxSize = getMaxThumbSize();
            if (smallest > maxSize) {
                float ratio = (float) maxSize / (float) smallest;
                int tWidth = (int) (thumb.getWidth() * ratio);
                int tHeight = (int) (thumb.getHeight() * ratio);
                Bitmap bmp = Bitmap.createScaledBitmap(thumb, tWidth, tHeight, false);
                bA = bitmapToPngBytes(bmp);
                bmp.recycle();
            } else {
                bA = bitmapToPngBytes(thumb);
            }
            thumb.recycle();
        }

        return bA;
    }

    /**
     * Syncs one folder level without recursing: it ensures a folder record for each subdirectory,
     * inserts entries for new files and queues their thumbnails, deletes records whose names are
     * gone, then refreshes the parent's stats. Unlike scanFolderRecursive it returns true only
     * when the parent's dates or count changed, not for inserts or deletions alone.
     */
    private static boolean syncFolder(File folder) {
        boolean isChanged = false;

        // The parent record is fetched or created before listing, so it exists even when the
        // folder cannot be read.
        FileItem2 parent = getOrCreateFolderRecord(folder);
        Map<String, Boolean> dirMap = new HashMap<>();
        Map<String, Boolean> fileMap = new HashMap<>();
        // listFiles returns null for unreadable paths or non-directories; returning here skips
        // every deletion, so existing child records survive.
        File[] files = folder.listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // Subdirectory names go into dirMap and file names into fileMap; both serve later as
            // the set of names still present on disk.
            if (file.isDirectory()) {
                // Process directory - ensure it's in the database
                getOrCreateFolderRecord(file);
                dirMap.put(file.getName(), true);
            } else {
                fileMap.put(file.getName(), true);
                FileQuery query = new FileQuery();
                query.path = folder.getAbsolutePath();
                query.name = file.getName();
                // A file counts as known when any entry with the same folder path and name exists;
                // size or date changes of known files are not picked up here.
                boolean hasEntry = !FileStore.getInstance().query(query).isEmpty();
                if (!hasEntry) {
                    FileEntry entry = new FileEntry();
                    entry.path = folder.getAbsolutePath();
                    entry.name = file.getName();
                    entry.hidden = file.isHidden();
                    entry.downloaded = false;
                    entry.cleaned = false;
                    // The extension is the text after the last '.' in the name.
                    if (file.getName().contains(Strings.get(6031653588048397304L))) {
                        entry.extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
                    }
                    // Names ending in a configured suffix are marked as archives; their MIME type
                    // is taken from the name with that suffix cut off, e.g. base + suffix is typed
                    // as base.
                    if (file.getName().endsWith(Strings.get(6031653579458462712L))) {
                        entry.isArchive = true;
                        String dirName = file.getName().substring(0, file.getName().lastIndexOf(Strings.get(6031653549393691640L)));
                        File archiveDir = new File(file.getParentFile().getAbsoluteFile() + File.separator + dirName);
                        entry.type = UiUtils.getMimeType(archiveDir);
                    } else {
                        entry.isArchive = false;
                        entry.type = UiUtils.getMimeType(file);
                    }
                    entry.size = file.length();
                    entry.checksum = UiUtils.getFileHash(file);
                    entry.modificationTime = new Date(file.lastModified());
                    entry.addedDate = new Date();
                    // The entry is inserted asynchronously and its thumbnail task is queued right
                    // after on the shared pool, with no callback.
                    FileStore.getInstance().insertAsync(entry);
                    submitThumbnailTask(entry, null);
                }
            }
        }

        // Remove directories not in filesystem
        Collection<FileItem2> childDirs = new ArrayList<>();
        // The names set works as an exclusion: the query yields child records under this path
        // whose names are not on disk, the same set the fallback builds by filtering in memory.
        FolderQuery folderQuery = new FolderQuery();
        folderQuery.description = folder.getAbsolutePath();
        folderQuery.names = dirMap.keySet();

        folderQuery.columns = new ArrayList<>();
        folderQuery.columns.add(RecordDao.RecordProperties.id.columnName);
        // The name column is only requested when AppState.isAdFree() is true; the fallback query
        // always requests it because it needs the name to filter.
        if (AppState.isAdFree()) {
            folderQuery.columns.add(RecordDao.RecordProperties.name.columnName);
        }
        folderQuery.hidden = false;

        // If the exclusion query throws SQLiteException, all visible children are read instead and
        // filtered against dirMap here.
        try {
            childDirs = TaskDao.getInstance().query(folderQuery);
        } catch (SQLiteException ex) {
            log.warn(Strings.get(6031653519328920568L), ex);

            folderQuery = new FolderQuery();
            folderQuery.description = folder.getAbsolutePath();

            folderQuery.columns = new ArrayList<>();
            folderQuery.columns.add(RecordDao.RecordProperties.id.columnName);
            folderQuery.columns.add(RecordDao.RecordProperties.name.columnName);
            folderQuery.hidden = false;
            for (FileItem2 entry : TaskDao.getInstance().query(folderQuery)) {
                if (!dirMap.containsKey(entry.name)) {
                    childDirs.add(entry);
                }
            }
        }
        // Each stale child record is removed one at a time.
        for (FileItem2 childDir : childDirs) {
            TaskDao.getInstance().remove(childDir);
        }

        // Remove files not in filesystem
        FileQuery fileQuery = new FileQuery();
        // Same exclusion pattern for file entries: records under this path whose names are not in
        // fileMap, with the same in-memory fallback on SQLiteException.
        fileQuery.columns = new ArrayList<>();
        fileQuery.columns.add(FileColumn.id.columnName);
        if (AppState.isAdFree()) {
            fileQuery.columns.add(FileColumn.name.columnName);
        }
        fileQuery.path = folder.getAbsolutePath();
        fileQuery.names = fileMap.keySet();
        fileQuery.hidden = false;

        Collection<FileEntry> childFiles = new ArrayList<>();
        try {
            childFiles = FileStore.getInstance().query(fileQuery);
        } catch (SQLiteException ex) {
            log.warn(Strings.get(6031653515033953272L), ex);

            fileQuery = new FileQuery();
            fileQuery.columns = new ArrayList<>();
            fileQuery.columns.add(FileColumn.id.columnName);
            fileQuery.columns.add(FileColumn.name.columnName);
            fileQuery.path = folder.getAbsolutePath();
            fileQuery.hidden = false;
            for (FileEntry staleFile : FileStore.getInstance().query(fileQuery)) {
                if (!fileMap.containsKey(staleFile.name)) {
                    childFiles.add(staleFile);
                }
            }
        }

        for (FileEntry file : childFiles) {
            FileStore.getInstance().remove(file);
        }

        // Dates and count are recomputed from the store after the inserts and deletions above;
        // inserts were queued asynchronously, so rows still pending may not be counted yet.
        Date directoryDate = FileStore.getInstance().getModifiedDate(folder.getAbsolutePath());
        Date latest = FileStore.getInstance().getAddedDate(folder.getAbsolutePath());
        int itemCount = TaskDao.getInstance().countByType(folder.getAbsolutePath(), false) +
                FileStore.getInstance().countByName(folder.getAbsolutePath(), false);
        // The parent is rewritten when a non-zero modified date differs from createdAt, a non-zero
        // added date differs from updatedAt, or the count differs. Zero dates are never copied
        // over, so stored dates are kept. Example: equal dates but the count went from 5 to 6
        // updates only the count.
        if (directoryDate.getTime() != 0L && directoryDate.getTime() != parent.createdAt.getTime() ||
                latest.getTime() != 0L && latest.getTime() != parent.updatedAt.getTime() ||
                itemCount != parent.count) {
            if (directoryDate.getTime() != 0L) {
                parent.createdAt = directoryDate;
            }
            if (latest.getTime() != 0L) {
                parent.updatedAt = latest;
            }
            parent.count = itemCount;
            TaskDao.getInstance().updateProgress(parent);
            isChanged = true;
        }
        return isChanged;
    }

    /**
     * Builds and stores a thumbnail for one entry. The branch is chosen by entry.type: archives
     * get the default icon, then one type prefix loads JPEG bytes from the file, one builds a
     * video frame, one reads embedded artwork; two exact types render a document's first page or
     * read an app package icon. Null bytes end the call without saving. Exceptions are logged and
     * never rethrown.
     */
    static void generateThumbnail(FileEntry entry, Callback<FileEntry> onLoad) {

        try {
            byte[] thumbBa = null;
            File theFile = new File(entry.path + File.separator + entry.name);
            // isArchive is tested before the type, so archives always get the default icon
            // whatever type they carry.
            if (entry.isArchive) {
                thumbBa = getDefaultThumbnail();
            } else if (entry.type.startsWith(Strings.get(6031653442019509240L))) {
                thumbBa = UiUtils.loadJpegBytes(theFile, getMaxThumbSize());
            } else if (entry.type.startsWith(Strings.get(6031653411954738168L))) {
                // MINI_KIND asks ThumbnailUtils for a small frame; compressThumbnail then scales
                // it and recycles the bitmap.
                Bitmap bmp = ThumbnailUtils.createVideoThumbnail(theFile.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                thumbBa = compressThumbnail(bmp);
            } else if (entry.type.startsWith(Strings.get(6031653381889967096L))) {
                // Empty files are skipped without a thumbnail.
                if (theFile.length() == 0) {
                    return;
                }
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(theFile.getAbsolutePath());
                    byte[] buffer = mediaMetadataRetriever.getEmbeddedPicture();

                    if (buffer != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first decode only reads the artwork's dimensions without allocating
                        // pixels, so the sample size can be chosen before the real decode.
                        options.inJustDecodeBounds = true;

                        BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);

                        // Example: 1500x1500 artwork with max size 360 gives 1500 / 360 = 4 for
                        // both sides, so scale 4 is passed to roundToSampleSize. Art smaller than
                        // the max gives 0.
                        int imageWidth = options.outWidth;
                        int imageHeight = options.outHeight;
                        int desiredReqWidth = imageWidth / getMaxThumbSize();
                        int desiredReqHeight = imageHeight / getMaxThumbSize();

                        int scale = Math.min(desiredReqWidth, desiredReqHeight);

                        options.inJustDecodeBounds = false;
                        options.inSampleSize = UiUtils.roundToSampleSize(scale);
                        Bitmap art = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
                        if (art != null) {
                            thumbBa = UiUtils.bitmapToPngBytes(art);
                            art.recycle();
                        }
                    }
                } finally {
                    // The retriever is released in finally even when setDataSource throws.
                    mediaMetadataRetriever.release();
                }
            } else if (entry.type.equals(Strings.get(6031653351825196024L))) {
                Bitmap bitmap = UiUtils.renderPdfFirstPage(theFile);
                if (bitmap == null) {
                    return;
                }
                thumbBa = compressThumbnail(bitmap);
            } else if (entry.type.equals(Strings.get(6031653283105719288L))) {
                // toThumbnailBytes returns null for a null icon, which ends the call at the check
                // below.
                Bitmap thumb = UiUtils.getApkIcon(theFile);
                thumbBa = toThumbnailBytes(thumb);
            }
            // A type that matches no branch also leaves thumbBa null, so nothing is saved for it.
            if (thumbBa == null) {
                return;
            }
            entry.data = thumbBa;
            FileStore.getInstance().saveData(entry);
            // The stored data is saved for every entry, but the callback only fires for entries
            // that are not hidden, or for any entry when settings.favorite is set.
            if (!entry.hidden || AppState.getSettings().favorite) {
                if (onLoad != null) {
                    onLoad.onResult(entry);
                }
            }
        } catch (SecurityException | IOException | IllegalStateException ex) {
            // Expected file and state errors are logged at error level only when ad-free and as
            // warnings otherwise; any other exception is always logged as an error below.
            if (AppState.isAdFree()) {
                log.error(Strings.get(6031653111307027448L), ex);
            } else {
                log.warn(Strings.get(6031653107012060152L), ex);
            }

        } catch (Exception ioe) {
            log.error(Strings.get(6031653102717092856L), ioe);
        }
    }

    /**
     * Returns a MediaStore images URI for the file. An existing row found by path yields a URI
     * ending in its id. Otherwise on API 29+ a new row is inserted with four values, one a random
     * UUID suffix, then one value is updated to 0 on that row; older APIs insert a row holding the
     * file path. Both inserts can return null.
     */
    public static Uri getMediaUri(File file) {
        Uri tmp = null;
        ContentResolver resolver = AppState.getContext().getContentResolver();
        String filePath = file.getAbsolutePath();
        // The selection binds the absolute path as its single argument.
        Cursor imageCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{Strings.get(6031655168596362232L)}, Strings.get(6031655151416493048L),
                new String[]{filePath}, null);

        // The cursor is closed on both branches before returning.
        if (imageCursor != null && imageCursor.moveToFirst()) {
            int id = imageCursor.getInt(imageCursor.getColumnIndex(Strings.get(6031655112761787384L)));
            tmp = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Strings.get(6031655095581918200L) + id);
            imageCursor.close();
            return tmp;
        } else {
            if (imageCursor != null) {
                imageCursor.close();
            }
            if (Build.VERSION.SDK_INT >= 29) {
                Uri collection = MediaStore.Images.Media.getContentUri(Strings.get(6031655091286950904L));

                // The insert and the follow-up update use two separate ContentValues writes; the
                // update only runs when the insert returned a URI.
                ContentValues values = new ContentValues();
                values.put(Strings.get(6031655018272506872L), file.getName());
                values.put(Strings.get(6031654958142964728L), Strings.get(6031654915193291768L));
                values.put(Strings.get(6031654872243618808L), Strings.get(6031654812114076664L) + UUID.randomUUID().toString());
                values.put(Strings.get(6031654786344272888L), 1);
                tmp = resolver.insert(collection, values);

                values.clear();
                values.put(Strings.get(6031654739099632632L), 0);
                if (tmp != null) {
                    resolver.update(tmp, values, null, null);
                }
                return tmp;
            } else {
                ContentValues legacyValues = new ContentValues();
                legacyValues.put(Strings.get(6031654691854992376L), filePath);
                tmp = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, legacyValues);
                return tmp;
            }
        }
    }

    /**
     * An active ad theme takes priority over the default theme; the same choice is repeated in
     * getBackgroundDrawable and the two safe tint wrappers.
     */
    public static int getThemeAccentColor() {
        return getAccentColorFor(AppState.getAdType() != null ? AppState.getAdType() : AppState.getDefaultType());
    }

    /**
     * In light mode, themes in AppState's type list use a fixed color resource; others scale
     * saturation by 1.4 and value by 0.81, e.g. HSV (200, 0.5, 0.8) becomes (200, 0.7, 0.648).
     * Dark mode uses another resource. Any other session returns -1, which as ARGB is 0xFFFFFFFF,
     * opaque white.
     */
    public static int getAccentColorFor(AppTheme theme) {
        int textColor = -1;
        if (ThemeMode.LIGHT.equals(AppState.getSession())) {
            if (AppState.getTypeList().contains(theme)) {
                textColor = ContextCompat.getColor(AppState.getContext(), R.color.dj);
            } else {
                float[] hsv = new float[3];
                Color.colorToHSV(theme.getColor(), hsv);
                hsv[1] *= 1.4f;
                hsv[2] *= 0.81f;

                textColor = Color.HSVToColor(hsv);
            }
        } else if (ThemeMode.DARK.equals(AppState.getSession())) {
            textColor = ContextCompat.getColor(AppState.getContext(), R.color.di);
        }
        return textColor;
    }

    /**
     * Marks ad slots in a list by inserting nulls. It does nothing unless the device is eligible,
     * ads are eligible now, shouldInsertAds allows it and canInsertAds agrees. Lists that are
     * empty or have at least 4 items get positional slots; lists of 1 to 3 items get one trailing
     * null. An empty list passes the size test but the loop never runs, so nothing is added.
     */
    public static <T> void insertAdPlaceholders(List<T> mValues, int position, Context ctx) {
        if (UiUtils.isEligibleDevice()) {
            if (!isAdsEligibleNow()) {
                return;
            }

            if (!shouldInsertAds(ctx) || !canInsertAds(mValues)) {
                return;
            }

            if (mValues.isEmpty() || mValues.size() >= 4) {
                // Insert ad placeholders
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
                List<Integer> adIndexes = new ArrayList<>();

                for (int i = 0; i < mValues.size(); i++) {
                    // The first slot is always three items after position; later slots come from
                    // the stored interval.
                    boolean shouldInsert = i == position + 3;

                    if (!shouldInsert && i - position > 0) {
                        // interval is the stored count plus one. Example: size 10, position 0,
                        // stored 3 gives interval 4, picking i = 3 (position + 3), 4 and 8.
                        int interval = 1 + prefs.getInt(Strings.get(6031654077674669048L), -1);
                        // With no stored count the interval is 0: only the position + 3 slot then.
                        shouldInsert = interval > 0 && (i - position) % interval == 0;
                    }

                    if (shouldInsert) {
                        adIndexes.add(i);
                    }
                }

                // Indexes were collected ascending, so each insert shifts the rest by one; the
                // offset corrects that. Continuing the example, nulls land at 3, 5 and 10, each
                // before the item that held index 3, 4 or 8.
                int insertOffset = 0;
                for (Integer adIndex : adIndexes) {
                    mValues.add(adIndex + insertOffset, null);
                    insertOffset++;
                }
            } else {
                // Small lists get a single placeholder at the end
                mValues.add(null);
            }
        }
    }

    /**
     * Maps the list index of each null placeholder to its ordinal among placeholders, e.g. [a,
     * null, b, null] gives {1: 0, 3: 1}. A null list gives an empty map.
     */
    public static <T> Map<Integer, Integer> mapPlaceholderIndices(List<T> items) {
        Map<Integer, Integer> indexToPlaceholderCount = new HashMap<>();
        if (items == null) return indexToPlaceholderCount;

        int placeholderCount = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) {
                placeholderCount++;
                indexToPlaceholderCount.put(i, placeholderCount - 1);
            }
        }
        return indexToPlaceholderCount;
    }

    /**
     * Inserts a null after items counted from the end of the list: at distance 3 from the last
     * item and at every positive multiple of 9. It shares the device and timing gates of
     * insertAdPlaceholders but skips shouldInsertAds.
     */
    public static <T> void insertAdEvery9(List<T> items) {
        if (!UiUtils.isEligibleDevice()) {
            return;
        }

        if (!isAdsEligibleNow()) {
            return;
        }

        List<Integer> adIndexes = new ArrayList<>();

        // Counted from the end: at distance 3 and every multiple of 9
        for (int i = items.size() - 1; i > -1; i--) {
            // d = size - 1 - i is the distance from the last item. Example: size 12 selects i = 8
            // (d = 3) and i = 2 (d = 9).
            boolean shouldInsert = (items.size() - 1 - i) == 3 ||
                    (items.size() - 1 - i) > 0 && (items.size() - 1 - i) % 9 == 0;
            if (shouldInsert) {
                adIndexes.add(i);
            }
        }


        // Indexes were collected in descending order, so inserting at a higher index first never
        // moves the lower indexes still to come; in the example nulls go after item 8 and then
        // after item 2.
        for (Integer adIndex : adIndexes) {
            items.add(adIndex + 1, null);
        }
    }

    /**
     * One-time startup, guarded by the muted flag that is set at the very end, so later calls
     * return at once. It stores the application context, configures logging, opens the stores,
     * loads settings, derives the default theme, session mode and first-run time, refreshes
     * purchases, schedules the backup check and picks a typeface. The context must be stored
     * before the stores and getPrefs are used.
     */
    public static void initialize(Context ctx) {
        if (AppState.isMuted()) {
            return;
        }

        // The application context is kept rather than the passed one, so a short-lived Activity is
        // not held by AppState.
        AppState.setContext(ctx.getApplicationContext());

        LogConfig.init(ctx);


        // Logging properties come from fixed string entries; the remote appender class is only
        // added when AppState.isAdFree() is false, and one value is formatted with the server
        // host.
        Properties p = new Properties();
        p.put(Strings.get(6031657870130791416L), Strings.get(6031657801411314680L));
        p.put(Strings.get(6031657779936478200L), Strings.get(6031657681152230392L));
        p.put(Strings.get(6031657659677393912L), Strings.get(6031657560893146104L));

        if (!AppState.isAdFree()) {
            p.put(Strings.get(6031657539418309624L), LogConfig.RemoteAppender.class.getName());
        }
        p.put(Strings.get(6031657427749159928L),
                String.format(Locale.ENGLISH, Strings.get(6031657311785042936L), EncodedStringConstants.SERVER_HOST));
        p.put(Strings.get(6031657243065566200L), Strings.get(6031657114216547320L));

        p.put(Strings.get(6031657092741710840L), Strings.get(6031656963892691960L));

        // Only ArrayIndexOutOfBoundsException from configure is caught and logged; startup
        // continues without that configuration.
        try {
            LogConfig.configure(p);
        } catch (ArrayIndexOutOfBoundsException ex) {
            log.error(Strings.get(6031656938122888184L), ex);
        }

        AbstractStore.init(ctx);
        // Settings are the first entity returned by an unfiltered find, so at least one settings
        // row must exist or next() throws NoSuchElementException.
        BookEntity settings = (BookEntity) ArchiveDao.getInstance().find(null).iterator().next();
        AppState.setSettings(settings);
        // An author value matching no AppTheme value falls back to AppTheme.FALLBACK.
        AppTheme defaultType = UiUtils.findByValue(AppTheme.values(), settings.author);
        if (defaultType != null) {
            AppState.setDefaultType(defaultType);
        } else {
            AppState.setDefaultType(AppTheme.FALLBACK);
        }
        // The session is looked up from the title setting without a fallback, so it may be null,
        // in which case the LIGHT/DARK color branches elsewhere take none of their paths.
        AppState.setSession(UiUtils.findByValue(ThemeMode.values(), settings.title));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Get last time setting
        long lastTime = prefs.getLong(Strings.get(6031656933827920888L), -1L);
        // The first-run time is written only when missing, so it stays fixed across launches;
        // getRescanInterval, isAdsEligibleNow and shouldShowReview measure elapsed time from it.
        if (lastTime == -1) {
            lastTime = new Date().getTime();
            // commit writes synchronously, so the stored value exists before any later read in
            // this process.
            prefs.edit().putLong(Strings.get(6031656908058117112L), lastTime).commit();
        }
        AppState.setLastTime(lastTime);

        PremiumCheck.refreshPurchases(ctx);
        BackupCrypto.scheduleBackupCheck();
        // The typeface is set only when settings.publisher equals one of the non-null values in
        // the location map; the first match wins.
        if (settings.publisher != null) {
            Map<String, String> fontsMap = StorageLocations.getLocationMap();
            for (String name : fontsMap.values()) {
                if (name == null) {
                    continue;
                }
                if (settings.publisher.equals(name)) {
                    Typeface typeface = Typeface.create(name, Typeface.NORMAL);
                    AppState.setTypeface(typeface);
                    break;
                }
            }
        }
        // Marking done last means a run that throws before this point runs again on the next call.
        AppState.setMuted(true);
    }

    /**
     * Returns true only when ads are eligible now, a stored flag is set, and at least
     * REVIEW_DELAY_MS has passed since first run. Then a stored next time decides: before it gives
     * true, within SHORT_TIMEOUT_MS after it gives false, and later gives true. A missing next
     * time (-1) is treated as long past.
     */
    public static boolean shouldShowReview() {
        if (!isAdsEligibleNow()) {
            return false;
        }
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(AppState.getContext());
        boolean shouldAsk = prefs.getBoolean(Strings.get(6031654648905319416L), false);
        if (!shouldAsk) {
            return false;
        }
        long timeUsed = System.currentTimeMillis() - AppState.getLastTime();
        if (timeUsed < TimingConstants.REVIEW_DELAY_MS) {
            return false;
        }

        boolean shouldShow = false;
        long nextTime = PreferenceManager
                .getDefaultSharedPreferences(AppState.getContext())
                .getLong(Strings.get(6031654627430482936L), -1L);

        if (System.currentTimeMillis() < nextTime) {
            shouldShow = true;
        } else if (System.currentTimeMillis() - nextTime < TimingConstants.SHORT_TIMEOUT_MS) {
            shouldShow = false;
        } else {
            shouldShow = true;
        }

        return shouldShow;
    }

    /**
     * Loads the background shape resource and colors it through applyTintForTheme with the active
     * or default theme; the resource must be a GradientDrawable or the cast throws.
     */
    public static Drawable getBackgroundDrawable(Context ctx) {

        AppTheme theTheme = AppState.getAdType() != null ? AppState.getAdType() : AppState.getDefaultType();

        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(AppState.getContext(), R.drawable.dp);
        FileManagerHelper.applyTintForTheme(gradientDrawable, theTheme);
        return gradientDrawable;
    }

    /**
     * Runs the file query and recovers when a row's blob is too big for the cursor window.
     * Thumbnails of the queried ids are rebuilt synchronously from a query limited to six columns,
     * the thumbnail data column is dropped from the original query, and the query is retried by
     * recursion.
     */
    private static Collection<FileEntry> queryFilesRecovering(FileQuery fileQuery) {
        // Find existing entries in db
        Collection<FileEntry> results;
        try {
            results = FileStore.getInstance().query(fileQuery);
        } catch (SQLiteBlobTooBigException ex) {
            // Thumbnail blob too large, rebuild thumbnails and query without them
            log.error(Strings.get(6031652376867619832L), ex);
            FileQuery reGen = new FileQuery();
            reGen.ids = fileQuery.ids;
            reGen.columns = new ArrayList<>();
            reGen.columns.add(FileColumn.id.columnName);
            reGen.columns.add(FileColumn.path.columnName);
            reGen.columns.add(FileColumn.name.columnName);
            reGen.columns.add(FileColumn.modificationTime.columnName);
            reGen.columns.add(FileColumn.size.columnName);
            reGen.columns.add(FileColumn.type.columnName);
            for (FileEntry entry : FileStore.getInstance().query(reGen)) {
                generateThumbnail(entry, null);
            }

            // This changes the caller's column list in place; the retry, and anything the caller
            // does with the query afterwards, no longer reads thumbnail data.
            fileQuery.columns.remove(FileColumn.data.columnName);
            results = queryFilesRecovering(fileQuery);
        }
        return results;
    }

    /**
     * Fills one list cell from the layout's ad queue. Expired ads are destroyed first, then one ad
     * is polled: Google native, MAX, or an in-app promo kind. The holder's clickListener stores
     * the last provider bound to it; a different provider causes the cell's views to be rebuilt.
     * Afterwards a refill starts when 4 or fewer ads remain.
     */
    public static void bindNativeAd(FileItemHolder h, ListLayout layout, int position) {

        // The root view's context is cast to Activity for destroyExpiredAds, so the holder must
        // live inside an Activity.
        Queue<AdHolder> adsQueue = AppState.getQueues().get(layout);
        destroyExpiredAds(adsQueue, (Activity) h.rootView.getContext());
        StorageType adProvider = null;
        if (!adsQueue.isEmpty()) {
            AdHolder adHolder = adsQueue.poll();

            if (adHolder.nativeAd != null) {
                adProvider = adProviderOf(adHolder.nativeAd);

                // Views are rebuilt only when the holder already showed a different provider; a
                // holder with no provider yet keeps its current views.
                if (h.clickListener != null && !adProvider.equals(h.clickListener)) {
                    ((ViewGroup) h.rootView).removeAllViews();
                    LayoutInflater inflater = (LayoutInflater) h.rootView.getContext()
                            .getSystemService(Strings.get(6031654545826104312L));
                    View v = inflater.inflate(h.viewType, null);
                    ((ViewGroup) h.rootView).addView(v);
                    h.bindViews();
                }
                UiUtils.bindNativeAd(adHolder.nativeAd, h);
            } else if (adHolder.maxAd != null) {
                adProvider = getAdProvider(adHolder.maxAd);

                // Because any non-null root view satisfies this condition, a MAX ad always
                // replaces the cell's content with the ad's own view and records an impression.
                if (h.clickListener != null && !adProvider.equals(h.clickListener) || h.rootView != null) {
                    ((ViewGroup) h.rootView).removeAllViews();
                    ((ViewGroup) h.rootView).addView(adHolder.nativeView);
                    h.bindViews();
                    UiUtils.recordAdImpression(adHolder.maxAd, h);
                }

            } else if (adHolder.kind != null) {

                // Promo ads use the OTHER provider so that switching between promos and network
                // ads rebuilds the views.
                adProvider = StorageType.OTHER;

                if (h.clickListener != null && !adProvider.equals(h.clickListener)) {
                    ((ViewGroup) h.rootView).removeAllViews();
                    LayoutInflater inflater = (LayoutInflater) h.rootView.getContext()
                            .getSystemService(Strings.get(6031654477106627576L));
                    View v = inflater.inflate(h.viewType, null);
                    ((ViewGroup) h.rootView).addView(v);
                    h.bindViews();
                }
                UiUtils.bindPromoView(adHolder.kind, h);
            }
            // With an empty queue nothing is bound and the holder keeps its previous provider and
            // content.
            if (adProvider != null) {
                h.clickListener = adProvider;
            }
        }

        // loadAdsDefault does nothing while a load chain for this layout is running.
        if (adsQueue.size() <= 4) {
            FileManagerHelper.loadAdsDefault(layout, h.rootView);
        }
    }

    /**
     * Reloads the items in [start, start + count), clamped to the list size, from the database and
     * swaps the fresh objects into the list. Example: start 20, count 10, size 25 gives end 25.
     * Items are matched back by id with a linear scan through the results.
     */
    public static void refreshListItems(int start, List<FileItem> items, FileType curFolderType, int count) {
        int itemCount = items.size();
        int end = start + count;
        if (end > itemCount) {
            end = itemCount;
        }

        List<Long> itemIds = new ArrayList<>();
        List<Long> folderIds = new ArrayList<>();
        for (int i = start; i < end; i++) {
            if (i >= items.size()) {
                break;
            }

            SelectableItem item = items.get(i);
            // The selected flag marks items already refreshed: fresh objects get selected = true
            // below, so a later call over the same window skips them. Null placeholders are
            // skipped too.
            if (item == null || item.selected) {
                continue;
            }

            if (item instanceof FileEntry) {
                itemIds.add(item.getId());
            }
            if (item instanceof FileItem2) {
                folderIds.add(item.getId());
            }
        }
        // Refresh data
        FileQuery fileQuery = new FileQuery();
        fileQuery.ids = itemIds;

        fileQuery.columns = new ArrayList<>();
        fileQuery.columns.add(FileColumn.id.columnName);
        fileQuery.columns.add(FileColumn.name.columnName);
        fileQuery.columns.add(FileColumn.path.columnName);
        fileQuery.columns.add(FileColumn.data.columnName);
        fileQuery.columns.add(FileColumn.type.columnName);
        fileQuery.columns.add(FileColumn.downloaded.columnName);
        fileQuery.columns.add(FileColumn.modificationTime.columnName);
        fileQuery.columns.add(FileColumn.addedDate.columnName);
        fileQuery.columns.add(FileColumn.lastUpdate.columnName);
        fileQuery.columns.add(FileColumn.size.columnName);
        // The hidden column is only loaded for the TASKS category.
        if (FileType.TASKS.equals(curFolderType)) {
            fileQuery.columns.add(FileColumn.hidden.columnName);
        }

        Collection<FileEntry> itemList = new ArrayList<>();
        // With no file ids the query is not run and the list of fresh entries stays empty.
        if (!itemIds.isEmpty()) {
            // Find existing entries in db
            itemList = queryFilesRecovering(fileQuery);
        }

        for (FileEntry entry : itemList) {
            entry.selected = true;
        }

        // For folders refresh data
        FolderQuery folderQuery = new FolderQuery();
        folderQuery.ids = folderIds;

        folderQuery.columns = new ArrayList<>();
        folderQuery.columns.add(RecordDao.RecordProperties.id.columnName);
        folderQuery.columns.add(RecordDao.RecordProperties.name.columnName);
        folderQuery.columns.add(RecordDao.RecordProperties.description.columnName);
        folderQuery.columns.add(RecordDao.RecordProperties.data.columnName);
        folderQuery.columns.add(RecordDao.RecordProperties.active.columnName);
        folderQuery.columns.add(RecordDao.RecordProperties.pinned.columnName);
        folderQuery.columns.add(RecordDao.RecordProperties.count.columnName);
        folderQuery.columns.add(RecordDao.RecordProperties.createdAt.columnName);
        folderQuery.columns.add(RecordDao.RecordProperties.updatedAt.columnName);
        if (FileType.TASKS.equals(curFolderType)) {
            folderQuery.columns.add(RecordDao.RecordProperties.hidden.columnName);
        }

        Collection<FileItem2> folderList = new ArrayList<>();
        if (!folderIds.isEmpty()) {
            // Find existing entries in db
            folderList = TaskDao.getInstance().query(folderQuery);
        }

        for (FileItem2 f : folderList) {
            // Determine sub item count based on type
            String filterPath = f.description + File.separator + f.name;
            // Storage and TASKS categories with settings.favorite set, and any pinned folder,
            // count files and folders under the path together, passing the favorite and pinned
            // flags to both counts.
            if (FileType.INTERNAL_STORAGE.equals(curFolderType) && AppState.getSettings().favorite
                    || FileType.EXTERNAL_STORAGE.equals(curFolderType) && AppState.getSettings().favorite
                    || FileType.TASKS.equals(curFolderType) && AppState.getSettings().favorite
                    || f.pinned) {
                f.count = FileStore.getInstance().countFiles(filterPath, AppState.getSettings().favorite, f.pinned) +
                        TaskDao.getInstance().countByPath(filterPath, AppState.getSettings().favorite, f.pinned);
            } else if (FileType.VIDEOS.equals(curFolderType) ||
                    FileType.AUDIO.equals(curFolderType) ||
                    FileType.DOCUMENTS.equals(curFolderType) ||
                    FileType.ARCHIVES.equals(curFolderType) ||
                    FileType.RECENT.equals(curFolderType)) {

                // Media categories count only files of that category inside the folder; other
                // categories, IMAGES and FAVORITES among them, keep the stored count.
                f.count = FileStore.getInstance().countByTypeAndFolder(curFolderType, f);
            }

            // Each folder's preview data is fetched per folder and category, one lookup per
            // refreshed folder.
            f.data = FileStore.getInstance().getBlob(f, curFolderType);
            f.selected = true;
        }

        // Second pass over the same window; an item whose id is missing from the results keeps its
        // old object.
        for (int i = start; i < end; i++) {
            if (i >= items.size()) {
                break;
            }

            SelectableItem item = items.get(i);
            if (item == null) {
                continue;
            }

            if (item instanceof FileEntry) {
                for (FileEntry entry : itemList) {
                    if (entry.id.equals(item.getId())) {
                        items.set(i, entry);
                        break;
                    }
                }
            }
            if (item instanceof FileItem2) {
                for (FileItem2 f : folderList) {
                    if (f.id.equals(item.getId())) {
                        items.set(i, f);
                        break;
                    }
                }
            }
        }
    }

    /**
     * RGB_565 uses 2 bytes per pixel and drops alpha, half the memory of ARGB_8888. Undecodable
     * bytes return null; null data throws NullPointerException at data.length.
     */
    public static Bitmap decodeRgb565(byte[] data) {
        Bitmap ret = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        ret = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        return ret;
    }

    /**
     * Decodes the app's default logo resource and scales it like any thumbnail; toThumbnailBytes
     * recycles the decoded bitmap.
     */
    public static byte[] getDefaultThumbnail() {
        Bitmap defLogo = UiUtils.loadDrawableAsBitmap(R.drawable.i1);
        return toThumbnailBytes(defLogo);
    }

    /**
     * Ad-free builds return 0. Otherwise the interval grows with time since first run: under 9
     * days it is 9 minutes, under 27 days 9 hours, then 9 more hours per band up to 81 hours under
     * 360 days, and 90 hours after. Example: 100 days falls in the under-135-day band, giving 36 h
     * = 129,600,000 ms.
     */
    public static long getRescanInterval() {
        if (AppState.isAdFree()) {
            return 0L;
        } else {
            long nextTime = 0L;
            if (System.currentTimeMillis() - AppState.getLastTime() < 9 * 24 * 60 * 60 * 1000L) {
                nextTime = 9 * 60 * 1000L;
            } else if (System.currentTimeMillis() - AppState.getLastTime() < 27 * 24 * 60 * 60 * 1000L) {
                nextTime = 9 * 60 * 60 * 1000L;
            } else if (System.currentTimeMillis() - AppState.getLastTime() < 45 * 24 * 60 * 60 * 1000L) {
                nextTime = 18 * 60 * 60 * 1000L;
            } else if (System.currentTimeMillis() - AppState.getLastTime() < 90 * 24 * 60 * 60 * 1000L) {
                nextTime = 27 * 60 * 60 * 1000L;
            } else if (System.currentTimeMillis() - AppState.getLastTime() < 135 * 24 * 60 * 60 * 1000L) {
                nextTime = 36 * 60 * 60 * 1000L;
            } else if (System.currentTimeMillis() - AppState.getLastTime() < 180 * 24 * 60 * 60 * 1000L) {
                nextTime = 45 * 60 * 60 * 1000L;
            } else if (System.currentTimeMillis() - AppState.getLastTime() < 225 * 24 * 60 * 60 * 1000L) {
                nextTime = 54 * 60 * 60 * 1000L;
            } else if (System.currentTimeMillis() - AppState.getLastTime() < 270 * 24 * 60 * 60 * 1000L) {
                nextTime = 63 * 60 * 60 * 1000L;
            } else if (System.currentTimeMillis() - AppState.getLastTime() < 315 * 24 * 60 * 60 * 1000L) {
                nextTime = 72 * 60 * 60 * 1000L;
            } else if (System.currentTimeMillis() - AppState.getLastTime() < 360 * 24 * 60 * 60 * 1000L) {
                nextTime = 81 * 60 * 60 * 1000L;
            } else {
                nextTime = 90 * 60 * 60 * 1000L;
            }
            return nextTime;
        }
    }

    /**
     * Premium and a stored opt-in flag come first. The cached decision is then true when the
     * stored counter is at least AD_USAGE_THRESHOLD. Ads are allowed only with that decision, an
     * eligible device and portrait orientation, so rotating to landscape turns placeholders off.
     */
    public static boolean shouldInsertAds(Context ctx) {

        // Disable ads early
        if (isPremium()) {
            return false;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        boolean showAds = prefs.getBoolean(Strings.get(6031654597365711864L), false);
        if (!showAds) {
            return false;
        }

        if (cachedPremium == null) {
            long premTrend = prefs.getLong(Strings.get(6031654571595908088L), 0L);
            if (premTrend < TimingConstants.AD_USAGE_THRESHOLD) {
                cachedPremium = false;
            } else {
                cachedPremium = true;
            }
        }

        if (cachedPremium && UiUtils.isEligibleDevice() && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        return false;
    }

    /**
     * Returns the flag of the first volume path that is a string prefix of the item's full path;
     * with no matching volume the result is false.
     */
    public static boolean isStorageWritable(FileItem selected) {

        Map<String, Boolean> storageMap = UiUtils.getStorageVolumes(true, AppState.getContext());
        for (String path : storageMap.keySet()) {
            if (new File(selected.getParentPath(), selected.getName()).getPath().startsWith(path)) {
                return storageMap.get(path);
            }
        }
        // Not found
        return false;
    }

    /**
     * The provider is derived from the MAX ad's network name through adNetworkFromName.
     */
    public static StorageType getAdProvider(MaxAd nativeAd2) {
        return adNetworkFromName(nativeAd2.getNetworkName());
    }

    /**
     * Same prefix match as isStorageWritable against the same map, applied to the absolute path;
     * an unmatched path is treated as not removable.
     */
    public static boolean isOnRemovableStorage(File target) {
        Map<String, Boolean> storageMap = UiUtils.getStorageVolumes(true, AppState.getContext());
        for (String path : storageMap.keySet()) {
            if (target.getAbsolutePath().startsWith(path)) {
                return storageMap.get(path);
            }
        }
        // Default case
        return false;
    }

    /**
     * Starts from getBaseColorForTheme, then in light mode raises saturation by 1.6 and lowers
     * value by 0.95; in dark mode lowers saturation by 0.9 and raises value by 1.2. HSVToColor
     * pins out-of-range saturation and value to 1.
     */
    private static int computeBackgroundColor(AppTheme bgTheme) {
        int base = getBaseColorForTheme(bgTheme);

        float[] hsv = UiUtils.colorToHsv(base);

        if (ThemeMode.LIGHT.value().equals(AppState.getSettings().title)) {
            hsv[1] *= 1.6f;
            hsv[2] *= 0.95f;
        } else if (ThemeMode.DARK.value().equals(AppState.getSettings().title)) {
            hsv[1] *= 0.9f;
            hsv[2] *= 1.2f;
        }
        return Color.HSVToColor(hsv);
    }

    /**
     * Case-insensitive substring match in a fixed order; the first branch that matches wins, and a
     * name matching none falls back to FACEBOOK. A few providers also match an extra fixed string.
     * A null name throws NullPointerException at toLowerCase.
     */
    public static StorageType adNetworkFromName(String networkName) {
        String lowerName = networkName.toLowerCase();
        // Unmatched names fall back to FACEBOOK
        StorageType res = StorageType.FACEBOOK;

        if (lowerName.contains(StorageType.ADMOB.value().toLowerCase())) {
            res = StorageType.ADMOB;
        } else if (lowerName.contains(StorageType.FACEBOOK.value().toLowerCase())) {
            res = StorageType.FACEBOOK;
        } else if (lowerName.contains(StorageType.UNITY.value().toLowerCase())) {
            res = StorageType.UNITY;
        } else if (lowerName.contains(StorageType.IRONSOURCE.value().toLowerCase()) ||
                lowerName.contains(Strings.get(6031654030430028792L))) {
            res = StorageType.IRONSOURCE;
        } else if (lowerName.contains(StorageType.VUNGLE.value().toLowerCase())) {
            res = StorageType.VUNGLE;
        } else if (lowerName.contains(StorageType.APPLOVIN.value().toLowerCase())) {
            res = StorageType.APPLOVIN;
        } else if (lowerName.contains(StorageType.CHARTBOOST.value().toLowerCase())) {
            res = StorageType.CHARTBOOST;
        } else if (lowerName.contains(StorageType.INMOBI.value().toLowerCase())) {
            res = StorageType.INMOBI;
        } else if (lowerName.contains(StorageType.MINTEGRAL.value().toLowerCase())) {
            res = StorageType.MINTEGRAL;
        } else if (lowerName.contains(Strings.get(6031654008955192312L))) {
            res = StorageType.PANGLE;
        } else if (lowerName.contains(StorageType.PANGLE.value().toLowerCase())) {
            res = StorageType.PANGLE;
        } else if (lowerName.contains(Strings.get(6031653978890421240L))) {
            res = StorageType.TIKTOK;
        } else if (lowerName.contains(StorageType.TAPJOY.value().toLowerCase()) ||
                lowerName.contains(Strings.get(6031653953120617464L))) {
            res = StorageType.TAPJOY;
        } else if (lowerName.contains(StorageType.MOPUB.value().toLowerCase())) {
            res = StorageType.MOPUB;
        } else if (lowerName.contains(StorageType.ADCOLONY.value().toLowerCase())) {
            res = StorageType.ADCOLONY;
        }

        return res;
    }

    /**
     * Resolves the document for a file's location by API level. API 30+ builds a tree URI straight
     * from the path; API 19 or lower wraps the parent directory as a plain file. In between, it
     * opens a tree root, built from the volume folder name for removable storage or a fixed URI
     * otherwise, and walks the chain segments from index 1 with findFile.
     */
    public static DocumentFile getDocumentFileFromPath(File child, String path, boolean isOnRemovableStorage) {
        DocumentFile docChild = null;
        if (Build.VERSION.SDK_INT >= 30) {
            docChild = getDocumentFileForUri(child, isOnRemovableStorage);
        } else if (Build.VERSION.SDK_INT <= 19) {
            docChild = DocumentFile.fromFile(child.getParentFile());
        } else {
            DocumentFile root = DocumentFile.fromTreeUri(AppState.getContext(), isOnRemovableStorage ?
                    Uri.parse(Strings.get(6031656246633153528L) + new File(path).getName() + Strings.get(6031656014704919544L))
                    : Uri.parse(Strings.get(6031655997525050360L)));
            List<File> segments = UiUtils.getStorageRootChain(child);

            // Any segment that findFile cannot find turns root null, and the next step or the
            // check below throws AccessDeniedException, so this branch never returns null.
            for (int i = 1; i < segments.size(); i++) {
                if (root != null) {

                    root = root.findFile(segments.get(i).getName());
                } else {
                    throw new AccessDeniedException(child);
                }

            }
            if (root != null) {
                docChild = root;
            } else {
                throw new AccessDeniedException(child);
            }
        }
        return docChild;
    }

    /**
     * Same access rules as getDocumentFile, without the API 19 case, but returns the containing
     * directory. The tree fallback returns whatever getDocumentFileFromPath resolves for the
     * target.
     */
    public static DocumentFile getParentDocumentFile(File target, boolean isOnRemovableStorage) {

        DocumentFile targetDocument;
        if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager() ||
                Build.VERSION.SDK_INT < 30 && !isOnRemovableStorage) {
            targetDocument = DocumentFile.fromFile(target.getParentFile());
        } else {
            targetDocument = getDocumentFileFromPath(target, UiUtils.getStorageRootPath(target.getParentFile()), isOnRemovableStorage);
        }
        return targetDocument;
    }

    /**
     * Premium users never get ads. If the clock reads earlier than the stored first-run time the
     * result is true; otherwise at least AD_DELAY_MS must have passed since first run.
     */
    public static boolean isAdsEligibleNow() {
        if (isPremium()) {
            return false;
        }
        if (System.currentTimeMillis() < AppState.getLastTime()) {
            return true;
        }
        return System.currentTimeMillis() - AppState.getLastTime() >= TimingConstants.AD_DELAY_MS;
    }

    /**
     * Reads a boolean from the encrypted preferences, false when missing; getPrefs needs the
     * context stored by initialize.
     */
    public static boolean isPremium() {
        // Check preferences in secure storage
        return getPrefs().getBoolean(Strings.get(6031654666085188600L), false);
    }

    /**
     * Resolves the mode from settings.title instead of the session stored in AppState.
     */
    public static int getTintColorForTheme(AppTheme bgTheme) {
        return getTintColor(bgTheme, UiUtils.findByValue(ThemeMode.values(), AppState.getSettings().title));
    }

    /**
     * White in light mode and black in dark mode return fixed accent colors. Otherwise, in light
     * mode, themes in the type list scale saturation by 0.7 and value by 1.2, and others scale
     * saturation by 0.36 and value by 3.6, e.g. value 0.2 becomes 0.72. Dark mode scales
     * saturation by 0.95 and value by 1.4. Any other mode keeps the color.
     */
    public static int getTintColor(AppTheme bgTheme, ThemeMode mode) {
        if (ThemeMode.LIGHT.equals(mode) && AppTheme.WHITE.equals(bgTheme)) {
            return AppTheme.LIGHT_ACCENT.getColor();

        } else if (ThemeMode.DARK.equals(mode) && AppTheme.BLACK.equals(bgTheme)) {
            return AppTheme.DARK_ACCENT.getColor();
        }
        float adjust = 0.36f;

        float[] hsv = UiUtils.colorToHsv(bgTheme.getColor());

        if (ThemeMode.LIGHT.equals(mode)) {
            if (AppState.getTypeList().contains(bgTheme)) {
                hsv[1] *= 0.7f;
                hsv[2] *= 1.2f;
            } else {
                hsv[1] *= adjust;
                hsv[2] *= 3.6f;
            }
        } else if (ThemeMode.DARK.equals(mode)) {
            hsv[1] *= 0.95f;
            hsv[2] *= 1.4f;
        }
        return Color.HSVToColor(hsv);
    }

    /**
     * Expects a StateListDrawable whose first two children are GradientDrawables; both get the
     * same color: the computed background with saturation times 1.6 and value times 0.9. Any other
     * shape throws ClassCastException or NullPointerException, which tintStateDrawableSafe
     * absorbs.
     */
    public static void tintStateDrawable(AppTheme bgTheme, Drawable bgDrawable) {
        StateListDrawable stateListDrawable = (StateListDrawable) bgDrawable;
        Drawable childDrawable = getChildDrawable(stateListDrawable, 0);
        GradientDrawable gradientDrawable = (GradientDrawable) childDrawable;

        int colorBg = computeBackgroundColor(bgTheme);

        float[] hsv = UiUtils.colorToHsv(colorBg);
        hsv[1] *= 1.6f;
        hsv[2] *= 0.9f;

        int temp1 = Color.HSVToColor(hsv);
        gradientDrawable.setColor(temp1);

        GradientDrawable gradient2 = (GradientDrawable) getChildDrawable(stateListDrawable, 1);
        gradient2.setColor(temp1);
    }

    /**
     * Decides whether the promo dialog may show. It needs an eligible device and a connected or
     * metered network (ad-free skips that check), a stored counter of at least 9 and a second
     * counter of at most 9. Two stored timestamps then gate timing; a missing one (-1) skips its
     * check, and passing all checks gives true.
     */
    public static boolean shouldShowPromo() {
        if (!UiUtils.isEligibleDevice()) {
            return false;
        }

        // Disable dialog if offline
        boolean isAdsEligible = (UiUtils.isNetworkConnected() || UiUtils.isMetered());
        if (AppState.isAdFree()) {
            isAdsEligible = true;
        }
        if (!isAdsEligible) {
            return false;
        }

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(AppState.getContext());
        long firstTime = prefs.getLong(Strings.get(6031653094127158264L), 0L);
        // 3 + 3 + 3 is 9; the first counter must reach 9 before the promo is considered.
        if (firstTime < 3 + 3 + 3) {
            return false;
        }

        long lastAdViews = prefs.getLong(Strings.get(6031653068357354488L), 0L);
        if (lastAdViews > 3 + 3 + 3) {
            return false;
        }

        // 3 * 1000 * 60 * 60 * 24 * 33 = 8,553,600,000 ms, which is 99 days.
        long longTimeout = 3 * 1000L * 60 * 60 * 24 * 33;

        long afterDate = prefs
                .getLong(Strings.get(6031653038292583416L), -1L);
        // First timestamp: before it the promo shows; within 99 days after it, it does not; later,
        // the second timestamp decides.
        if (afterDate != -1L) {
            if (System.currentTimeMillis() < afterDate) {
                return true;
            } else if (System.currentTimeMillis() - afterDate < longTimeout) {
                return false;
            }
        }

        afterDate = prefs.getLong(Strings.get(6031653008227812344L), -1L);

        if (afterDate != -1) {
            if (System.currentTimeMillis() < afterDate) {
                return true;
            }
            // Second timestamp: before it the promo shows; afterwards it waits MAX_RETRIES days,
            // or 99 days when a stored flag is set, before returning true again.
            long timeout = TimingConstants.MAX_RETRIES * 24 * 60 * 60 * 1000L;
            if (prefs.getBoolean(Strings.get(6031652978163041272L), false)) {
                timeout = longTimeout;
            }

            if (System.currentTimeMillis() - afterDate < timeout) {
                return false;
            }
        }

        return true;
    }

    /**
     * Ad-free builds call onError at once on the caller's thread, so onError must be non-null
     * there. Otherwise a task on the shared pool sends a JSON body with the device id and stored
     * failure count, reads the reply, parses it with parseAdConfig and, if asked, downloads image
     * and icon. Callbacks run on the pool thread, so code touching views must move to the main
     * thread itself.
     */
    public static void fetchRemoteConfig(Callback<AdConfig> onLoad, java.lang.Runnable onError, boolean loadBitmaps) {
        if (AppState.isAdFree()) {
            onError.run();
            return;
        }

        FileManagerHelper.getExecutor().execute(new java.lang.Runnable() {
            @Override
            public void run() {

                InputStream imageStream = null;
                InputStream iconStream = null;
                BufferedReader br = null;
                HttpURLConnection connection = null;
                try {
                    // The failure count sent is the same counter the catch block below increments.
                    int failCount = FileManagerHelper.getPrefs().getInt(Strings.get(6031647149892420600L), 0);

                    JSONObject payload = new JSONObject();
                    payload.put(Strings.get(6031647128417584120L), UiUtils.getDeviceId());
                    payload.put(Strings.get(6031647094057845752L), failCount);

                    URL url = new URL(String.format(Locale.ENGLISH, Strings.get(6031647068288041976L), EncodedStringConstants.SERVER_HOST));

                    connection = (HttpURLConnection) url.openConnection();
                    // Read timeout is 9 * 1111 = 9,999 ms; connect timeout is 18,000 ms.
                    connection.setReadTimeout(9 * 1111);
                    connection.setConnectTimeout(18 * 1000);
                    connection.setRequestMethod(Strings.get(6031647008158499832L));
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestProperty(Strings.get(6031646986683663352L), Strings.get(6031646930849088504L));
                    connection.setRequestProperty(Strings.get(6031646857834644472L), Strings.get(6031646827769873400L));

                    OutputStream stream = connection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream, Strings.get(6031646754755429368L)));
                    writer.write(payload.toString());
                    writer.flush();
                    writer.close();
                    stream.close();

                    // Forces the response to be read before the body; for HTTP error statuses
                    // getInputStream then throws IOException, which lands in the catch below.
                    connection.getResponseCode();

                    StringBuilder responseBuilder = new StringBuilder();
                    int i = 0;
                    br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (i > 0) {
                            responseBuilder.append(Strings.get(6031646728985625592L));
                        }
                        responseBuilder.append(line);
                        i++;
                    }

                    // An empty body calls onError without touching the failure counter.
                    if (i == 0) {
                        if (onError != null) {
                            onError.run();
                        }
                        return;
                    }

                    // parseAdConfig throws JSONException for any missing field, which the catch
                    // below counts as a failure.
                    AdConfig ad = FileManagerHelper.parseAdConfig(responseBuilder.toString());
                    if (loadBitmaps) {
                        // The image is always downloaded when loadBitmaps is set; the icon only
                        // when its URL is non-null.
                        imageStream = (InputStream) new URL(ad.imageUrl).getContent();
                        ad.image = BitmapFactory.decodeStream(imageStream);

                        if (ad.iconUrl != null) {
                            iconStream = (InputStream) new URL(ad.iconUrl).getContent();
                            ad.icon = BitmapFactory.decodeStream(iconStream);
                        }
                    }

                    onLoad.onResult(ad);

                } catch (Exception ex) {
                    // The catch covers the whole request, including exceptions thrown by onLoad
                    // itself, and each one raises the stored failure count by one.
                    if (AppState.isAdFree()) {
                        log.error(Strings.get(6031646720395691000L), ex);
                    }
                    // The counter is read, incremented and written back with a synchronous commit.
                    int count = FileManagerHelper.getPrefs().getInt(Strings.get(6031646716100723704L), 0);
                    count = count + 1;
                    FileManagerHelper.getPrefs().edit().putInt(Strings.get(6031646694625887224L), count).commit();

                    if (onError != null) {
                        onError.run();
                    }
                } finally {
                    // Streams, reader and connection are closed or disconnected whether the fetch
                    // succeeded or failed.
                    UiUtils.closeReaderQuietly(br);
                    UiUtils.closeQuietly(imageStream);
                    UiUtils.closeQuietly(iconStream);
                    if (connection != null) connection.disconnect();
                }

            }
        });

    }

    /**
     * Expects a GradientDrawable; its fill becomes computeBackgroundColor for the theme.
     */
    public static void tintGradient(AppTheme bgTheme, Drawable bgDrawable) {
        GradientDrawable gradientDrawable = (GradientDrawable) bgDrawable;

        int colorBg = computeBackgroundColor(bgTheme);
        gradientDrawable.setColor(colorBg);
    }

    /**
     * Sets folder sort flags from the category's stored sort key, adding the date column that the
     * chosen order needs. folderQuery.columns must already be a list or the adds throw
     * NullPointerException. A null or unknown key sets nothing.
     */
    public static void applyFilterFlags(FolderQuery folderQuery, FileType k) {
        String filterKey = getSettingKey(k);
        if (SortOrder.NAME.value().equals(filterKey)) {
            folderQuery.sortByName = true;
        }
        if (SortOrder.RECENT.value().equals(filterKey)) {
            folderQuery.sortByUpdated = true;
            folderQuery.columns.add(RecordDao.RecordProperties.updatedAt.columnName);
        }
        if (SortOrder.FREQUENT.value().equals(filterKey)) {
            folderQuery.sortByUpdatedReversed = true;
            folderQuery.columns.add(RecordDao.RecordProperties.updatedAt.columnName);
        }
        if (SortOrder.COUNT.value().equals(filterKey)) {
            folderQuery.sortByCreated = true;
            folderQuery.columns.add(RecordDao.RecordProperties.createdAt.columnName);
        }
        if (SortOrder.COUNT_DESC.value().equals(filterKey)) {
            folderQuery.sortByCreatedReversed = true;
            folderQuery.columns.add(RecordDao.RecordProperties.createdAt.columnName);
        }
    }

    /**
     * Single-file form of scanPaths.
     */
    public static void scanFile(File target) {
        scanPath(target.getAbsolutePath());
    }

    public static void scanPath(String targetPath) {
        Collection<String> paths = new ArrayList<>();
        paths.add(targetPath);
        scanPaths(paths);
    }

    public static int getBaseColorForTheme(AppTheme bgTheme) {
        return getBaseColor(bgTheme, UiUtils.findByValue(ThemeMode.values(), AppState.getSettings().title));
    }

    /**
     * Hands the paths to the system media scanner; each path reported as scanned is then rescanned
     * fully into the database on the shared pool, once per completed path.
     */
    public static void scanPaths(Collection<String> paths) {
        MediaScannerConnection.scanFile(AppState.getContext(), paths.toArray(new String[paths.size()]), null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Context ctx = AppState.getContext();
                        FileManagerHelper.scanFileInBackground(new File(path), ctx);
                    }
                });
    }

    /**
     * A null theme returns 0, fully transparent. In light mode BLACK maps to a fixed parsed color,
     * and others scale saturation by 0.36 and value by 7.0, pinned to 1 for any value of about
     * 0.143 or more. Dark mode scales by 0.9 and 0.7. Any other mode keeps the theme color.
     */
    public static int getBaseColor(AppTheme bgTheme, ThemeMode mode) {
        if (bgTheme == null) {
            return 0;
        }
        float[] hsv = UiUtils.colorToHsv(bgTheme.getColor());
        if (ThemeMode.LIGHT.equals(mode)) {
            if (bgTheme.equals(AppTheme.BLACK)) {
                return Color.parseColor(Strings.get(6031656865108444152L));
            }

            hsv[1] *= 0.36f;
            hsv[2] *= 7.0f;
        } else if (ThemeMode.DARK.equals(mode)) {

            hsv[1] *= .9f;
            hsv[2] *= .7f;
        }
        return Color.HSVToColor(hsv);
    }

    /**
     * Looks up a folder record by parent path and name and creates it when absent. A new record
     * starts with count 0, both dates set to the folder's lastModified, and is inserted
     * asynchronously. An existing record is returned as stored, without refreshing its fields.
     */
    private static FileItem2 getOrCreateFolderRecord(File item) {
        FolderQuery folderQuery = new FolderQuery();
        folderQuery.description = item.getParentFile().getAbsolutePath();
        folderQuery.name = item.getName();
        Collection<FileItem2> folders = TaskDao.getInstance().query(folderQuery);

        FileItem2 folderRecord = null;
        if (folders.isEmpty()) {
            // Create new folder record
            folderRecord = new FileItem2();
            folderRecord.description = item.getParentFile().getAbsolutePath();
            folderRecord.name = item.getName();
            folderRecord.hidden = item.isHidden();
            folderRecord.count = 0;
            folderRecord.createdAt = new Date(item.lastModified());
            folderRecord.updatedAt = new Date(item.lastModified());
            // Scanned now: the scan reads this stamp, which TaskDao's updates renew.
            folderRecord.viewedAt = new Date();
            // Queued insert: the returned object is used at once by callers, for example
            // scanFolderRecursive reads its viewedAt.
            TaskDao.getInstance().insertAsync(folderRecord);
        } else {
            folderRecord = folders.iterator().next();
        }
        return folderRecord;

    }

    /**
     * Runs the startup scan only once per process. Each volume root is scanned fully and
     * synchronously on the caller's thread, and refresh runs only if any scan reported a change.
     */
    public static void scanStorageOnce(Runnable refresh, Context activityContext) {
        if (scanStarted) {
            return;
        }
        scanStarted = true;

        Map<String, Boolean> storageMap = UiUtils.getStorageVolumes(true, activityContext);

        boolean scannedData = false;
        for (String path : storageMap.keySet()) {
            if (FileManagerHelper.scanFolder(new File(path))) {
                scannedData = true;
            }
        }

        if (scannedData) {
            if (refresh != null) {
                refresh.run();
            }
        }

    }

    /**
     * Builds a tree document URI string. Removable storage uses a fixed prefix plus the volume
     * folder's name, internal storage a different fixed prefix; then a fixed separator and chain
     * segments from index 1, joined by another fixed string, each name passed through a fixed
     * replacement. Example: chain [root, A, B] gives prefix + sep + A + joiner + B.
     */
    public static String buildDocumentPath(File theFile, boolean isRemovable) {
        StringBuilder builder = new StringBuilder();
        if (isRemovable) {
            builder.append(Strings.get(6031655722647143416L)).append(new File(UiUtils.getStorageRootPath(theFile.getParentFile())).getName());
        } else {
            builder.append(Strings.get(6031655490718909432L));
        }
        builder.append(Strings.get(6031655228725904376L));

        List<File> segments = UiUtils.getStorageRootChain(theFile);
        for (int i = 1; i < segments.size(); i++) {
            if (i > 1) {
                builder.append(Strings.get(6031655211546035192L));
            }
            File f = segments.get(i);
            builder.append(f.getName().replace(Strings.get(6031655194366166008L), Strings.get(6031655185776231416L)));
        }
        return builder.toString();
    }

    /**
     * In light mode, themes in the type list use a color resource and others reduce value by 0.8.
     * Dark mode uses another resource. Any other title value returns white.
     */
    public static int getColorForTheme(AppTheme bg, Context ctx) {
        int adjusted;
        if (ThemeMode.LIGHT.value().equals(AppState.getSettings().title)) {
            if (AppState.getTypeList().contains(bg)) {
                adjusted = ctx.getResources().getColor(R.color.bx);
            } else {
                float[] hsv = UiUtils.colorToHsv(bg.getColor());
                hsv[2] *= 0.8f;
                adjusted = Color.HSVToColor(hsv);
            }
        } else if (ThemeMode.DARK.value().equals(AppState.getSettings().title)) {
            adjusted = ctx.getResources().getColor(R.color.bw);
        } else {
            adjusted = Color.WHITE;
        }
        return adjusted;
    }

    /**
     * Main scan of one folder. It ensures folder records, inserts entries for new files and queues
     * thumbnails with onLoad, deletes records whose names vanished from disk, and refreshes the
     * parent's count and dates. With fullScan it recurses into every subdirectory; otherwise a
     * non-null onComplete makes it sync each subdirectory one level. onComplete runs only on
     * change, and recursive calls pass null, so it fires at most once per top call.
     */
    public static boolean scanFolderRecursive(File folder, Callback<FileEntry> onLoad, boolean fullScan, java.lang.Runnable onComplete) {
        boolean isChanged = false;
        FileItem2 parent = getOrCreateFolderRecord(folder);

        List<File> fullChildDirs = new ArrayList<>();
        Map<String, Boolean> namesOfDirs = new HashMap<>();
        Map<String, Boolean> namesOfFiles = new HashMap<>();

        // An unreadable folder returns false before any deletion, so its existing child records
        // are kept.
        File[] files = folder.listFiles();
        if (files == null) {
            return false;
        }
        // Every new file and every subfolder record passing the freshness check below sets the
        // change flag.
        for (File file : files) {
            if (file.isDirectory()) {
                // Process directory
                FileItem2 childRecord = getOrCreateFolderRecord(file);

                fullChildDirs.add(file);
                namesOfDirs.put(file.getName(), true);

                // Only a record scanned within the last second counts as a change
                if (System.currentTimeMillis() - childRecord.viewedAt.getTime() >= 999) {
                    continue;
                }
            } else {

                namesOfFiles.put(file.getName(), true);
                FileQuery query = new FileQuery();
                query.path = folder.getAbsolutePath();
                query.name = file.getName();
                boolean hasEntry = !FileStore.getInstance().query(query).isEmpty();
                // Files already known by path and name are skipped without updating size, date or
                // checksum.
                if (hasEntry) {
                    continue;
                }

                FileEntry entry = new FileEntry();
                entry.path = folder.getAbsolutePath();
                entry.name = file.getName();
                entry.hidden = file.isHidden();
                entry.downloaded = false;
                entry.cleaned = false;
                if (file.getName().contains(Strings.get(6031653665357808632L))) {
                    entry.extension = file.getName().substring(file.getName().lastIndexOf('.') + 1);
                }
                if (file.getName().endsWith(Strings.get(6031653656767874040L))) {
                    entry.isArchive = true;
                    String dirName = file.getName().substring(0, file.getName().lastIndexOf(Strings.get(6031653626703102968L)));
                    File archiveDir = new File(file.getParentFile().getAbsoluteFile() + File.separator + dirName);
                    entry.type = UiUtils.getMimeType(archiveDir);
                } else {
                    entry.isArchive = false;
                    entry.type = UiUtils.getMimeType(file);
                }
                entry.size = file.length();
                entry.checksum = UiUtils.getFileHash(file);
                entry.modificationTime = new Date(file.lastModified());
                entry.addedDate = new Date();
                // The entry insert is queued asynchronously and its thumbnail task is queued right
                // after, with onLoad passed along.
                FileStore.getInstance().insertAsync(entry);
                FileManagerHelper.submitThumbnailTask(entry, onLoad);
            }
            isChanged = true;
        }


        // Remove deleted directories from database
        Collection<FileItem2> childDirs = new ArrayList<>();
        // Exclusion query as in syncFolder: child records under this path whose names are absent
        // from disk, with an in-memory fallback when SQLiteException is thrown.
        FolderQuery folderQuery = new FolderQuery();
        folderQuery.description = folder.getAbsolutePath();
        folderQuery.names = namesOfDirs.keySet();
        folderQuery.columns = new ArrayList<>();
        folderQuery.columns.add(RecordDao.RecordProperties.id.columnName);
        if (AppState.isAdFree()) {
            folderQuery.columns.add(RecordDao.RecordProperties.name.columnName);
        }
        folderQuery.hidden = false;

        try {
            childDirs = TaskDao.getInstance().query(folderQuery);
        } catch (SQLiteException ex) {
            log.warn(Strings.get(6031653596638331896L), ex);

            folderQuery = new FolderQuery();
            folderQuery.description = folder.getAbsolutePath();
            folderQuery.columns = new ArrayList<>();
            folderQuery.columns.add(RecordDao.RecordProperties.id.columnName);
            folderQuery.columns.add(RecordDao.RecordProperties.name.columnName);
            folderQuery.hidden = false;
            for (FileItem2 staleDir : TaskDao.getInstance().query(folderQuery)) {
                if (!namesOfDirs.containsKey(staleDir.name)) {
                    childDirs.add(staleDir);
                }
            }
        }
        // Here, unlike syncFolder, any removed record marks the folder as changed.
        if (!childDirs.isEmpty()) {
            isChanged = true;
        }
        for (FileItem2 child : childDirs) {
            TaskDao.getInstance().remove(child);
        }


        // Remove deleted files from database
        FileQuery fileQuery = new FileQuery();
        fileQuery.columns = new ArrayList<>();
        fileQuery.columns.add(FileColumn.id.columnName);
        if (AppState.isAdFree()) {
            fileQuery.columns.add(FileColumn.name.columnName);
        }
        fileQuery.path = folder.getAbsolutePath();
        fileQuery.names = namesOfFiles.keySet();
        fileQuery.hidden = false;

        Collection<FileEntry> childFiles = new ArrayList<>();
        try {
            childFiles = FileStore.getInstance().query(fileQuery);
        } catch (SQLiteException ex) {
            log.warn(Strings.get(6031653592343364600L), ex);

            fileQuery = new FileQuery();
            fileQuery.columns = new ArrayList<>();
            fileQuery.columns.add(FileColumn.id.columnName);
            fileQuery.columns.add(FileColumn.name.columnName);
            fileQuery.path = folder.getAbsolutePath();
            fileQuery.hidden = false;
            for (FileEntry entry : FileStore.getInstance().query(fileQuery)) {
                if (!namesOfFiles.containsKey(entry.name)) {
                    childFiles.add(entry);
                }
            }
        }
        // Same rule for stale file entries: any removal counts as a change.
        if (!childFiles.isEmpty()) {
            isChanged = true;
        }
        for (FileEntry file : childFiles) {
            FileStore.getInstance().remove(file);
        }


        // Check if entry needs to be updated
        Date directoryDate = FileStore.getInstance().getModifiedDate(folder.getAbsolutePath());
        Date latest = FileStore.getInstance().getAddedDate(folder.getAbsolutePath());
        int itemCount = TaskDao.getInstance().countByType(folder.getAbsolutePath(), false) +
                FileStore.getInstance().countByName(folder.getAbsolutePath(), false);
        // Non-zero store dates that differ from the record, or a different child count, update the
        // parent; zero dates are never copied over.
        if (directoryDate.getTime() != 0L && directoryDate.getTime() != parent.createdAt.getTime() ||
                latest.getTime() != 0L && latest.getTime() != parent.updatedAt.getTime() ||
                itemCount != parent.count) {
            if (directoryDate.getTime() != 0L) {
                parent.createdAt = directoryDate;
            }
            if (latest.getTime() != 0L) {
                parent.updatedAt = latest;
            }
            parent.count = itemCount;
            TaskDao.getInstance().updateProgress(parent);
            isChanged = true;
        }

        // Recursion walks the whole subtree depth first on the calling thread and passes onLoad
        // down, so thumbnails of deep files still reach the caller.
        if (fullScan) {
            for (File child : fullChildDirs) {
                boolean itemUpdated = scanFolderRecursive(child, onLoad, fullScan, null);
                if (itemUpdated) {
                    isChanged = true;
                }
            }
        } else if (onComplete != null) {
            // Without a full scan, subfolders are only synced one level deep, and their changes
            // count only when their own stats changed.
            for (File child : fullChildDirs) {
                boolean itemUpdated = syncFolder(child);
                if (itemUpdated) {
                    isChanged = true;
                }
            }
        }
        if (isChanged) {
            if (onComplete != null) {
                onComplete.run();
            }
        }
        return isChanged;
    }

    /**
     * Loads one Google native ad and continues a chain of count attempts. The AdChoices placement
     * constant is 1 (top right) in LTR lists, 0 (top left) in RTL lists, 3 (bottom left) in LTR
     * grids and 2 (bottom right) in RTL grids. Success and failure both pass the next attempt to
     * the MAX loader. Example, count 3: MAX fails, Google loads, MAX loads, and the flag clears.
     */
    static void loadAdMobNative(int count, ListLayout layout, Runnable onLoad, View rootView) {
        int nativeAdPos = !UiUtils.isRtlLayout() ? 1 : 0;
        if (ListLayout.GRID.equals(layout)) {
            nativeAdPos = UiUtils.isRtlLayout() ? 2 : 3;
        }

        new AdLoader.Builder(rootView.getContext(), Strings.get(6031654335372706808L))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        Queue<AdHolder> adsQueue = AppState.getQueues().get(layout);
                        long now = System.currentTimeMillis();
                        adsQueue.offer(new AdHolder(unifiedNativeAd, now));
                        boolean loaded = false;
                        // onLoad runs once at least two ads are queued; after that null is passed
                        // on, so the chain never calls it twice.
                        if (adsQueue.size() >= 2) {
                            if (onLoad != null) {
                                onLoad.run();
                                loaded = true;
                            }
                        }
                        // The flag is cleared once the attempt count reaches zero, letting
                        // loadAdsDefault start a new chain.
                        int newCount = count - 1;
                        if (newCount <= 0) {
                            loadingFlags.get(layout).set(false);
                        } else {
                            if (loaded) {
                                loadMaxNativeBatch(newCount, layout, null, rootView);
                            } else {
                                loadMaxNativeBatch(newCount, layout, onLoad, rootView);
                            }
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        int newCount = count - 1;
                        if (newCount <= 0) {
                            loadingFlags.get(layout).set(false);
                        } else {
                            loadMaxNative(newCount, layout, onLoad, rootView);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // Opening a Google ad increments the rank of the first record whose
                        // subtitle is the GOOGLE provider and whose title is the NATIVE kind; with
                        // no such record nothing is counted.
                        StorageType mp = StorageType.GOOGLE;
                        Record res = null;
                        for (Record record : AppState.getAds()) {
                            if (mp.value().equals(record.subtitle) && FileKind.NATIVE.value().equals(record.title)) {
                                res = record;
                                break;
                            }
                        }
                        if (res != null) {
                            res.rank++;
                        }
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(nativeAdPos).build())
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads one MAX native ad for the chain. The mediation provider is set on every call, and the
     * binder maps title, body, icon, options and call-to-action view ids inside the layout's ad
     * resource. A loaded ad is queued with its view; a failure passes the next attempt to the
     * Google loader.
     */
    static void loadMaxNative(int count, ListLayout layout, Runnable onLoad, View rootView) {
        AppLovinSdk.getInstance(rootView.getContext()).setMediationProvider(Strings.get(6031654167868982264L));

        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(Strings.get(6031654150689113080L), rootView.getContext());
        nativeAdLoader.setNativeAdListener(
                new MaxNativeAdListener() {
                    @Override
                    public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                        // Save ad for later use
                        Queue<AdHolder> adsQueue = AppState.getQueues().get(layout);
                        long now = System.currentTimeMillis();
                        adsQueue.offer(new AdHolder(ad, nativeAdView, now));
                        boolean loaded = false;
                        // Same callback rule as the Google path: run once at two or more queued
                        // ads, then pass null on.
                        if (adsQueue.size() >= 2) {
                            if (onLoad != null) {
                                onLoad.run();
                                loaded = true;
                            }
                        }
                        // Success stays on the MAX loader through loadMaxNativeBatch; only a
                        // failure switches to the Google loader.
                        int newCount = count - 1;
                        if (newCount <= 0) {
                            loadingFlags.get(layout).set(false);
                        } else {
                            if (loaded) {
                                loadMaxNativeBatch(newCount, layout, null, rootView);
                            } else {
                                loadMaxNativeBatch(newCount, layout, onLoad, rootView);
                            }
                        }
                    }

                    @Override
                    public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                        int newCount = count - 1;
                        if (newCount <= 0) {
                            loadingFlags.get(layout).set(false);
                        } else {
                            loadAdMobNative(newCount, layout, onLoad, rootView);
                        }
                    }

                    @Override
                    public void onNativeAdClicked(final MaxAd ad) {
                        // Count the click on the matching ad record
                        StorageType mp = getAdProvider(ad);
                        // A click increments the rank of the first record matching the clicked
                        // ad's provider and the NATIVE kind.
                        Record res = null;
                        for (Record record : AppState.getAds()) {
                            if (mp.value().equals(record.subtitle) && FileKind.NATIVE.value().equals(record.title)) {
                                res = record;
                                break;
                            }
                        }
                        if (res != null) {
                            res.rank++;
                        }
                    }
                });

        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(layout.getLayoutRes())
                .setTitleTextViewId(R.id.be)
                .setBodyTextViewId(R.id.b8)
                .setIconImageViewId(R.id.b9)
                .setOptionsContentViewGroupId(R.id.b2)
                .setCallToActionButtonId(R.id.b1)
                .build();
        MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, rootView.getContext());

        // Load the Native Ad
        nativeAdLoader.loadAd(nativeAdView);
    }

    /**
     * Builds the encrypted preferences on first use. API 23+ uses EncryptedSharedPreferences under
     * an AES-256-GCM master key, with AES256_SIV for keys and AES256_GCM for values; setup errors
     * become RuntimeException. Older APIs use the EncryptedPreferences class. AppState must
     * already hold a context.
     */
    public static SharedPreferences getPrefs() {
        if (securePrefs == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    String mainKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);

                    securePrefs = EncryptedSharedPreferences.create(Strings.get(6031652952393237496L), mainKeyAlias,
                            AppState.getContext(),
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
                } catch (IOException | GeneralSecurityException ex) {
                    throw new RuntimeException(ex);
                }
            } else {
                securePrefs = new EncryptedPreferences(AppState.getContext());
            }
        }
        return securePrefs;
    }

    /**
     * Fills the holder's name and size views with fixed placeholder text.
     */
    public static void setLoadingText(FileItemHolder h) {
        h.nameText.setText(Strings.get(6031654039019963384L));
        h.sizeText.setText(Strings.get(6031654034724996088L));
    }

    /**
     * Tops the layout's ad queue up to 5. Expired ads are dropped first; if 5 or more remain,
     * onLoad runs at once and nothing loads. Example: 3 queued gives count 2, onLoad runs now
     * because at least 2 are ready, and two attempts follow without it.
     */
    public static void loadAds(ListLayout layout, Runnable onLoad, View rootView) {
        Queue<AdHolder> adsQueue = AppState.getQueues().get(layout);
        destroyExpiredAds(adsQueue, (Activity) rootView.getContext());

        int count = 5;
        count = count - adsQueue.size();
        if (count <= 0) {
            if (onLoad != null) {
                onLoad.run();
            }
            return;
        }

        if (adsQueue.size() >= 2) {
            if (onLoad != null) {
                onLoad.run();
                onLoad = null;
            }
        }

        // The flag is set before the chain starts and cleared by the loaders when its count
        // reaches zero.
        loadingFlags.get(layout).set(true);
        loadMaxNativeBatch(count, layout, onLoad, rootView);
    }

    /**
     * Sets file ordering flags from the category's stored sort key; note COUNT and COUNT_DESC
     * order files by checksum here. A null or unknown key sets nothing.
     */
    public static void applyFileFilterFlags(FileQuery fileQuery, FileType curFolderType) {
        String filterKey = getSettingKey(curFolderType);
        if (SortOrder.NAME.value().equals(filterKey)) {
            fileQuery.orderByName = true;
        }
        if (SortOrder.RECENT.value().equals(filterKey)) {
            fileQuery.orderByAddedDate = true;
        }
        if (SortOrder.FREQUENT.value().equals(filterKey)) {
            fileQuery.orderByAddedDateAndName = true;
        }
        if (SortOrder.SIZE_DESC.value().equals(filterKey)) {
            fileQuery.orderBySizeReverse = true;
        }
        if (SortOrder.SIZE.value().equals(filterKey)) {
            fileQuery.orderBySize = true;
        }
        if (SortOrder.DATE_ASC.value().equals(filterKey)) {
            fileQuery.orderByModificationTime = true;
        }
        if (SortOrder.DATE_DESC.value().equals(filterKey)) {
            fileQuery.orderByModificationTimeReverse = true;
        }
        if (SortOrder.COUNT.value().equals(filterKey)) {
            fileQuery.orderByChecksum = true;
        }
        if (SortOrder.COUNT_DESC.value().equals(filterKey)) {
            fileQuery.orderByChecksumReverse = true;
        }
    }

    /**
     * Same white/black swap as applyThemeColor, with the mode read from the session in AppState;
     * only one of the two swaps can apply for a given mode.
     */
    public static void tintEditText(EditText v, AppTheme theme) {
        if (ThemeMode.LIGHT.equals(AppState.getSession()) && AppTheme.WHITE.equals(theme)) {
            theme = AppTheme.BLACK;
        }
        if (ThemeMode.DARK.equals(AppState.getSession()) && AppTheme.BLACK.equals(theme)) {
            theme = AppTheme.WHITE;
        }

        UiUtils.tintEditText(v, theme.getColor());
    }

    /**
     * Asks the user for write access to a file. On API 30+ it prepares an initial tree URI, for a
     * directory from a fixed-named child inside it. Non-directories whose root chain has one
     * element use a MediaStore write request; anything else opens a fixed intent with the URI.
     * Both use request code 31111000 for onActivityResult. Below API 30 a UriAccessDialog for the
     * parent handles it.
     */
    public static void requestFileAccess(File target, Activity ctx) {
        boolean isOnRemovableStorage = isOnRemovableStorage(target);

        File parent = target.getParentFile();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            Uri originalUri = null;
            if (target.isDirectory()) {
                originalUri = getDocumentFileForUri(new File(target.getAbsolutePath() + File.separator +
                        Strings.get(6031652896558662648L)), isOnRemovableStorage).getUri();
            } else {
                originalUri = getDocumentFileForUri(target, isOnRemovableStorage).getUri();
            }
            // The MediaStore path first checks plain-file writability; if that is denied it shows
            // an error toast and requests nothing.
            if (hasSingleChild(target) && !target.isDirectory()) {
                DocumentFile temp = DocumentFile.fromFile(target);
                if (!temp.canWrite()) {
                    UiUtils.showErrorToast(R.string.e8);
                    return;
                }
                Collection<Uri> uriList = new ArrayList<>();
                // getMediaUri may insert a new MediaStore row when the file is not yet indexed.
                uriList.add(getMediaUri(target));
                PendingIntent pi = MediaStore.createWriteRequest(ctx.getContentResolver(), uriList);
                try {
                    ctx.startIntentSenderForResult(pi.getIntentSender(), 31111000, null, 0, 0, 0);
                } catch (IntentSender.SendIntentException ex) {
                    UiUtils.showErrorToast(R.string.e8);
                    log.error(Strings.get(6031652381162587128L), ex);
                }
            } else {
                Intent intent = new Intent(Strings.get(6031652862198924280L));
                intent.putExtra(Strings.get(6031652686105265144L), true);
                intent.putExtra(Strings.get(6031652531486442488L), originalUri);
                ctx.startActivityForResult(intent, 31111000);
            }

        } else {
            // The dialog receives the parent folder, so access is requested for the directory that
            // holds the target.
            new UriAccessDialog(parent, isOnRemovableStorage, ctx);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static void applyStrokeColors(GradientDrawable frame, int startColor) {
        // Builds a three-stop gradient [end, start, end]. Light mode sets end saturation to 0.18
        // and scales value by 3.6, pinned to 1. Dark mode first brightens start by 1.2, then
        // derives end with saturation 0.36 and value times 0.18, e.g. value 0.5 gives a 0.6 middle
        // and 0.108 ends. Any other mode gives a flat fill.
        float[] hsv = UiUtils.colorToHsv(startColor);
        if (ThemeMode.LIGHT.equals(AppState.getSession())) {
            hsv[1] = 0.18f;
            hsv[2] *= 3.6f;
        } else if (ThemeMode.DARK.equals(AppState.getSession())) {
            hsv[2] *= 1.2f;
            startColor = Color.HSVToColor(hsv);

            hsv = UiUtils.colorToHsv(startColor);
            hsv[1] = 0.36f;
            hsv[2] *= 0.18f;
        }
        int endColor = Color.HSVToColor(hsv);
        frame.setColors(new int[]{endColor, startColor, endColor});
    }

    /**
     * Uses binary units with thresholds at 1024^3, 1024^2 and 1024. Example: 1,572,864 bytes is
     * 1.5 in the megabyte branch; exactly 1024 bytes gives 1.0 in the kilobyte branch. Values
     * below 1024 print the raw count with a fixed suffix.
     */
    public static String formatFileSize(long size) {

        String strSize = null;
        Context ctx = AppState.getContext();
        // The long literal 1024L keeps the threshold multiplication in long arithmetic.
        if (size >= 1024L * 1024 * 1024) {
            double value = (double) size / (1024 * 1024 * 1024);
            strSize = ctx.getString(R.string.eq, String.format(Strings.get(6031653510738985976L), value));
        } else if (size >= 1024L * 1024) {
            double value = (double) size / (1024 * 1024);
            strSize = ctx.getString(R.string.f4, String.format(Strings.get(6031653489264149496L), value));
        } else if (size >= 1024L) {
            double value = (double) size / 1024;
            strSize = ctx.getString(R.string.ez, String.format(Strings.get(6031653467789313016L), value));
        } else {
            strSize = ctx.getString(R.string.cv, size + Strings.get(6031653446314476536L));
        }
        return strSize;
    }

    public static void applyTintForTheme(GradientDrawable gradientDrawable, AppTheme theTheme) {
        applyThemeColor(gradientDrawable, theTheme, AppState.getSession());
    }

    /**
     * The same nine-thread pool is used by every background task in this class.
     */
    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Always allows insertion, whatever the list holds.
     */
    public static <T> boolean canInsertAds(Collection<T> mValues) {
        return true;
    }

    /**
     * Queues a DispatchRunner holding the entry and callback on the shared pool.
     */
    private static void submitThumbnailTask(FileEntry entry, Callback<FileEntry> onLoad) {
        FileManagerHelper.getExecutor().execute(new DispatchRunner(entry, onLoad));
    }

    /**
     * Every ad from the Google loader is classed as the GOOGLE provider.
     */
    public static StorageType adProviderOf(NativeAd nativeAd) {
        return StorageType.GOOGLE;
    }

    /**
     * Picks the active ad theme or the default, and swallows any exception, for example when the
     * drawable is not the expected StateListDrawable.
     */
    public static void tintStateDrawableSafe(Drawable drawable) {
        try {
            tintStateDrawable(AppState.getAdType() != null ? AppState.getAdType() : AppState.getDefaultType(), drawable);
        } catch (Exception ignored) {
            // Tinting is cosmetic; failures are ignored
        }
    }

    /**
     * Same wrapper for a plain GradientDrawable fill.
     */
    public static void tintGradientSafe(Drawable drawable) {
        try {
            tintGradient(AppState.getAdType() != null ? AppState.getAdType() : AppState.getDefaultType(), drawable);
        } catch (Exception ignored) {
            // Tinting is cosmetic; failures are ignored
        }
    }

    /**
     * Turns buildDocumentPath's string into a tree DocumentFile; fromTreeUri returns null below
     * API 21.
     */
    public static DocumentFile getDocumentFileForUri(File file, boolean isOnRemovableStorage) {
        return DocumentFile.fromTreeUri(AppState.getContext(), Uri.parse(buildDocumentPath(file, isOnRemovableStorage)));
    }

    /**
     * Scans a file or folder fully on the shared pool. A MainActivity context supplies its
     * thumbnail callback; any other context scans without one. Exceptions are logged and not
     * rethrown.
     */
    public static void scanFileInBackground(File target, final Context context) {
        FileManagerHelper.getExecutor().execute(new java.lang.Runnable() {
            @Override
            public void run() {
                try {
                    if (context instanceof MainActivity) {
                        scanFolderRecursive(target, ((MainActivity) context).createThumbnailCallback(), true, null);
                    } else {
                        scanFolderRecursive(target, null, true, null);
                    }

                } catch (Exception ioe) {
                    log.error(Strings.get(6031668319786222584L), ioe);
                }
            }
        });
    }

    /**
     * Pass-through used by both success paths, so every successful load continues on the MAX
     * loader.
     */
    private static void loadMaxNativeBatch(int count, ListLayout layout, Runnable onLoad, View rootView) {
        loadMaxNative(count, layout, onLoad, rootView);
    }

    /**
     * Queues an UploadTask with the records and completion callback on the shared pool.
     */
    public static void fetchAdStats(Collection<Record> records, java.lang.Runnable onComplete) {
        FileManagerHelper.getExecutor().execute(new UploadTask(records, onComplete));
    }

    /**
     * Starts a refill only when no chain is running for the layout, and passes no callback.
     */
    public static void loadAdsDefault(ListLayout layout, View rootView) {
        if (loadingFlags.get(layout).get()) {
            return;
        }
        loadAds(layout, null, rootView);
    }

    /**
     * Full recursive scan without callbacks, run synchronously on the calling thread.
     */
    public static boolean scanFolder(File file) {
        return scanFolderRecursive(file, null, true, null);
    }

    /**
     * Ads may be started at all: not premium, and an eligible device.
     */
    public static boolean canShowAds() {
        // Unlike isAdsEligibleNow, no delay since first run is checked here.
        return !isPremium() && UiUtils.isEligibleDevice();
    }
}
