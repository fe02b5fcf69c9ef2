/*
 * Shows error toast R.string.hj when the target is the directory the items already live in.
 */
package app.fileops;

import co.caldeto.filemanager.R;

import app.backup.crypto.UiUtils;

class CopyTaskSameFile implements Runnable {
    final CopyTask copyTask;

    CopyTaskSameFile(final CopyTask this$0) {
        this.copyTask = this$0;
    }

    @Override
    public void run() {
        UiUtils.showErrorToast(R.string.hj);
    }
}
