/*
 * Second stage of a full-resolution page load: posted to the UI thread by DecodeRunnable, it puts
 * the decoded drawable into the page's view unless the DelayedPageLoad was cancelled.
 */
package co.caldeto.filemanager.activity;

import app.backup.crypto.RecyclingBitmapDrawable;

/**
 * Shows the full-resolution page unless the load was cancelled.
 */
class ApplyBitmapRunnable implements Runnable {

    final DecodeRunnable decoder;
    final RecyclingBitmapDrawable drawable;

    ApplyBitmapRunnable(DecodeRunnable decoder, RecyclingBitmapDrawable drawable) {
        this.decoder = decoder;
        this.drawable = drawable;
    }

    public void run() {
        // showPage and closeActivity set cancelled, so a decode for a page the user has left never
        // overwrites the view.
        if (decoder.loader.task.cancelled)
            return;

        if (drawable != null && drawable.isBitmapValid()) {
            DelayedPageLoad task = decoder.loader.task;
            task.activity.views[task.position].setImageDrawable(drawable);
        }
    }
}
