/*
 * Runs on the size view's thread after InternalSizeTask and shows used and total bytes through a
 * format string, but only once both values are present.
 */
package app.fileops;

import app.backup.crypto.FileManagerHelper;

import app.text.Strings;

class InternalSizeUpdate implements Runnable {
    final InternalSizeTask task;
    
    InternalSizeUpdate(InternalSizeTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        if(task.stats.usedBytes != null && task.stats.totalBytes != null) {
            task.sizeView.setText(String.format(Strings.get(6031685280612074488L), FileManagerHelper.formatFileSize(task.stats.usedBytes), FileManagerHelper.formatFileSize(task.stats.totalBytes)));
        }
    }
}
