/*
 * Background job that measures the first volume UiUtils.getStorageVolumes(false, ...) returns and
 * writes its total and used bytes into the shared SizeStats. It then posts InternalSizeUpdate to
 * the size view's thread. StorageAdapter runs it for the EXTERNAL_STORAGE row.
 */
package app.fileops;

import android.widget.TextView;

import app.backup.crypto.UiUtils;

import java.io.File;
import java.util.Map;

class InternalSizeTask implements Runnable {
    final StorageAdapter adapter;
    final StorageAdapter.SizeStats stats;
    final TextView sizeView;
    
    InternalSizeTask(StorageAdapter adapter, StorageAdapter.SizeStats stats, TextView sizeView) {
        super();
        this.adapter = adapter;
        this.stats = stats;
        this.sizeView = sizeView;
    }
    
    @Override
    public void run() {
        Map<String, Boolean> roots = UiUtils.getStorageVolumes(false, adapter.context);
        // With no volume, stats stay null and nothing is posted, so the row keeps its current
        // text.
        if(roots.isEmpty()) return;
        
        String root = roots.keySet().iterator().next();
        File rootFile = new File(root);
        stats.totalBytes = rootFile.getTotalSpace();
        // Used is total minus free: 128 GB total with 48 GB free gives 80 GB used.
        stats.usedBytes = stats.totalBytes - rootFile.getFreeSpace();
        
        sizeView.post(new InternalSizeUpdate(this));
    }
}
