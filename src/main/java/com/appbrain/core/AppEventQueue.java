package com.appbrain.core;

import android.os.SystemClock;

import app.util.AppLog;
import app.util.AppRuntime;
import messages.AppEvent;
import messages.AppEventResponse;
import messages.AppEventType;

import java.util.Collections;
import java.util.List;

/**
 * Queues app events in preferences under "SendAppEvents", so unsent events survive restarts. The
 * queue is capped at 32 by PrefList trimming.
 */
public class AppEventQueue
{
    private final EventTracker tracker;
    private final List pendingEvents;

    public static AppEventQueue getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    private AppEventQueue()
    {
        this.tracker = new EventTracker();
        this.pendingEvents = Collections.synchronizedList(new PrefStore.PrefList("SendAppEvents", AppEvent.parser()));
    }

    private static final class InstanceHolder
    {
        private static final AppEventQueue INSTANCE = new AppEventQueue();
    }

    static AppEvent.Builder buildEvent(String app, AppEventType eventType, String data, String data2)
    {
        AppEvent.Builder eb = AppEvent.newBuilder();
        eb.setApp(app);
        eb.setType(eventType);
        eb.setElapsedRealtime(SystemClock.elapsedRealtime());
        eb.setTimeMillis(System.currentTimeMillis());
        eb.setData(data);
        eb.setExtraData(data2);
        return eb;
    }

    /**
     * Works on a snapshot, so events added during sending wait for the next run.
     */
    final synchronized boolean sendPending()
    {
        AppEvent[] evRa = (AppEvent[]) pendingEvents.toArray(new AppEvent[0]);
        for (int i = 0; i < evRa.length; i++)
        {
            AppEvent evr = evRa[i];
            AppEventResponse r;
            try
            {
                r = ServerApi.getInstance().sendAppEvent(evr);
            }
            catch (Exception e)
            {
                // The first failure stops the run; this event and all later ones stay queued for
                // the next attempt.
                return false;
            }
            // A null response keeps the event queued, but the loop goes on and the run still
            // counts as successful.
            if (r == null) AppLog.debug("Empty response saving SendAppEvent");
            else pendingEvents.remove(evr);
        }
        return true;
    }

    /**
     * The tracker is flushed on the runtime executor first. The callback runs after sending
     * finishes, whether it succeeded or not.
     */
    public final void runAfterSend(final Runnable callback)
    {
        final AppEventQueue me = this;
        AppRuntime.get().execute(new Runnable()
        {
            @Override
            public void run()
            {
                long logTime = me.tracker.flush();
                new SendEventsTask(me, logTime, callback).execute(new Void[0]);
            }
        });
    }

    final void logEvent(String app, String data, String data2)
    {
        tracker.record(app, data, data2);
        SyncScheduler.schedule(0);
    }

    final void addEvent(String app, AppEventType eventType, String data, String data2, boolean sendOnlyWithCellular)
    {
        AppEvent.Builder eb = buildEvent(app, eventType, data, data2);
        // The final-check mark is set only for FINAL_CHECK events, and only when cellular-only
        // sending was requested.
        if (eventType == AppEventType.FINAL_CHECK && sendOnlyWithCellular) eb.markFinalCheck();
        enqueue(eb);
    }

    final void enqueue(AppEvent.Builder eb)
    {
        AppEvent evr = (AppEvent) eb.build();
        pendingEvents.add(evr);
    }

    /**
     * The URL goes into the app field and the mediator into the data field.
     */
    final void logInvalidUrl(String url, String mediator, String data)
    {
        addEvent(url, AppEventType.INVALID_URL, mediator, data, false);
        SyncScheduler.schedule(0);
    }

    final void logValidUrl(String url, String mediator, String data)
    {
        addEvent(url, AppEventType.VALID_URL, mediator, data, false);
        SyncScheduler.schedule(0);
    }
}
