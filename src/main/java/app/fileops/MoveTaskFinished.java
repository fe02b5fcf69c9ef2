/*
 * Ends a move run with R.string.dq, shown even when nothing was transferred, then clears the
 * selection.
 */
package app.fileops;

import co.caldeto.filemanager.R;

import app.backup.crypto.UiUtils;

class MoveTaskFinished implements Runnable {
    final MoveTask moveTask;

    MoveTaskFinished(final MoveTask this$0) {
        this.moveTask = this$0;
    }

    @Override
    public void run() {
        UiUtils.showMessage(R.string.dq);
        this.moveTask.adapter.clearSelection();
    }
}
