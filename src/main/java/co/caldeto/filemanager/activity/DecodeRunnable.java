package co.caldeto.filemanager.activity;

import app.backup.crypto.RecyclingBitmapDrawable;

/**
 * Decodes a page at full resolution and posts it to the UI thread.
 */
class DecodeRunnable implements Runnable {

    final DelayedLoadRunnable loader;

    DecodeRunnable(DelayedLoadRunnable loader) {
        this.loader = loader;
    }

    public void run() {
        DelayedPageLoad task = loader.task;
        // Full-resolution decode on the executor. It may return null after posting the password
        // dialog.
        final RecyclingBitmapDrawable drawable = task.activity.loadDrawable(task.entry);

        loader.task.activity.backButton.post(new ApplyBitmapRunnable(this, drawable));
    }
}
