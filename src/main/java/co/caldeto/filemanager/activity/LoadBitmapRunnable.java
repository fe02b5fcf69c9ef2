package co.caldeto.filemanager.activity;

import app.storage.FileEntry;
import app.backup.crypto.RecyclingBitmapDrawable;

/**
 * Decodes a page scaled to the screen and posts it to the UI thread.
 */
class LoadBitmapRunnable implements Runnable {

    final PhotoViewerActivity activity;
    final FileEntry entry;
    final int position;

    LoadBitmapRunnable(PhotoViewerActivity activity, FileEntry entry, int position) {
        this.activity = activity;
        this.entry = entry;
        this.position = position;
    }

    /**
     * Runs on the executor. The result is posted through backButton so the view is only touched on
     * the UI thread.
     */
    public void run() {
        final RecyclingBitmapDrawable drawable = activity.decodeForDisplay(entry);

        activity.backButton.post(new PostBitmapRunnable(this, drawable));
    }
}
