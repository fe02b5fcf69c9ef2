package com.appbrain.core;

import app.util.BackgroundTask;

final class SendEventsTask extends BackgroundTask
{
    final AppEventQueue queue;
    final long logTime;
    final Runnable callback;

    SendEventsTask(AppEventQueue queue, long logTime, Runnable callback)
    {
        this.queue = queue;
        this.logTime = logTime;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground()
    {
        return queue.sendPending();
    }

    /**
     * The returned value is the Boolean from sendPending, and the callback runs on every outcome.
     */
    @Override
    protected void onPostExecute(Object result)
    {
        boolean success = (Boolean) result;
        // On success the flush result is used as the delay unchanged. On failure, -1 or 600000
        // become 450000, while 100000 is kept.
        long delay = logTime;
        // After a failed send, the next attempt is scheduled within 450000 ms.
        if (!success && (delay < 0 || delay > 450000)) delay = 450000;
        SyncScheduler.schedule(delay);
        callback.run();
    }
}
