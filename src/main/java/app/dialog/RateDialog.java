/*
 * Rating prompt shown over MainActivity. onCreate adds one to a stored view counter, writes -1
 * under two other preference keys, tints the rate button from the accent colour and wires both
 * buttons. Each exit path (Back, Rate or Later) ends with activity.closeActivity(). Back and Later
 * store the current time; Rate opens the store page found by the installer checks and then records
 * a flag, a time and a zero. Each preference write is its own synchronous commit.
 */
package app.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.config.AppTheme;
import app.config.ThemeMode;
import app.ads.AppState;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;

import co.caldeto.filemanager.activity.MainActivity;

import co.caldeto.filemanager.R;

import app.text.Strings;

public class RateDialog extends BaseDialog {
	/**
	 * Assigned in onCreate and read by Back and by both button handlers.
	 */
	SharedPreferences prefs;
	MainActivity activity;
	Button rateButton,laterButton;
	TextView titleView;

	public RateDialog(MainActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back only records the time and closes the
		// activity.
		prefs.edit().putLong(Strings.decode(6031627139639788536L), System.currentTimeMillis()).commit();
		activity.closeActivity();
	}

	@Override
	protected void bindViews() {
		titleView = findViewById(R.id.title_textview);
		rateButton = findViewById(co.caldeto.filemanager.R.id.nv);
		laterButton = findViewById(co.caldeto.filemanager.R.id.is);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initLayout binds views first, so titleView is set when the next line runs.
		super.initLayout(savedInstanceState, co.caldeto.filemanager.R.layout.cu);
		titleView.setText(co.caldeto.filemanager.R.string.gm);

		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// A missing count reads as 0, so on the first show the value stored is 1.
		long dialogViewCount = prefs.getLong(Strings.decode(6031627259898872824L), 0);
		dialogViewCount += 1;
		prefs.edit().putLong(Strings.decode(6031627229834101752L), dialogViewCount).commit();
		prefs.edit().putLong(Strings.decode(6031627199769330680L), -1).commit();
		prefs.edit().putLong(Strings.decode(6031627169704559608L), -1).commit();

		AppTheme appTheme = AppState.getAdType() != null ? AppState.getAdType() : AppState.getDefaultType();
		int buttonTextColor = Color.WHITE;
		if (ThemeMode.LIGHT.equals(AppState.getSession())) {
			// A light session swaps a white accent for light grey and uses f8 for the button text;
			// a dark session swaps black for dark grey and uses f7; any other mode keeps white
			// text.
			if (AppTheme.WHITE.equals(appTheme))
				appTheme = AppTheme.LIGHT_GREY;
			buttonTextColor = ContextCompat.getColor(getContext(), co.caldeto.filemanager.R.color.f8);
		} else if (ThemeMode.DARK.equals(AppState.getSession())) {
			if (AppTheme.BLACK.equals(appTheme))
				appTheme = AppTheme.DARK_GREY;
			buttonTextColor = ContextCompat.getColor(getContext(), co.caldeto.filemanager.R.color.f7);

		}
		// The casts require the button background to be a StateListDrawable whose children 1 and 0
		// are GradientDrawables: child 1 takes the base colour and child 0 the tint colour.
		StateListDrawable bg = (StateListDrawable) rateButton.getBackground();
		GradientDrawable normalLayer =(GradientDrawable) FileManagerHelper.getChildDrawable(bg,1);
		normalLayer.setColor(FileManagerHelper.getBaseColorForTheme(appTheme));

		GradientDrawable rippleColor =(GradientDrawable) FileManagerHelper.getChildDrawable(bg,0);
		rippleColor.setColor(FileManagerHelper.getTintColorForTheme(appTheme));
		rateButton.setTextColor(buttonTextColor);

		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					String packageName = AppState.getContext().getPackageName();
					// The same three stores as BaseActivity's store listing; stays null when none is
					// detected.
					String storeUrl = null;
					// The first installer check that matches picks the URL template, and each
					// template is filled with this app's package name.
					if (UiUtils.isInstalledByStoreOne()) {
						storeUrl = String.format(Strings.decode(6031626843287045112L), packageName);
					} else if (UiUtils.isSamsungStore()) {
						storeUrl = String.format(Strings.decode(6031626735912862712L), packageName);
					} else if (UiUtils.isInstalledByStoreTwo()) {
						storeUrl = String.format(Strings.decode(6031725687664395256L), packageName);
					}

					Intent intent = new Intent(Strings.decode(6031626637128614904L), Uri.parse(storeUrl));
					activity.startActivity(intent);
					// These writes run only if startActivity returns normally; an exception skips
					// them and is only logged.
					prefs.edit().putBoolean(Strings.decode(6031626521164497912L), true).commit();
					prefs.edit().putLong(Strings.decode(6031626495394694136L), System.currentTimeMillis()).commit();
					prefs.edit().putLong(Strings.decode(6031626465329923064L), 0).commit();
				} catch (Exception e) {
					logger.error(Strings.decode(6031626435265151992L), e);
				} finally {
					// The activity closes whether or not the store page opened.
					activity.closeActivity();
				}
			}
		});

		laterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				prefs.edit().putLong(Strings.decode(6031626430970184696L), System.currentTimeMillis()).commit();
				activity.closeActivity();
			}
		});

		// The Later button's text colour follows the settings title matched against each mode's
		// value; when neither matches, it keeps the layout's colour.
		if (ThemeMode.LIGHT.value().equals(AppState.getSettings().title))
			laterButton.setTextColor(getContext().getResources().getColor(co.caldeto.filemanager.R.color.ea));
		else if (ThemeMode.DARK.value().equals(AppState.getSettings().title))
			laterButton.setTextColor(getContext().getResources().getColor(co.caldeto.filemanager.R.color.e_));

	}


}
