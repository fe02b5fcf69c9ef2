package app.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import co.caldeto.filemanager.R;

/**
 * The overflow menu: a popup list of entries in the top corner over the given view. A tap on an
 * entry goes to the listener; a cancelable menu also closes then, and on a tap outside it.
 */
public class ActionMenu {

    public interface MenuListener {

        void onItemSelected(MenuEntry item);
    }

    /** False once any menu has been shown, so the hint that points at the menu can go. */
    private static boolean enabled = true;

    private final Activity activity;
    private final MenuListener listener;
    private final LayoutInflater inflater;
    private final LinearLayout list;
    private PopupWindow popup;
    private boolean cancelable;

    public ActionMenu(Activity activity, MenuListener listener, LayoutInflater inflater) {
        this.activity = activity;
        this.listener = listener;
        this.inflater = inflater;
        this.list = new LinearLayout(activity);
        this.list.setOrientation(LinearLayout.VERTICAL);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setItems(List<MenuEntry> items) {
        list.removeAllViews();
        for (final MenuEntry item : items) {
            TextView row = (TextView) inflater.inflate(R.layout.action_menu_entry, list, false);
            row.setText(item.getTitle());
            if (item.getIcon() != 0) {
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelable) {
                        dismiss();
                    }
                    listener.onItemSelected(item);
                }
            });
            list.addView(row);
        }
    }

    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void show(View parent) {
        if (popup == null) {
            popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, cancelable);
            popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popup.setOutsideTouchable(cancelable);
        }
        if (!activity.isFinishing()) {
            popup.showAtLocation(parent, Gravity.TOP | Gravity.END, 0, 0);
            enabled = false;
        }
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
