/*
 * Asks for a password twice and, when it is non-blank and both entries match, returns it to the
 * caller as an extra with RESULT_OK.
 */
package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.backup.crypto.UiUtils;

import co.caldeto.filemanager.R;
import app.text.Strings;

public class LockActivity extends BaseActivity {

	View saveButton;
	View cancelButton;
	EditText passwordField;
	EditText confirmField;

	/**
	 * Blank input, including spaces only, shows one error and a mismatch shows another; neither
	 * result closes the screen. Matching is exact, so the password is returned untrimmed.
	 */
	private void submitPassword() {

		String password = passwordField.getText().toString();
		String confirm = confirmField.getText().toString();
		if(password == null || password.trim().isEmpty()) {
			UiUtils.showErrorToast(R.string.g7);
		}
		else if(!password.equals(confirm)) {
			UiUtils.showErrorToast(R.string.g6);
		}
		else {

			Intent result = new Intent();
			result.putExtra(Strings.a(6031719197968811000L), password);
			setResult(Activity.RESULT_OK, result);
			showInterstitialAd();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On Android O and later, autofill is switched off for the whole window, so the system
		// offers neither to fill nor to save these fields.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			getWindow().getDecorView().setImportantForAutofill(
					View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		}
		setContentView(R.layout.bm);
		bindViews();
		showBannerAdForced();
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submitPassword();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showInterstitialAd();
			}
		});
	}

	@Override
	void bindViews() {
		saveButton = findViewById(R.id.j8);
		cancelButton = findViewById(R.id.ee);
		passwordField = (EditText) findViewById(R.id.jh);
		confirmField = (EditText) findViewById(R.id.ey);
		bannerContainer = (ViewGroup) findViewById(R.id.bd);
	}

	@Override
	public void onBackPressed() {
		showInterstitialAd();
	}
}
