/*
 * Keeps a cached summary of installed apps: how many came from the listed installers, how many of
 * those were first installed in the last 30 and 7 days, the oldest non-system install time, and
 * two flag values. read and write map the summary to and from preference keys. fetchFresh rebuilds
 * it off the calling thread from the current package list and hands it to the callback. The
 * previous summary seeds the oldest-time search and is returned unchanged when package scanning
 * fails too often.
 */
package com.appbrain.core;

import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import app.util.AppInfo;
import app.util.AppLog;
import app.util.BackgroundTask;
import app.util.CachedValue;
import app.util.Callback;
import app.util.Hashing;
import app.util.InstallTracker;
import app.util.PrefsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton class to provide a vector of the installed apps on this device.
 */
public final class InstalledAppsFeed extends CachedValue {
  private static final InstalledAppsFeed INSTANCE = new InstalledAppsFeed();

  private InstalledAppsFeed() {
    // The second argument is one hour in milliseconds (60 × 60,000 = 3,600,000).
    super("pref_vector", 60 * DateUtils.MINUTE_IN_MILLIS);
  }

  public static InstalledAppsFeed getInstance() {
    return INSTANCE;
  }

  @Override
  protected final Object read(PrefsStore prefs) {
    // Missing keys give 0 for the oldest time and -1 for each count, so a summary read before any
    // write carries these defaults.
    long oldestAppInstallTime = prefs.getLong("pref_ola", 0);
    int cnt = prefs.getInt("pref_ac", -1);
    int cnt1w = prefs.getInt("pref_ac7", -1);
    int cnt1m = prefs.getInt("pref_ac30", -1);
    int[] flags = new int[0];
    int f1 = prefs.getInt("pref_f", -1);
    // Flags are only restored when pref_f was stored, and pref_f2 is read only then, so the array
    // has length 0, 1 or 2.
    if (f1 >= 0) {
      int f2 = prefs.getInt("pref_f2", -1);
      flags = f2 >= 0 ? new int[] {f1, f2} : new int[] {f1};
    }
    return new FeedVector(oldestAppInstallTime, cnt, cnt1w, cnt1m, flags);
  }

  @Override
  protected final void write(SharedPreferences.Editor editor, Object o) {
    FeedVector vector = (FeedVector) o;
    editor.putLong("pref_ola", vector.getTimestamp());
    editor.putInt("pref_ac", vector.getActiveCount());
    editor.putInt("pref_ac7", vector.getActive7DayCount());
    editor.putInt("pref_ac30", vector.getActive30DayCount());
    int[] flags = vector.getFlagValues();
    // Each flag is written only if the array holds it, so an empty array writes no flag keys.
    if (flags.length > 0) {
      editor.putInt("pref_f", flags[0]);
    }
    if (flags.length > 1) {
      editor.putInt("pref_f2", flags[1]);
    }
  }

  @Override
  protected final void fetchFresh(final Callback callback) {
    // The current value is taken on the calling thread before the task starts, so the background
    // scan works from that snapshot.
    final FeedVector feedVector = (FeedVector) getCurrent();
    BackgroundTask.execute(new Runnable() {
      @Override
      public void run() {
        List<PackageInfo> installedApps = InstallTracker.getInstalledPackages();
        callback.accept(buildVector(feedVector, installedApps));
      }
    });
  }

  private static FeedVector buildVector(FeedVector oldResult, List<PackageInfo> installedAppList) {
    InstalledPackageStats stats = new InstalledPackageStats(oldResult.getTimestamp());
    // The error count spans the whole loop, so any three failures end the scan even if packages in
    // between succeed; fewer failures just skip those packages.
    int errors = 0;
    PackageManager pm = InstallTracker.getPackageManager();
    for (PackageInfo p : installedAppList) {
      try {
        stats.addPackage(p, pm.getInstallerPackageName(p.packageName));
      } catch (Throwable t) {
        // Give up after the third failure and keep the previous result.
        errors++;
        if (errors == 3) {
          AppLog.e("vectorfeed", t);
          return oldResult;
        }
      }
    }
    // computeFlags fills flags[1] only after every package has added to flags[0], giving the
    // two-element array later stored as pref_f and pref_f2.
    stats.computeFlags();
    return new FeedVector(stats.oldestInstallTime, stats.installedCount, stats.recentCount7Days,
        stats.recentCount30Days, stats.flags);
  }

