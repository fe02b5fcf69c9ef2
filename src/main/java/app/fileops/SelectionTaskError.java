/*
 * Shows error toast R.string.e8 when a restore run fails with an unexpected exception.
 */
package app.fileops;

import co.caldeto.filemanager.R;

import app.backup.crypto.UiUtils;

class SelectionTaskError implements Runnable {

    final SelectionTask selectionTask;

    SelectionTaskError(final SelectionTask this$0) {
        this.selectionTask = this$0;
    }

    @Override
    public void run() {
        UiUtils.showErrorToast(R.string.e8);
    }
}
