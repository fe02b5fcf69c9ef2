/*
 * Stored on trashActivity after an access failure; it calls restore again with the task's original
 * items list.
 */
package app.fileops;

class SelectionTaskRetry implements Runnable {

    final SelectionTask selectionTask;

    SelectionTaskRetry(final SelectionTask this$0) {
        this.selectionTask = this$0;
    }

    @Override
    public void run() {
        this.selectionTask.adapter.restore(this.selectionTask.items);
    }
}
