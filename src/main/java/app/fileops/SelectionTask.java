/*
 * Restores a set of items one by one, calling the adapter's restoreFolder for folders and
 * FileListAdapter.restoreFile for files. Each success posts a list removal, and a final count is
 * posted at the end. An access failure stores SelectionTaskRetry on the adapter's trashActivity
 * and requests access at once, with no progress-dialog check and no logging. The finally block
 * resets ReplaceController.pendingAction and cancels the operation on every exit.
 */
package app.fileops;

import app.backup.crypto.FileManagerHelper;
import app.dialog.FileOperation;
import app.dialog.ReplaceController;
import app.errors.AccessDeniedException;
import app.errors.CancelledException;
import app.storage.FileEntry;
import app.storage.FileItem;
import app.storage.FileItem2;
import app.text.Strings;

import java.util.List;

class SelectionTask implements Runnable {
    final FileListAdapter adapter;
    final List items;
    final FileOperation operation;

    public void run() {
        int restoredCount = 0;

        try {
            for (final Object entry : this.items) {
                // Items that are neither FileItem2 nor FileEntry are skipped and never counted.
                final FileItem item = (FileItem) entry;
                boolean restored = false;
                if (item instanceof FileItem2) {
                    // restoreFolder is an instance call on the adapter, while restoreFile is
                    // static. Both return whether the item was restored.
                    restored = this.adapter.restoreFolder((FileItem2) item, this.operation);
                } else if (item instanceof FileEntry) {
                    restored = FileListAdapter.restoreFile((FileEntry) item, this.operation);
                }
                if (restored) {
                    restoredCount++;
                    this.operation.postToUi(new SelectionTaskItemUpdate(this, item));
                }
            }

            // Posted even when restoredCount is 0, e.g. when every item failed, so the selection
            // is still cleared.
            this.operation.postToUi(new SelectionTaskDone(this, restoredCount));
        } catch (final CancelledException cancelled) {
        } catch (final AccessDeniedException accessException) {
            // A cancellation ends the run with no message. Here the retry is stored first, and
            // requestFileAccess is then called from the running thread rather than posted.
            this.adapter.trashActivity.pendingAction = new SelectionTaskRetry(this);
            FileManagerHelper.requestFileAccess(accessException.getFile(), this.adapter.trashActivity);
        } catch (final Exception exception) {
            // Other failures are logged and reported with the shared error toast. Items restored
            // before the failure stay removed from the list.
            BaseListAdapter.log.error(Strings.decode(6031684108086002680L), exception);
            this.operation.postToUi(new SelectionTaskError(this));
        } finally {
            ReplaceController.pendingAction = null;
            this.operation.cancel();
        }
    }

    SelectionTask(final FileListAdapter this$0, final List items, final FileOperation operation) {
        this.adapter = this$0;
        this.items = items;
        this.operation = operation;
    }
}
