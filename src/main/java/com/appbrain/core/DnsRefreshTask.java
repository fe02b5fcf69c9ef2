/*
 * Prefetches DNS for the comma-separated host list in the "pdn" preference. Lookups run on a
 * background task when the list changed or 480000 ms (8 minutes) have passed since the last
 * refresh. The last list and time are kept on the shared DnsPrefetcher.
 */
package com.appbrain.core;

import android.os.SystemClock;

import app.util.AppConfig;
import app.util.BackgroundTask;

import java.net.InetAddress;

final class DnsRefreshTask implements Runnable {
  final DnsPrefetcher prefetcher;

  DnsRefreshTask(DnsPrefetcher prefetcher) {
    this.prefetcher = prefetcher;
  }

  @Override
  public final void run() {
    String list = AppConfig.getInstance().getPrefs().getString("pdn", null);
    if (list != null && (!list.equals(prefetcher.hostList)
        || SystemClock.elapsedRealtime()
        > prefetcher.lastRefreshTime + 480000)) {
      // These are updated before the lookups run, so calls within the window don't queue them
      // again.
      prefetcher.hostList = list;
      prefetcher.lastRefreshTime = SystemClock.elapsedRealtime();
      // Perform the lookups.
      BackgroundTask.execute(new Runnable() {
        @Override
        public void run() {
          String[] hosts = list.split(",");
          for (String host : hosts) {
            try {
              // Only the resolution side effect matters, and failures per host are ignored.
              InetAddress.getByName(host);
            } catch (Throwable e) {
              // Ignore.
            }
          }
        }
      });
    }
  }
}