  static final class FeedVector {
    private final long timestamp;
    private final int activeCount;
    private final int active7DayCount;
    private final int active30DayCount;
    private final int[] flagValues;

    private FeedVector(long timestamp, int activeCount, int active7DayCount, int active30DayCount,
        int[] flagValues) {
      this.timestamp = timestamp;
      this.activeCount = activeCount;
      this.active7DayCount = active7DayCount;
      this.active30DayCount = active30DayCount;
      this.flagValues = flagValues;
    }

    long getTimestamp() {
      return timestamp;
    }

    int getActiveCount() {
      return activeCount;
    }

    int getActive7DayCount() {
      return active7DayCount;
    }

    int getActive30DayCount() {
      return active30DayCount;
    }

    int[] getFlagValues() {
      return flagValues;
    }
  }

  private static final class InstalledPackageStats {
    private static final Set<String> KNOWN_INSTALLER_PACKAGES = new HashSet<String>(Arrays.asList(
        "com.android.vending", // Google Play Store
        "com.google.android.feedback"
    ));
    private long oldestInstallTime;
    private int installedCount;
    private int recentCount7Days;
    private int recentCount30Days;
    private final long cutoff30Days;
    private final long cutoff7Days;
    private final List<PackageInfo> installedPackages = new ArrayList<PackageInfo>();
    private int[] flags = new int[2];

    InstalledPackageStats(long defaultOldestInstallTime) {
      oldestInstallTime = defaultOldestInstallTime;
      // Both cutoffs are fixed once here, so every package in one scan is compared against the
      // same instants.
      cutoff30Days = System.currentTimeMillis() - (DateUtils.DAY_IN_MILLIS * 30);
      cutoff7Days = System.currentTimeMillis() - (DateUtils.DAY_IN_MILLIS * 7);
    }

    final void computeFlags() {
      int f1 = 0;
      // Bit 0: the stored preferences are not empty.
      SharedPreferences sp =
          AppInfo.getContext().getSharedPreferences(StoredNames.resolve(StoredNames.PREFS_FILE), 0);
      int cnt = sp.getAll().size();
      if (cnt > 0) {
        // Each check sets its own bit; for example, non-empty preferences plus the second marker
        // give 1 | 4 = 5.
        f1 |= 1 << 0;
      }
      // Bit 1: the first marker exists.
      if (Storage.exists(StoredNames.resolve(StoredNames.FIRST_MARKER))) {
        f1 |= 1 << 1;
      }
      // Bit 2: the second marker exists.
      if (Storage.exists(StoredNames.resolve(StoredNames.SECOND_MARKER))) {
        f1 |= 1 << 2;
      }
      flags[1] = f1;
    }

    final void addPackage(PackageInfo p, String installerName) {
      // Only apps from the known installers are counted.
      if (KNOWN_INSTALLER_PACKAGES.contains(installerName)) {
        installedCount++;
        long millis = p.firstInstallTime;
        installedPackages.add(p);
        // The comparisons are strict, so an install exactly at a cutoff is not counted as recent.
        if (millis > cutoff30Days) {
          recentCount30Days++;
        }
        if (millis > cutoff7Days) {
          recentCount7Days++;
        }
        // A stored value at or below the threshold counts as unset: with oldestInstallTime 0, the
        // first non-system package past the threshold sets it, and later ones replace it only if
        // they are earlier.
        if (millis > 1199145600000L /* 2008-01-01 */ && (millis < oldestInstallTime
           || oldestInstallTime <= 1199145600000L)) {
          ApplicationInfo appInfo = p.applicationInfo;
          // The oldest install time must not include pre-installed apps.
          if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            oldestInstallTime = millis;
          }
        }
      }
      // Count packages whose name hash is in the tracked set.
      int index = (int) Hashing.hash(p.packageName);
      if (PackageHashes.TRACKED.contains(index)) {
        flags[0]++;
      }
    }
  }

}
