/*
 * Colours the status and navigation bars for the light or dark theme. applySystemBarTheme picks
 * colour b9 for LIGHT or b7 for DARK and passes it to applyStatusBarColor, which sets the bar
 * colour and switches to dark status icons for very pale colours. applyNavigationBarTheme does the
 * same for the navigation bar, checking the Android version before each API it uses.
 */
package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import app.backup.crypto.UiUtils;
import app.config.ThemeMode;

import co.caldeto.filemanager.R;

class SystemBarActivity extends Activity {
    void applyNavigationBarTheme(ThemeMode enumProperty) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < 21) {
            return;
        }
        // LIGHT takes effect only on API 26 and up; on 21 to 25 a LIGHT theme leaves the bar
        // alone, while DARK sets b7 from 21 up. Other modes change nothing.
        if (ThemeMode.LIGHT.equals(enumProperty) && sdkVersion >= 26) {
            if (sdkVersion >= 30) {
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightNavigationBars(true);
            } else {
                View decorView = getWindow().getDecorView();
                // 16 is View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, the pre-30 way to request dark
                // navigation icons; the OR keeps the other flags.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
            }
            getWindow().setNavigationBarColor(getResources().getColor(R.color.b9));
        } else if (ThemeMode.DARK.equals(enumProperty)) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.b7));
        }
    }

    void applyStatusBarColor(int color) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= 23) {
            float[] hsl = UiUtils.toHsl(color);
            Window window = getWindow();
            // 67108864 is FLAG_TRANSLUCENT_STATUS and Integer.MIN_VALUE is
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS; the status bar colour applies only when the bar
            // is not translucent and the window draws bar backgrounds.
            window.clearFlags(67108864);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(color);
            // Bright status bar colours get dark status bar icons
            boolean dark = hsl[1] < 0.41f && hsl[2] > 0.9f;
            // Example: hsl {0, 0.2, 0.95} passes the first test, {55, 0.9, 0.95} passes the
            // second, and {55, 0.9, 0.8} passes neither. This method only turns dark icons on; it
            // never turns them off.
            boolean yellow = hsl[0] > 45.0f && hsl[0] < 68.0f && hsl[2] > 0.9f;
            if (dark || yellow) {
                if (sdkVersion >= 30) {
                    WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).setAppearanceLightStatusBars(true);
                } else {
                    View decorView = getWindow().getDecorView();
                    // 8192 is View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
                }
            }
        }
    }

    void applySystemBarTheme(ThemeMode enumProperty) {
        if (ThemeMode.LIGHT.equals(enumProperty)) {
            applyStatusBarColor(ContextCompat.getColor(this, R.color.b9));
        } else if (ThemeMode.DARK.equals(enumProperty)) {
            applyStatusBarColor(ContextCompat.getColor(this, R.color.b7));
        }
    }
}
