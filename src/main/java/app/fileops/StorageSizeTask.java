/*
 * Background job that measures the device's default storage, writes total and used bytes into the
 * shared SizeStats and posts StorageSizeUpdate to the size view's thread. On Android O and later
 * it asks StorageStatsManager about the default volume; earlier versions use the data directory's
 * File totals. StorageAdapter runs it for the INTERNAL_STORAGE row.
 */
package app.fileops;

import android.app.usage.StorageStatsManager;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.widget.TextView;

import app.text.Strings;

import java.io.File;

class StorageSizeTask implements Runnable {
    final StorageAdapter adapter;
    final StorageAdapter.SizeStats stats;
    final TextView sizeView;
    
    StorageSizeTask(StorageAdapter adapter, StorageAdapter.SizeStats stats, TextView sizeView) {
        super();
        this.adapter = adapter;
        this.stats = stats;
        this.sizeView = sizeView;
    }
    
    @Override
    public void run() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageStatsManager manager = adapter.context.getSystemService(StorageStatsManager.class);
                stats.totalBytes = manager.getTotalBytes(StorageManager.UUID_DEFAULT);
                // 64 GB total with 20 GB free gives 44 GB used. If a call throws, the error is
                // logged and the stats may stay partly null.
                stats.usedBytes = stats.totalBytes - manager.getFreeBytes(StorageManager.UUID_DEFAULT);
            } catch(Exception e) { BaseListAdapter.log.error(Strings.get(6031685327856714744L), e); }
        }
        else {
            File file = Environment.getDataDirectory();
            stats.totalBytes = file.getTotalSpace();
            stats.usedBytes = stats.totalBytes - file.getFreeSpace();
        }
        
        // Posted even after a failure; the update checks both values for null before showing
        // anything.
        sizeView.post(new StorageSizeUpdate(this));
    }
}
