package app.fileops;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppState;
import app.backup.crypto.BitmapCache;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.RecyclingBitmapDrawable;
import app.backup.crypto.UiUtils;
import app.config.ActionFlag;
import app.config.FileType;
import app.config.ListLayout;
import app.config.OperationType;
import app.config.ThemeMode;
import app.config.ViewMode;
import app.db.FileStore;
import app.db.TaskDao;
import app.dialog.DeleteConfirmDialog;
import app.dialog.FileOperation;
import app.dialog.ReplaceController;
import androidx.documentfile.provider.DocumentFile;
import app.errors.AccessDeniedException;
import app.errors.CancelledException;
import app.query.FileQuery;
import app.query.FolderQuery;
import app.storage.BookEntity;
import app.storage.FileColumns;
import app.storage.FileEntry;
import app.storage.FileItem;
import app.storage.FileItem2;
import app.storage.RecordDao;
import app.storage.SelectableItem;
import app.text.Strings;

import co.caldeto.filemanager.R;
import co.caldeto.filemanager.activity.AudioViewerActivity;
import co.caldeto.filemanager.activity.BaseActivity;
import co.caldeto.filemanager.activity.CopyOrMoveToFolderActivity;
import co.caldeto.filemanager.activity.InfoActivity;
import co.caldeto.filemanager.activity.MainActivity;
import co.caldeto.filemanager.activity.PhotoViewerActivity;
import co.caldeto.filemanager.activity.RenameActivity;
import co.caldeto.filemanager.activity.TextViewerActivity;
import co.caldeto.filemanager.activity.TrashActivity;
import co.caldeto.filemanager.activity.VideoViewerActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * T is the row type; the code below treats a non-null row as either a FileEntry (file) or a
 * FileItem2 (folder), and leaves null rows to the base adapter's own view type.
 */
public class FileListAdapter<T extends FileItem> extends BaseListAdapter<T> {

    /**
     * Maps each selected item to the row view that shows it, so clearSelection and toggleSelection
     * can reset that view's background. The value is null for items added by selectAll until their
     * row is bound again. Its key set is the snapshot every bulk action works from.
     */
    private Map<T, View> selectedViews;
    /**
     * True while rows are being picked; a click then toggles a row instead of opening it, and
     * onBindViewHolder paints selected backgrounds only while it is set.
     */
    private boolean selectionMode;

    /**
     * Fill put on the checked layers of a row background, taken from the theme tint of colorScheme
     * in loadResources.
     */
    private int selectedFill;
    /**
     * Used with darkColor by markUnselected to restore layer 3 of a row background under the light
     * or dark theme.
     */
    private int lightColor;
    private int darkColor;
    /**
     * Color filter for the file-type icons. In the light theme it is a fixed resource color when
     * colorScheme is in the app's type list and the scheme's own color otherwise; the dark theme
     * uses another fixed color; any other display mode leaves it 0.
     */
    int tintColor;
    Drawable defaultIcon;
    Drawable checkedIcon;
    /**
     * Icons keyed by MIME-type prefix; a file row without a thumbnail takes the first key its type
     * starts with, else fallbackIcon.
     */
    Map<String, Drawable> typeIcons;
    Drawable fallbackIcon;
    Drawable videoBadge;
    BookEntity settings;
    DateFormat dateFormat;
    /**
     * Cells that fit on one screen, set by loadResources: in grid mode the whole screen area
     * divided by the area of one square cell, in list mode the rows that fit along the screen's
     * length.
     */
    int columnCount;
    /**
     * Items requested per background page; 18 until loadResources replaces it with three
     * screenfuls.
     */
    int pageSize = 18;
    /**
     * How close to lastPrefetchPosition a bound row may get before the next page is requested:
     * 38.2% of pageSize, truncated, e.g. 18 gives 6.
     */
    private int prefetchThreshold;
    BitmapCache thumbnailCache;
    /**
     * Last item index already requested from the loader; -1 means nothing yet, so binding row 0
     * requests the first page.
     */
    int lastPrefetchPosition = -1;
    int spareIndex = -1;
    int reserveIndex = -1;
    /**
     * Category of the listing; the trash constructor leaves it null, and then cache keys and
     * viewer extras use FileType.ALL instead.
     */
    FileType fileType;
    /**
     * Each constructor sets just one of these three host fields and leaves the others null; which
     * one is set decides click handling, long-click selection and the action set.
     */
    MainActivity mainActivity;
    TrashActivity trashActivity;
    CopyOrMoveToFolderActivity folderActivity;
    View headerView;


    /**
     * Adapter for the main browser, where the full action set and long-click selection are
     * available.
     */
    public FileListAdapter(Collection<T> list, FileType fileType, MainActivity activity) {
        // The two layouts and the shouldUseGrid flag go to the base adapter together with
        // ListLayout.IN_LIST.
        super(list, R.layout.ba, R.layout.b_, FileListAdapter.shouldUseGrid(activity), ListLayout.IN_LIST, activity);
        // Computed from the default pageSize of 18, giving 6; loadResources recomputes it from the
        // screen size.
        prefetchThreshold = (int) (pageSize * 0.382);
        selectedViews = new HashMap<>();
        thumbnailCache = BitmapCache.getInstance();
        mainActivity = activity;
        this.fileType = fileType;
        // Runs last, after the base constructor and the fields above are set, because it reads
        // context and the theme fields.
        loadResources();
    }

    /**
     * Adapter for the folder picker: rows open folders, and no long-click listener is set so
     * selection can't start.
     */
    public FileListAdapter(Collection<T> list, FileType fileType, CopyOrMoveToFolderActivity activity) {
        super(list, R.layout.ba, R.layout.b_, FileListAdapter.shouldUseGrid(activity), ListLayout.IN_LIST, activity);
        prefetchThreshold = (int) (pageSize * 0.382);
        selectedViews = new HashMap<>();
        thumbnailCache = BitmapCache.getInstance();
        folderActivity = activity;
        this.fileType = fileType;
        loadResources();
    }

    /**
     * Adapter for the trash screen; fileType stays null.
     */
    public FileListAdapter(Collection<T> list, TrashActivity activity) {
        super(list, R.layout.ba, R.layout.b_, FileListAdapter.shouldUseGrid(activity), ListLayout.IN_LIST, activity);
        prefetchThreshold = (int) (pageSize * 0.382);
        selectedViews = new HashMap<>();
        thumbnailCache = BitmapCache.getInstance();
        trashActivity = activity;
        loadResources();
    }

    /**
     * With a null operation there are no cancellation checks or progress counts, but a name clash
     * can still open the replace dialog.
     */
    public static void copyFileWithoutProgress(FileEntry source, FileItem2 destination) {
        copyFile(source, destination, null);
    }

    // Copies a file into the destination folder; a name clash is settled by the remembered choice
    // or by asking the user.
    static boolean copyFile(FileEntry source, FileItem2 destination, FileOperation op) {
        // Cancellation is checked before each item, so a cancel takes effect between files by
        // unwinding the whole recursion with CancelledException.
        if (op != null && op.isCancelRequested())
            throw new CancelledException();
        // The item is counted as handled before its copy starts, so skipped and failing items also
        // move the progress on.
        if (op != null)
            op.onItemCompleted(source);
        // Only live records (downloaded false) count as a clash; trashed files at the same path
        // are kept in cache and don't block the name.
        FileQuery fq = new FileQuery();
        fq.path = destination.description
                + File.separator + destination.name;
        fq.name = source.name;
        fq.downloaded = false;
        Collection<FileEntry> col = FileStore.getInstance().find(fq);
        // No clash: the file is written straight into the destination folder under its own name.
        if (col.isEmpty()) {
            File dest = new File(destination.description
                    + File.separator + destination.name + File.separator + source.name);
            copyFileTo(source, dest);
        } else {
            FileEntry conflict = col.iterator().next();
            // The static pendingAction holds an answer the replace dialog left behind; when it is
            // set, it is applied to this clash without asking again.
            if (ReplaceController.pendingAction != null) {
                if (OperationType.REPLACE.equals(ReplaceController.pendingAction)) {
                    // The clashing record is dropped first; copyFileTo then deletes the old file
                    // at that path and inserts a fresh record for the copy.
                    FileStore.getInstance().remove(conflict);
                    File dest = new File(
                            conflict.path + File.separator + conflict.name);
                    copyFileTo(source, dest);
                } else if (OperationType.KEEP_BOTH.equals(ReplaceController.pendingAction)) {
                    copyKeepingBoth(source, conflict);
                } else if (OperationType.SKIP.equals(ReplaceController.pendingAction)) {
                    return false;
                }
            } else {
                // No stored answer: a dialog is shown and this worker thread blocks in
                // waitForChoice until it closes.
                ReplaceController rc = new ReplaceController(source, conflict, OperationType.COPY, op);
                waitForChoice(rc);
                // Cancel is read from the static pendingAction, not from this controller, and
                // aborts the whole operation.
                if (OperationType.CANCEL.equals(ReplaceController.pendingAction)) {
                    throw new CancelledException();
                }
                // Any answer other than cancel or skip returns true with no further work in this
                // method.
                if (OperationType.SKIP.equals(rc.getLastAction())) {
                    return false; // skip
                }
            }
        }
        return true;
    }

    /**
     * Moves with no progress reporting or cancellation checks; clashes are still resolved as in
     * moveFile.
     */
    public static void moveFileWithoutProgress(FileEntry source, FileItem2 destination) {
        moveFile(source, destination, null);
    }

