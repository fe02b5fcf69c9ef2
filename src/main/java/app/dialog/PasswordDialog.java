/*
 * Dialog that asks for the password of a FileEntry. onCreate builds the layout through initLayout,
 * tints the show and hide icons for the session mode, fakes a tap on the field shortly after
 * opening, and wires the Done or Enter key, the visibility toggle, OK and Cancel. submit checks
 * the input, decrypts the file for matching item types, and then passes the password and text to
 * the callback or opens TextViewerActivity. Back and Cancel run dismissListener, but a successful
 * submit does not.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.config.ThemeMode;
import app.ads.AppState;
import app.storage.FileEntry;
import app.backup.crypto.BackupCrypto;
import app.backup.crypto.UiUtils;

import app.errors.DecryptionException;
import app.errors.MissingNameException;

import co.caldeto.filemanager.R;
import co.caldeto.filemanager.activity.TextViewerActivity;

import app.text.Strings;

import app.callback.ArgsCallback;

import java.io.File;

public class PasswordDialog extends BaseDialog {

	ImageView toggleView;
	/**
	 * Starts masked, and each tap on toggleView flips it.
	 */
	boolean passwordVisible = false;
	EditText passwordField;

	Drawable showIcon;
	Drawable hideIcon;

	Button okButton;
	Button cancelButton;

	FileEntry item;
	ArgsCallback<String> callback;
	/**
	 * Runs only on Back or Cancel, never after a successful submit.
	 */
	Runnable dismissListener;

	public PasswordDialog(Context context, FileEntry item, ArgsCallback<String> callback, Runnable dismissListener) {
		super(context);
		this.item = item;
		this.callback = callback;
		this.dismissListener = dismissListener;

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (dismissListener != null)
			dismissListener.run();
	}

	@Override
	protected void bindViews() {
		// Runs inside initLayout, before onCreate uses these fields.
		passwordField = findViewById(R.id.jh);
		toggleView = findViewById(R.id.ll);
		okButton = findViewById(R.id.j7);
		cancelButton = findViewById(R.id.ed);
	}

	// Opens the file with the entered password; returns true and closes the dialog on success
	private boolean submit() {
		try {
			String pw = passwordField.getText().toString();
			// Blank or whitespace-only input throws MissingNameException carrying g7, and the
			// catch below shows that message as a toast.
			if (pw == null || pw.trim().isEmpty())
				throw new MissingNameException(R.string.g7);

			// Only types starting with this prefix are decrypted; any other type goes straight to
			// dismiss and returns true.
			if (item.type.startsWith(Strings.decode(6031626959251162104L))) {
				// The whole file at path/name is read into memory and decrypted with pw, and a
				// DecryptionException from this call is shown as g5.
				String txt = BackupCrypto.decryptToString(UiUtils.readFileBytes(new File(item.path + File.separator + item.name)), pw);
				if (callback != null) {
					// The array holds the password at index 0 and the decrypted text at index 1.
					callback.onResult(new String[]{pw, txt});
				} else {
					// With no callback, the viewer gets the item's id, which it looks the record up
					// by, and the password as extras.
					Intent intent = new Intent(getContext(), TextViewerActivity.class);
					intent.putExtra(Strings.decode(6031626933481358328L), item.id);
					intent.putExtra(Strings.decode(6031626916301489144L), pw);
					getContext().startActivity(intent);
				}
			}

			// Reached only when nothing above threw.
			dismiss();
			return true;
		} catch (MissingNameException e) {
			showToast(e.getMessageId());
		} catch (DecryptionException e) {
			showToast(R.string.g5);
		} catch (Exception e) {
			logger.error(Strings.decode(6031626899121619960L), e);
			showToast(R.string.e8);
		}
		// Returning false leaves the dialog open so the user can try again.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initLayout makes the platform onCreate call, so super.onCreate is not called here.
		super.initLayout(savedInstanceState, R.layout.db);
		// On API 26 and later, the dialog and all its descendants are excluded from autofill.
		if (Build.VERSION.SDK_INT >= 26)
			getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);

		showIcon = getContext().getResources().getDrawable(R.drawable.jg);
		hideIcon = getContext().getResources().getDrawable(R.drawable.hv);

		// Session modes other than light and dark leave both icons untinted.
		if (ThemeMode.LIGHT.equals(AppState.getSession())) {
			showIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.dj), PorterDuff.Mode.SRC_ATOP);
			hideIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.dj), PorterDuff.Mode.SRC_ATOP);
		} else if (ThemeMode.DARK.equals(AppState.getSession())) {
			showIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.di), PorterDuff.Mode.SRC_ATOP);
			hideIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.di), PorterDuff.Mode.SRC_ATOP);
		}

		// The 160 ms delay gives the field time to be laid out before the down and up events at
		// its (0,0) corner arrive.
		passwordField.postDelayed(new Runnable() {
			@Override
			public void run() {
				// simulate a tap on the password field
				passwordField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				passwordField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
						SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			}
		}, 160);

		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning !submit() consumes the editor action when submit fails, and lets
				// default handling continue once the dialog has closed.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					return !submit();
				}
				return false;
			}
		});

		toggleView.setImageDrawable(showIcon);
		passwordField.setTransformationMethod(new PasswordTransformationMethod());

		toggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				passwordVisible = !passwordVisible;
				// The cursor end is saved so it can be restored after the transformation change,
				// which re-renders the text.
				int selection = passwordField.getSelectionEnd();

				if (passwordVisible) {
					toggleView.setImageDrawable(hideIcon);
					// A null transformation shows the password as plain text.
					passwordField.setTransformationMethod(null);
					passwordField.setSelection(selection);
				} else {
					toggleView.setImageDrawable(showIcon);
					passwordField.setTransformationMethod(new PasswordTransformationMethod());
					passwordField.setSelection(selection);
				}
			}
		});


		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog first and then notifies the owner.
				PasswordDialog.this.dismiss();
				if (dismissListener != null)
					dismissListener.run();
			}
		});
	}
}
