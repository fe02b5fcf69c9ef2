package com.appbrain.core;

import android.content.Context;
import android.os.SystemClock;
import android.util.Base64;

import app.util.AppLog;
import app.util.AppRuntime;
import app.util.PrefsStore;
import messages.InterstitialEvent;
import messages.InterstitialEventList;
import messages.OfferWallSource;
import protolite.ProtoParseException;
import settings.AdSettings;
import settings.ConfigState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows at most one interstitial per call, choosing it from the configured events that match a
 * given trigger type.
 */
public class InterstitialTrigger
{
    private long lastShownTime;
    private boolean enabled;

    /**
     * The holder class is initialised on first use, and the JVM's class initialisation makes the
     * single instance thread-safe.
     */
    public static InterstitialTrigger getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    private InterstitialTrigger()
    {
        // Long.MIN_VALUE makes the first 2-second throttle check pass immediately.
        this.lastShownTime = Long.MIN_VALUE;
        this.enabled = true;
    }

    private static final class InstanceHolder
    {
        private static final InterstitialTrigger INSTANCE = new InterstitialTrigger();
    }

    /**
     * Rebuilt on every call, so changes to the config or the stored setting apply to the next
     * trigger.
     */
    private static List buildEvents()
    {
        List events = new ArrayList();
        ConfigProvider co = ConfigProvider.ConfigHolder.instance;
        String configString = ConfigProvider.getString("actintevts", null);
        if (configString != null) try
        {
            // Flag 8 is Base64.URL_SAFE. Bad Base64 or an unparsable message leaves the list empty
            // instead of failing.
            events.addAll(InterstitialEventList.parseFrom(Base64.decode(configString, 8)).getEventsList());
        }
        catch (ProtoParseException e)
        {
        }
        catch (IllegalArgumentException e)
        {
        }
        ConfigProvider co2 = ConfigProvider.ConfigHolder.instance;
        PrefsStore sp = AppRuntime.get().getPrefs();
        // The stored int is used as an index into ConfigState.values(), so it must be a valid
        // ordinal. If it is absent, the events from the config are used unchanged.
        ConfigState c = ConfigState.values()[sp.getInt("usrcmbtr_conf", ConfigState.FROM_DASHBOARD.ordinal())];
        if (c != ConfigState.FROM_DASHBOARD)
        {
            // OFF removes every USER_COMEBACK event, including ones from the config.
            if (c == ConfigState.OFF) for (Iterator it = events.iterator(); it.hasNext(); )
            {
                if (((InterstitialEvent) it.next()).getType() == InterstitialEvent.EventType.USER_COMEBACK) it.remove();
            }
            else if (c == ConfigState.ON)
            {
                boolean hasComeback = false;
                for (Iterator it = events.iterator(); it.hasNext(); )
                {
                    if (((InterstitialEvent) it.next()).getType() == InterstitialEvent.EventType.USER_COMEBACK)
                    {
                        hasComeback = true;
                        break;
                    }
                }
                // ON adds a built-in comeback event with a default condition, but only when the
                // config has none, so there is never a duplicate.
                if (!hasComeback)
                {
                    InterstitialEvent.Builder eb = InterstitialEvent.newBuilder();
                    eb.setCondition(InterstitialEvent.Condition.getDefaultInstance().toBuilder());
                    eb.setType(InterstitialEvent.EventType.USER_COMEBACK);
                    eb.setEventId("event_user_comeback");
                    eb.markBuiltIn();
                    InterstitialEvent ev = (InterstitialEvent) eb.build();
                    events.add(ev);
                }
            }
            else AppLog.debug("Unhandled config: " + c);
        }
        return events;
    }

    public interface EventFilter
    {
        boolean accept(InterstitialEvent event);
    }

    /**
     * Events are tried in list order; the first one that matches the type and filter and actually
     * shows ends the loop.
     */
    final synchronized void showInterstitial(Context context, InterstitialEvent.EventType eventType, EventFilter filter)
    {
        if (!this.enabled) return;
        // Ignores triggers that come within 2000 ms of the last shown interstitial.
        if (this.lastShownTime > SystemClock.elapsedRealtime() - 2000) return;
        InterstitialEvent[] events = (InterstitialEvent[]) buildEvents().toArray(new InterstitialEvent[0]);
        for (int i = 0; i < events.length; i++)
        {
            InterstitialEvent evt = events[i];
            if (evt.getType() != eventType) continue;
            if (!filter.accept(evt)) continue;
            AdSettings options = new AdSettings();
            options.setAdId(evt.getAdId());
            if (evt.hasScreenType())
            {
                // Only screen types 1 and 2 are mapped; any other value keeps the AdSettings
                // default.
                if (evt.getScreenType() == 1) options.setScreenType(AdSettings.ScreenType.FULLSCREEN);
                else if (evt.getScreenType() == 2) options.setScreenType(AdSettings.ScreenType.DIALOG);
            }
            InterstitialEvent.DisplayConfig startConfig = null;
            if (evt.hasStartConfig()) startConfig = evt.getStartConfig();
            else startConfig = InterstitialDefaults.Holder.instance.defaultStartConfig();
            InterstitialEvent.DisplayConfig endConfig = null;
            if (evt.hasEndConfig()) endConfig = evt.getEndConfig();
            else endConfig = InterstitialDefaults.Holder.instance.defaultEndConfig();
            double minRunTimeSeconds = 0;
            if (evt.hasMinRunTimeSeconds()) minRunTimeSeconds = evt.getMinRunTimeSeconds();
            else minRunTimeSeconds = ScreenFactory.defaultMinRunTimeSeconds();
            // Stays null for event types other than the two handled here.
            OfferWallSource adSource = null;
            switch (evt.getType())
            {
                case USER_COMEBACK:
                    adSource = OfferWallSource.USER_COMEBACK_INTERSTITIAL_EVENT;
                    break;
                case ACTIVITY_STARTED:
                    adSource = OfferWallSource.ACTIVITY_STARTED_INTERSTITIAL_EVENT;
                    break;
                default:
                    AppLog.warn("Missing OfferWallSource for InterstitialEventType " + evt.getType());
                    break;
            }
            InterstitialLogic interstitialLogic = new InterstitialLogic(new InterstitialOptions(options), startConfig, null, null, false);
            interstitialLogic.prepare(context);
            boolean show = interstitialLogic.show(context, endConfig, minRunTimeSeconds, adSource);
            // The time is recorded only after a successful show, so a failed attempt does not
            // throttle the next trigger.
            if (show) this.lastShownTime = SystemClock.elapsedRealtime();
            if (show) break;
        }
    }
}
