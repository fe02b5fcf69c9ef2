/*
 * Holds a supplier's result and recomputes it on refresh at most once per maxAgeMillis. Time is
 * measured with SystemClock.elapsedRealtime, so wall-clock changes have no effect.
 */
package app.util;

import android.os.SystemClock;

import androidx.core.util.Supplier;

final class TimedCache implements RefreshableValue {
    private final long maxAgeMillis;
    private long lastRefresh;
    private final Supplier supplier;
    private Object value;

    public TimedCache(long maxAgeMillis, Supplier supplier) {
        // Starting at Long.MIN_VALUE makes the first refresh always load; get returns null until
        // then.
        this.lastRefresh=Long.MIN_VALUE;
        this.maxAgeMillis = maxAgeMillis;
        this.supplier = supplier;
    }

    @Override
    public final synchronized Object get() {
        return this.value;
    }

    @Override
    public final synchronized void refresh() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        if (this.lastRefresh < elapsedRealtime - this.maxAgeMillis) {
            this.lastRefresh = elapsedRealtime;
            // The supplier runs while the lock is held, so concurrent get calls wait for it to
            // finish.
            this.value = this.supplier.get();
        }
    }
}
