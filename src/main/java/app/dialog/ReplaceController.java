/*
 * Resolves one name clash of a FileOperation and records the outcome for the task; it also holds a
 * static "apply to all" choice. The constructor registers the controller in dialogsById under the
 * task's notification id, picks a date format and marks it showing. It then either posts a
 * ReplaceDialog onto the progress dialog's activity or posts a notification whose buttons
 * broadcast with that id. Replace and keep-both do their file work on FileManagerHelper's
 * executor, while ignore and cancel only record the outcome. Ignore, cancel and each successful
 * replace or keep-both end in dismissDialog(), which clears showing and drops the map entry.
 */
package app.dialog;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.ads.AppState;
import app.config.OperationType;
import app.errors.AccessDeniedException;
import app.fileops.FileListAdapter;
import app.storage.FileEntry;
import app.storage.FileItem;
import app.storage.FileItem2;
import app.text.Strings;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;

import co.caldeto.filemanager.R;
import co.caldeto.filemanager.activity.BaseActivity;
import co.caldeto.filemanager.activity.MainActivity;
import co.caldeto.filemanager.receiver.ReplaceConfirmationNotificationReceiver;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Coordinates one file-name conflict of a FileOperation. It asks the user through an in-app dialog
 * when the task has a progress dialog, and through a notification otherwise, then records the
 * chosen outcome.
 */
public class ReplaceController {
	
	/** Outcome remembered while "apply to all" is checked. */
	public static OperationType pendingAction;
	/**
	 * Keyed by the task's notification id, so a second controller for the same task overwrites the
	 * first. Entries are removed in dismissDialog() and put back when a background choice fails
	 * for lack of access.
	 */
	static Map<Integer, ReplaceController> dialogsById = new ConcurrentHashMap<Integer, ReplaceController>();
	
	/** Outcome chosen for this conflict. */
	OperationType lastAction;
	
	/**
	 * Copied from task.notificationId. It is both the key in dialogsById and the id of the posted
	 * notification, so each new notification for the task replaces the previous one.
	 */
	int taskId;
	/**
	 * The task's operation; it selects both the FileListAdapter routine and the notification icon.
	 */
	OperationType action;
	/**
	 * item is the existing entry whose name clashes, and otherItem is the new one. otherItem is
	 * cast to item's type, so both must be FileEntry or both FileItem2.
	 */
	FileItem item;
	FileItem otherItem;
	FileOperation task;
	DateFormat dateFormat;
	ReplaceDialog dialog;
	boolean showing = false;
	/**
	 * Decides whether an outcome is also written to the static pendingAction, and which checkbox
	 * image the notification shows. It is set by the dialog's checkbox or flipped by
	 * toggleApplyToAll().
	 */
	boolean applyToAll;
	
	public ReplaceController(FileItem existingOne, FileItem newOne, OperationType action, FileOperation task) {
		this.item = existingOne;
		this.otherItem = newOne;
		this.action = action;
		this.task = task;
		this.taskId = task.notificationId;
		
		// Registration comes before anything is shown, so a lookup by taskId finds this controller
		// as soon as a notification button can fire.
		dialogsById.put(taskId, this);
		
		// Four specific country codes get a separate pair of date patterns. Within each pair,
		// UiUtils.is24HourFormat() picks the pattern. The formatter uses the default
		// locale.
		final String country = Locale.getDefault().getCountry();
		if (!Strings.decode(6031625172544766968L).equals(country)
            && !Strings.decode(6031625159659865080L).equals(country)
            && !Strings.decode(6031625146774963192L).equals(country)
            && !Strings.decode(6031625133890061304L).equals(country)) {
			
			if (UiUtils.is24HourFormat())
				dateFormat = new SimpleDateFormat(Strings.decode(6031625121005159416L));
			else
				dateFormat = new SimpleDateFormat(Strings.decode(6031625043695748088L));
		} else {
			
			if (UiUtils.is24HourFormat())
				dateFormat = new SimpleDateFormat(Strings.decode(6031624957796402168L));
			else
				dateFormat = new SimpleDateFormat(Strings.decode(6031624880486990840L));
		}
		
		showing = true;
		// Posting to countView builds and shows the dialog on that view's UI thread, so the
		// constructor may be called from another thread. Without a progress dialog there is no
		// activity to host it, so a notification is used instead.
		if (task.progressDialog != null) {
			
			task.progressDialog.countView.post(new Runnable() {

				@Override
				public void run() {
					
					dialog = new ReplaceDialog(task.progressDialog.activity);
					dialog.show();
				}
			});
		} else
			showNotification();
	}
	
