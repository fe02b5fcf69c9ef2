/*
 * Base class for the app's themed dialogs. A subclass's onCreate calls initLayout, which runs the
 * platform onCreate, inflates and sets the layout, paints a stroked window background, applies the
 * shared typeface and then calls bindViews so the subclass can look up its views. When content is
 * set, onContentChanged sizes the window to six sevenths of one screen dimension, with the height
 * wrapping the content. The theme, background and stroke colour all follow AppState's current
 * session mode and accent type.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.config.AppTheme;
import app.config.ThemeMode;
import app.ads.AppState;
import app.backup.crypto.UiUtils;

import co.caldeto.filemanager.R;
import co.caldeto.filemanager.activity.BaseActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.text.Strings;

import app.callback.Action;

public abstract class BaseDialog extends Dialog {

	/**
	 * Called by initLayout right after setContentView, so findViewById finds the inflated views
	 * here and subclass fields are ready for the rest of its onCreate.
	 */
	protected abstract void bindViews();

	private boolean layoutApplied;
	static Logger logger = LoggerFactory.getLogger(Strings.decode(6031627281373709304L));
	/**
	 * Read once when the dialog is built; when it is null, initLayout leaves the layout's own
	 * fonts in place.
	 */
	Typeface typeface = AppState.getTypeface();

	public BaseDialog(Context context) {
		// A light session uses the kj style and any other mode uses the ki style.
		super(context, ThemeMode.LIGHT.equals(AppState.getSession()) ? R.style.kj : R.style.ki);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	private void applyBackground(View v) {
		try {
			// The ad type takes priority when it is set, and the default type is used otherwise.
			AppTheme appTheme = AppState.getAdType() != null ? AppState.getAdType() : AppState.getDefaultType();
			GradientDrawable gd;
			if (ThemeMode.LIGHT.equals(AppState.getSession())) {
				// In a light session a white accent is replaced by black; in any other mode a
				// black accent is replaced by white.
				if (AppTheme.WHITE.equals(appTheme))
					appTheme = AppTheme.BLACK;
				// The cast requires this resource to be a GradientDrawable; any exception in this
				// method is caught and leaves the window's default background.
				gd = (GradientDrawable) UiUtils.getDrawableCompat(v.getContext(), R.drawable.d_);
			} else {
				if (AppTheme.BLACK.equals(appTheme))
					appTheme = AppTheme.WHITE;
				gd = (GradientDrawable) UiUtils.getDrawableCompat(v.getContext(), R.drawable.d9);
			}
			// The stroke width is the pixel size of dimen dn, and it is drawn in the accent colour
			// chosen above.
			gd.setStroke(v.getContext().getResources().getDimensionPixelSize(R.dimen.dn), appTheme.getColor());
			getWindow().setBackgroundDrawable(gd);
		} catch (Exception e) {
		}
	}


	protected void initLayout(Bundle savedInstanceState, int layOutId) {
		// This is the platform onCreate call, so subclasses call initLayout in place of
		// super.onCreate.
		super.onCreate(savedInstanceState);

		// With a null parent the root's XML layout params are not applied, and the window size is
		// set in onContentChanged.
		View v = LayoutInflater.from(getContext()).inflate(layOutId, null);
		setContentView(v);

		applyBackground(v);
		// The cast requires the layout's root to be a ViewGroup.
		if (typeface != null)
			BaseActivity.applyTypeface((ViewGroup) v, typeface);

		bindViews();

	}

	public static void showToast(int resId) {
		UiUtils.showMessage(resId);
	}

	public void runSafely(Action action) {
		UiUtils.runWithErrorToast(action);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		if (layoutApplied) return;
		DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		int orientation = getContext().getResources().getConfiguration().orientation;
		// Integer math multiplies before dividing, so a portrait width of 1080 gives 6480 / 7 =
		// 925 px; landscape uses the screen height in the same way.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().setLayout(screenWidth * 6 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout(screenHeight * 6 / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
