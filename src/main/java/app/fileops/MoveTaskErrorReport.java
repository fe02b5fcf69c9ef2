/*
 * Requests access to the file named in an access failure, passing the adapter's mainActivity.
 * MoveTask posts this through countView after storing MoveTaskRetry.
 */
package app.fileops;

import app.backup.crypto.FileManagerHelper;
import app.errors.AccessDeniedException;

class MoveTaskErrorReport implements Runnable {
    final AccessDeniedException accessException;
    final MoveTask moveTask;

    MoveTaskErrorReport(final MoveTask this$0, final AccessDeniedException accessException) {
        this.moveTask = this$0;
        this.accessException = accessException;
    }

    @Override
    public void run() {
        FileManagerHelper.requestFileAccess(this.accessException.getFile(), this.moveTask.adapter.mainActivity);
    }
}
