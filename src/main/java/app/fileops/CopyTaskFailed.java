/*
 * Shows error toast R.string.e8 when a copy run ends in an unexpected exception.
 */
package app.fileops;

import co.caldeto.filemanager.R;

import app.backup.crypto.UiUtils;

class CopyTaskFailed implements Runnable {
    final CopyTask copyTask;

    CopyTaskFailed(final CopyTask this$0) {
        this.copyTask = this$0;
    }

    @Override
    public void run() {
        UiUtils.showErrorToast(R.string.e8);
    }
}
