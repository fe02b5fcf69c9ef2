/*
 * Chooses focus, activation and enabled background images for the current light or dark setting.
 * While the view is enabled and either focused or activated, it tints them with a shade of the app
 * theme color. The constructor fixes the image set once, and each later state change recomputes
 * the tint and then lets the base class pick the image.
 */
package app.backup.crypto;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;

import app.ads.AppState;
import app.config.AppTheme;
import app.config.ThemeMode;
import co.caldeto.filemanager.R;

import java.util.HashMap;
import java.util.Map;

public class FocusStateDrawable extends StateListDrawable {
    Context context;
    /**
     * Set when the drawable is built: the ad type if one is set, otherwise the default type.
     */
    AppTheme theme = AppState.getAdType() != null ? AppState.getAdType() : AppState.getDefaultType();

    public FocusStateDrawable(Context cxt) {
        super();
        this.context = cxt;

        int m1 = 0;
        int m2 = 0;
        int m3 = 0;
        int m4 = 0;

        if (ThemeMode.LIGHT.value().equals(AppState.getSettings().title)) {
            m1 = R.drawable.lz;
            m2 = R.drawable.m1;
            m3 = R.drawable.lx;
            m4 = R.drawable.lx;
        } else if (ThemeMode.DARK.value().equals(AppState.getSettings().title)) {
            m1 = R.drawable.ly;
            m2 = R.drawable.m0;
            m3 = R.drawable.lx;
            m4 = R.drawable.lx;
        }

        // StateListDrawable uses the first entry whose states match, so the unfocused enabled
        // entry excludes the activated state, which the activated entry below draws.
        addState(new int[] { - android.R.attr.state_focused, - android.R.attr.state_activated, android.R.attr.state_enabled }, context.getResources().getDrawable(m1));
        addState(new int[] { - android.R.attr.state_focused, - android.R.attr.state_enabled }, context.getResources().getDrawable(m2));
        // Example: enabled, focused and activated together fail the first two entries and stop
        // here, so focus wins over activation. Enabled and activated without focus reach the next
        // entry.
        addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, context.getResources().getDrawable(m3));
        addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_activated }, context.getResources().getDrawable(m4));
        // Catch-all entries for states not matched above, reusing the plain enabled and disabled
        // images.
        addState(new int[] { android.R.attr.state_enabled }, context.getResources().getDrawable(m1));
        addState(new int[] { - android.R.attr.state_enabled }, context.getResources().getDrawable(m2));
    }

    /**
     * True only when each value of states appears in state_to_check. A null state_to_check gives
     * false and an empty states array gives true.
     */
    private boolean matchesStates(int[] state_to_check, int[] states) {
        if (state_to_check == null) {
            return false;
        }

        Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        for (int i = 0; i < state_to_check.length; i++) {
            for (int j = 0; j < states.length; j++) {
                if (states[j] == state_to_check[i]) {
                    map.put(states[j], true);
                }
            }
        }
        for (int i = 0; i < states.length; i++) {
            if (!map.containsKey(states[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        if (matchesStates(stateSet, new int[] {
                android.R.attr.state_enabled,
                android.R.attr.state_activated
        }) || matchesStates(stateSet, new int[] {
                android.R.attr.state_enabled,
                android.R.attr.state_focused
        })) {
            if (ThemeMode.LIGHT.value().equals(AppState.getSettings().title)) {
                // The light theme darkens the color: value 0.8 becomes 0.72.
                float[] v = UiUtils.colorToHsv(theme.getColor());
                v[2] *= 0.9f;
                setColorFilter(Color.HSVToColor(v), PorterDuff.Mode.SRC_ATOP);
            }

            if (ThemeMode.DARK.value().equals(AppState.getSettings().title)) {
                // The dark theme makes the color more saturated and brighter: saturation 0.5
                // becomes 0.6 and value 0.5 becomes 0.7.
                float[] v = UiUtils.colorToHsv(theme.getColor());
                v[1] *= 1.2f;
                v[2] *= 1.4f;
                setColorFilter(Color.HSVToColor(v), PorterDuff.Mode.SRC_ATOP);
            }

        } else {
            // Any other state, including enabled without focus or activation and every disabled
            // state, drops the tint and asks for a redraw.
            clearColorFilter();
            invalidateSelf();
        }

        return super.onStateChange(stateSet);
    }
}
