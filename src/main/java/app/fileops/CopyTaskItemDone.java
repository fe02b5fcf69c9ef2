/*
 * Removes one successfully transferred item from the adapter; it is posted once per item, so the
 * list shrinks during the run.
 */
package app.fileops;

import app.storage.FileItem;

class CopyTaskItemDone implements Runnable {

    final CopyTask copyTask;
    final FileItem item;

    CopyTaskItemDone(final CopyTask this$0, final FileItem item) {
        this.copyTask = this$0;
        this.item = item;
    }

    @Override
    public void run() {
        this.copyTask.adapter.removeItem(this.item);
    }
}
