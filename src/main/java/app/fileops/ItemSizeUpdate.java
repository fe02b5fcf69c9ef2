/*
 * Shows the figures from ItemSizeTask in the form the current view format needs. List mode puts
 * the size and the item count plus a suffix in separate views; grid mode joins them in one
 * formatted string. Any other format leaves the views unchanged.
 */
package app.fileops;

import app.ads.AppState;
import app.backup.crypto.FileManagerHelper;
import app.config.ViewMode;

import app.text.Strings;

class ItemSizeUpdate implements Runnable {
    final ItemSizeTask task;
    
    ItemSizeUpdate(ItemSizeTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        // Nothing to show until the size query has stored a value.
        if(task.stats.usedBytes == null) return;
        
        if(ViewMode.LIST.value().equals(AppState.getSettings().format)) {
            task.sizeView.setText(FileManagerHelper.formatFileSize(task.stats.usedBytes));
            task.detailView.setText(task.stats.itemCount + Strings.get(6031685323561747448L));
        }
        else if(ViewMode.GRID.value().equals(AppState.getSettings().format)) {
            task.sizeView.setText(String.format(Strings.get(6031685319266780152L), FileManagerHelper.formatFileSize(task.stats.usedBytes), task.stats.itemCount));
        }
    }
}
