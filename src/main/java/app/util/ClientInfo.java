/*
 * Holds two process-wide cached values that callers update with refresh and read with get: a user
 * agent string kept in PrefsStore for a day, and an install-source number recomputed at most every
 * four hours.
 */
package app.util;

import java.util.concurrent.TimeUnit;

public final class ClientInfo {
    private static final CachedStringValue userAgentCache = new CachedStringValue(System.getProperty("http.agent") + " (deferred init)", "cached_user_agent") {
        @Override
        protected final void fetchFresh(final Callback callback) {
            Runnable runnable = new Runnable() {
                @Override
                public final void run() {
                    callback.accept(ServerConfig.getInstance().getUserAgent(AppInfo.getContext()));
                }
            };
            // Fetching begins 5000 ms after refresh and then runs as a background task;
            // CachedValue stores whatever reaches the callback.
            Scheduler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    BackgroundTask.runAsync(runnable);
                }
            }, 5000);
        }
    };
    private static final RefreshableValue installSourceCache;

    static {
        TimeUnit timeUnit = TimeUnit.HOURS;
        Supplier installSourceSupplier;
        installSourceSupplier = new Supplier() {
            @Override
            public final Object get() {
                // Yields -1 when no install info is found, otherwise the version code looked up
                // for the named package.
                return InstallTracker.getInstallInfo(0) != null ? PackageChecker.getVersionCode("com.android.vending") : Integer.valueOf(-1);
            }
        };
        installSourceCache = new TimedCache(timeUnit.toMillis(4), installSourceSupplier);
    }

    public static RefreshableValue userAgent() {
        return userAgentCache;
    }

    public static RefreshableValue installSource() {
        return installSourceCache;
    }
}
