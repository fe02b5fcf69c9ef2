/*
 * Keeps at most one screen-waking wake lock, held in a static field that acquire replaces and
 * release clears.
 */
package app.backup.crypto;

import android.os.PowerManager;

import app.ads.AppState;
import app.text.Strings;

public class WakeLockHelper {
    private static PowerManager.WakeLock wakeLock;

    public static void acquire() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        PowerManager pm = (PowerManager) AppState.getContext().getSystemService(Strings.a(6031646441222816760L));
        // The flags keep the screen on at full brightness, turn it on when the lock is acquired,
        // and leave it on briefly after release. acquire has no timeout, so the lock lasts until
        // release is called.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, Strings.a(6031646415453012984L));
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
