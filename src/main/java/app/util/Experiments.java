/*
 * Assigns this install to experiment buckets derived from a persisted random seed. init loads or
 * creates the seed, derives one hash per enabled experiment, and then releases the latch that
 * getBits waits on. bucketOf reads the derived hashes and needs init to have run first, since
 * buckets stays null until then.
 */
package app.util;

import java.security.SecureRandom;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class Experiments {
    private static long[] buckets;
    private static CountDownLatch initLatch;
    private static long expBits;

    public enum Experiment {
        STOPPED_PREFS_FIRE_ON_UI_THREAD(false),
        STOPPED_USER_AGENT_METHOD(false),
        STOPPED_FETCH_APPS_THREADING(false),
        STOPPED_SKIP_QUERY_INTENT(false),
        STOPPED_CHECK_IMPRESSION_METHOD(false),
        STOPPED_CHECK_WAIT_TIME(false),
        STOPPED_CHECK_IMPRESSION_METHOD2(false),
        ASYNC_HANDLER;

        private final boolean defaultEnabled;

        private Experiment() {
            this(true);
        }

        private Experiment(boolean z) {
            this.defaultEnabled = z;
        }
    }

    static {
        initLatch = new CountDownLatch(1);
    }

    public static int bucketOf(Experiment experiment) {

        long j = buckets[experiment.ordinal()];

        // STOPPED_ entries pass false, so their hash stays 0 and they always get bucket 0;
        // ASYNC_HANDLER has no argument, so it gets 0 or 1 from its hash's parity.
        return (int) (Math.abs(j) % 2);
    }

    public static long getBits() {
        boolean interrupted;
        try {

            // Waits at most 5 seconds; on timeout or interrupt it logs and returns expBits anyway,
            // which is 0 if init never ran.
            boolean completed=initLatch.await(5, TimeUnit.SECONDS);
            interrupted=!completed;
        } catch (InterruptedException interruptedException) {
            interrupted=true;
        }
        if (interrupted) {
            AppLog.debug("Experiments not inited after 5s or interrupted!");
        }
        return expBits;
    }

    static void init(PrefsStore prefsStore, String str) {
        if (!prefsStore.contains("expbits")) {
            // Persisting the seed keeps this install's buckets the same across restarts.
            expBits = Hashing.hash(str + Long.toHexString(new SecureRandom().nextLong()));
            prefsStore.edit().putLong("expbits", expBits).commit();
        } else {
            expBits = prefsStore.getLong("expbits", -1);
        }
        buckets = new long[Experiment.values().length];
        String toHexString2 = Long.toHexString(expBits);
        for (int i = 0; i < buckets.length; i++) {
            if (Experiment.values()[i].defaultEnabled) {
                buckets[i] = Hashing.hash(toHexString2 + Integer.toString(i));
            }
        }
        initLatch.countDown();
    }
}
