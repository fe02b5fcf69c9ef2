/*
 * Stored as the activity's pending action; it reruns the adapter's copySelected with the same
 * target folder id.
 */
package app.fileops;

class MoveTaskRetry implements Runnable {
    final MoveTask moveTask;

    MoveTaskRetry(final MoveTask this$0) {
        this.moveTask = this$0;
    }

    @Override
    public void run() {
        this.moveTask.adapter.copySelected(this.moveTask.folderId);
    }
}
