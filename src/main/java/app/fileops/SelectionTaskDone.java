/*
 * Ends a restore run: shows R.string.h2 only when at least one item was restored, and clears the
 * adapter's selection either way.
 */
package app.fileops;

import co.caldeto.filemanager.R;

import app.backup.crypto.UiUtils;

class SelectionTaskDone implements Runnable {

    final int count;
    final SelectionTask selectionTask;

    SelectionTaskDone(final SelectionTask this$0, final int count) {
        this.selectionTask = this$0;
        this.count = count;
    }

    @Override
    public void run() {
        if (this.count > 0) {
            UiUtils.showMessage(R.string.h2);
        }
        this.selectionTask.adapter.clearSelection();
    }
}
