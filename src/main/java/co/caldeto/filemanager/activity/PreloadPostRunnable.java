/*
 * Posted to the UI thread by PreloadRunnable to put a neighbouring page's screen-sized drawable
 * into its view, but only while that drawable's bitmap is still valid.
 */
package co.caldeto.filemanager.activity;

import app.backup.crypto.RecyclingBitmapDrawable;

/**
 * Shows a preloaded neighbouring page if its bitmap is valid.
 */
class PreloadPostRunnable implements Runnable {

    final PreloadRunnable preload;
    final RecyclingBitmapDrawable drawable;

    PreloadPostRunnable(PreloadRunnable preload, RecyclingBitmapDrawable drawable) {
        this.preload = preload;
        this.drawable = drawable;
    }

    public void run() {

        if (drawable.isBitmapValid())
            preload.activity.views[preload.position].setImageDrawable(drawable);
    }
}
