/*
 * Popup anchored to a view that lists the keys of an ordered icon map, one inflated row per key
 * with its toString text and its icon, with dividers between rows. Each row gets an
 * ItemClickListener holding the row's index, which is resolved through the keys list when the row
 * is clicked. show tints every icon according to the session mode and colour scheme before the
 * popup opens. The measureContentHeight override measures the rows to find the widest one.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.AppTheme;
import app.config.ThemeMode;
import app.ads.AppState;

import co.caldeto.filemanager.R;

import customview.DividerView;

import app.text.Strings;

import app.listener.SelectionListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChoiceDialog<T> extends AnchoredPopup {

    /**
     * Insertion order sets the row order, and the keys list copies that order so a row index maps
     * back to its key.
     */
    LinkedHashMap<T, Drawable> iconMap;
    List<T> keys;
    AppTheme colorScheme;
    int defaultColor = Color.parseColor(Strings.decode(6031623789565297656L)), selectedColor = Color.parseColor(Strings.decode(6031623823925036024L));

    @Override
    public void show() {
        for (Drawable d : iconMap.values()) {
            // Mutating first keeps the colour filter on this drawable instance instead of on state
            // shared with other drawables from the same resource.
            d.mutate();
            // A dark session always uses selectedColor; otherwise a scheme found in
            // AppState.getTypeList uses defaultColor, and any other scheme uses its own colour.
            int color = ThemeMode.DARK.equals(AppState.getSession()) ? selectedColor :
                    AppState.getTypeList().contains(colorScheme) ?
                            defaultColor : colorScheme.getColor();
            d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        super.show();
    }

    public ChoiceDialog(View anchorView, LinkedHashMap<T, Drawable> iconMap, SelectionListener<T> listener) {
        // The default scheme is the ad type when it is set, otherwise the default type; the popup
        // is anchored, not centred.
        this(anchorView, iconMap, listener,
                AppState.getAdType() != null ? AppState.getAdType() : AppState.getDefaultType(), false);
    }

    public ChoiceDialog(View anchorView, LinkedHashMap<T, Drawable> iconMap, SelectionListener<T> listener,
                        AppTheme colorScheme, boolean centerOnScreen) {
        super(anchorView);
        this.iconMap = iconMap;
        keys = new ArrayList<>(iconMap.keySet());
        this.colorScheme = colorScheme;
        this.centerOnScreen = centerOnScreen;

        for (int i = 0; i < keys.size(); i++) {
            View layout = inflater.inflate(co.caldeto.filemanager.R.layout.cp, null);
            TextView titleText = layout.findViewById(R.id.title_textview);
            ImageView imageview = layout.findViewById(co.caldeto.filemanager.R.id.hf);
            // The row label is the key's toString, so T needs a readable string form.
            titleText.setText(keys.get(i).toString());
            imageview.setImageDrawable(iconMap.get(keys.get(i)));
            layout.setOnClickListener(new ItemClickListener(this, listener, i));

            titleLayout.addView(layout);
            // Dividers go only between rows, so 3 keys add 5 children: 3 rows and 2 dividers.
            if (i < keys.size() - 1) {
                DividerView divider = new DividerView(titleLayout.getContext());
                titleLayout.addView(divider);
            }
        }

        // Runs after every row and divider has been added, so sizing sees the full list.
        sizeToContent(titleLayout);
    }

    // width of the widest item, capped at the screen width
    @Override
    public int measureContentHeight(LinearLayout topView) {
        Context context = topView.getContext();
        int max_w = 0, w;
        int count = topView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = topView.getChildAt(i);
            child.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            View txt = child.findViewById(R.id.title_textview);
            // Dividers have no title view and are skipped.
            if (txt == null) continue;
            // A zero spec is UNSPECIFIED in both dimensions, which gives the text's natural
            // single-line width.
            txt.measure(0, 0);
            w = txt.getMeasuredWidth();
            child = child.findViewById(co.caldeto.filemanager.R.id.hf);
            child.measure(0, 0);
            // Row width is the text width plus dimens fm and dr; for example, text of 300 px with
            // 48 and 32 gives 380.
            w = w + (context.getResources().getDimensionPixelSize(co.caldeto.filemanager.R.dimen.fm) + context.getResources().getDimensionPixelSize(co.caldeto.filemanager.R.dimen.dr));
            if (w > max_w) max_w = w;
        }
        int maxAllowable = context.getResources().getDisplayMetrics().widthPixels;
        return max_w > maxAllowable ? maxAllowable : max_w;
    }
}
