/*
 * Transfers a set of files and folders into a target folder record, handing each item to
 * FileListAdapter.copyFile or copyFolder and posting results through FileOperation.postToUi.
 * Unlike CopyTask, it neither counts items nor removes them from the list. Afterward it refreshes
 * only the target folder's record. The finally block resets ReplaceController.pendingAction and
 * cancels the operation on every exit.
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

class MoveTask implements Runnable {
    final FileListAdapter adapter;
    final long folderId;
    final List items;
    final FileOperation operation;

    public void run() {
        try {
            final FolderQuery folderQuery = new FolderQuery();
            folderQuery.id = this.folderId;
            (folderQuery.columns = new ArrayList<>()).add(RecordDao.RecordProperties.id.columnName);
            folderQuery.columns.add(RecordDao.RecordProperties.name.columnName);
            folderQuery.columns.add(RecordDao.RecordProperties.description.columnName);
            // The first matching record is used. An unknown id makes next() throw, which lands in
            // the generic handler.
            final FileItem2 targetFolder = (FileItem2) TaskDao.getInstance().query(folderQuery).iterator().next();
            FileManagerHelper.scanFolderRecursive(new File(targetFolder.description + File.separator + targetFolder.name), null, false, null);
            // An empty selection skips the loop, yet still posts the finished message.
            for (final Object entry : this.items) {
                final FileItem item = (FileItem) entry;
                final File source = new File(item.getParentPath() + File.separator + item.getName());
                final File destination = new File(targetFolder.description + File.separator + targetFolder.name + File.separator + item.getName());
                // Paths are compared per item. A match on a later item returns after earlier items
                // were already handled, and the stats refresh and finished message are then
                // skipped.
                if (source.getAbsolutePath().equals(destination.getAbsolutePath())) {
                    this.operation.postToUi(new MoveTaskSameFile(this));
                    return;
                } else if (!source.exists()) {
                    // A missing source stops the run only when it is the sole item. Otherwise a
                    // missing FileEntry is reported as completed and a missing folder is skipped.
                    if (this.items.size() == 1) {
                        this.operation.postToUi(new MoveTaskSourceMissing(this));
                        return;
                    } else if (item instanceof FileEntry) {
                        this.operation.onItemCompleted((FileEntry) item);
                    }
                } else if (item instanceof FileEntry) {
                    // The return values are not read, so every existing item gets the same
                    // handling afterward.
                    FileListAdapter.copyFile((FileEntry) item, targetFolder, this.operation);
                } else if (item instanceof FileItem2) {
                    FileListAdapter.copyFolder((FileItem2) item, targetFolder, this.operation);
                }
            }
            // Only the target record is refreshed; no source folder record is looked up here.
            FileManagerHelper.updateFolderStats(targetFolder);
            this.operation.postToUi(new MoveTaskFinished(this));
        } catch (final CancelledException cancelled) {
        } catch (final AccessDeniedException accessException) {
            // Access handling matches CopyTask: the failure is logged only when isAdFree() is
            // true, the retry is stored on the progress dialog's activity, and the access request
            // is posted through countView.
            if (AppState.isAdFree()) {
                BaseListAdapter.log.error(Strings.decode(6031684477453190136L), accessException);
            }
            if (this.operation.progressDialog == null) {
                return;
            }
            this.operation.progressDialog.activity.pendingAction = new MoveTaskRetry(this);
            this.operation.progressDialog.countView.post(new MoveTaskErrorReport(this, accessException));
        } catch (final Exception exception) {
            BaseListAdapter.log.error(Strings.decode(6031684473158222840L), exception);
            this.operation.postToUi(new MoveTaskFailed(this));
        } finally {
            // Runs on every exit, including the early returns above.
            ReplaceController.pendingAction = null;
            this.operation.cancel();
        }
    }

    MoveTask(final FileListAdapter this$0, final long folderId, final List items, final FileOperation operation) {
        this.adapter = this$0;
        this.folderId = folderId;
        this.items = items;
        this.operation = operation;
    }
}
