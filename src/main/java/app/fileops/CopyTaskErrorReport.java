/*
 * Asks FileManagerHelper for access to the file named in an access failure, passing the adapter's
 * mainActivity. CopyTask posts this through countView after storing CopyTaskRetry.
 */
package app.fileops;

import app.backup.crypto.FileManagerHelper;
import app.errors.AccessDeniedException;

class CopyTaskErrorReport implements Runnable {
    final AccessDeniedException accessException;
    final CopyTask copyTask;

    CopyTaskErrorReport(final CopyTask this$0, final AccessDeniedException accessException) {
        this.copyTask = this$0;
        this.accessException = accessException;
    }

    @Override
    public void run() {
        FileManagerHelper.requestFileAccess(this.accessException.getFile(), this.copyTask.adapter.mainActivity);
    }
}
