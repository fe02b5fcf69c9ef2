/*
 * Tracks the progress of a batch file operation (copy, move, move to trash, delete or restore) and
 * reports it either in a modal progress dialog or as a system notification. The constructor totals
 * the items and bytes, opens the dialog and registers the instance in a static map under a random
 * id, and that same id is placed in the notification's intents. Each onItemCompleted call advances
 * the counters, then updates the dialog while it is open or reposts the notification after OK has
 * dismissed the dialog. Cancellation is held in two places: a static flag set by cancel() and a
 * per-instance AtomicBoolean set by the dialog's cancel button.
 */
package app.dialog;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import co.caldeto.filemanager.R;
import co.caldeto.filemanager.activity.BaseActivity;
import co.caldeto.filemanager.activity.MainActivity;
import co.caldeto.filemanager.receiver.FileOperationProgressNotificationReceiver;

import app.ads.AppState;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;
import app.config.OperationType;
import app.db.FileStore;
import app.storage.FileEntry;
import app.storage.FileItem;
import app.storage.FileItem2;

import app.text.Strings;

import app.callback.Action;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileOperation {

    /**
     * One flag shared by every operation; cancel() sets it, and only setCancelled clears it.
     */
    static boolean cancelled;
    /**
     * Registry of live operations keyed by notification id; a concurrent map lets it be changed
     * and read from different threads.
     */
    static Map<Integer, FileOperation> instances = new ConcurrentHashMap<>();
    /**
     * completedCount against totalCount drives both the progress bar and the notification; once
     * they are equal, showNotification switches to its finished form.
     */
    int completedCount;
    int totalCount;
    long completedBytes;
    long totalBytes;
    OperationType operationType;
    public ProgressDialog progressDialog;
    Collection<FileItem> items;
    /**
     * Assigned in ProgressDialog.onCreate, then read by showNotification for the in-progress
     * title.
     */
    int titleResId;
    int notificationId;
    AtomicBoolean cancelFlag;
    /**
     * The most recently completed entry; its name becomes the in-progress notification text.
     */
    FileEntry lastItem;

    public FileOperation(Collection<FileItem> items, OperationType operationType, BaseActivity activity) {
        // Copied into a new list, so later changes to the caller's collection do not reach this
        // operation.
        this.items = new ArrayList<>(items);
        this.operationType = operationType;

        for (FileItem item : items) {
            if (item instanceof FileEntry) {
                totalCount++;
                totalBytes += ((FileEntry) item).size;
            } else if (item instanceof FileItem2) {
                // Folders are expanded through FileStore using the item's pinned flag, in the same
                // way as DeleteConfirmDialog.
                totalCount +=
                        FileStore.getInstance().countByPath(((FileItem2) item).description + File.separator + ((FileItem2) item).name, ((FileItem2) item).pinned);
                long size = FileStore.getInstance().sumSizeByPath(((FileItem2) item).description + File.separator + ((FileItem2) item).name, ((FileItem2) item).pinned);
                totalBytes += size;
            }
        }
        // Random and possibly negative; it serves both as the map key and as the notification id,
        // so all updates replace the same notification.
        notificationId = new Random().nextInt();
        cancelFlag = new AtomicBoolean(false);
        progressDialog = new ProgressDialog(activity);
        // The dialog is shown before the instance is added to the registry.
        progressDialog.show();
        instances.put(notificationId, this);
    }

    public void cancel() {
        if (progressDialog != null) {
            // Dismissal and clearing are posted through countView so they run on the UI thread;
            // this relies on the dialog's views having been bound.
            progressDialog.countView.post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            });
        }
        cancelled = true;
        // Removes only this operation's entry, while the static flag above affects every caller of
        // isCancelled.
        instances.remove(this.notificationId);
    }

    public void postToUi(Runnable runnable) {
        // When no dialog or bound view exists, the runnable is dropped without running.
        if (progressDialog != null && progressDialog.countView != null) {
            progressDialog.countView.post(runnable);
        }
    }

    public void showNotification() {
        final Context context = AppState.getContext();
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        final int id = notificationId;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        // 2 is NotificationCompat.PRIORITY_MAX.
        builder.setPriority(2);

        // In-progress branch: an icon chosen by operation type, a determinate bar, and an ongoing
        // notification the system will not auto-cancel.
        if (completedCount < totalCount) {
            if (app.config.OperationType.COPY.equals(operationType)) {
                builder.setSmallIcon(R.drawable.d5);
            } else if (app.config.OperationType.MOVE.equals(operationType)) {
                builder.setSmallIcon(R.drawable.dt);
            } else if (app.config.OperationType.MOVE_TO_TRASH.equals(operationType)) {
                builder.setSmallIcon(R.drawable.d8);
            } else if (app.config.OperationType.DELETE.equals(operationType)) {
                builder.setSmallIcon(R.drawable.d8);
            } else if (app.config.OperationType.RESTORE.equals(operationType)) {
                builder.setSmallIcon(R.drawable.dt);
            }
            builder.setContentTitle(context.getString(titleResId));
            if (lastItem != null) {
                builder.setContentText(lastItem.name);
            }
            // Determinate progress; for example, 3 of 10 items shows the bar at 30%.
            builder.setProgress(totalCount, completedCount, false);
            builder.setOngoing(true);
            builder.setAutoCancel(false);
        } else {
            // Finished branch: a generic icon, a completion title and a type-specific message,
            // removed when tapped.
            builder.setSmallIcon(R.drawable.ih);

            builder.setTicker(context.getString(R.string.g2));

            int contentTextResId = -1;
            if (app.config.OperationType.COPY.equals(operationType)) {
                contentTextResId = R.string.dq;
            } else if (app.config.OperationType.MOVE.equals(operationType)) {
                contentTextResId = R.string.f9;
            } else if (app.config.OperationType.MOVE_TO_TRASH.equals(operationType)) {
                contentTextResId = R.string.f_;
            } else if (app.config.OperationType.DELETE.equals(operationType)) {
                contentTextResId = R.string.e2;
            } else if (app.config.OperationType.RESTORE.equals(operationType)) {
                contentTextResId = R.string.h2;
            }
            builder.setContentTitle(context.getString(R.string.g2));
            builder.setContentText(context.getString(contentTextResId));

            builder.setAutoCancel(true);
        }

        builder.setLocalOnly(false);

        final Intent intent = new Intent(context, MainActivity.class);
        // Extras are added only while work is in progress, so tapping the finished notification
        // just opens MainActivity.
        if (completedCount < totalCount) {
            intent.putExtra(Strings.decode(6031627109575017464L), true);
            intent.putExtra(Strings.decode(6031627083805213688L), notificationId);
        }

        // Brings an existing MainActivity instance forward instead of starting a new one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // A random request code keeps each PendingIntent separate instead of matching an earlier
        // one built from an equal intent.
        builder.setContentIntent(PendingIntent.getActivity(context, new Random().nextInt(1600000000), intent, PendingIntent.FLAG_IMMUTABLE));

        if (completedCount < totalCount) {
            Intent cancelIntent = new Intent(context, FileOperationProgressNotificationReceiver.class);
            cancelIntent.setAction(Strings.decode(6031627062330377208L));
            cancelIntent.putExtra(Strings.decode(6031627036560573432L), notificationId);
            // The same cancel PendingIntent serves the action button and the delete intent, so
            // swiping the in-progress notification away also sends the cancel broadcast.
            PendingIntent cancelPI = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000), cancelIntent, PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(R.drawable.el, context.getString(R.string.cw), cancelPI);
            builder.setDeleteIntent(cancelPI);
        }

        // Notification channels are required from Android 8.0 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String channelId = prefs.getString(Strings.decode(6031627015085736952L), null);
            // The channel id is created once, from a random long plus a suffix, and stored in the
            // default preferences so later calls reuse it; commit() writes it synchronously.
            if (channelId == null) {
                channelId = new Random().nextLong() + Strings.decode(6031626989315933176L);
                prefs.edit().putString(Strings.decode(6031626985020965880L), channelId).commit();
            }

            // Creating a channel with an id that already exists reuses that channel, so doing this
            // on every call is harmless.
            final NotificationChannel channel = new NotificationChannel(
                    channelId,
                    context.getString(R.string.ed),
                    NotificationManager.IMPORTANCE_DEFAULT
            );

            // Vibration, sound and lights are all off, so frequent progress updates stay quiet.
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.enableLights(false);

            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }

        final Notification notification = builder.build();

        // Progress updates are posted at once, while the finished notification is posted 900ms
        // later on a one-thread scheduler.
        if (completedCount < totalCount) {
            notification.tickerView = null;
            notificationManager.notify(id, notification);
        } else {
            final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
            executor.schedule(
                    new Runnable() {
                        @Override
                        public void run() {
                            notificationManager.notify(id, notification);
                        }
                    },
                    900,
                    TimeUnit.MILLISECONDS
            );
            // shutdown() still lets the already scheduled notify run, because delayed tasks
            // execute after shutdown by default, and the thread then ends.
            executor.shutdown();
        }
    }

    public void onItemCompleted(FileEntry file) {
        lastItem = file;
        completedCount++;
        // Bytes come from each completed entry; for example, three 2MB files give completedBytes
        // 6MB against the total from the constructor.
        completedBytes += file.size;
        // While the dialog is open it is updated; after it is gone, the notification is rebuilt
        // for every completed item.
        if (progressDialog != null && progressDialog.countView != null) {
            progressDialog.updateProgress(file);
        } else {
            showNotification();
        }
    }

    public static Map<Integer, FileOperation> getInstances() {
        return instances;
    }

    public static void setCancelled(boolean cancelled) {
        FileOperation.cancelled = cancelled;
    }

    public static boolean isCancelled() {
        return cancelled;
    }

    public void markCancelled() {
        // Per-instance flag, separate from the static cancelled flag; it is set from the dialog's
        // cancel button.
        cancelFlag.set(true);
    }

    public boolean isCancelRequested() {
        return cancelFlag.get();
    }

    /**
     * Replaces the dialog reference without showing it, so the caller must call show().
     */
    public ProgressDialog createProgressDialog(BaseActivity activity) {
        progressDialog = new ProgressDialog(activity);
        return progressDialog;
    }

    /**
     * An inner class, so it reads the outer operation's counters and writes its titleResId
     * directly.
     */
    public class ProgressDialog extends BaseDialog {

        public BaseActivity activity;
        TextView titleView;
        TextView fileNameView;
        TextView sizeView;
        ProgressBar progressBar;
        public TextView countView;
        public Button cancelButton;
        Button okButton;

        public ProgressDialog(BaseActivity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void bindViews() {
            titleView = findViewById(R.id.title_textview);
            fileNameView = findViewById(R.id.gn);
            countView = findViewById(R.id.gp);
            sizeView = findViewById(R.id.fe);
            progressBar = findViewById(R.id.k6);
            cancelButton = findViewById(R.id.ed);
            okButton = findViewById(R.id.h1);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            initLayout(savedInstanceState, R.layout.bc);
            // Back presses and outside touches do not close it; only OK and cancel do.
            setCancelable(false);

            // Sets the outer titleResId, which showNotification later reads.
            if (app.config.OperationType.COPY.equals(operationType)) {
                titleResId = R.string.du;
            } else if (app.config.OperationType.MOVE.equals(operationType)) {
                titleResId = R.string.fa;
            } else if (app.config.OperationType.MOVE_TO_TRASH.equals(operationType)) {
                titleResId = R.string.fb;
            } else if (app.config.OperationType.DELETE.equals(operationType)) {
                titleResId = R.string.e3;
            } else if (app.config.OperationType.RESTORE.equals(operationType)) {
                titleResId = R.string.h3;
            }

            titleView.setText(titleResId);

            fileNameView.setText(Strings.decode(6031623510392423416L));

            countView.setText(Strings.decode(6031623506097456120L));

            sizeView.setText(Strings.decode(6031623501802488824L));

            // Starts from the current counters, so a dialog created mid-operation through
            // createProgressDialog opens at the present progress.
            progressBar.setMax(totalCount);
            progressBar.setProgress(completedCount);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On Android 13 and later, a runtime permission is checked first; if it is
                    // missing, an explanation dialog requests it with code 556 and the progress
                    // dialog stays open.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (ContextCompat.checkSelfPermission(activity, Strings.decode(6031625395883066360L)) != PackageManager.PERMISSION_GRANTED) {
                            UiUtils.showDialog(
                                    R.string.g9,
                                    R.string.g_,
                                    new Action() {
                                        public void run() throws Exception {
                                            ActivityCompat.requestPermissions(activity, new String[]{Strings.decode(6031623686486082552L)}, 556);
                                        }
                                    },
                                    activity
                            );
                            return;
                        }
                    }
                    dismiss();
                    // Clearing the reference makes onItemCompleted switch to the notification
                    // path; a notification is then posted straight away.
                    progressDialog = null;
                    showNotification();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // Sets only this instance's flag; the static cancelled flag is left as it is.
                    markCancelled();
                }
            });
        }

        /**
         * May be called from a worker thread, so all view changes are posted to the UI thread; the
         * counters are read when the runnable runs, not when it is posted.
         */
        public void updateProgress(FileEntry file) {
            // Display name of processing file
            fileNameView.post(new Runnable() {
                public void run() {
                    fileNameView.setText(file.name);
                    countView.setText(String.format(Strings.decode(6031626894826652664L), completedCount, totalCount));
                    sizeView.setText(String.format(Strings.decode(6031626869056848888L), FileManagerHelper.formatFileSize(completedBytes), FileManagerHelper.formatFileSize(totalBytes)));
                    progressBar.setProgress(completedCount);
                }
            });
        }
    }

}