    /**
     * Copies a folder tree into destination; returns false only when a clash is skipped, and
     * throws CancelledException or AccessDeniedException to stop the batch.
     */
    static boolean copyFolder(FileItem2 source, FileItem2 destination, FileOperation op) {
        if (op != null && op.isCancelRequested())
            throw new CancelledException();
        // The source tree is rescanned first so the record queries below match what is on disk.
        FileManagerHelper.scanFolderRecursive(new File(
                source.description + File.separator + source.name), null, false, null);
        FolderQuery fq = new FolderQuery();
        fq.description = destination.description
                + File.separator + destination.name;
        fq.name = source.name;
        // A clash is a folder record with the same name directly inside the destination folder.
        Collection<FileItem2> col = TaskDao.getInstance().find(fq);
        if (col.isEmpty()) {
            FolderQuery folderQueryOld = new FolderQuery();
            folderQueryOld.id = source.id;
            // The source record is fetched again by id, and that fetched object is turned into the
            // new folder's record.
            col = TaskDao.getInstance().find(folderQueryOld);
            FileItem2 newFolder = col.iterator().next();
            FileItem2 copy = newFolder;
            // Clearing the id makes insert add a new row; viewedAt is reset so the copy starts
            // unviewed.
            copy.id = null;
            copy.description = destination.description
                    + File.separator + destination.name;
            copy.viewedAt = null;
            // The folder is created on disk before the record is inserted, so an
            // AccessDeniedException leaves no orphan record.
            createFolder(copy);
            TaskDao.getInstance().insert(copy);
            copyFolderContents(source, copy, op);
        } else {
            FileItem2 conflict = col.iterator().next();
            if (ReplaceController.pendingAction != null) {
                if (OperationType.REPLACE.equals(ReplaceController.pendingAction)) {
                    // Replace on folders merges: the contents go into the existing folder, and
                    // each file clash inside is settled by the same pendingAction.
                    copyFolderContents(source, conflict, op);
                } else if (OperationType.KEEP_BOTH.equals(ReplaceController.pendingAction)) {
                    copyFolderKeepingBoth(source, conflict, op);
                } else if (OperationType.SKIP.equals(ReplaceController.pendingAction)) {
                    return false;
                }
            } else {
                ReplaceController rc = new ReplaceController(source, conflict, OperationType.COPY, op);
                waitForChoice(rc);
                if (OperationType.CANCEL.equals(ReplaceController.pendingAction))
                    throw new CancelledException();
                if (OperationType.SKIP.equals(rc.getLastAction()))
                    return false; // skip
            }
        }
        return true;
    }

    /**
     * findFreeFileName may rewrite file.name while it probes; the copy is written beside the
     * clash, in the clash's folder, under the free name.
     */
    public static void copyKeepingBoth(FileEntry copyFile, FileEntry file) {
        String newName = findFreeFileName(file);
        File f = new File(file.path + File.separator + newName);
        copyFileTo(copyFile, f);
    }

    /**
     * The clashing record object becomes the new folder: it is renamed to a free name, created on
     * disk, given a null id and inserted as a new row, and the database row it was read from is
     * left as it was.
     */
    public static void copyFolderKeepingBoth(FileItem2 copyFolder, FileItem2 dirItem, FileOperation op) {
        dirItem.name = findFreeFolderName(dirItem);
        createFolder(dirItem);
        dirItem.id = null;
        TaskDao.getInstance().insert(dirItem);
        copyFolderContents(copyFolder, dirItem, op);
    }

    /**
     * Subfolders are copied before files, and return values are ignored, so a skipped child
     * doesn't stop its siblings.
     */
    public static void copyFolderContents(FileItem2 source, FileItem2 destination, FileOperation op) {
        FolderQuery fqOld = new FolderQuery();
        fqOld.description = source.description + File.separator + source.name;
        Collection<FileItem2> col = TaskDao.getInstance().find(fqOld);
        for (FileItem2 dir : col) {
            copyFolder(dir, destination, op);
        }
        FileQuery fq = new FileQuery();
        fq.path = source.description + File.separator + source.name;
        Collection<FileEntry> files = FileStore.getInstance().find(fq);
        for (FileEntry file : files) {
            copyFile(file, destination, op);
        }
    }

    /**
     * Turns a folder record into its disk path (description is the parent path) and creates it.
     */
    private static void createFolder(FileItem2 dirItem) {
        File file = new File(dirItem.description + File.separator + dirItem.name);
        createDirectory(file);
    }

