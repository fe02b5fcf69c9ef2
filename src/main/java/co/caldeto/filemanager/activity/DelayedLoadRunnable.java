/*
 * Fires on the UI thread once DelayedPageLoad's delay has passed, and hands the full-resolution
 * decode to the shared executor unless the load was cancelled first.
 */
package co.caldeto.filemanager.activity;

import app.backup.crypto.FileManagerHelper;

/**
 * Starts the full-resolution decode on the executor unless cancelled.
 */
class DelayedLoadRunnable implements Runnable {

    final DelayedPageLoad task;

    DelayedLoadRunnable(DelayedPageLoad task) {
        this.task = task;
    }

    public void run() {
        if (task.cancelled)
            return;

        FileManagerHelper.getExecutor().execute(new DecodeRunnable(DelayedLoadRunnable.this));
    }
}
