package com.appbrain.core;

import static org.junit.Assert.assertEquals;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Job 35: the retry backoff (the rest of com.appbrain.core is out of the build). */
@RunWith(RobolectricTestRunner.class)
public class RetryBackoffCacheTest {

    @Test
    public void delayDoublesWithEachAttemptUpTo256SecondsAndCountsDown() {
        RetryBackoffCache cache = new RetryBackoffCache();
        assertEquals(0, cache.getRetryDelay("ad"));
        cache.recordAttempt("ad");
        assertEquals(2000, cache.getRetryDelay("ad"));
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertEquals(1500, cache.getRetryDelay("ad"));
        cache.recordAttempt("ad");
        assertEquals(4000, cache.getRetryDelay("ad"));
        for (int i = 0; i < 8; i++) cache.recordAttempt("ad");
        assertEquals(256000, cache.getRetryDelay("ad"));
    }

    @Test
    public void resetExpiryAndEvictionStartAKeyAfresh() {
        RetryBackoffCache cache = new RetryBackoffCache();
        cache.recordAttempt("reset");
        cache.reset("reset");
        assertEquals(0, cache.getRetryDelay("reset"));

        cache.recordAttempt("old");
        ShadowSystemClock.advanceBy(Duration.ofMillis(2000 + 1800000 + 1));
        cache.recordAttempt("old");
        assertEquals(2000, cache.getRetryDelay("old"));

        for (int i = 0; i < 32; i++) cache.recordAttempt(i);
        assertEquals(0, cache.getRetryDelay("old"));
        assertEquals(2000, cache.getRetryDelay(0));
    }
}
