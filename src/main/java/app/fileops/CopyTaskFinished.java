/*
 * Ends a copy run: shows R.string.f9 only when at least one item was transferred, and clears the
 * adapter's selection either way.
 */
package app.fileops;

import co.caldeto.filemanager.R;

import app.backup.crypto.UiUtils;

class CopyTaskFinished implements Runnable {
    final CopyTask copyTask;
    final int count;

    CopyTaskFinished(final CopyTask this$0, final int count) {
        this.copyTask = this$0;
        this.count = count;
    }

    @Override
    public void run() {
        if (this.count > 0) {
            UiUtils.showMessage(R.string.f9);
        }
        this.copyTask.adapter.clearSelection();
    }
}
