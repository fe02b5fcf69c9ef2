/*
 * Background job that asks FileStore for the total size and item count of one FileType, stores
 * both in the shared SizeStats and posts ItemSizeUpdate to the size view's thread. StorageAdapter
 * runs it for every row other than the two storage rows.
 */
package app.fileops;

import android.widget.TextView;

import app.config.FileType;
import app.db.FileStore;

class ItemSizeTask implements Runnable {
    final StorageAdapter adapter;
    final StorageAdapter.SizeStats stats;
    final FileType type;
    final TextView sizeView;
    final TextView detailView;
    
    ItemSizeTask(StorageAdapter adapter, StorageAdapter.SizeStats stats, FileType type, TextView sizeView,
            TextView detailView) {
        super();
        this.adapter = adapter;
        this.stats = stats;
        this.type = type;
        this.sizeView = sizeView;
        this.detailView = detailView;
    }
    
    @Override
    public void run() {
        stats.usedBytes = FileStore.getInstance().sumSizeByType(type);
        // usedBytes is written before itemCount; the update and StorageAdapter check only
        // usedBytes.
        stats.itemCount = FileStore.getInstance().countByType(type);
        
        sizeView.post(new ItemSizeUpdate(this));
    }
}
