/*
 * Tells the adapter that pageSize rows starting at start changed. pageSize is read when this
 * notice runs, not when the refresh ran.
 */
package app.fileops;

class RangeRefreshDone implements Runnable {
    final RangeRefreshTask task;

    RangeRefreshDone(final RangeRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.adapter.notifyItemRangeChanged(this.task.start, this.task.adapter.pageSize);
    }
}
