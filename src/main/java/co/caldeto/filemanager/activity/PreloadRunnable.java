package co.caldeto.filemanager.activity;

import app.backup.crypto.RecyclingBitmapDrawable;

/**
 * Decodes a neighbouring page scaled to the screen and posts it to the UI thread.
 */
class PreloadRunnable implements Runnable {

    final PhotoViewerActivity activity;
    final int position;

    PreloadRunnable(PhotoViewerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public void run() {

        // Executor thread. preloadNeighbor skips encrypted entries, so decodeForDisplay's
        // missing-data null does not arise here.
        RecyclingBitmapDrawable drawable = activity.decodeForDisplay(
                activity.entries.get(position));

        activity.backButton.post(new PreloadPostRunnable(PreloadRunnable.this, drawable));
    }
}
