/*
 * Builds a two-image drawable, one image for checked and one for unchecked, and tints whichever is
 * shown by the enabled flag and the session theme. On each state change the tint is set first, and
 * then the base class selects the image for the new state.
 */
package app.backup.crypto;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;

import app.ads.AppState;
import app.config.AppTheme;
import app.config.ThemeMode;
import co.caldeto.filemanager.R;

import java.util.HashMap;
import java.util.Map;

public class CheckedStateDrawable extends StateListDrawable {
    Context context;
    AppTheme theme;

    public CheckedStateDrawable(Context cxt, AppTheme atype) {
        super();
        this.context = cxt;
        this.theme = atype;
        // Entries are checked in the order they were added. With one checked and one unchecked
        // entry, every state set matches exactly one of them.
        addState(new int[]{android.R.attr.state_checked}, context.getResources().getDrawable(R.drawable.h1));
        addState(new int[]{-android.R.attr.state_checked}, context.getResources().getDrawable(R.drawable.h0));
    }

    /**
     * Returns true when every value in states occurs somewhere in state_to_check, and false for a
     * null state_to_check; an empty states array gives true. Example: state_to_check {enabled,
     * pressed} with states {enabled} records enabled as found and returns true.
     */
    boolean matchesStates(int[] state_to_check, int[] states) {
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
        // If the session is neither light nor dark, an enabled state leaves the earlier filter in
        // place.
        if (matchesStates(stateSet, new int[] { android.R.attr.state_enabled })) {
            if (ThemeMode.LIGHT.equals(AppState.getSession())) {
                setColorFilter(context.getResources().getColor(R.color.c6), PorterDuff.Mode.SRC_ATOP);
            }

            if (ThemeMode.DARK.equals(AppState.getSession())) {
                setColorFilter(context.getResources().getColor(R.color.c4), PorterDuff.Mode.SRC_ATOP);
            }
        } else if (matchesStates(stateSet, new int[] { - android.R.attr.state_enabled })) {
            setColorFilter(context.getResources().getColor(R.color.c5), PorterDuff.Mode.SRC_ATOP);
        }
        return super.onStateChange(stateSet);
    }
}
