package com.appbrain.core;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tracks retry backoff per key, keeping at most 32 keys.
 */
final class RetryBackoffCache
{
    private final Map entries;

    RetryBackoffCache()
    {
        this.entries = new LinkedHashMap()
        {
            @Override
            protected boolean removeEldestEntry(Map.Entry eldest)
            {
                // The map is in insertion order and recordAttempt re-inserts its key, so the key
                // that has gone longest without an attempt is evicted first.
                return size() > 32;
            }
        };
    }

    final synchronized void recordAttempt(Object key)
    {
        for (Iterator it = entries.values().iterator(); it.hasNext();)
        {
            BackoffEntry o = (BackoffEntry) it.next();
            // Entries expire 30 minutes after their backoff period ends.
            if (SystemClock.elapsedRealtime() > o.lastTime + o.backoffMillis + 1800000L)
            {
                it.remove();
            }
        }
        // Removing and re-inserting moves the key to the newest position.
        BackoffEntry entry = (BackoffEntry) entries.remove(key);
        if (entry != null)
        {
            entry.lastTime = SystemClock.elapsedRealtime();
            // The backoff doubles from 2000 ms up to 256000 ms and then stays there: 2000, 4000,
            // …, 128000, 256000.
            if (entry.backoffMillis <= 128000L) entry.backoffMillis *= 2L;
        }
        else entry = new BackoffEntry();
        entries.put(key, entry);
    }

    final synchronized void reset(Object key)
    {
        entries.remove(key);
    }

    /**
     * Returns the time left until lastTime plus backoffMillis, or 0 if the key is unknown, has
     * expired, or its backoff has passed. For example, with lastTime 10000, backoff 4000 and now
     * 12500, the result is 1500.
     */
    final synchronized long getRetryDelay(Object key)
    {
        BackoffEntry o = (BackoffEntry) entries.get(key);
        if (o == null || SystemClock.elapsedRealtime() > o.lastTime + o.backoffMillis + 1800000L) return 0;
        long delay = (o.lastTime + o.backoffMillis) - SystemClock.elapsedRealtime();
        if (delay < 0) return 0;
        return delay;
    }

    private static final class BackoffEntry
    {
        private long lastTime;
        private long backoffMillis;

        private BackoffEntry()
        {
            this.lastTime = SystemClock.elapsedRealtime();
            this.backoffMillis = 2000;
        }
    }
}
