package com.appbrain.core;

import android.content.Context;

import app.util.AppConfig;
import app.util.AppLog;
import app.util.Callback;
import referrer.AdIdProvider;
import referrer.ReferrerResponse;
import referrer.ResultListener;
import tracking.ReferrerTracker;

/**
 * Receives the result of one referrer connection. Every setup result ends the connection and opens
 * the latch.
 */
final class ReferrerCallback implements ResultListener {
  final InstallReferrer installReferrer;
  final Context context;
  final AdIdProvider provider;
  final long startTime;

  ReferrerCallback(InstallReferrer insRef, Context ctx, AdIdProvider srv, long timestamp) {
    installReferrer = insRef;
    context = ctx;
    provider = srv;
    startTime = timestamp;
  }

  @Override
  public final void onServiceDisconnected() {
    // This is the service disconnected callback which is also being called
    // when the caller unbinds from the service. Since we unbind
    // immediately after getting a result, the event can be ignored
    // here.
  }

  @Override
  public final void onSetupFinished(int code) {
    // Codes other than 0 and 3 do nothing here. Waiters are still released and see whatever
    // details were already known.
    switch (code) {
      default:
        // Exceptional responses:
        break;
      case 0:
        try {
          ReferrerResponse details = provider.getReferrerDetails();
          String referrerString = details.getInstallReferrer();
          // A null referrer becomes "". The stored string then marks the lookup as done, so later
          // starts do not retry.
          if (referrerString == null) {
            referrerString = "";
          }
          installReferrer.referrerDetails =
              new InstallReferrer.ReferrerDetails(referrerString, details.getReferrerClickTimestamp(), details.getInstallBeginTimestamp());
          // Note: intentionally store the referrer even if it's empty, so
          // it's evident that there is no true referrer.
          AppConfig.apply(AppConfig.getInstance().getPrefs().edit().putString("install_referrer", referrerString)
              .putInt("install_begin_timestamp", installReferrer.referrerDetails.installBeginTimestamp)
              .putInt("referrer_click_timestamp", installReferrer.referrerDetails.referrerClickTimestamp));
          ReferrerTracker.trackReferrer(context, referrerString, null);
          synchronized (installReferrer.listeners) {
            for (Object o : installReferrer.listeners) {
              Callback l;
              l = (Callback) o;
              l.accept(installReferrer.referrerDetails.installReferrer);
            }
          }
        } catch (Exception e) {
          // On a failure no details are set, but the connection is still closed and the latch
          // opened below.
          AppLog.logException("handle_referrer_resp", e);
        }
        break;
      case 3:
        AppLog.logWarning("developer error");
        break;
    }
    // Runs for every code, so the connection never stays open and waiters are never stuck.
    provider.endConnection();
    installReferrer.latch.countDown();
  }
}
