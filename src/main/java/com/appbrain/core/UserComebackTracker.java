package com.appbrain.core;

import android.app.Activity;
import android.os.Bundle;

import app.util.AppConfig;
import app.util.PrefsStore;
import app.util.SerialExecutor;
import proto.InterstitialRule;

import java.util.HashSet;
import java.util.Set;

/**
 * Track when the user comes back to the app from another app, to be able to trigger interstitials.
 */
final class UserComebackTracker {
  /**
   * All lifecycle work runs serially here. That lets activeActivities go without a lock and keeps
   * the stored leave time ordered.
   */
  private final SerialExecutor handler = new SerialExecutor();
  private final Set activeActivities = new HashSet();

  /**
   * Forgets the stored time when the user left the app.
   */
  private static void clearComebackTimestamp() {
    ConfigProvider configProvider = ConfigProvider.Holder.INSTANCE;
    PrefsStore prefsStore = AppConfig.getInstance().getPrefs();
    long leaveTimestamp = prefsStore.getLong("usrcmbtr_timestamp", 0);
    if (leaveTimestamp != 0) {
      AppConfig.apply(prefsStore.edit()
          .remove("usrcmbtr_timestamp"));
    }
  }

  final void onActivityStarted(final Activity activity) {
    final boolean isMainActivity = ScreenFactory.isSdkActivity(activity);
    handler.execute(new Runnable() {
      @Override
      public final void run() {
        ConfigProvider configProvider = ConfigProvider.Holder.INSTANCE;
        PrefsStore prefsStore = AppConfig.getInstance().getPrefs();
        long leaveTimestamp = prefsStore.getLong("usrcmbtr_timestamp", 0);
        // The time the user has been away in ms.
        long sinceComeback = leaveTimestamp == 0 ? 0 : System.currentTimeMillis() - leaveTimestamp;
        activeActivities.add(activity);
        // Cleared after being read so the next leave records a fresh time.
        clearComebackTimestamp();
        // No comeback interstitial over the SDK's own activities.
        if (!isMainActivity) {
          InterstitialTrigger.getInstance().showInterstitial(
              activity, InterstitialRule.Trigger.USER_COMEBACK, new ComebackFilter(UserComebackTracker.this, sinceComeback));
        }
      }
    });
  }

  final void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
    handler.execute(new Runnable() {
      @Override
      public final void run() {
        if (savedInstanceState == null) {
          // A fresh start rather than a restore: forget when the user left.
          clearComebackTimestamp();
        }
      }
    });
  }

  final void onActivityStopped(final Activity activity) {
    handler.execute(new Runnable() {
      @Override
      public final void run() {
        activeActivities.remove(activity);
        // Only when the last started activity stops, meaning the whole app has left the
        // foreground.
        if (activeActivities.isEmpty()) {
          // Store the time when the app was closed. Store it only on the first leave.
          ConfigProvider configProvider = ConfigProvider.Holder.INSTANCE;
          PrefsStore prefsStore = AppConfig.getInstance().getPrefs();
          // Keeps the earliest leave time. Later stops before any start do not overwrite it.
          if (prefsStore.getLong("usrcmbtr_timestamp", 0) == 0) {
            AppConfig.apply(prefsStore.edit().putLong("usrcmbtr_timestamp", System.currentTimeMillis()));
          }
        }
      }
    });
  }
}
