/*
 * Removes one restored item from the adapter. SelectionTask posts it through postToUi once for
 * each successful restore.
 */
package app.fileops;

import app.storage.FileItem;

class SelectionTaskItemUpdate implements Runnable {

    final FileItem item;
    final SelectionTask selectionTask;

    SelectionTaskItemUpdate(final SelectionTask this$0, final FileItem item) {
        this.selectionTask = this$0;
        this.item = item;
    }

    @Override
    public void run() {
        this.selectionTask.adapter.removeItem(this.item);
    }
}
