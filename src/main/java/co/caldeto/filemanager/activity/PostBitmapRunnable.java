/*
 * Posted to the UI thread by LoadBitmapRunnable to put a screen-sized drawable into its page's
 * view. It skips a null result from an encrypted page without data, or a bitmap no longer valid.
 */
package co.caldeto.filemanager.activity;

import app.backup.crypto.RecyclingBitmapDrawable;

/**
 * Shows a decoded page if its bitmap is still valid.
 */
class PostBitmapRunnable implements Runnable {

    final LoadBitmapRunnable loader;
    final RecyclingBitmapDrawable drawable;

    PostBitmapRunnable(LoadBitmapRunnable loader, RecyclingBitmapDrawable drawable) {
        this.loader = loader;
        this.drawable = drawable;
    }

    public void run() {

        if (drawable != null && drawable.isBitmapValid())
            loader.activity.views[loader.position].setImageDrawable(drawable);
    }
}
