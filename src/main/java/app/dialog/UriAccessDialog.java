/*
 * Tells the user that access to a storage root is needed. On OK it starts the activity named by a
 * decoded intent action, with a DocumentFile tree Uri in an extra, for a result under request code
 * 31111000. The constructor reduces the file to its storage root and shows the dialog at once, so
 * creating it is enough to display it.
 */
package app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.caldeto.filemanager.R;

import androidx.documentfile.provider.DocumentFile;
import app.text.Strings;
import app.backup.crypto.UiUtils;

import java.io.File;

public class UriAccessDialog extends BaseDialog {
	
	boolean useFileUri;
	File file;
	Activity activity;
	
	TextView messageView;
	ImageView iconView;
	Button openButton;

	public UriAccessDialog(File file, boolean useFileUri, Activity activity) {
		super(activity);
		// Only the root is kept, so getName() in the OK handler gives the root's own name, not the
		// given file's.
		this.file = new File(UiUtils.getStorageRootPath(file));
		this.useFileUri = useFileUri;
		this.activity = activity;
		show();
	}
	
	@Override
	protected void bindViews() {
		
		messageView = (TextView) findViewById(R.id.message_textview);
		iconView = (ImageView) findViewById(co.caldeto.filemanager.R.id.m5);
		openButton = (Button) findViewById(co.caldeto.filemanager.R.id.j7);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initLayout(savedInstanceState, co.caldeto.filemanager.R.layout.d5);
		
		// Without useFileUri, the message and icon switch to a second variant and the OK button
		// uses a fixed Uri.
		if (!useFileUri) {
			
			messageView.setText(co.caldeto.filemanager.R.string.ey);
			iconView.setImageResource(co.caldeto.filemanager.R.drawable.lg);
		}
		
		openButton.setOnClickListener(new View.OnClickListener() { // OK button
			
			@Override
			public void onClick(View view) {
				
				Uri u = useFileUri ? Uri.parse(Strings.decode(6031626400905413624L) + file.getName() + Strings.decode(6031626168977179640L)) : Uri.parse(Strings.decode(6031626151797310456L));
				
				Intent intent = new Intent(Strings.decode(6031625876919403512L));
				intent.putExtra(Strings.decode(6031625700825744376L), true);
				// The Uri passes through DocumentFile.fromTreeUri and back out through getUri()
				// before it goes into the extra.
				intent.putExtra(Strings.decode(6031625546206921720L), DocumentFile.fromTreeUri(activity, u).getUri());
				activity.startActivityForResult(intent, 31111000);
				dismiss();
			}
		});
	}
}