    /**
     * Makes the directory through the Storage Access Framework, so it also works where plain File
     * calls can't write, such as removable storage.
     */
    private static void createDirectory(File file) {
        DocumentFile parent = FileManagerHelper.getParentDocumentFile(
                file, FileManagerHelper.isOnRemovableStorage(file));
        DocumentFile df;
        // Without all-files access on Android R and later, the folder's own document is looked up
        // as the parent of a path one level below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                !Environment.isExternalStorageManager()) {
            df = FileManagerHelper.getParentDocumentFile(
                    new File(file.getAbsolutePath()
                            + File.separator + Strings.decode(6031684623482078200L)),
                    FileManagerHelper.isOnRemovableStorage(file)
            );
        } else {
            // Otherwise the folder is looked up by name among its parent's children.
            df = parent.findFile(file.getName());
        }
        // An existing folder is accepted as is; only a missing one is created, and a null result
        // from createDirectory becomes AccessDeniedException.
        if ((df == null || !df.exists()) && parent.createDirectory(file.getName()) == null)
            throw new AccessDeniedException(file);
    }

    // Creates the folder and any missing parents on disk, and returns its record.
    private static FileItem2 ensureFolder(File file) {
        // The recursion climbs until it reaches an ancestor whose document exists, then creates
        // each missing level on the way back down; e.g. for /a/b/c with only /a present, b is made
        // before c, and each level gets a record.
        File parentFile = file.getParentFile();
        DocumentFile df = FileManagerHelper.getDocumentFile(
                parentFile);
        if (df == null || !df.exists()) {
            ensureFolder(parentFile);
        }
        createDirectory(file);
        // Only a live record (pinned false) counts, so a trashed record at the same location
        // doesn't stop a new one being made.
        FolderQuery fq = new FolderQuery();
        fq.columns = new ArrayList<>();
        fq.columns.add(RecordDao.RecordProperties.id.columnName);
        fq.description = file.getParentFile().getAbsolutePath();
        fq.name = file.getName();
        fq.pinned = false;
        Collection<FileItem2> col = TaskDao.getInstance().find(fq);
        FileItem2 folderItem;
        // A new record starts with a count of 0 and both timestamps set to now.
        if (col.isEmpty()) {
            folderItem = new FileItem2();
            folderItem.description = file.getParentFile().getAbsolutePath();
            folderItem.name = file.getName();
            folderItem.pinned = false;
            folderItem.count = 0;
            folderItem.createdAt = new Date();
            folderItem.updatedAt = new Date();
            TaskDao.getInstance().insert(folderItem);
        } else {
            folderItem = col.iterator().next();
        }
        return folderItem;
    }

    /**
     * Deletes the folder's document and then its record; the record is removed only after the disk
     * delete succeeds.
     */
    private static void deleteFolderFromDisk(FileItem2 folder) {
        DocumentFile df;
        File file = new File(
                folder.description
                        + File.separator + folder.name);
        // Without all-files access on Android R and later, the folder's document is reached as the
        // parent of a path one level below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                !Environment.isExternalStorageManager()) {
            df = FileManagerHelper.getParentDocumentFile(
                    new File(file.getAbsolutePath()
                            + File.separator + Strings.decode(6031684657841816568L)),
                    FileManagerHelper.isStorageWritable(folder)
            );
        } else {
            df = FileManagerHelper.getParentDocumentFile(
                    file,
                    FileManagerHelper.isStorageWritable(folder)
            );
            // Otherwise the folder is found by name in its parent document, and a missing one is
            // reported as access denied.
            df = df.findFile(file.getName());
            if (df == null)
                throw new AccessDeniedException(file);
        }
        // A failed delete throws before the record is touched, so disk and records stay in step.
        if (!df.delete())
            throw new AccessDeniedException(file);
        TaskDao.getInstance().remove(folder);
    }

    /**
     * Copies every selected item into the folder with id destFolderId on the executor.
     */
    @SuppressLint("NewApi")
    public void copySelected(long destFolderId) {
        // The selection is copied into a list so later selection changes don't alter the running
        // batch.
        List<FileItem> list = new ArrayList<FileItem>(selectedViews.keySet());
        // The snapshot is run through refreshListItems from index 0 over its full size before the
        // worker starts.
        FileManagerHelper.refreshListItems(0, list, fileType, list.size());
        FileOperation op = new FileOperation(list, OperationType.COPY, mainActivity);
        FileManagerHelper.getExecutor().execute(new MoveTask(this, destFolderId, list, op));
    }

    // =====================================================================
    // Delete
    // =====================================================================

    private void deleteSelected() {
        // Deletes every selected item for good on the executor, reporting through a FileOperation
        // owned by whichever host activity is set.
        final List<FileItem> selected = new ArrayList<FileItem>(selectedViews.keySet());
        FileManagerHelper.refreshListItems(0, selected, fileType, selected.size());
        final FileOperation operation = trashActivity != null
                ? new FileOperation(selected, OperationType.DELETE, trashActivity)
                : mainActivity != null ? new FileOperation(selected, OperationType.DELETE, mainActivity) : null;
        FileManagerHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The folder whose stats are refreshed comes from the first selected item's
                    // parent path; with nothing selected next() throws and the generic handler
                    // below shows the error toast.
                    File file = new File(selected.iterator().next().getParentPath());
                    FolderQuery fq = new FolderQuery();
                    fq.columns = new ArrayList<>();
                    fq.columns.add(RecordDao.RecordProperties.id.columnName);
                    fq.columns.add(RecordDao.RecordProperties.description.columnName);
                    fq.columns.add(RecordDao.RecordProperties.name.columnName);
                    // Folder records are keyed by parent path (description) and name, so the
                    // parent folder is looked up by its own parent and name.
                    fq.description = file.getParentFile().getAbsolutePath();
                    fq.name = file.getName();
                    FileItem2 parentFolder = null;
                    Collection<FileItem2> col = TaskDao.getInstance().find(fq);
                    if (!col.isEmpty()) {
                        parentFolder = col.iterator().next();
                    }
                    // Folders go through deleteFolder and files through deleteFile; a row is
                    // removed on the UI thread only when its delete reports success.
                    for (final FileItem item : selected) {
                        if (item instanceof FileItem2
                                ? FileListAdapter.this.deleteFolder((FileItem2) item, operation)
                                : FileListAdapter.deleteFile((FileEntry) item, operation)) {
                            operation.postToUi(new Runnable() {
                                @Override
                                public void run() {
                                    FileListAdapter.this.removeItem((T) item);
                                }
                            });
                        }
                    }
                    // Stats are refreshed only when a record for the parent folder was found.
                    if (parentFolder != null) {
                        FileManagerHelper.updateFolderStats(parentFolder);
                    }
                    // The selection is cleared only after the whole batch succeeds, so a failed
                    // batch keeps it for a rerun.
                    operation.postToUi(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.showMessage(R.string.e2);
                            FileListAdapter.this.clearSelection();
                        }
                    });
                } catch (CancelledException e) {
                    // cancelled by the user
                } catch (final AccessDeniedException e) {
                    // The rerun stored in pendingAction works because the selection is still
                    // intact; the host starts it once the user has granted access.
                    FileOperation.ProgressDialog session = operation.progressDialog;
                    if (session != null) {
                        session.activity.pendingAction = new Runnable() {
                            @Override
                            public void run() {
                                FileListAdapter.this.deleteSelected();
                            }
                        };
                        // The access request is posted on the progress dialog's view so it runs on
                        // the UI thread.
                        operation.progressDialog.countView.post(new Runnable() {
                            @Override
                            public void run() {
                                FileManagerHelper.requestFileAccess(e.getFile(), operation.progressDialog.activity);
                            }
                        });
                    }
                } catch (final Exception e) {
                    operation.postToUi(new Runnable() {
                        @Override
                        public void run() {
                            log.error(Strings.decode(6031684103791035384L), e);
                            UiUtils.showErrorToast(R.string.e8);
                        }
                    });
                } finally {
                    // The operation is closed on every path, including cancel and errors.
                    operation.cancel();
                }
            }
        });
    }

    /**
     * Deletes one file and its record; a trashed entry (downloaded set) is deleted from its cache
     * file, a live one from its own path.
     */
    public static boolean deleteFile(FileEntry file, FileOperation op) {
        if (op != null) {
            if (op.isCancelRequested())
                throw new CancelledException();
            op.onItemCompleted(file);
        }
        boolean deleted;
        if (file.downloaded) {
            deleted = FileManagerHelper.getCacheFile(file).delete();
        } else {
            File diskFile = new File(file.path + File.separator + file.name);
            // A file already gone from disk only loses its record and counts as deleted.
            if (!diskFile.exists()) {
                FileStore.getInstance().remove(file);
                return true;
            }
            deleted = FileManagerHelper.getDocumentFile(diskFile).delete();
            // Below Android R a failed delete throws; from R on, the false result is returned and
            // the record is still removed below.
            if (!deleted && Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                throw new AccessDeniedException(diskFile);
        }
        FileStore.getInstance().remove(file);
        return deleted;
    }

    /**
     * Deletes a folder tree: subfolders and files first, the folder last, so it is empty when
     * removed.
     */
    private boolean deleteFolder(FileItem2 folder, FileOperation op) {
        if (op != null && op.isCancelRequested())
            throw new CancelledException();
        FileManagerHelper.scanFolderRecursive(new File(
                folder.description + File.separator + folder.name), null, false, null);
        FolderQuery fq = new FolderQuery();
        fq.columns = new ArrayList<>();
        fq.columns.add(RecordDao.RecordProperties.id.columnName);
        fq.columns.add(RecordDao.RecordProperties.description.columnName);
        fq.columns.add(RecordDao.RecordProperties.name.columnName);
        fq.columns.add(RecordDao.RecordProperties.pinned.columnName);
        fq.description = folder.description + File.separator + folder.name;
        // The pinned flag carries through the tree: a trashed folder deletes its trashed
        // subfolders and its files with downloaded set, and a live folder deletes its live
        // children.
        fq.pinned = folder.pinned;
        for (FileItem2 dir : TaskDao.getInstance().find(fq)) {
            deleteFolder(dir, op);
        }
        FileQuery fq1 = new FileQuery();
        fq1.columns = new ArrayList<>();
        fq1.columns.add(FileColumns.FileColumn.id.columnName);
        fq1.columns.add(FileColumns.FileColumn.name.columnName);
        fq1.columns.add(FileColumns.FileColumn.path.columnName);
        fq1.columns.add(FileColumns.FileColumn.downloaded.columnName);
        fq1.path = folder.description + File.separator + folder.name;
        fq1.downloaded = folder.pinned;
        for (FileEntry file : FileStore.getInstance().find(fq1)) {
            deleteFile(file, op);
        }
        // A live folder is removed from disk, which also drops its record; a trashed folder has
        // only a record to remove.
        if (!folder.pinned) {
            deleteFolderFromDisk(folder);
        } else {
            TaskDao.getInstance().remove(folder);
        }
        // Always true; failures arrive as exceptions.
        return true;
    }

    // =====================================================================
    // Restore from trash
    // =====================================================================

    public static boolean restoreFile(FileEntry source, FileOperation op) {
        // Moves a trashed file from its cache file back to its original path; returns false only
        // when the user skips a clash.
        if (op != null && op.isCancelRequested())
            throw new CancelledException();
        if (op != null)
            op.onItemCompleted(source);
        // The original folder is rescanned and, if missing, recreated with a record before the
        // file goes back.
        FileManagerHelper.scanFolderRecursive(
                new File(source.path), null, false, null);
        ensureFolder(new File(source.path));
        File copyFile = FileManagerHelper.getCacheFile(source);
        File dest = new File(
                source.path + File.separator + source.name);
        // Nothing in the way: the cache file is moved back and the downloaded flag is cleared and
        // saved.
        if (!dest.isFile()) {
            UiUtils.moveFile(copyFile, dest);
            source.downloaded = false;
            FileStore.getInstance().resetFlag(source);
        } else {
            // A file is already there: an entry describing the cache copy, with the same id,
            // stands in as the source so the replace and keep-both helpers move from the cache.
            FileEntry copyfileItem = new FileEntry();
            copyfileItem.id = source.id;
            copyfileItem.path = copyFile.getParentFile().getAbsolutePath();
            copyfileItem.name = copyFile.getName();
            copyfileItem.size = source.size;
            copyfileItem.downloaded = source.downloaded;
            copyfileItem.modificationTime = source.modificationTime;
            FileQuery fq = new FileQuery();
            fq.path = dest.getParentFile()
                    .getAbsolutePath();
            fq.name = dest.getName();
            fq.downloaded = false;
            // The file on disk is expected to have a live record here; next() throws on an empty
            // result.
            Collection<FileEntry> col = FileStore.getInstance().find(fq);
            FileEntry conflict = col.iterator().next();
            if (ReplaceController.pendingAction != null) {
                if (OperationType.REPLACE.equals(ReplaceController.pendingAction)) {
                    restoreReplacing(copyfileItem, conflict);
                } else if (OperationType.KEEP_BOTH.equals(ReplaceController.pendingAction)) {
                    restoreKeepingBoth(copyfileItem, conflict);
                } else if (OperationType.SKIP.equals(ReplaceController.pendingAction)) {
                    return false;
                }
            } else {
                ReplaceController rc = new ReplaceController(copyfileItem, conflict, OperationType.RESTORE, op);
                waitForChoice(rc);
                if (OperationType.CANCEL.equals(ReplaceController.pendingAction)) {
                    throw new CancelledException();
                }
                if (OperationType.SKIP.equals(rc.getLastAction())) {
                    return false; // skip
                }
            }
        }
        // After restoring, the stats of the folder record that now holds the file are refreshed.
        File sourceDir2 = new File(source.path);
        FolderQuery fq1 = new FolderQuery();
        fq1.columns = new ArrayList<>();
        fq1.columns.add(RecordDao.RecordProperties.id.columnName);
        fq1.columns.add(RecordDao.RecordProperties.description.columnName);
        fq1.columns.add(RecordDao.RecordProperties.name.columnName);
        fq1.columns.add(RecordDao.RecordProperties.pinned.columnName);
        fq1.description = sourceDir2
                .getParentFile().getAbsolutePath();
        fq1.name = sourceDir2.getName();
        fq1.pinned = false;
        Collection<FileItem2> col1 = TaskDao.getInstance().find(fq1);
        if (!col1.isEmpty()) {
            FileManagerHelper.updateFolderStats(col1.iterator().next());
        }
        return true;
    }

    /**
     * Restores a trashed folder tree to its original location; returns true unless an exception
     * ends it.
     */
    final boolean restoreFolder(FileItem2 source, FileOperation op) {
        if (op != null && op.isCancelRequested())
            throw new CancelledException();
        // The parent location is rescanned so a folder already there has a live record for the
        // query below.
        File destDir = new File(source.description);
        FileManagerHelper.scanFolderRecursive(destDir, null, false, null);
        FolderQuery fq1 = new FolderQuery();
        fq1.columns = new ArrayList<>();
        fq1.columns.add(RecordDao.RecordProperties.id.columnName);
        fq1.description = source.description;
        fq1.name = source.name;
        fq1.pinned = false;
        Collection<FileItem2> col1 = TaskDao.getInstance().find(fq1);
        // No live folder at the original location: one is created on disk and given the trashed
        // record's dates, hidden flag, data and count.
        if (col1.isEmpty()) {
            File file = new File(source.description + File.separator + source.name);
            FileItem2 dir = ensureFolder(file);
            dir.createdAt = source.createdAt;
            dir.updatedAt = source.updatedAt;
            dir.hidden = source.hidden;
            dir.description = source.description;
            dir.data = source.data;
            dir.count = source.count;
            TaskDao.getInstance().update(dir);
        }
        // The trashed record is removed before its contents are restored; children are found by
        // path, not by parent id, so they are still reachable.
        TaskDao.getInstance().remove(source);
        FileQuery fq = new FileQuery();
        fq.columns = new ArrayList<>();
        fq.columns.add(FileColumns.FileColumn.id.columnName);
        fq.columns.add(FileColumns.FileColumn.name.columnName);
        fq.columns.add(FileColumns.FileColumn.path.columnName);
        fq.columns.add(FileColumns.FileColumn.size.columnName);
        fq.columns.add(FileColumns.FileColumn.downloaded.columnName);
        fq.path = source.description
                + File.separator + source.name;
        // Only trashed files (downloaded set) under the folder's path are restored.
        fq.downloaded = true;
        Collection<FileEntry> files = FileStore.getInstance().find(fq);
        for (FileEntry file : files) {
            restoreFile(file, op);
        }

        FolderQuery fq2 = new FolderQuery();
        fq2.description = source.description + File.separator + source.name;
        // Trashed subfolders (pinned set) are restored by the same method, one level down each
        // call.
        fq2.pinned = true;
        Collection<FileItem2> col = TaskDao.getInstance().find(fq2);
        for (FileItem2 dir : col) {
            restoreFolder(dir, op);
        }
        // Refreshes the stats of the folder that holds the restored folder.
        File destDir2 = new File(source.description);
        FolderQuery fq12 = new FolderQuery();
        fq12.columns = new ArrayList<>();
        fq12.columns.add(RecordDao.RecordProperties.id.columnName);
        fq12.columns.add(RecordDao.RecordProperties.description.columnName);
        fq12.columns.add(RecordDao.RecordProperties.name.columnName);
        fq12.columns.add(RecordDao.RecordProperties.pinned.columnName);
        fq12.description = destDir2
                .getParentFile().getAbsolutePath();
        fq12.name = destDir2.getName();
        fq12.pinned = false;
        Collection<FileItem2> col2 = TaskDao.getInstance().find(fq12);
        if (!col2.isEmpty()) {
            FileManagerHelper.updateFolderStats(col2.iterator().next());
        }
        return true;
    }

    /**
     * The clash record gets a free name, which is not saved; moveFileTo then moves the source into
     * the clash's folder under that name and saves the source's new path and name.
     */
    public static void moveKeepingBoth(FileEntry source, FileEntry conflict) {
        conflict.name = findFreeFileName(conflict);
        moveFileTo(source, conflict);
    }

    /**
     * As in copyFolderKeepingBoth, the clash record becomes the new folder, and the source
     * contents are then moved into it.
     */
    public static void moveFolderKeepingBoth(FileItem2 source, FileItem2 conflict, FileOperation op) {
        conflict.name = findFreeFolderName(conflict);
        createFolder(conflict);
        conflict.id = null;
        TaskDao.getInstance().insert(conflict);
        moveFolderContents(source, conflict, op);
    }

    /**
     * After its children are moved, the source folder is deleted from disk and from the records,
     * unless a child was skipped and is still in it.
     */
    public static boolean moveFolderContents(FileItem2 source, FileItem2 destFolder, FileOperation op) {
        // Stays true only if every child left the source, which is what allows the source folder
        // to be deleted below.
        boolean allMoved = true;
        FolderQuery fq1 = new FolderQuery();
        fq1.description = source.description + File.separator + source.name;
        Collection<FileItem2> col1 = TaskDao.getInstance().find(fq1);
        for (FileItem2 dir1 : col1) {
            // A subfolder counts as left behind when it was skipped or its old path still exists
            // on disk, which happens when part of its own contents was skipped.
            if (!moveFolder(dir1, destFolder, op)
                    || new File(dir1.description + File.separator + dir1.name).exists())
                allMoved = false;
        }
        FileQuery fq = new FileQuery();
        fq.path = source.description + File.separator + source.name;
        Collection<FileEntry> files = FileStore.getInstance().find(fq);
        for (FileEntry file : files) {
            if (!moveFile(file, destFolder, op))
                allMoved = false;
        }
        // A folder still holding skipped items is kept on disk with its record.
        if (allMoved)
            deleteFolderFromDisk(source);
        // Always true; callers learn of a skip through the folder left on disk.
        return true;
    }

    // =====================================================================
    // Move
    // =====================================================================

    static boolean moveFile(FileEntry source, FileItem2 destFolder, FileOperation op) {
        // Moves one file into destFolder and updates its record; returns false only when a clash
        // is skipped.
        if (op != null && op.isCancelRequested())
            throw new CancelledException();
        if (op != null)
            op.onItemCompleted(source);
        File dest = new File(destFolder.description + File.separator + destFolder.name + File.separator + source.name);
        // The source path is rebuilt from the record's parent path and name.
        File copyFile = new File(source.getParentPath() + File.separator + source.getName());
        FileQuery fq = new FileQuery();
        fq.path = destFolder.description + File.separator + destFolder.name;
        fq.name = source.name;
        fq.downloaded = false;
        Collection<FileEntry> col = FileStore.getInstance().find(fq);
        // No clash: the file is moved and only the record's path changes, since the name is kept.
        if (col.isEmpty()) {
            UiUtils.moveFile(copyFile, dest);
            source.path = destFolder.description + File.separator + destFolder.name;
            FileStore.getInstance().updateNameAndPath(source);
        } else {
            FileEntry conflict = col.iterator().next();
            if (ReplaceController.pendingAction != null) {
                if (OperationType.REPLACE.equals(ReplaceController.pendingAction)) {
                    moveReplacing(source, conflict);
                } else if (OperationType.KEEP_BOTH.equals(ReplaceController.pendingAction)) {
                    moveKeepingBoth(source, conflict);
                } else if (OperationType.SKIP.equals(ReplaceController.pendingAction)) {
                    return false;
                }
            } else {
                ReplaceController rc = new ReplaceController(source, conflict, OperationType.MOVE, op);
                waitForChoice(rc);
                if (OperationType.CANCEL.equals(ReplaceController.pendingAction)) {
                    throw new CancelledException();
                }
                if (OperationType.SKIP.equals(rc.getLastAction())) {
                    return false; // skip
                }
            }
        }
        return true;
    }

    /**
     * Moves a folder tree into destFolder; returns false only when a clash is skipped.
     */
    static boolean moveFolder(FileItem2 source, FileItem2 destFolder, FileOperation op) {
        if (op != null && op.isCancelRequested())
            throw new CancelledException();
        FileManagerHelper.scanFolderRecursive(
                new File(source.description + File.separator + source.name), null, false, null);
        FolderQuery fq = new FolderQuery();
        fq.description = destFolder.description + File.separator + destFolder.name;
        fq.name = source.name;
        Collection<FileItem2> col = TaskDao.getInstance().find(fq);
        if (col.isEmpty()) {
            FolderQuery fqOld = new FolderQuery();
            fqOld.id = source.id;
            col = TaskDao.getInstance().find(fqOld);
            // The record is fetched twice: only newItem's description is changed here, and oldItem
            // is passed as the source of the contents move.
            FileItem2 oldItem = col.iterator().next();
            FolderQuery folderQuerynew = new FolderQuery();
            folderQuerynew.id = source.id;
            col = TaskDao.getInstance().find(folderQuerynew);
            FileItem2 newItem = col.iterator().next();
            newItem.description = destFolder.description + File.separator + destFolder.name;
            // A new directory is created at the destination and the contents are moved into it one
            // by one; moveFolderContents deletes the old folder once it is empty.
            createFolder(newItem);
            // The folder keeps its id; only its stored path and name are rewritten.
            TaskDao.getInstance().updateNameAndPath(newItem);
            moveFolderContents(oldItem, newItem, op);
        } else {
            FileItem2 conflict = col.iterator().next();
            if (ReplaceController.pendingAction != null) {
                if (OperationType.REPLACE.equals(ReplaceController.pendingAction)) {
                    moveFolderContents(source, conflict, op);
                } else if (OperationType.KEEP_BOTH.equals(ReplaceController.pendingAction)) {
                    moveFolderKeepingBoth(source, conflict, op);
                } else if (OperationType.SKIP.equals(ReplaceController.pendingAction)) {
                    return false; // skip
                }
            } else {
                ReplaceController rc = new ReplaceController(source, conflict, OperationType.MOVE, op);
                waitForChoice(rc);
                if (OperationType.CANCEL.equals(ReplaceController.pendingAction))
                    throw new CancelledException();
                if (OperationType.SKIP.equals(rc.getLastAction()))
                    return false; // skip
            }
        }
        return true;
    }

    /**
     * Moves source onto target's path and name, then saves that path and name on the source
     * record; used by replace and keep-both.
     */
    private static void moveFileTo(FileEntry source, FileEntry target) {
        File sourceFile = new File(source.path + File.separator + source.name);
        File dest = new File(target.path + File.separator + target.name);
        // An existing file at the destination is deleted first, and a failed delete stops the move
        // with AccessDeniedException.
        if (dest.isFile() && !FileManagerHelper.getDocumentFile(dest).delete()) {
            throw new AccessDeniedException(dest);
        }
        UiUtils.moveFile(sourceFile, dest);
        source.path = target.path;
        source.name = target.name;
        FileStore.getInstance().updateNameAndPath(source);
    }

    // =====================================================================
    // Move to trash
    // =====================================================================

    private void trashSelected() {
        // Moves every selected item to trash on the executor; the flow mirrors deleteSelected.
        final List<FileItem> selected = new ArrayList<FileItem>(selectedViews.keySet());
        FileManagerHelper.refreshListItems(0, selected, fileType, selected.size());
        final FileOperation operation = new FileOperation(selected, OperationType.MOVE_TO_TRASH, mainActivity);
        FileManagerHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(selected.iterator().next().getParentPath());
                    FolderQuery fq = new FolderQuery();
                    fq.columns = new ArrayList<>();
                    fq.columns.add(RecordDao.RecordProperties.id.columnName);
                    fq.columns.add(RecordDao.RecordProperties.description.columnName);
                    fq.columns.add(RecordDao.RecordProperties.name.columnName);
                    fq.description = file.getParentFile().getAbsolutePath();
                    fq.name = file.getName();
                    // The parent folder record must exist here; if it doesn't, next() throws and
                    // the generic handler shows the error toast.
                    FileItem2 parentFolder = TaskDao.getInstance().find(fq).iterator().next();
                    for (final FileItem item : selected) {
                        boolean trashed = false;
                        if (item instanceof FileEntry) {
                            trashed = FileListAdapter.trashFile((FileEntry) item, operation);
                        } else if (item instanceof FileItem2) {
                            trashed = FileListAdapter.this.trashFolder((FileItem2) item, operation);
                        }
                        if (trashed) {
                            operation.postToUi(new Runnable() {
                                @Override
                                public void run() {
                                    FileListAdapter.this.removeItem((T) item);
                                }
                            });
                        }
                    }
                    FileManagerHelper.updateFolderStats(parentFolder);
                    operation.postToUi(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.showMessage(R.string.f_);
                            FileListAdapter.this.clearSelection();
                        }
                    });
                } catch (CancelledException e) {
                    // cancelled by the user
                } catch (final AccessDeniedException e) {
                    FileOperation.ProgressDialog session = operation.progressDialog;
                    if (session != null) {
                        session.activity.pendingAction = new Runnable() {
                            @Override
                            public void run() {
                                FileListAdapter.this.trashSelected();
                            }
                        };
                        operation.progressDialog.countView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike deleteSelected, access is requested through mainActivity,
                                // the only host that can trash.
                                FileManagerHelper.requestFileAccess(e.getFile(), FileListAdapter.this.mainActivity);
                            }
                        });
                    }
                } catch (final Exception e) {
                    operation.postToUi(new Runnable() {
                        @Override
                        public void run() {
                            log.error(Strings.decode(6031684400143778808L), e);
                            UiUtils.showErrorToast(R.string.e8);
                        }
                    });
                } finally {
                    operation.cancel();
                }
            }
        });
    }

    /**
     * Moves a live file to trash: the content goes to its cache file and the record is flagged
     * downloaded; returns whether the original was removed from disk.
     */
    public static boolean trashFile(FileEntry source, FileOperation op) {
        if (op != null && op.isCancelRequested())
            throw new CancelledException();
        if (op != null)
            op.onItemCompleted(source);
        File sourceFile = new File(source.path + File.separator + source.name);
        // A file already gone from disk only loses its record.
        if (!sourceFile.exists()) {
            FileStore.getInstance().remove(source);
            return true;
        }
        // The content is copied to the cache file before the original is deleted, and the copy
        // keeps the original's modification time.
        File dest = FileManagerHelper.getCacheFile(source);
        UiUtils.copyFile(sourceFile, dest);
        dest.setLastModified(sourceFile.lastModified());
        DocumentFile df = FileManagerHelper.getDocumentFile(sourceFile);
        boolean fsRemoved = df.delete();
        // Below Android R a failed delete throws; from R on, the file stays on disk and false is
        // returned.
        if (!fsRemoved && Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            throw new AccessDeniedException(sourceFile);
        // The record is flagged as trashed even when the disk delete failed on Android R or later.
        source.downloaded = true;
        FileStore.getInstance().setDownloaded(source);
        return fsRemoved;
    }

    /**
     * Moves a live folder tree to trash: live subfolders, then live files, then the folder itself.
     */
    private boolean trashFolder(FileItem2 source, FileOperation op) {
        if (op != null && op.isCancelRequested())
            throw new CancelledException();
        File sourceDir = new File(source.description + File.separator + source.name);
        FileManagerHelper.scanFolderRecursive(sourceDir, null, false, null);
        FolderQuery fq = new FolderQuery();
        fq.columns = new ArrayList<>();
        fq.columns.add(RecordDao.RecordProperties.id.columnName);
        fq.columns.add(RecordDao.RecordProperties.description.columnName);
        fq.columns.add(RecordDao.RecordProperties.name.columnName);
        fq.columns.add(RecordDao.RecordProperties.pinned.columnName);
        fq.description = source.description
                + File.separator + source.name;
        fq.pinned = false;
        Collection<FileItem2> col = TaskDao.getInstance().find(fq);
        for (FileItem2 dir : col) {
            trashFolder(dir, op);
        }
        FileQuery fq1 = new FileQuery();
        fq1.columns = new ArrayList<>();
        fq1.columns.add(FileColumns.FileColumn.id.columnName);
        fq1.columns.add(FileColumns.FileColumn.name.columnName);
        fq1.columns.add(FileColumns.FileColumn.path.columnName);
        fq1.columns.add(FileColumns.FileColumn.modificationTime.columnName);
        fq1.columns.add(FileColumns.FileColumn.downloaded.columnName);
        fq1.path = source.description
                + File.separator + source.name;
        fq1.downloaded = false;
        Collection<FileEntry> files = FileStore.getInstance().find(fq1);
        for (FileEntry file : files) {
            trashFile(file, op);
        }
        File dir = new File(
                source.description + File.separator + source.name);
        DocumentFile df;
        // Without all-files access on Android R and later, the folder's document is reached as the
        // parent of a path one level below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            df = FileManagerHelper.getParentDocumentFile(
                    new File(dir.getAbsolutePath()
                            + File.separator + Strings.decode(6031684692201554936L)),
                    FileManagerHelper.isStorageWritable(source)
            );
        } else {
            df = FileManagerHelper.getDocumentFile(dir);
        }
        // Without full storage access the folder is left on disk and only its record is updated.
        boolean fsRemoved = Build.VERSION.SDK_INT < Build.VERSION_CODES.R
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager())
                ? df.delete() : false;
        if (!fsRemoved && Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
            throw new AccessDeniedException(dir);
        // pinned marks the folder record as trashed; restoreFolder and deleteFolder find trashed
        // folders by this flag.
        source.pinned = true;
        fq = new FolderQuery();
        fq.description = source.description;
        fq.name = source.name;
        fq.pinned = true;
        fq.columns = new ArrayList<>();
        fq.columns.add(RecordDao.RecordProperties.id.columnName);
        // If a trashed record already exists at this location, this one is dropped rather than
        // stored twice; otherwise moveFile saves the pinned state.
        Collection<FileItem2> temp = TaskDao.getInstance().find(fq);
        if (!temp.isEmpty())
            TaskDao.getInstance().remove(source);
        else
            TaskDao.getInstance().moveFile(source);
        // With no disk delete this is false, and deleteSelected and trashSelected then keep the
        // row in the list.
        return fsRemoved;
    }

    /**
     * The clash record is dropped and a fresh copy with its own new record is written at the
     * clash's path.
     */
    public static void copyReplacing(FileEntry source, FileEntry conflict) {
        FileStore.getInstance().remove(conflict);
        copyFileTo(source, new File(
                conflict.path + File.separator + conflict.name));
    }

    /**
     * The clash record is dropped, then the source file and its record take over the clash's path
     * and name.
     */
    public static void moveReplacing(FileEntry source, FileEntry conflict) {
        FileStore.getInstance().remove(conflict);
        moveFileTo(source, conflict);
    }

    /**
     * The disk move comes first; if it throws, the clash record is kept.
     */
    public static void restoreReplacing(FileEntry source, FileEntry conflict) {
        restoreOver(source, conflict);
        FileStore.getInstance().remove(conflict);
    }

    /**
     * Moves the cache copy named by source onto existing's path and clears the downloaded flag;
     * the record's path and name are not rewritten here.
     */
    public static void restoreOver(FileEntry source, FileEntry existing) {
        File sourceFile = new File(source.getParentPath() + File.separator + source.getName());
        File dest = new File(existing.getParentPath() + File.separator + existing.getName());
        if (dest.isFile() && !FileManagerHelper.getDocumentFile(dest).delete()) {
            throw new AccessDeniedException(dest);
        }
        UiUtils.moveFile(sourceFile, dest);
        source.downloaded = false;
        FileStore.getInstance().resetFlag(source);
    }

    /**
     * The clash record takes a free name, which is not saved; the cache copy is moved there, and
     * the source record keeps that name, saved through updateTimestamp.
     */
    public static void restoreKeepingBoth(FileEntry source, FileEntry conflict) {
        String name = conflict.name = findFreeFileName(conflict);
        restoreOver(source, conflict);
        source.name = name;
        FileStore.getInstance().updateTimestamp(source);
    }

    /**
     * Restores the given trash items on the executor under a FileOperation owned by the trash
     * activity.
     */
    @SuppressLint("NewApi")
    final void restore(List<FileItem> list) {
        FileManagerHelper.refreshListItems(0, list, fileType, list.size());
        FileOperation op = new FileOperation(list, OperationType.RESTORE, trashActivity);
        FileManagerHelper.getExecutor().execute(new SelectionTask(this, list, op));
    }

    /**
     * Copies the file's content to dest and inserts a new record for it, built from the source
     * record fetched again by id.
     */
    private static void copyFileTo(FileEntry source, File dest) {
        File sourceFile = new File(source.getParentPath() + File.separator + source.getName());
        // An existing file at dest is deleted first; if that fails, nothing is copied.
        if (dest.isFile() && !FileManagerHelper.getDocumentFile(dest).delete())
            throw new AccessDeniedException(dest);
        FileQuery fq = new FileQuery();
        fq.id = source.id;
        Collection<FileEntry> col = FileStore.getInstance().find(fq);
        FileEntry copy = col.iterator().next();
        // A null id makes insert add a row; the copy starts visible and with no added date.
        copy.id = null;
        copy.path = dest.getParentFile().getAbsolutePath();
        copy.name = dest.getName();
        copy.hidden = false;
        copy.addedDate = null;
        UiUtils.copyFileWithFallback(sourceFile, dest, FileManagerHelper.isOnRemovableStorage(dest));
        // The record is inserted only after the copy call returns, so a throwing copy leaves no
        // record.
        FileStore.getInstance().insert(copy);
    }

    // Blocks the worker thread until the user has answered the replace dialog.
    private static ReplaceController waitForChoice(ReplaceController rc) {
        // Polls every 50 ms; interrupts are ignored, so the wait ends only when the dialog stops
        // showing.
        while (rc.isShowing()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }

        return rc;
    }

    /**
     * Each round feeds the previous candidate back into nextName, so the counter climbs until no
     * record in the same folder has that name; source.name is left at the last taken candidate.
     */
    private static String findFreeFileName(FileEntry source) {
        String nameNew = nextName(source.name);
        FileQuery fqNew = new FileQuery();
        fqNew.columns = new ArrayList<>();
        fqNew.columns.add(FileColumns.FileColumn.id.columnName);
        fqNew.path = source.path;
        fqNew.name = nameNew;
        // Only records are checked, not the disk.
        Collection<FileEntry> col1 = FileStore.getInstance().find(fqNew);
        if (col1.isEmpty()) {
            return nameNew;
        } else {
            source.name = nameNew;
            return findFreeFileName(source);
        }
    }

    /**
     * Same search as findFreeFileName, for folder records in the same parent path.
     */
    private static String findFreeFolderName(FileItem2 source) {
        String nameNew = nextName(source.name);
        FolderQuery fqNew = new FolderQuery();
        fqNew.columns = new ArrayList<>();
        fqNew.columns.add(RecordDao.RecordProperties.id.columnName);
        fqNew.description = source.description;
        fqNew.name = nameNew;
        Collection<FileItem2> col1 = TaskDao.getInstance().find(fqNew);
        if (col1.isEmpty()) {
            return nameNew;
        } else {
            source.name = nameNew;
            return findFreeFolderName(source);
        }
    }

    // Builds the next candidate name: raises an existing counter, or inserts one before the extension.
    private static String nextName(String oldName) {
        // Group 1 of the pattern is the numeric counter and group 0 the whole counter text that is
        // swapped out.
        Pattern pattern = Pattern.compile(Strings.decode(6031684589122339832L));
        Matcher matcher = pattern.matcher(oldName);
        String nameNew;
        if (matcher.find()) {
            String oldPattern = matcher.group(0);
            String number = matcher.group(1);
            // A counter beyond int range makes Integer.valueOf throw NumberFormatException.
            int num = Integer.valueOf(number).intValue();
            number = String.valueOf(num + 1);
            String newPattern =
                    new StringBuilder().append(Strings.decode(6031684546172666872L)).append(number).append(Strings.decode(6031684537582732280L)).toString();
            // String.replace swaps every occurrence of the matched counter text, not only the one
            // that was found.
            nameNew = oldName.replace(oldPattern, newPattern);
        } else if (oldName.contains(Strings.decode(6031684528992797688L))) {
            // The name is split at its last dot, so the counter goes before the final extension:
            // "a.tar.gz" splits into "a.tar" and ".gz".
            String beforeExt = oldName.substring(0, oldName.lastIndexOf('.'));
            String afterExt = oldName.substring(oldName.lastIndexOf('.'));
            nameNew = beforeExt + Strings.decode(6031684520402863096L) + afterExt;
        } else {
            // The remaining case appends a fixed suffix to the whole name.
            nameNew =
                    new StringBuilder().append(oldName).append(Strings.decode(6031684498928026616L)).toString();
        }
        return nameNew;
    }

    /**
     * Opens the folder picker for a copy; the request code lets the host match the result to this
     * request.
     */
    public void pickCopyDestination() {
        Intent intent = new Intent(mainActivity, CopyOrMoveToFolderActivity.class);
        intent.putExtra(Strings.decode(6031684773805933560L),
                OperationType.COPY.value());
        mainActivity.startActivityForResult(intent,
                134480899);
    }

    /**
     * Opens the folder picker for a move through context, which must be an Activity.
     */
    public void pickMoveDestination() {
        Intent intent = new Intent(context, CopyOrMoveToFolderActivity.class);
        intent.putExtra(Strings.decode(6031684756626064376L),
                OperationType.MOVE.value());
        ((Activity) context).startActivityForResult(intent,
                403177985);
    }

    /**
     * Moves every selected item into the folder with id destFolderId on the executor, after
     * refreshing the snapshot as copySelected does.
     */
    public void moveSelected(long destFolderId) {
        List<FileItem> list = new ArrayList<FileItem>(selectedViews.keySet());
        FileManagerHelper.refreshListItems(0, list, fileType, list.size());
        FileOperation op = new FileOperation(list, OperationType.MOVE, mainActivity);
        FileManagerHelper.getExecutor().execute(new CopyTask(this, destFolderId, list, op));
    }

    // =====================================================================
    // Selection backgrounds
    // =====================================================================

    private void markSelected(View root) {
        // Layer 3 of the row's StateListDrawable gets the selection fill; mutate() keeps that
        // color from reaching other rows built from the same drawable resource.
        GradientDrawable selectedBackground = (GradientDrawable) FileManagerHelper
                .getChildDrawable((StateListDrawable) root.getBackground(), 3);
        selectedBackground.mutate();
        selectedBackground.setColor(selectedFill);
    }

    /**
     * A null root is allowed because selectAll stores null views.
     */
    private void markUnselected(View root) {
        if (root == null) {
            return;
        }
        StateListDrawable stateListDrawable = ((StateListDrawable) root.getBackground());
        GradientDrawable drawableCheckedNormal = (GradientDrawable) FileManagerHelper
                .getChildDrawable(stateListDrawable, 0);
        drawableCheckedNormal.mutate();
        GradientDrawable drawableCheckedFocused = (GradientDrawable) FileManagerHelper
                .getChildDrawable(stateListDrawable, 1);
        drawableCheckedFocused.mutate();
        GradientDrawable drawableSelected = (GradientDrawable) FileManagerHelper
                .getChildDrawable(stateListDrawable, 3);
        drawableSelected.mutate();
        // Layers 0 and 1 keep the selection fill while layer 3 goes back to the theme's plain
        // background.
        drawableCheckedNormal.setColor(selectedFill);
        drawableCheckedFocused.setColor(selectedFill);
        // With any other display mode layer 3 keeps whatever color it had.
        if (ThemeMode.LIGHT
                .equals(displayMode)) {
            drawableSelected.setColor(this.lightColor);
        } else if (ThemeMode.DARK
                .equals(displayMode)) {
            drawableSelected.setColor(this.darkColor);
        }
    }

    /**
     * Sets theme colors, tinted icons, page size and date format; the constructors call it last.
     */
    void loadResources() {
        settings = AppState.getSettings();
        selectedFill = FileManagerHelper.getTintColorForTheme(colorScheme);
        if (ThemeMode.LIGHT.equals(displayMode)) {
            if (AppState.getTypeList().contains(colorScheme)) {
                tintColor = context.getResources().getColor(R.color.dj);
            } else {
                tintColor = colorScheme.getColor();
            }
        } else if (ThemeMode.DARK.equals(displayMode)) {
            tintColor = context.getResources().getColor(R.color.di);
        }

        lightColor = context.getResources().getColor(android.R.color.background_light);
        darkColor = context.getResources().getColor(android.R.color.background_dark);

        defaultIcon = ContextCompat.getDrawable(context, R.drawable.hq);
        // The icons are tinted with SRC_ATOP so their shape stays and only the color changes.
        defaultIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        typeIcons = new HashMap<String, Drawable>();
        typeIcons.put(FileType.AUDIO.typePrefix,
                ContextCompat.getDrawable(context, R.drawable.gv));
        typeIcons.put(FileType.DOCUMENTS.typePrefix,
                ContextCompat.getDrawable(context, R.drawable.js));
        for (Drawable drawable : typeIcons.values()) {
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        fallbackIcon = ContextCompat.getDrawable(context,
                R.drawable.hp);
        fallbackIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        checkedIcon = ContextCompat.getDrawable(context,
                R.drawable.hq);
        // checkedIcon loads the same resource as defaultIcon and is mutated first so the two can
        // carry different tints.
        checkedIcon.mutate();
        checkedIcon.setColorFilter(
                context.getResources().getColor(R.color.di),
                PorterDuff.Mode.SRC_ATOP);
        videoBadge = ContextCompat.getDrawable(context,
                R.drawable.im);
        // Mutated before tinting so its filter isn't shared with other drawables from the same
        // resource.
        videoBadge.mutate();
        videoBadge.setColorFilter(
                context.getResources().getColor(R.color.di),
                PorterDuff.Mode.SRC_ATOP);

        if (ViewMode.GRID.value().equals(AppState.getSettings().format)) {
            int screenWidth = UiUtils.getDisplayMetrics().widthPixels;
            int screenHeight = UiUtils.getDisplayMetrics().heightPixels;

            int screenArea = (int) (screenWidth * screenHeight);

            // Grid cells are square, with the screen width split into the configured number of
            // columns.
            int itemWidth = screenWidth / AppState.getSettings().chapter;

            // The screen area divided by one cell's area gives cells per screen: 1080 x 1920 with
            // 3 columns gives cells 360 px wide and 2073600 / 129600 = 16.
            columnCount = (int) (screenArea / (itemWidth * itemWidth));

        } else if (ViewMode.LIST.value().equals(AppState.getSettings().format)) {
            // List mode measures the default display through the window manager.
            Display display = ((WindowManager) context
                    .getSystemService(Strings.decode(6031685246252336120L)))
                    .getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int screenHeight = metrics.heightPixels;
            int screenWidth = metrics.widthPixels;
            int screenLength;
            int orientation = context.getResources().getConfiguration().orientation;
            // The length used is the width in landscape and the height otherwise.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                screenLength = screenWidth;
            } else {
                screenLength = screenHeight;
            }

            int itemHeight = context.getResources()
                    .getDimensionPixelSize(R.dimen.e2);
            int reservedSpace = context.getResources()
                    .getDimensionPixelSize(R.dimen.gh);
            // Rows that fit after the reserved space: with a length of 1920, 240 reserved and 168
            // per row, (1920 - 240) / 168 = 10.
            columnCount = (screenLength - reservedSpace) / itemHeight;
        }
        // A page is three screenfuls, e.g. 16 cells give 48 items and a threshold of 18; any other
        // format leaves columnCount as it was, 0 on the first call.
        pageSize = columnCount * 3;
        prefetchThreshold = (int) (pageSize * 0.382);


        // The device's country picks between two date patterns, one for four listed countries and
        // one for the rest.
        String country = Locale.getDefault().getCountry();
        if (Strings.decode(6031685216187565048L).equals(country) || Strings.decode(6031685203302663160L).equals(country) ||
                Strings.decode(6031685190417761272L).equals(country) || Strings.decode(6031685177532859384L).equals(country)) {
            dateFormat = new SimpleDateFormat(Strings.decode(6031685164647957496L));

        } else {
            dateFormat = new SimpleDateFormat(Strings.decode(6031685117403317240L));
        }
    }

    public boolean isSelectionMode() {
        return this.selectionMode;
    }

    /**
     * Adds or removes one item from the selection, repaints its row and refreshes the action set
     * and the host's count.
     */
    private void toggleSelection(ItemViewHolder viewHolder, SelectableItem item) {
        if (selectedViews.containsKey(item)) {
            selectedViews.remove(item);
            markUnselected(viewHolder.root);
            updateActions();
            // Removing the last item ends selection mode and returns before the count update,
            // since clearSelection resets the host views itself.
            if (selectedViews.isEmpty()) {
                clearSelection();
                return;
            }
        } else {
            ((Map) selectedViews).put((FileItem) item, viewHolder.root);
            markSelected(viewHolder.root);
            updateActions();
        }
        // The first pick puts the adapter into selection mode, which rebinds every row.
        if (!selectionMode) {
            startSelection();
        }
        if (mainActivity != null) {
            mainActivity.setItemCount(selectedViews.size());
        } else if (trashActivity != null) {
            trashActivity.setCount(selectedViews.size());
        }
    }

    /**
     * Builds the action set for the current selection and hands it to the host; the folder picker
     * host gets none.
     */
    private void updateActions() {
        Collection<ActionFlag> actions = new ArrayList<ActionFlag>();
        if (mainActivity != null) {
            actions.add(ActionFlag.MOVE);
            actions.add(ActionFlag.COPY);
            // Rename is offered only for exactly one selected item.
            if (selectedViews.size() == 1) {
                actions.add(ActionFlag.RENAME);
            }
            actions.add(ActionFlag.DELETE);
            // items also counts null rows, so they count toward this check.
            if (items.size() > 1) {
                actions.add(ActionFlag.SELECT_ALL);
            }
            // Outside the hidden listing every selection can be hidden; inside it Unhide appears
            // only when at least one selected item is hidden.
            if (!FileType.HIDDEN
                    .equals(fileType)) {
                actions.add(ActionFlag.HIDE);
            } else if (FileType.HIDDEN
                    .equals(fileType)) {
                boolean hidden = false;
                for (FileItem fileListItem : selectedViews.keySet()) {
                    if (fileListItem instanceof FileItem2) {
                        if (((FileItem2) fileListItem).hidden) {
                            hidden = true;
                            break;
                        }
                    } else if (fileListItem instanceof FileEntry) {
                        if (((FileEntry) fileListItem).hidden) {
                            hidden = true;
                            break;
                        }
                    }
                }
                if (hidden) {
                    actions.add(ActionFlag.UNHIDE);
                }
            }

            // Share is offered only when no folder is selected, since shareSelected sends files
            // only.
            boolean isNotFolder = true;
            for (FileItem fileListItem : selectedViews.keySet()) {
                if (fileListItem instanceof FileItem2) {
                    isNotFolder = false;
                    break;
                }
            }
            if (isNotFolder) {
                actions.add(ActionFlag.SHARE);
            }
            actions.add(ActionFlag.INFO);
        } else if (trashActivity != null) {
            // In the trash only restore, permanent delete and select-all apply.
            actions.add(ActionFlag.RESTORE);
            actions.add(ActionFlag.DELETE);
            if (items.size() > 1) {
                actions.add(ActionFlag.SELECT_ALL);
            }
        }
        if (mainActivity != null) {
            mainActivity.updateActionButtons(actions);
        } else if (trashActivity != null) {
            trashActivity.updateActionButtons(actions);
        }
    }

    /**
     * Switches the host into its selection layout and rebinds all rows so they show selection
     * state.
     */
    private void startSelection() {
        if (mainActivity != null) {
            mainActivity.showListLayout();
        } else if (trashActivity != null) {
            trashActivity.showSelectionMode();
        }
        selectionMode = true;
        notifyDataSetChanged();
    }

    /**
     * Empties the selection, restores the host's normal views and rebinds the rows.
     */
    public void clearSelection() {
        // Only list mode resets stored views directly; in grid mode the rebind below repaints
        // every bound row as unselected, since selectionMode is false by then.
        if (!ViewMode.GRID.value().equals(AppState.getSettings().format)) {
            if (ViewMode.LIST.value().equals(AppState.getSettings().format)) {
                for (SelectableItem key : selectedViews.keySet()) {
                    markUnselected(selectedViews.get(key));
                }
            }
        }
        selectedViews.clear();
        if (mainActivity != null) {
            mainActivity.resetActionViews();
        } else if (trashActivity != null) {
            trashActivity.showNormalMode();
        }
        selectionMode = false;
        notifyDataSetChanged();
    }

    /**
     * Offers both a move to trash and a permanent delete for the selection.
     */
    public void showDeleteDialog() {
        new DeleteConfirmDialog((Collection<FileItem>) (Collection) selectedViews.keySet(), new Runnable() {
            @Override
            public void run() {
                trashSelected();
            }
        }, new Runnable() {
            @Override
            public void run() {
                FileListAdapter.this.deleteSelected();
            }
        }, context).show();
    }

    /**
     * Offers only the permanent delete, for the trash screen; the true flag and the null trash
     * action leave out the trash choice.
     */
    public void showPermanentDeleteDialog() {
        new DeleteConfirmDialog((Collection<FileItem>) (Collection) selectedViews.keySet(), true, null,
                new Runnable() {
                    @Override
                    public void run() {
                        deleteSelected();
                    }
                }, context).show();
    }

    /**
     * Splits the selection into file ids and folder ids and passes both arrays to InfoActivity;
     * null keys are skipped.
     */
    public void showInfo() {
        List<Long> flist = new ArrayList<>();
        List<Long> dlist = new ArrayList<>();
        for (SelectableItem key : selectedViews.keySet()) {
            if (key == null) {
                continue;
            }
            if (key instanceof FileEntry) {
                flist.add(key.getId());
            } else if (key instanceof FileItem2) {
                dlist.add(key.getId());
            }
        }
        long[] fileIds = new long[flist.size()];
        for (int i = 0; i < flist.size(); i++) {
            fileIds[i] = flist.get(i);
        }
        long[] folderIds = new long[dlist.size()];
        for (int i = 0; i < dlist.size(); i++) {
            folderIds[i] = dlist.get(i);
        }
        Intent intent = new Intent(mainActivity, InfoActivity.class);
        intent.putExtra(Strings.decode(6031684829640508408L), fileIds);
        intent.putExtra(Strings.decode(6031684808165671928L), folderIds);
        mainActivity.startActivity(intent);
    }

    /**
     * Opens RenameActivity for the first selected item, with its id under an extra key that
     * depends on whether it is a file or a folder.
     */
    public void renameSelected() {
        Intent intent = new Intent(context, RenameActivity.class);
        FileItem item = selectedViews.keySet().iterator().next();
        if (item instanceof FileEntry) {
            intent.putExtra(Strings.decode(6031684739446195192L), ((FileEntry) item).id);
        } else if (item instanceof FileItem2) {
            intent.putExtra(Strings.decode(6031684722266326008L), ((FileItem2) item).id);
        }
        ((Activity) context).startActivityForResult(intent, 40201000);
    }

    /**
     * Restores a snapshot of the whole selection.
     */
    public void restoreSelected() {
        restore(new ArrayList<>(selectedViews.keySet()));
    }

    /**
     * Selects every non-null row with no view yet; onBindViewHolder fills in the view when the row
     * is next bound in selection mode.
     */
    public void selectAll() {
        for (T item : items) {
            if (item != null) selectedViews.put(item, null); // null items are ad rows
        }
        updateActions();
        if (mainActivity != null) {
            mainActivity.setItemCount(selectedViews.size());
        } else if (trashActivity != null) {
            trashActivity.setCount(selectedViews.size());
        }
        notifyDataSetChanged();
    }

    /**
     * Only hidden items are unhidden and taken out of this listing; the rest are passed over and
     * stay.
     */
    public void unhideSelected() {
        for (T item : selectedViews.keySet()) {
            if (item instanceof FileEntry) {
                FileEntry file = (FileEntry) item;
                if (!file.hidden)
                    continue;
                FileStore.getInstance().unhide(file);
            } else if (item instanceof FileItem2) {
                FileItem2 folder = (FileItem2) item;
                if (!folder.hidden)
                    continue;
                TaskDao.getInstance().unhide(folder);
            }
            removeItem(item);
        }
        clearSelection();
        UiUtils.showMessage(R.string.e2);
    }

    /**
     * Every selected item is marked hidden in its store; the rows themselves stay in the adapter.
     */
    public void hideSelected() {
        for (SelectableItem key : selectedViews.keySet()) {
            if (key instanceof FileEntry)
                FileStore.getInstance().hide((FileEntry) key);
            else if (key instanceof FileItem2)
                TaskDao.getInstance().hide((FileItem2) key);
        }
        clearSelection();
        UiUtils.showMessage(R.string.a4);
    }

    /**
     * Shares the selected files as streams through FileProvider in one chooser; folders are passed
     * over.
     */
    public void shareSelected() {
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from((Activity) context).setType(Strings.decode(6031685022914036728L));
        for (SelectableItem key : selectedViews.keySet()) {
            if (key instanceof FileItem2) {
                continue;
            }
            FileEntry entry = (FileEntry) key;
            File file = new File(entry.path + File.separator + entry.name);
            // Only existing regular files are added.
            if (file.exists() && !file.isDirectory()) {
                builder.addStream(FileProvider.getUriForFile(context, Strings.decode(6031684988554298360L), file));
                continue;
            }
            // A missing file stops the share with a toast only when it is the sole selection; in a
            // larger selection it is just left out.
            if (selectedViews.size() == 1) {
                UiUtils.showErrorToast(R.string.ec);
                return;
            }
        }
        Intent intent = builder.getIntent();
        // The read grant lets the receiving app open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.ho)));
        clearSelection();
    }

    @Override
    public int getItemViewType(int position) {
        // Null rows, folders and files each get their own view type, so folder and file rows are
        // not recycled into each other.
        if (items.get(position) == null) {
            return 345801289;
        } else if (items.get(position) instanceof FileItem2) {
            return 545683433;
        } else {
            return 867543459;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        View view;
        // Null rows are built by the base adapter.
        if (type == 345801289) {
            return (FileItemHolder) super.onCreateViewHolder(parent, type);
        } else if (type == 867543459 || type == 545683433) {
            view = null;
            // Files and folders share one row layout per format, list or grid.
            if (ViewMode.LIST.value().equals(settings.format)) {
                view = inflater.inflate(R.layout.bb, parent, false);
            } else if (ViewMode.GRID.value().equals(settings.format)) {
                view = inflater.inflate(R.layout.ba, parent, false);
            }
            holder = new ItemViewHolder(view);
        } else {
            // Any other type gets the base holder showing loading text.
            holder = createItemHolder(parent);
            FileManagerHelper.setLoadingText((FileItemHolder) holder);
        }
        return holder;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter binds first; the branches below handle only folder and file rows.
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 545683433) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            // The folder is read at the holder's adapter position.
            final FileItem2 item = (FileItem2) items.get(viewHolder.getAdapterPosition());
            final int lastPos = lastPrefetchPosition;
            // A page is requested once the bound row comes within prefetchThreshold of
            // lastPrefetchPosition: with pageSize 48 and threshold 18, row 0 requests items 0-47,
            // and row 30 (> 47 - 18) requests 48-95.
            if (position > (lastPrefetchPosition - prefetchThreshold)) {
                final int next = lastPrefetchPosition + 1;
                // The mark is moved forward at once so rows bound while the page loads don't
                // request it again.
                lastPrefetchPosition = lastPrefetchPosition + pageSize;
                Runnable runable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Loads pageSize items starting at next into the shared list, then
                            // rebinds everything on the UI thread.
                            FileManagerHelper.refreshListItems(next, (List<FileItem>) (List) items, fileType, pageSize);
                            viewHolder.root.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyDataSetChanged();
                                }
                            });
                        } catch (Exception e) {
                            viewHolder.root.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the mark goes back to where it was before this
                                    // request, so a later bind asks for the same range again.
                                    lastPrefetchPosition = Math.min(lastPrefetchPosition, lastPos);
                                }
                            });
                            log.error(Strings.decode(6031684288474629112L), e);
                        }
                    }
                };
                FileManagerHelper.getExecutor().execute(runable);
            }
            ImageView imageView = viewHolder.thumbnail;
            ImageView badgeView = viewHolder.badge;

            TextView nameView = viewHolder.nameText;
            TextView dateView = viewHolder.dateText;

            TextView infoView = viewHolder.extraText;
            View itemCountIconView = viewHolder.sizeText;

            if (item.data != null) {
                // Folder thumbnails are cached by the listing's category together with the folder
                // id.
                String key = (fileType != null ? fileType.value() : FileType.ALL.value())
                        + Strings.decode(6031685070158676984L) + item.id;
                RecyclingBitmapDrawable d = thumbnailCache.getBitmapByKey(key);
                // A cache miss is decoded from the stored data only when the item's selected flag
                // is set; otherwise the miss leaves the image empty.
                if (d == null && item.selected) {
                    Bitmap bitmap = FileManagerHelper.decodeRgb565(item.data);
                    d = new RecyclingBitmapDrawable(
                            bitmap, this.context);
                    thumbnailCache.putBitmap(key, d);
                    imageView.setImageDrawable(d);
                } else {
                    imageView.setImageDrawable(d);
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView.setImageDrawable(defaultIcon);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // List rows for folders show the extra text and hide the size field.
            if (ViewMode.LIST.value().equals(settings.format)) {
                infoView.setVisibility(View.VISIBLE);
                itemCountIconView.setVisibility(View.GONE);
            }
            // Badge, name and list details are filled in only when the item's selected flag is
            // set.
            if (item.selected) {
                if (item.data != null) {
                    badgeView.setVisibility(View.VISIBLE);
                    badgeView.setImageDrawable(checkedIcon);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
                nameView.setText(item.name);
                if (ViewMode.LIST.value().equals(settings.format)) {
                    dateView.setText(dateFormat.format(item.createdAt));
                    infoView.setText("" + item.count + Strings.decode(6031685057273775096L));
                }
            }

            // Selection state
            if (selectionMode) {
                // Rows are recycled, so the currently bound view is stored for this item;
                // clearSelection can then reset the right view.
                if (selectedViews.containsKey(item)) {
                    ((Map) selectedViews).put(item, viewHolder.root);
                    markSelected(viewHolder.root);
                } else {
                    markUnselected(viewHolder.root);
                }
            } else {
                markUnselected(viewHolder.root);
            }
            // A click toggles selection in selection mode; otherwise it opens the folder in
            // whichever host is set.
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode) {
                        toggleSelection(viewHolder, item);
                    } else {
                        if (mainActivity != null) {
                            mainActivity.openFolder(item);
                        } else if (trashActivity != null) {
                            trashActivity.pushPath(item);
                        } else if (folderActivity != null) {
                            folderActivity.enterFolder(item);
                        }
                    }
                }

            });

            // Only the main and trash hosts allow a long click to start selection.
            if (mainActivity != null || trashActivity != null) {
                viewHolder.root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        toggleSelection(viewHolder, item);
                        return true;
                    }
                });
            }
        } else if (getItemViewType(position) == 867543459) {
            final FileEntry item = (FileEntry) items.get(position);
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final int lastPos = lastPrefetchPosition;
            if (position > (lastPrefetchPosition - prefetchThreshold)) {
                final int next = lastPrefetchPosition + 1;
                lastPrefetchPosition = lastPrefetchPosition + pageSize;
                // File rows use the same prefetch trigger, with RangeRefreshTask doing the
                // background load.
                Runnable runable = new RangeRefreshTask(this, next, viewHolder, lastPos);
                FileManagerHelper.getExecutor().execute(runable);
            }

            final CheckBox checkBox = viewHolder.checkBox;
            ImageView imageView = viewHolder.thumbnail;
            ImageView badgeView = viewHolder.badge;

            TextView nameView = viewHolder.nameText;
            TextView dateView = viewHolder.dateText;
            View infoView = viewHolder.extraText;
            TextView sizeView = viewHolder.sizeText;
            if (item.data == null) {
                Drawable defaultIcon = null;
                // The first icon prefix the type starts with is used; typeIcons is a HashMap, so
                // if two prefixes both matched, which one wins is not fixed.
                for (String prefix : typeIcons.keySet()) {
                    if (item.type.startsWith(prefix)) {
                        defaultIcon = typeIcons.get(prefix);
                        break;
                    }
                }
                if (defaultIcon == null) {
                    defaultIcon = fallbackIcon;
                }
                imageView.setImageDrawable(defaultIcon);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                // File thumbnails are cached by file id alone, unlike folder ones.
                RecyclingBitmapDrawable d = thumbnailCache.getBitmapById(item.id);
                if (d == null && item.selected) {
                    Bitmap bitmap = FileManagerHelper.decodeRgb565(item.data);
                    d = new RecyclingBitmapDrawable(
                            bitmap, this.context);
                    thumbnailCache.putBitmapById(item.id, d);
                    imageView.setImageDrawable(d);
                } else {
                    imageView.setImageDrawable(d);
                }
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // List rows for files hide the extra text and show the size field.
            if (ViewMode.LIST.value().equals(settings.format)) {
                infoView.setVisibility(View.GONE);
                sizeView.setVisibility(View.VISIBLE);
            }

            if (item.selected) {
                // The badge is shown only for types with the given prefix that also have a
                // thumbnail.
                if (item.type.startsWith(
                        Strings.decode(6031685052978807800L))
                        && item.data != null) {
                    badgeView.setImageDrawable(videoBadge);
                    badgeView.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
                nameView.setText(item.name);
                if (ViewMode.LIST.value().equals(settings.format)) {
                    dateView.setText(dateFormat.format(item.modificationTime));
                    sizeView.setText(FileManagerHelper.formatFileSize(item.size));
                }
            }

            // Selection state
            if (selectionMode) {
                if (selectedViews.containsKey(item)) {
                    ((Map) selectedViews).put(item, viewHolder.root);
                    markSelected(viewHolder.root);
                } else {
                    markUnselected(viewHolder.root);
                }
            } else {
                markUnselected(viewHolder.root);
            }

            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode) {
                        toggleSelection(viewHolder, item);
                    } else {
                        // Before opening a file, the host's player view or main layout is reset.
                        if (mainActivity != null) {
                            mainActivity.removePlayerView();
                        } else if (trashActivity != null) {
                            trashActivity.syncMainLayout();
                        }
                        // Known type prefixes go to the app's own photo, video and audio viewers,
                        // started for result with the file id and listing category; one exact type
                        // goes to the text viewer.
                        if (item.type.startsWith(
                                Strings.decode(6031684026481624056L))) {
                            Intent intent = new Intent(context, PhotoViewerActivity.class);
                            intent.putExtra(Strings.decode(6031683996416852984L), item.id);
                            if (fileType != null) {
                                intent.putExtra(Strings.decode(6031683979236983800L),
                                        fileType.value());
                            } else {
                                intent.putExtra(Strings.decode(6031683957762147320L),
                                        FileType.ALL.value());
                            }
                            ((Activity) context).startActivityForResult(intent,
                                    7000000);
                        } else if (item.type.startsWith(
                                Strings.decode(6031683936287310840L))) {
                            Intent intent = new Intent(context, VideoViewerActivity.class);
                            intent.putExtra(Strings.decode(6031683906222539768L), item.id);
                            if (fileType != null) {
                                intent.putExtra(Strings.decode(6031683889042670584L),
                                        fileType.value());
                            } else {
                                intent.putExtra(Strings.decode(6031683867567834104L),
                                        FileType.ALL.value());
                            }
                            ((Activity) context).startActivityForResult(intent,
                                    7000000);
                        } else if (item.type.startsWith(
                                Strings.decode(6031683846092997624L))) {
                            Intent intent = new Intent(context, AudioViewerActivity.class);
                            intent.putExtra(Strings.decode(6031683816028226552L), item.id);
                            if (fileType != null) {
                                intent.putExtra(Strings.decode(6031683798848357368L),
                                        fileType.value());
                            } else {
                                intent.putExtra(Strings.decode(6031683777373520888L),
                                        FileType.ALL.value());
                            }
                            ((Activity) context).startActivityForResult(intent,
                                    7000000);
                        } else if (item.type.equals(
                                Strings.decode(6031683755898684408L))) {
                            Intent intent = new Intent(context, TextViewerActivity.class);
                            intent.putExtra(Strings.decode(6031683708654044152L), item.id);
                            ((Activity) context).startActivityForResult(intent,
                                    7000000);
                        } else {
                            // For one exact type on Android O and later, when the app can't
                            // request package installs, an intent built from the package name is
                            // started for result instead and the file is not opened.
                            if (item.type.equals(
                                    Strings.decode(6031683691474174968L))
                                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                                    && !((Activity) context).getPackageManager().canRequestPackageInstalls()) {
                                ((Activity) context).startActivityForResult(
                                        new Intent(
                                                Strings.decode(6031683519675483128L))
                                                .setData(Uri.parse(String.format(Locale.ENGLISH,
                                                                Strings.decode(6031683330696922104L),
                                                                context.getPackageName()))),
                                        1234
                                );
                                return;
                            }
                            // Any other type goes to an external app through a FileProvider URI
                            // with its MIME type and read and write grants; if no app can take it,
                            // a toast is shown.
                            Intent viewIntent = new Intent(
                                    Strings.decode(6031683283452281848L));
                            Uri uri = FileProvider.getUriForFile(context,
                                    Strings.decode(6031683167488164856L),
                                    new File(item.path + File.separator + item.name));
                            viewIntent.setDataAndType(uri, item.type);
                            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            viewIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            try {
                                context.startActivity(viewIntent);
                            } catch (ActivityNotFoundException e) {
                                UiUtils.showErrorToast(R.string.ef);
                            }
                        }
                    }
                }
            });

            // File rows follow the same long-click rule as folders.
            if (mainActivity != null || trashActivity != null) {
                viewHolder.root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        toggleSelection(viewHolder, item);
                        return true;
                    }
                });
            }
        }
    }

    /**
     * False when ads can't be shown or the host's banner container is visible; otherwise true only
     * in list format.
     */
    static <T extends SelectableItem> boolean shouldUseGrid(BaseActivity activity) {
        if (!FileManagerHelper.canShowAds())
            return false;

        View bannerContainer = activity.bannerContainer;
        if (bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE) {
            return false;
        }
        return ViewMode.LIST.value().equals(AppState.getSettings().format);
    }


    /**
     * Holds the row's subviews, looked up once when the holder is created so binding doesn't
     * search the view tree again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, badge;
        public TextView nameText, dateText, sizeText, extraText;
        public CheckBox checkBox;
        public View root;

        public ItemViewHolder(View view) {
            super(view);
            this.root = view;
            thumbnail = (ImageView) view.findViewById(R.id.mw);
            badge = (ImageView) root.findViewById(R.id.hg);
            checkBox = (CheckBox) root
                    .findViewById(R.id.checkbox);
            nameText = (TextView) root.findViewById(R.id.ih);
            dateText = (TextView) root.findViewById(R.id.fh);
            sizeText = (TextView) root.findViewById(R.id.lp);
            extraText = (TextView) root.findViewById(R.id.j1);

        }
    }
}
