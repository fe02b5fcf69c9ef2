package co.caldeto.filemanager.activity;

import app.storage.FileEntry;

/**
 * Loads a page at full resolution after a short delay, unless cancelled.
 */
class DelayedPageLoad extends DelayedTask {

    final PhotoViewerActivity activity;
    final FileEntry entry;
    final int position;

    DelayedPageLoad(PhotoViewerActivity activity, FileEntry entry, int position) {
        this.activity = activity;
        this.entry = entry;
        this.position = position;
    }

    @Override
    void start() {
        // A load cancelled within these 1800 ms never starts its full-resolution decode.
        activity.titleView.postDelayed(new DelayedLoadRunnable(this), 1800);
    }
}
