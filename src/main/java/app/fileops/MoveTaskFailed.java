/*
 * Shows error toast R.string.e8 when a move run ends in an unexpected exception.
 */
package app.fileops;

import co.caldeto.filemanager.R;

import app.backup.crypto.UiUtils;

class MoveTaskFailed implements Runnable {
    final MoveTask moveTask;

    MoveTaskFailed(final MoveTask this$0) {
        this.moveTask = this$0;
    }

    @Override
    public void run() {
        UiUtils.showErrorToast(R.string.e8);
    }
}
