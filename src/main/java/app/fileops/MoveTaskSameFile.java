/*
 * Shows error toast R.string.hj when a selected item's source path equals its destination path.
 */
package app.fileops;

import co.caldeto.filemanager.R;

import app.backup.crypto.UiUtils;

class MoveTaskSameFile implements Runnable {
    final MoveTask moveTask;

    MoveTaskSameFile(final MoveTask this$0) {
        this.moveTask = this$0;
    }

    @Override
    public void run() {
        UiUtils.showErrorToast(R.string.hj);
    }
}