	public static Map<Integer, ReplaceController> getInstances() {
		
		return dialogsById;
	}
	
	/**
	 * Swaps in a new, unshown ReplaceDialog for activity. The caller must show it, and
	 * dismissDialog() will then close this instance.
	 */
	public ReplaceDialog createDialog(BaseActivity activity) {
		
		dialog = new ReplaceDialog(activity);
		return dialog;
	}
	
	public OperationType getLastAction() {
	
		return lastAction;
	}

	public FileOperation getTask() {

		return task;
	}
	
	public boolean isShowing() {
		
		return showing;
	}

	public void toggleApplyToAll() {

		// XOR with true flips the flag. A notification built afterwards shows the matching
		// checkbox image.
		applyToAll ^= true;
	}

	public class ReplaceDialog extends BaseDialog {
		
		TextView titleView;
		TextView otherSizeView;
		TextView otherDateView;
		TextView detailView;
		TextView itemSizeView;
		TextView itemDateView;
		CheckBox applyToAllBox;
		Button replaceButton;
		Button skipButton;
		Button ignoreButton;
		Button cancelButton;
		
		public ReplaceDialog(BaseActivity activity) {
			super(activity);
		}
		
		@Override
		protected void bindViews() {
			titleView = (TextView) findViewById(R.id.mu);
			otherSizeView = (TextView) findViewById(R.id.fo);
			otherDateView = (TextView) findViewById(R.id.fn);
			detailView = (TextView) findViewById(R.id.ke);
			itemSizeView = (TextView) findViewById(R.id.ls);
			itemDateView = (TextView) findViewById(R.id.lr);
			applyToAllBox = (CheckBox) findViewById(R.id.de);
			replaceButton = (Button) findViewById(R.id.ja);
			skipButton = (Button) findViewById(R.id.kb);
			ignoreButton = (Button) findViewById(R.id.lq);
			cancelButton = (Button) findViewById(R.id.ed);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			initLayout(savedInstanceState, R.layout.cw);
			// Not cancelable, so back or an outside tap can't close it; one of the four buttons
			// must settle the clash.
			setCancelable(false);

			// set text
			titleView.setText(getContext().getString(R.string.ee, item.getName()));
			// For files, both entries' size and modification date are shown, with dates formatted
			// by dateFormat. For folders, all five detail views are hidden. Other FileItem types
			// keep the layout as it is.
			if (item instanceof FileEntry) {
				
				FileEntry otherFile = (FileEntry) otherItem;
				FileEntry thisFile = (FileEntry) item;
				otherSizeView.setText(FileManagerHelper.formatFileSize(otherFile.size));
				otherDateView.setText(dateFormat.format(otherFile.modificationTime));
				itemSizeView.setText(FileManagerHelper.formatFileSize(thisFile.size));
				itemDateView.setText(dateFormat.format(thisFile.modificationTime));
				
			} else if (item instanceof FileItem2) {
				
				otherSizeView.setVisibility(View.GONE);
				otherDateView.setVisibility(View.GONE);
				detailView.setVisibility(View.GONE);
				itemSizeView.setVisibility(View.GONE);
				itemDateView.setVisibility(View.GONE);
			}
			
			// configure form
			applyToAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
					
					outer().applyToAll = applyToAllBox.isChecked();
				}
			});
			
			// set tap handlers to buttons
			replaceButton.setOnClickListener(new View.OnClickListener() { // Replace
				
				@Override
				public void onClick(View v) {
				
					// hide() takes the dialog off screen at once but keeps the reference, so
					// dismissDialog() can still dismiss it after the background work.
					hide();
					replaceInBackground();
				}
			});
			
			skipButton.setOnClickListener(new View.OnClickListener() { // Skip
				
				@Override
				public void onClick(View v) {
					
					hide();
					skipInBackground();
				}
			});
			
			ignoreButton.setOnClickListener(new View.OnClickListener() { // Ignore
				
				@Override
				public void onClick(View v) {
					
					// Ignore and cancel run directly on the UI thread without hiding first;
					// dismissDialog() posts the dismissal.
					ignoreConflict();
				}
			});
			
			cancelButton.setOnClickListener(new View.OnClickListener() { // Cancel
				
				@Override
				public void onClick(View v) {
					cancelAction();
				}
			});
		}
		
		final ReplaceController outer() {
			return ReplaceController.this;
		}
	}
	
	/**
	 * Moves doReplace() off the UI thread. dismissDialog() follows only when doReplace() returns
	 * without AccessDeniedException.
	 */
	public void replaceInBackground() {
		
		FileManagerHelper.getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					doReplace();
					dismissDialog();
				} catch (final AccessDeniedException e) {

					FileOperation.ProgressDialog progress = ReplaceController.this.task.progressDialog;
					// With no progress dialog there is no activity to ask for access, so the
					// conflict notification is shown again; opened, it brings up the dialog in the
					// app, which can ask.
					if (progress == null) {
						// A clash inside a merged folder may have removed this task's entry.
						dialogsById.put(taskId, ReplaceController.this);
						showNotification();
						return;
					}

					// The activity reruns doReplace() once access is granted, then releases the
					// waiting worker.
					progress.activity.pendingAction = new Runnable() {
						
						@Override
						public void run() {
							doReplace();
							dismissDialog();
						}
					};
					
					// requestFileAccess must run on the UI thread, hence the post. The caught
					// exception is final so this runnable can read its file.
					ReplaceController.this.task.progressDialog.countView.post(new Runnable() {
						
						@Override
						public void run() {
							
							FileManagerHelper.requestFileAccess(e.getFile(), ReplaceController.this.task.progressDialog.activity);
						}
					});
				}				
			}
		});
	}
	
	/**
	 * Records REPLACE before touching any file, and also copies it to pendingAction when
	 * applyToAll is set, so the outcome is set even if the work throws. For files, actions other
	 * than COPY, MOVE and RESTORE only record the outcome. For folders, only COPY and MOVE do any
	 * work.
	 */
	private void doReplace() {
		
		if (applyToAll)
			pendingAction = OperationType.REPLACE;
		lastAction = OperationType.REPLACE;
		
		if (item instanceof FileEntry) {
			
			if (OperationType.COPY.equals(action))
				FileListAdapter.copyReplacing((FileEntry) item, (FileEntry) otherItem);
			else
			if (OperationType.MOVE.equals(action))
				FileListAdapter.moveReplacing((FileEntry) item, (FileEntry) otherItem);
			else
			if (OperationType.RESTORE.equals(action))
				FileListAdapter.restoreReplacing((FileEntry) item, (FileEntry) otherItem);
			
		} else if (item instanceof FileItem2) {
			
			FileItem2 otherFolder = (FileItem2) otherItem;
			// Before the folder routines run, the folder at otherFolder.description, separator and
			// name is passed to FileManagerHelper.scanFolderRecursive.
			FileManagerHelper.scanFolderRecursive(new File(otherFolder.description + File.separator + otherFolder.name), null, false, null);
			
			if (OperationType.COPY.equals(action))
				FileListAdapter.copyFolderContents((FileItem2) item, otherFolder, task);
			else
			if (OperationType.MOVE.equals(action))
				FileListAdapter.moveFolderContents((FileItem2) item, otherFolder, task);
		}
	}
	
	/**
	 * Same flow as replaceInBackground(), with doSkip(). Without a progress dialog a failure
	 * re-posts the notification; otherwise the activity receives a rerun runnable and access is
	 * requested on the UI thread.
	 */
	public void skipInBackground() {
		
		FileManagerHelper.getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					doSkip();
					dismissDialog();
				} catch (final AccessDeniedException e) {

					FileOperation.ProgressDialog progress = ReplaceController.this.task.progressDialog;
					if (progress == null) {
						// A clash inside a merged folder may have removed this task's entry.
						dialogsById.put(taskId, ReplaceController.this);
						showNotification();
						return;
					}

					progress.activity.pendingAction = new Runnable() {
						
						@Override
						public void run() {
							doSkip();
							dismissDialog();
						}
					};
					
					ReplaceController.this.task.progressDialog.countView.post(new Runnable() {
						
						@Override
						public void run() {
							
							FileManagerHelper.requestFileAccess(e.getFile(), ReplaceController.this.task.progressDialog.activity);
						}
					});
				}				
			}
		});
	}
	
	/**
	 * Records KEEP_BOTH and calls FileListAdapter's keep-both routines, with the same action and
	 * type limits as doReplace().
	 */
	private void doSkip() {
		
		if (applyToAll)
			pendingAction = OperationType.KEEP_BOTH;
		lastAction = OperationType.KEEP_BOTH;
		
		if (item instanceof FileEntry) {
			
			if (OperationType.COPY.equals(action))
				FileListAdapter.copyKeepingBoth((FileEntry) item, (FileEntry) otherItem);
			else
			if (OperationType.MOVE.equals(action))
				FileListAdapter.moveKeepingBoth((FileEntry) item, (FileEntry) otherItem);
			else
			if (OperationType.RESTORE.equals(action))
				FileListAdapter.restoreKeepingBoth((FileEntry) item, (FileEntry) otherItem);
			
		} else if (item instanceof FileItem2) {
			
			if (OperationType.COPY.equals(action))
				FileListAdapter.copyFolderKeepingBoth((FileItem2) item, (FileItem2) otherItem, task);
			else
			if (OperationType.MOVE.equals(action))
				FileListAdapter.moveFolderKeepingBoth((FileItem2) item, (FileItem2) otherItem, task);
		}
	}
	
	/**
	 * Records SKIP without any file work, on the caller's thread. pendingAction changes only while
	 * applyToAll is set.
	 */
	public void ignoreConflict() {
		
		if (applyToAll)
			pendingAction = OperationType.SKIP;
		
		lastAction = OperationType.SKIP;
		dismissDialog();
	}
	
	/**
	 * Sets both lastAction and the static pendingAction to CANCEL whatever applyToAll holds, so
	 * after any cancel the shared value is CANCEL.
	 */
	public void cancelAction() {

		lastAction = pendingAction = OperationType.CANCEL;
		dismissDialog();
	}
	
	/**
	 * May run on executor threads, so only the dismissal is posted to the dialog's UI thread;
	 * showing and the map entry change at once. With no dialog, as on the notification path, only
	 * those two change.
	 */
	public void dismissDialog() {
		
		showing = false;
		if (dialog != null)
			dialog.titleView.post(new Runnable() {
				
				@Override
				public void run() {
					
					dialog.dismiss();
					dialog = null;
				}
			});
		
		dialogsById.remove(taskId);
	}

	public void showNotification() {
		
		Context context = AppState.getContext();
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
		int notificationId = taskId;
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// 2 equals NotificationCompat.PRIORITY_MAX, the highest priority on Android versions
		// before channels.
		builder.setPriority(2);
		
		// COMPRESS and EXTRACT share one icon, and MOVE and RESTORE share another; any other
		// action sets no small icon.
		if (OperationType.COPY.equals(action))
			builder.setSmallIcon(R.drawable.d5);
		else
		if (OperationType.MOVE.equals(action))
			builder.setSmallIcon(R.drawable.dt);
		else
		if (OperationType.COMPRESS.equals(action))
			builder.setSmallIcon(R.drawable.d8);
		else
		if (OperationType.EXTRACT.equals(action))
			builder.setSmallIcon(R.drawable.d8);
		else
		if (OperationType.RESTORE.equals(action))
			builder.setSmallIcon(R.drawable.dt);
		
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(Strings.decode(6031624794587644920L), true);
		intent.putExtra(Strings.decode(6031624768817841144L), taskId);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// Each PendingIntent gets a random request code below 1,600,000,000. Extras don't count
		// when PendingIntents are matched, so distinct codes keep an older one carrying another
		// taskId from being reused.
		builder.setFullScreenIntent(PendingIntent.getActivity(context, new Random().nextInt(1600000000), intent, PendingIntent.FLAG_IMMUTABLE), true);
		builder.setLocalOnly(true);
		
		final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.cx),
				rvBig = new RemoteViews(context.getPackageName(), R.layout.cy);
		final String title = context.getString(R.string.ee, item.getName());
		rv.setTextViewText(R.id.mu, title);
		rvBig.setTextViewText(R.id.mu, title);
		
		// Only the compact view rv gets the sizes and dates and the hidden details. rvBig gets
		// just the title, the checkbox image, text colours and the click targets.
		if (item instanceof FileEntry) { // copying or moving files

			FileEntry otherFile = (FileEntry) otherItem;
			FileEntry thisFile = (FileEntry) item;
			rv.setTextViewText(R.id.fo, FileManagerHelper.formatFileSize(otherFile.size));
			rv.setTextViewText(R.id.fn, dateFormat.format(otherFile.modificationTime));
			rv.setTextViewText(R.id.ls, FileManagerHelper.formatFileSize(thisFile.size));
			rv.setTextViewText(R.id.lr, dateFormat.format(thisFile.modificationTime));
			
		} else if (item instanceof FileItem2) { // copying or moving folders
			
			// Each of the five detail views receives View.GONE through the method named by the
			// decoded string.
			rv.setInt(R.id.fo, Strings.decode(6031624751637971960L), View.GONE);
			rv.setInt(R.id.fn, Strings.decode(6031624691508429816L), View.GONE);
			rv.setInt(R.id.ke, Strings.decode(6031624631378887672L), View.GONE);
			rv.setInt(R.id.ls, Strings.decode(6031624571249345528L), View.GONE);
			rv.setInt(R.id.lr, Strings.decode(6031624511119803384L), View.GONE);
		}
		
		// Night mode is read from the UI mode mask. It picks the tint of the 27 dp checkbox bitmap
		// and, when on, the text colours and button backgrounds below.
		int themeMask = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		int colorResId = themeMask == Configuration.UI_MODE_NIGHT_YES ?
				R.color.di : R.color.dj;
		
		Bitmap bitmap = UiUtils.createTintedBitmap(applyToAll ? R.drawable.h1 : R.drawable.h0, colorResId, (int) UiUtils.dpToPx(27F, context));
		rv.setImageViewBitmap(R.id.df, bitmap);
		rvBig.setImageViewBitmap(R.id.df, bitmap);
		
		if (themeMask == Configuration.UI_MODE_NIGHT_YES) {
		
			int textColor = context.getResources().getColor(R.color.f7);
			rv.setTextColor(R.id.mu, textColor);
			rvBig.setTextColor(R.id.mu, textColor);
			rv.setTextColor(R.id.fo, textColor);
			rv.setTextColor(R.id.fn, textColor);
			rv.setTextColor(R.id.ke, textColor);
			rv.setTextColor(R.id.ls, textColor);
			rv.setTextColor(R.id.lr, textColor);
			rv.setTextColor(R.id.dg, textColor);
			rvBig.setTextColor(R.id.dg, textColor);
			rv.setTextColor(R.id.ja, textColor);
			rvBig.setTextColor(R.id.ja, textColor);
			rv.setInt(R.id.ja, Strings.decode(6031624450990261240L), R.drawable.ck);
			rv.setTextColor(R.id.kb, textColor);
			rvBig.setTextColor(R.id.kb, textColor);
			rv.setInt(R.id.kb, Strings.decode(6031624356500980728L), R.drawable.ck);
			rv.setTextColor(R.id.lq, textColor);
			rvBig.setTextColor(R.id.lq, textColor);
			rv.setInt(R.id.lq, Strings.decode(6031624262011700216L), R.drawable.ck);
			rv.setTextColor(R.id.ed, textColor);
			rvBig.setTextColor(R.id.ed, textColor);
			rv.setInt(R.id.ed, Strings.decode(6031624167522419704L), R.drawable.ck);
		}
		
		// "Apply to all" toggle
		Intent i = new Intent(context, ReplaceConfirmationNotificationReceiver.class);
		// Each of the five broadcasts has its own decoded action and carries taskId, the key of
		// this controller in dialogsById. The checkbox image and its label share one intent.
		i.setAction(Strings.decode(6031624073033139192L));
		i.putExtra(Strings.decode(6031624042968368120L), taskId);
		PendingIntent pi1 = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), i, PendingIntent.FLAG_IMMUTABLE);
		rv.setOnClickPendingIntent(R.id.df, pi1); // checkbox
		rvBig.setOnClickPendingIntent(R.id.df, pi1);
		rv.setOnClickPendingIntent(R.id.dg, pi1); // "Apply to all"
		rvBig.setOnClickPendingIntent(R.id.dg, pi1);
		
		// "Replace" button
		i = new Intent(context, ReplaceConfirmationNotificationReceiver.class);
		i.setAction(Strings.decode(6031624025788498936L));
		i.putExtra(Strings.decode(6031624004313662456L), taskId);
		PendingIntent pi2 = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), i, PendingIntent.FLAG_IMMUTABLE);
		rv.setOnClickPendingIntent(R.id.ja, pi2); // replace
		rvBig.setOnClickPendingIntent(R.id.ja, pi2);
		
		// "Skip" button
		i = new Intent(context, ReplaceConfirmationNotificationReceiver.class);
		i.setAction(Strings.decode(6031623987133793272L));
		i.putExtra(Strings.decode(6031623965658956792L), taskId);
		PendingIntent pi3 = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), i, PendingIntent.FLAG_IMMUTABLE);
		rv.setOnClickPendingIntent(R.id.kb, pi3); // skip
		rvBig.setOnClickPendingIntent(R.id.kb, pi3);
		
		// "Ignore" button
		i = new Intent(context, ReplaceConfirmationNotificationReceiver.class);
		i.setAction(Strings.decode(6031623948479087608L));
		i.putExtra(Strings.decode(6031623927004251128L), taskId);
		PendingIntent pi4 = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), i, PendingIntent.FLAG_IMMUTABLE);
		rv.setOnClickPendingIntent(R.id.lq, pi4); // ignore
		rvBig.setOnClickPendingIntent(R.id.lq, pi4);
		
		// "Cancel" button
		i = new Intent(context, ReplaceConfirmationNotificationReceiver.class);
		i.setAction(Strings.decode(6031623909824381944L));
		i.putExtra(Strings.decode(6031623888349545464L), taskId);
		PendingIntent pi5 = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), i, PendingIntent.FLAG_IMMUTABLE);
		rv.setOnClickPendingIntent(R.id.ed, pi5); // cancel
		rvBig.setOnClickPendingIntent(R.id.ed, pi5);
		
		final int sdk = Build.VERSION.SDK_INT;
		// From API 24 the custom views sit inside the system decoration, with a separate expanded
		// layout; earlier versions get only the compact view.
		if (sdk >= Build.VERSION_CODES.N) {
			
			builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
			builder.setCustomBigContentView(rvBig);
			builder.setCustomContentView(rv);
		} else {
			
			builder.setCustomContentView(rv);
		}
		
		if (sdk >= Build.VERSION_CODES.O) {
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			String notificationChannelId = sp.getString(Strings.decode(6031623871169676280L), null); 
			// The channel id is kept in default SharedPreferences so later calls reuse it. When
			// none is stored, a random long plus a decoded suffix forms a new id, saved with
			// commit() before the channel is created.
			if (notificationChannelId == null) {

				// create a notification channel for this app
				notificationChannelId = new Random().nextLong() + Strings.decode(6031623849694839800L);
				sp.edit().putString(Strings.decode(6031623845399872504L), notificationChannelId).commit();
			}
			
			// Created on every call; creating an id that already exists adds no second channel. It
			// has high importance with sound, vibration and lights off, and bubbles are allowed
			// from API 29.
			NotificationChannel channel = new NotificationChannel(notificationChannelId,
					context.getString(R.string.gx),
					NotificationManager.IMPORTANCE_HIGH);
			
			channel.enableVibration(false);
			channel.setSound(null, null);
			channel.enableLights(false);
			if (sdk >= 29)
				NotificationUtils.setBubbles(channel, true);
			
			notificationManager.createNotificationChannel(channel);
			builder.setChannelId(notificationChannelId);
		}
		
		notificationManager.notify(notificationId, builder.build());
	}
}
