/*
 * Runs on the size view's thread after StorageSizeTask and fills it with used and total bytes
 * through a format string, but only when both were measured.
 */
package app.fileops;

import app.backup.crypto.FileManagerHelper;

import app.text.Strings;

class StorageSizeUpdate implements Runnable {
    final StorageSizeTask task;
    
    StorageSizeUpdate(StorageSizeTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        if(task.stats.usedBytes != null && task.stats.totalBytes != null) {
            task.sizeView.setText(String.format(Strings.get(6031684322834367480L), FileManagerHelper.formatFileSize(task.stats.usedBytes), FileManagerHelper.formatFileSize(task.stats.totalBytes)));
        }
    }
}
