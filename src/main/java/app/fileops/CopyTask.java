/*
 * Transfers a set of files and folders into a target folder record, handing each item to
 * FileListAdapter.moveFile or moveFolder. Every item is taken to share the first item's parent
 * directory. Folder records are read through TaskDao, and each UI outcome is posted as a small
 * Runnable through FileOperation.postToUi. Every exit path, including the early returns and the
 * caught failures, ends in the finally block.
 */
package app.fileops;

import app.ads.AppState;
import app.backup.crypto.FileManagerHelper;
import app.db.TaskDao;
import app.dialog.FileOperation;
import app.dialog.ReplaceController;
import app.errors.AccessDeniedException;
import app.errors.CancelledException;
import app.query.FolderQuery;
import app.storage.FileEntry;
import app.storage.FileItem;
import app.storage.FileItem2;
import app.storage.RecordDao;
import app.text.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class CopyTask implements Runnable {
    /**
     * Adapter that started the task; the posted callbacks reach its mainActivity and selection
     * through it.
     */
    final FileListAdapter adapter;
    /**
     * Record id of the target folder. It is looked up again on each run, and CopyTaskRetry reuses
     * it.
     */
    final long folderId;
    /**
     * Selected entries, each cast to FileItem. The first entry's parent path is used as the source
     * directory for all of them.
     */
    final List items;
    final FileOperation operation;

    public void run() {
        int doneCount = 0;

        try {
            // Only id, name and description are requested. A folder record's path is description +
            // separator + name, e.g. description "/sdcard" and name "Docs" give "/sdcard/Docs".
            final FolderQuery folderQuery = new FolderQuery();
            folderQuery.id = this.folderId;
            folderQuery.columns = new ArrayList<>();
            folderQuery.columns.add(RecordDao.RecordProperties.id.columnName);
            folderQuery.columns.add(RecordDao.RecordProperties.name.columnName);
            folderQuery.columns.add(RecordDao.RecordProperties.description.columnName);

            // The first match is used. If no record has this id, next() throws
            // NoSuchElementException, and the generic handler turns that into the failure toast.
            final FileItem2 targetFolder = (FileItem2) TaskDao.getInstance().query(folderQuery).iterator().next();
            FileManagerHelper.scanFolderRecursive(new File(targetFolder.description + File.separator + targetFolder.name), null, false, null);
            // An empty items list also throws NoSuchElementException here, so nothing is
            // transferred.
            final String sourcePath = ((FileItem) this.items.iterator().next()).getParentPath();
            // A transfer into the directory the items already live in is refused before any file
            // is touched; finally still runs after this return.
            if ((targetFolder.description + File.separator + targetFolder.name).equals(sourcePath)) {
                this.operation.postToUi(new CopyTaskSameFile(this));
                return;
            }
            final File parentFile = new File(sourcePath);
            FolderQuery folderQuery2 = new FolderQuery();
            folderQuery2.columns = new ArrayList();
            folderQuery2.columns.add(RecordDao.RecordProperties.id.columnName);
            folderQuery2.columns.add(RecordDao.RecordProperties.description.columnName);
            folderQuery2.columns.add(RecordDao.RecordProperties.name.columnName);
            // The source folder record is found by splitting its path into parent path and name.
            // For a source at the filesystem root getParentFile() is null, and the resulting
            // NullPointerException goes to the generic handler.
            folderQuery2.description = parentFile.getParentFile().getAbsolutePath();
            folderQuery2.name = parentFile.getName();
            final FileItem2 sourceFolder = (FileItem2) TaskDao.getInstance().query(folderQuery2).iterator().next();
            for (Object o : this.items) {
                final File file = new File(((FileItem) o).getParentPath() + File.separator + ((FileItem) o).getName());
                // A missing source aborts the whole run only when it is the sole item. In a larger
                // selection a missing FileEntry is reported to the operation as completed and a
                // missing folder is skipped; neither is counted.
                if (!file.exists()) {
                    if (this.items.size() == 1) {
                        this.operation.postToUi(new CopyTaskSourceMissing(this));
                        return;
                    } else if (o instanceof FileEntry) {
                        this.operation.onItemCompleted((FileEntry) o);
                    }
                } else {
                    final File destination = new File(targetFolder.description + File.separator + targetFolder.name + File.separator + ((FileItem) o).getName());
                    boolean copied = false;
                    if (o instanceof FileEntry) {
                        // The boolean result decides whether the item is counted and removed from
                        // the list. Items of any other type stay uncounted.
                        copied = FileListAdapter.moveFile((FileEntry) o, targetFolder, this.operation);
                    } else if (o instanceof FileItem2) {
                        copied = FileListAdapter.moveFolder((FileItem2) o, targetFolder, this.operation);
                    }
                    if (copied) {
                        ++doneCount;
                        // Posting once per item lets the list shrink while the loop continues.
                        this.operation.postToUi(new CopyTaskItemDone(this, (FileItem) o));
                    }
                }
            }
            // Both folder records are refreshed only after the loop completes; early returns and
            // exceptions skip this step.
            FileManagerHelper.updateFolderStats(sourceFolder);
            FileManagerHelper.updateFolderStats(targetFolder);
            // CopyTaskFinished uses doneCount to skip its message when nothing moved, e.g. three
            // selected items, all missing, give 0.
            this.operation.postToUi(new CopyTaskFinished(this, doneCount));
        } catch (final CancelledException cancelled) {
        } catch (final AccessDeniedException accessException) {
            // A cancellation ends the run with no message. An access failure is logged only when
            // AppState.isAdFree() returns true.
            if (AppState.isAdFree()) {
                BaseListAdapter.log.error(Strings.decode(6031682892610257912L), accessException);
            }
            // Without a progress dialog there is nowhere to store the retry, so the run just ends.
            if (this.operation.progressDialog == null) {
                return;
            }
            // The retry is stored on the dialog's activity. The access request is posted through
            // countView, so it runs on that view's thread.
            this.operation.progressDialog.activity.pendingAction = new CopyTaskRetry(this);
            this.operation.progressDialog.countView.post(new CopyTaskErrorReport(this, accessException));
        } catch (final Exception exception) {
            BaseListAdapter.log.error(Strings.decode(6031682888315290616L), exception);
            this.operation.postToUi(new CopyTaskFailed(this));
        } finally {
            // Reached on every exit, early returns included. The shared
            // ReplaceController.pendingAction is reset and the operation is cancelled whether or
            // not the transfer finished.
            ReplaceController.pendingAction = null;
            this.operation.cancel();
        }
    }

    /**
     * Only stores the arguments; the work starts when run() is called.
     */
    CopyTask(final FileListAdapter this$0, final long folderId, final List items, final FileOperation operation) {
        this.adapter = this$0;
        this.folderId = folderId;
        this.items = items;
        this.operation = operation;
    }
}
