/*
 * Shows error toast R.string.ec when the only selected item no longer exists on disk.
 */
package app.fileops;

import co.caldeto.filemanager.R;

import app.backup.crypto.UiUtils;

class CopyTaskSourceMissing implements Runnable {
    final CopyTask copyTask;

    CopyTaskSourceMissing(final CopyTask this$0) {
        this.copyTask = this$0;
    }

    @Override
    public void run() {
        UiUtils.showErrorToast(R.string.ec);
    }
}
