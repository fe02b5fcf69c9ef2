/*
 * Converts dp to pixels using the display density captured by init, which stays 1.0 until init
 * runs with a context that has resources.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

public final class DensityUtil {
    private static float density = 1.0f;

    public static float dpToPx(float dp) {
        return density * dp;
    }

    public static int dpToPxRounded(float dp) {
        float f = 0.0f;
        int pxRounded = Math.round(dpToPx(dp));
        // A nonzero input never rounds to 0 pixels: at density 1.0, 0.3 dp gives 1 and -0.3 dp
        // gives -1.
        if (pxRounded != 0) {
            return pxRounded;
        }
        if (dp > f) {
            return 1;
        }
        return dp < 0.0f ? -1 : pxRounded;
    }

    public static void init(Context context) {
        Resources resources = context.getResources();
        if (resources != null) {
            density = resources.getDisplayMetrics().density;
        }
    }
}
