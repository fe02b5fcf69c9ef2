/*
 * Loads a stored install referrer on a background executor and, when none is stored, asks the
 * referrer service for it, capping queries at five across launches with a persisted counter.
 * ReferrerCallback later fills referrerDetails, stores it, notifies listeners and releases the
 * latch; when no query is made, the constructor's task releases the latch and notifies listeners
 * itself. awaitReferrer blocks on that latch up to a timeout, so callers get whatever details
 * exist by then, possibly null.
 */
package com.appbrain.core;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.util.AppConfig;
import app.util.AppLog;
import app.util.Callback;
import app.util.PrefsStore;
import proto.ErrorType;
import referrer.AdIdProvider;
import referrer.ResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Exposes the install referrer, and also stores it for later querying.
 */
@SuppressWarnings("synthetic-access")
public final class InstallReferrer {

  private static InstallReferrer instance;

  /**
   * Number of service queries made so far, read from and written back to preferences.
   */
  private int attempts;

  /**
   * Returns the single instance, creating it on first use.
   */
  public static synchronized InstallReferrer getInstance(Context context) {
    if (instance == null) {
      instance = new InstallReferrer(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * Released once a result is known or no query will be made, after which waits return at once.
   */
  final CountDownLatch latch = new CountDownLatch(1);
  /**
   * Callback objects handed the referrer string; iteration is guarded by the list's own lock.
   */
  final List listeners = new ArrayList();

  /**
   * Volatile because it is written on the executor or callback thread and read by waiting callers.
   */
  volatile ReferrerDetails referrerDetails;

  private InstallReferrer(final Context context) {
    AppConfig.getInstance().execute(new Runnable() {
      @Override
      public final void run() {
        PrefsStore prefsStore = AppConfig.getInstance().getPrefs();
        attempts = prefsStore.getInt("install_referrer_attempts", 0);
        final String referrerString = prefsStore.getString("install_referrer", null);
        if (referrerString != null) {
          referrerDetails = new ReferrerDetails(referrerString,
              prefsStore.getInt("referrer_click_timestamp", 0),
              prefsStore.getInt("install_begin_timestamp", 0));
        }
        // Example: with no stored referrer and attempts at 4, the count becomes 5 and a query
        // starts; on the next launch attempts is 5, so waiters are released with null.
        if (referrerDetails == null && attempts < 5) {
          attempts++;
          // The counter is saved before connecting, so the try counts even if no callback arrives.
          AppConfig.apply(AppConfig.getInstance().getPrefs().edit().putInt("install_referrer_attempts", attempts));
          try {
            // The referrer isn't known yet, fire off a request to check for it.
            long startTime = SystemClock.elapsedRealtime();
            AdIdProvider adIdProvider = AdIdProvider.builder(context).build();
            ResultListener responseListener = new ReferrerCallback(InstallReferrer.this, context, adIdProvider, startTime);
            adIdProvider.startConnection(responseListener);
          } catch (Throwable ex) {
            // A missing referrer library is reported as an event and logged; other failures are
            // only logged.
            if (ex instanceof NoClassDefFoundError || ex instanceof ClassNotFoundException) {
              EventReporter.getInstance().report(EventReporter.createEvent(ErrorType.REFERRER_DEP_NOT_PRESENT), false);
              String s = "Couldn't find referrer API dependency. ";
              s += "Please check https://sdk-docs.example/setup for the correct AdKit SDK setup.";
              Log.println(6, "AdKit", s);
            } else {
              AppLog.logException("conn installref", ex);
            }
          }
        } else {
          latch.countDown();
          synchronized (listeners) {
            for (Object o : listeners) {
              Callback l = (Callback) o;
              l.accept(referrerDetails == null ? null : referrerDetails.installReferrer);
            }
          }
        }
      }
    });
  }

  final ReferrerDetails awaitReferrer(int timeout, TimeUnit unit) {
    try {
      latch.await(timeout, unit);
    } catch (InterruptedException ignored) {
      // Not a problem, we just stop waiting.
    }
    // Null when nothing arrived before the timeout or interruption.
    return referrerDetails;
  }

  public static final class ReferrerDetails {
    public final String installReferrer;
    public final int referrerClickTimestamp;
    public final int installBeginTimestamp;

    public ReferrerDetails(String installReferrer, long referrerClickTime, long installBeginTime) {
      this.installReferrer = installReferrer;
      // Casting to int truncates; values beyond the int range wrap.
      this.referrerClickTimestamp = (int) referrerClickTime;
      this.installBeginTimestamp = (int) installBeginTime;
    }

    @Override
    public final String toString() {
      return "InstallReferrerDetails{" + "installReferrer='" + installReferrer + '\''
          + ", referrerClickTimestamp=" + referrerClickTimestamp + ", installBeginTimestamp="
          + installBeginTimestamp + '}';
    }
  }
}
