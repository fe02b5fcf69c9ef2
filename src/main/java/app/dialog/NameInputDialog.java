/*
 * Asks the user for a text that BackupCrypto uses to decrypt one FileEntry, then puts the output
 * back on that entry. The constructor resolves the entry's file. For types starting with either of
 * two prefixes it reads the whole file into memory; for other types it keeps only the File.
 * submit() runs from the OK button or the keyboard's done or enter action. It decrypts whichever
 * source is set, stores the result on the entry, then runs the caller's callback and closes. Any
 * failure leaves the dialog open with a toast.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.caldeto.filemanager.R;

import app.errors.DecryptionException;
import app.errors.MissingNameException;
import app.storage.FileEntry;
import app.text.Strings;
import app.backup.crypto.BackupCrypto;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;

import java.io.File;

public class NameInputDialog extends BaseDialog {
	
	FileEntry item;
	Runnable onConfirm;
	byte[] contentBytes;
	File targetFile;
	
	EditText nameInput;
	Button okButton;
	Button cancelButton;
	
	public NameInputDialog(FileEntry item, Runnable onConfirm, Context context) {
		super(context);
		
		this.item = item;
		this.onConfirm = onConfirm;
		
		// Depending on the entry's prefix, load its content into memory or keep its file
		if (item.type.startsWith(Strings.decode(6031625232674309112L))) {
			
			// Both prefix branches read the file in the constructor, on the calling thread. For
			// other types contentBytes stays null, and submit() relies on that null to choose file
			// decryption.
			File fileForEncryption = resolveFile(item);
			contentBytes = UiUtils.readFileBytes(fileForEncryption);
			
		} else if (item.type.startsWith(Strings.decode(6031625202609538040L))) {
			
			File fileForEncryption = resolveFile(item);
			contentBytes = UiUtils.readFileBytes(fileForEncryption);
			
		} else
			targetFile = resolveFile(item);
	}

	/**
	 * Downloaded entries are read from FileManagerHelper's cache copy. Others are joined from
	 * path, separator and name, so path "/sdcard/Docs" and name "a.bin" give "/sdcard/Docs/a.bin".
	 */
	private File resolveFile(FileEntry item) {
		
		return item.downloaded ?
				FileManagerHelper.getCacheFile(item) :
				new File(item.path + File.separator + item.name);
	}
	
	@Override
	protected void bindViews() {
		
		nameInput = (EditText) findViewById(R.id.jh);
		okButton = (Button) findViewById(co.caldeto.filemanager.R.id.j7);
		cancelButton = (Button) findViewById(co.caldeto.filemanager.R.id.ed);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initLayout(savedInstanceState, R.layout.db);
		
		// From API 26 the dialog window and all its children are excluded from autofill.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		// 160 ms after creation, a down and an up touch at (0,0) are sent to the field, acting
		// like a user tap that focuses it.
		nameInput.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				nameInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
				nameInput.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
			}
		}, 160);
		
		nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
				
				// Returns true, consuming the action, only when submit() fails, so the dialog
				// stays for another try; after a success it returns false.
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| actionId == EditorInfo.IME_ACTION_DONE)
					return !submit();
				
				return false;
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private boolean submit() {
		
		try {
			
			String newName = nameInput.getText().toString();
			// Input made only of whitespace counts as empty and is reported through the message id
			// carried by MissingNameException.
			if (newName == null || newName.trim().isEmpty())
				throw new MissingNameException(co.caldeto.filemanager.R.string.g7);
			
			// contentBytes wins over targetFile. If neither is set, nothing is decrypted, but
			// onConfirm still runs and the dialog closes.
			if (contentBytes != null) {
				
				// The bytes returned by decryptBytes are stored on the entry before onConfirm
				// runs.
				byte[] encrypted = BackupCrypto.decryptBytes(contentBytes, newName);
				item.decryptedBytes = encrypted;
			} else
			if (targetFile != null) {
				
				File encrypted = BackupCrypto.decryptFile(targetFile, newName);
				item.decryptedFile = encrypted;
			}

			// onConfirm runs before dismiss(), and this is the only path that returns true.
			onConfirm.run();
			dismiss();
			return true;
		} catch (MissingNameException e) {
			// A missing text shows its own message and a DecryptionException a fixed one; any
			// other exception is logged and shown as a generic error.
			showToast(e.getMessageId());
		} catch (DecryptionException e) {
			showToast(co.caldeto.filemanager.R.string.g5);
		} catch (Exception e) {
			
			logger.error(Strings.decode(6031625176839734264L), e);
			showToast(co.caldeto.filemanager.R.string.e8);
		}
		
		return false;
	}
}
