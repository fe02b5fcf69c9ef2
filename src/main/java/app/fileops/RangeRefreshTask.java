/*
 * Refreshes one page of the adapter's items, starting at start, and then posts the change notice
 * through holder.root. The page length and file type are read from the adapter when run()
 * executes. On failure it posts a rollback of lastPrefetchPosition and logs the exception.
 */
package app.fileops;

import app.backup.crypto.FileManagerHelper;
import app.storage.FileItem;
import app.text.Strings;

import java.util.List;

class RangeRefreshTask implements Runnable {

    final FileListAdapter.ItemViewHolder holder;
    /**
     * Value of lastPrefetchPosition before this page was requested; it is read only on failure.
     */
    final int previousPrefetch;
    final FileListAdapter adapter;
    final int start;

    public void run() {
        try {
            FileManagerHelper.refreshListItems(this.start, (List<FileItem>) (List) this.adapter.items, this.adapter.fileType, this.adapter.pageSize);
            this.holder.root.post(new RangeRefreshDone(this));
        } catch (final Exception exception) {
            // On failure, lastPrefetchPosition is rolled back on the UI thread so the same page can
            // be requested again.
            this.holder.root.post(new Runnable() {
                public void run() {
                    // Taking the minimum never moves the position forward. With
                    // lastPrefetchPosition 60 and previousPrefetch 40 it becomes 40, but if an
                    // earlier failure already lowered it to 20, it stays 20.
                    adapter.lastPrefetchPosition = Math.min(adapter.lastPrefetchPosition, previousPrefetch);
                }
            });
            BaseListAdapter.log.error(Strings.decode(6031682768056206328L), exception);
        }
    }

    RangeRefreshTask(final FileListAdapter this$0, final int start, final FileListAdapter.ItemViewHolder holder, final int previousPrefetch) {
        this.adapter = this$0;
        this.start = start;
        this.holder = holder;
        this.previousPrefetch = previousPrefetch;
    }
}
