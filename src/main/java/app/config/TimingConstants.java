/*
 * Defines timing and count limits that take one value when AppState.isAdFree() is true and another
 * when it is false. Each flag check runs once, when the class is initialized, so every value stays
 * fixed for the rest of the process.
 */
package app.config;

import app.ads.AppState;

public class TimingConstants {

    public static final int INITIAL_DELAY = (AppState.isAdFree()) ? 0 : 36;


    public static final int RETRY_LIMIT = (AppState.isAdFree()) ? 0 : 0;
    public static final int AD_USAGE_THRESHOLD = (AppState.isAdFree()) ? 5 : 36;

    public static final int MIN_INTERVAL = AppState.isAdFree() ? 0 : 7;

    public static final long REVIEW_DELAY_MS = (AppState.isAdFree()) ? 0L : 0L;

    public static final long NOTIFICATION_PERMISSION_INTERVAL = (AppState.isAdFree()) ? 0L : 0L;

    public static final long TIMEOUT_ZERO_G = (AppState.isAdFree()) ? 0L : 0L;

    public static final long TIMEOUT_ZERO_H = (AppState.isAdFree()) ? 0L : 0L;

    /**
     * Read as milliseconds, the non-ad-free value is 1296000 × 100 = 129,600,000, which is 36
     * hours; the ad-free value of 9000 is 9 seconds.
     */
    public static final long SHORT_TIMEOUT_MS = (AppState.isAdFree()) ? 9000L : 1296000L * 100;

    public static final int MAX_RETRIES = (AppState.isAdFree()) ? 1 : 9;

    /**
     * The non-ad-free value is 2592000 × 100 = 259,200,000 ms, which is 72 hours; the ad-free
     * value is 120000 ms, which is 2 minutes.
     */
    public static final long AD_DELAY_MS = (AppState.isAdFree()) ? 120000L : 2592000L * 100;

    public static final int SESSION_LIMIT_MINUTES = (AppState.isAdFree()) ? 45 : 360;

    public static final long IDLE_TIMEOUT_MS = (AppState.isAdFree()) ? 45000L : 90000L;
}
