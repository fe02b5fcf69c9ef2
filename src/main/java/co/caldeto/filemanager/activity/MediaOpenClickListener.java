/*
 * Opens AudioViewerActivity for a media item, either by its stored id and type or by a raw Uri,
 * then has DelayedViewRemover remove child from parent 900 ms later.
 */
package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import app.backup.crypto.UiUtils;
import app.config.FileType;
import app.storage.FileEntry;
import app.text.Strings;

class MediaOpenClickListener implements View.OnClickListener {

	final Context context;
	final FileEntry item;
	final FileType type;
	final Uri uri;
	final ViewGroup parent;
	final ViewGroup child;

	MediaOpenClickListener(Context context,
						   FileEntry item, FileType type, Uri uri,
						   ViewGroup parent, ViewGroup child) {
		this.context = context;
		this.item = item;
		this.type = type;
		this.uri = uri;
		this.parent = parent;
		this.child = child;
	}

	@Override
	public void onClick(View view) {
		Intent intent
				= new Intent(context, AudioViewerActivity.class);
		// An indexed entry is sent by its id plus the type's value, so type must be non-null
		// whenever item is; with no entry, the Uri becomes the intent's data.
		if(item != null) {
			intent.putExtra(
					Strings.a(6031724175835907064L), item.id);
			intent.putExtra(
					Strings.a(6031724158656037880L), type.value());
		} else {
			intent.setData(uri);
		}
		Activity activity = UiUtils.getActivity(context);
		// From an activity context, the viewer starts for a result with request code 7000000; any
		// other context falls back to a plain start.
		if(activity != null) {
			activity.startActivityForResult(intent,
									7000000);
		} else {
			context.startActivity(intent);
		}
		parent.postDelayed(
				new DelayedViewRemover(this),
				900);
	}
}
