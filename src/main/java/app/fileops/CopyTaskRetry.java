/*
 * Stored as the activity's pending action; it reruns the adapter's moveSelected with the same
 * target folder id.
 */
package app.fileops;

class CopyTaskRetry implements Runnable {
    final CopyTask copyTask;

    CopyTaskRetry(final CopyTask this$0) {
        this.copyTask = this$0;
    }

    @Override
    public void run() {
        this.copyTask.adapter.moveSelected(this.copyTask.folderId);
    }
}
