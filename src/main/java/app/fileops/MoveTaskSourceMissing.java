/*
 * Shows error toast R.string.ec when the only selected item no longer exists on disk.
 */
package app.fileops;

import co.caldeto.filemanager.R;

import app.backup.crypto.UiUtils;

class MoveTaskSourceMissing implements Runnable {
    final MoveTask moveTask;

    MoveTaskSourceMissing(final MoveTask this$0) {
        this.moveTask = this$0;
    }

    @Override
    public void run() {
        UiUtils.showErrorToast(R.string.ec);
    }
}
