/*
 * Sets whether a notification channel may show bubbles by passing the flag to the platform.
 */
package app.dialog;

import android.app.NotificationChannel;

public final class NotificationUtils {

    public static void setBubbles(NotificationChannel channel, boolean allowed) {
        channel.setAllowBubbles(allowed);
    }
}
