/*
 * Plays one audio file at a time through a MediaPlayer and shows it in a foreground notification
 * with previous, play/pause, next and delete controls. startPlayback reads a file id or a URI,
 * plus repeat mode, order and position, from an intent, prepares the player and registers a
 * PlayerHolder with AppState. launchService and refreshNotification build the notification from
 * that shared holder on a background executor, and onStartCommand posts it with startForeground
 * under id 5000. Every button intent carries the playback state through putPlaybackExtras. The
 * completion listener set in buildNotification moves to the next file or rewinds, then rebuilds
 * the notification.
 */
package co.caldeto.filemanager.service;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.config.FileType;
import app.config.PlaybackMode;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.storage.FileEntry;
import app.storage.FileColumns;

import co.caldeto.filemanager.activity.AudioViewerActivity;
import co.caldeto.filemanager.receiver.AudioPlayingNotificationReceiver;

import app.ads.AppState;
import app.ads.PlayerHolder;

import app.query.FileQuery;

import app.db.FileStore;

import co.caldeto.filemanager.R;

import app.text.Strings;

import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Service, that plays audio files
 */
public class AudioPlayingService extends android.app.Service {

    private static final String PREFS_KEY = Strings.decode(-6920344551713234728L);
    private static final String CHANNEL_KEY = Strings.decode(-6920344564598136616L);
    private static final String ACTION_KEY = Strings.decode(-6920344577483038504L);
    /** Logger */
    static Logger logger = LoggerFactory.getLogger(Strings.decode(-6920344590367940392L));

    /**
     * Puts the playback state (file, URI, repeat mode, order and position) into the intent
     */
    private static void putPlaybackExtras(Intent intent, PlayerHolder state) {
        // Position is written only when a file is set, so URI-only playback starts from 0 when the
        // intent is read back. A missing order is written as FileType.ALL.
        FileEntry file = state.controller;
        Uri uri = state.uri;
        PlaybackMode repMode = state.adFormat;
        // The URI goes into the intent data, not an extra, so startPlayback reads it with getData
        // only when no file id extra is present.
        if (uri != null) {
            intent.setData(uri);
        }
        if (repMode != null) {
            // The repeat mode is stored as its value string, and startPlayback maps it back with
            // UiUtils.findByValue.
            intent.putExtra(Strings.decode(-6920344263950425896L), repMode.value());
        }
        if (file != null) {
            FileType shuffleMode = state.adInfo;
            intent.putExtra(Strings.decode(-6920344285425262376L), file.id);
            if (shuffleMode != null) {
                intent.putExtra(Strings.decode(-6920344302605131560L), shuffleMode.value());
            } else {
                intent.putExtra(Strings.decode(-6920344324079968040L), FileType.ALL.value());
            }
            // The position is in milliseconds and is read back with getIntExtra, then used by
            // startPlayback for a seek after prepare.
            intent.putExtra(Strings.decode(-6920344345554804520L), state.player.getCurrentPosition());
        }
    }

    /**
     * Construct notification
     */
    private static Notification buildNotification(PlayerHolder state) {
        // The player, file, URI and repeat mode are read once here, so the completion listener
        // below sees this build's values even if the holder changes later.
        final MediaPlayer mp = state.player;
        FileEntry file = state.controller;
        Uri uri = state.uri;
        PlaybackMode repMode = state.adFormat;
        // build next and previous files
        Context context = AppState.getContext();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Stays null for URI playback, which hides the previous and next buttons and makes
        // repeat-all replay the same URI.
        List<FileEntry> audiosInList = null;
        final FileType shuffleMode = state.adInfo;
        if (file != null) {
            // The query lists the files that share the current file's path and downloaded flag and
            // match the type prefix, ordered or filtered by applyFileFilterFlags using the
            // holder's order. Only the columns needed for navigation and playback are loaded, so
            // the data column is absent.
            FileQuery criteria = new FileQuery();
            criteria.downloaded = file.downloaded;
            criteria.path = file.path;
            criteria.typePrefix = Strings.decode(-6920343851633565480L);
            criteria.columns = new ArrayList<>();
            criteria.columns.add(FileColumns.FileColumn.id.columnName);
            criteria.columns.add(FileColumns.FileColumn.name.columnName);
            criteria.columns.add(FileColumns.FileColumn.path.columnName);
            criteria.columns.add(FileColumns.FileColumn.downloaded.columnName);
            FileManagerHelper.applyFileFilterFlags(criteria, shuffleMode);
            // Copied into a List so that indexOf and get by position can be used for previous,
            // next and wrap-around.
            audiosInList = new ArrayList<>(FileStore.getInstance().find(criteria));
        }
        // A final copy lets the anonymous completion listener capture the list.
        final List<FileEntry> finalAudiosInList = audiosInList;
        // The result is -1 when there is no list or when no entry equals the current file. In that
        // case neither the first-entry check nor the last-entry check matches, so both buttons get
        // click actions.
        final int indexOfFile = audiosInList == null ? -1 : audiosInList.indexOf(file);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setSmallIcon(R.drawable.gw);
        builder.setOngoing(false);
        builder.setAutoCancel(false);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        if (mp.isPlaying()) {
            // Sets the start time to now minus the position so the chronometer shows elapsed time.
            // For example, 90,000 ms into the track, the time is set 90 s in the past and the
            // chronometer reads 1:30.
            builder.setWhen(System.currentTimeMillis() - mp.getCurrentPosition());
            builder.setUsesChronometer(true);
        }
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.am);
        // add action for opening Audio Viewer activity
        Intent showViewerIntent = new Intent(context, AudioViewerActivity.class);
        showViewerIntent.putExtra(Strings.decode(-6920343881698336552L), true);
        putPlaybackExtras(showViewerIntent, state);
        showViewerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); // show the same activity instead of creating a new one
        // Each PendingIntent gets a random request code. PendingIntents that differ only in extras
        // would otherwise match and share one set of extras.
        PendingIntent showViewerIntentPI = PendingIntent.getActivity(context, new Random().nextInt(1600000000), showViewerIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteView.setOnClickPendingIntent(R.id.jc, showViewerIntentPI);
        // add action for play/pause
        Intent playPauseIntent = new Intent(context, AudioPlayingNotificationReceiver.class);
        playPauseIntent.setAction(Strings.decode(-6920343903173173032L));
        putPlaybackExtras(playPauseIntent, state);
        PendingIntent playPausePI = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000),
                playPauseIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteView.setOnClickPendingIntent(R.id.jr, playPausePI);
        // delete action
        Intent deleteIntent = new Intent(context, AudioPlayingNotificationReceiver.class);
        deleteIntent.setAction(Strings.decode(-6920343920353042216L));
        putPlaybackExtras(deleteIntent, state);
        PendingIntent deletePI = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000),
                deleteIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteView.setOnClickPendingIntent(R.id.em, deletePI);
        // The same delete PendingIntent serves the delete button and swiping the notification
        // away.
        builder.setDeleteIntent(deletePI);
        // decide what background do we use
        int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        int lightTextColor;
        int darkTextColor;
        int textAppearance;
        int notificationDrawable;
        int vectorImageColor;
        int defaultArt;
        // The dark palette is used only in night mode on API 29 and later. Every other case uses
        // the light palette.
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES && Build.VERSION.SDK_INT >= 29) {
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                lightTextColor = ContextCompat.getColor(context, android.R.color.background_dark);
                darkTextColor = ContextCompat.getColor(context, R.color.f7);
                textAppearance = ContextCompat.getColor(context, R.color.cr);
                notificationDrawable = R.color.b9;
                vectorImageColor = R.color.cz;
                defaultArt = R.drawable.gv;
            } else {
                lightTextColor = -1;
                darkTextColor = -1;
                textAppearance = -1;
                defaultArt = -1;
                vectorImageColor = -1;
                notificationDrawable = -1;
            }
        } else {
            lightTextColor = ContextCompat.getColor(context, android.R.color.background_light);
            darkTextColor = ContextCompat.getColor(context, R.color.f8);
            textAppearance = ContextCompat.getColor(context, R.color.cs);
            notificationDrawable = R.color.b7;
            vectorImageColor = R.color.d0;
            defaultArt = R.drawable.gv;
        }
        // The root view's background tint is set only below API 29.
        if (Build.VERSION.SDK_INT < 29) {
            remoteView.setInt(R.id.jc, Strings.decode(-6920343937532911400L), lightTextColor);
        }
        remoteView.setTextColor(R.id.ih, darkTextColor);
        remoteView.setTextColor(R.id.g3, textAppearance);
        // add extras
        int packSize = context.getResources().getDimensionPixelSize(R.dimen.cv);
        if(file != null) {
            Bitmap prevImg;
            // On the first list entry the previous icon is tinted with vectorImageColor and gets
            // no click action. Any other position gets a previous action and the regular icon
            // color.
            if (indexOfFile == 0) {
                prevImg = UiUtils.createTintedBitmap(R.drawable.io, vectorImageColor, packSize);
            } else {
                //add previous button
                Intent prevIntent = new Intent(context, AudioPlayingNotificationReceiver.class);
                prevIntent.setAction(Strings.decode(-6920344019137290024L));
                putPlaybackExtras(prevIntent, state);
                PendingIntent prevPI = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000),
                        prevIntent, PendingIntent.FLAG_IMMUTABLE);
                remoteView.setOnClickPendingIntent(R.id.jz, prevPI);
                prevImg = UiUtils.createTintedBitmap(R.drawable.io, notificationDrawable, packSize);
            }
            remoteView.setImageViewBitmap(R.id.jy, prevImg);
        } else {
            remoteView.setInt(R.id.jz, Strings.decode(-6920344036317159208L), View.GONE); // hide previous button if file is unavailable
        }
        Bitmap playPauseImg;
        // While playing, the button shows one icon; while paused, it shows the other. Tapping it
        // sends the play/pause broadcast either way.
        if (mp.isPlaying()) {
            playPauseImg = UiUtils.createTintedBitmap(R.drawable.ij, notificationDrawable, packSize);
        } else {
            playPauseImg = UiUtils.createTintedBitmap(R.drawable.im, notificationDrawable, packSize);
        }
        remoteView.setImageViewBitmap(R.id.jq, playPauseImg);
        if(file != null) {
            Bitmap nextImg;
            // Mirrors the previous button: on the last entry the next icon gets the other color
            // and no click action. audiosInList is non-null here because file is non-null.
            if (indexOfFile == audiosInList.size() - 1) {
                nextImg = UiUtils.createTintedBitmap(R.drawable.ie, vectorImageColor, packSize);
            } else {
                Intent nextIntent = new Intent(context, AudioPlayingNotificationReceiver.class);
                nextIntent.setAction(Strings.decode(-6920344096446701352L));
                putPlaybackExtras(nextIntent, state);
                PendingIntent nextPI = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000),
                        nextIntent, PendingIntent.FLAG_IMMUTABLE);
                remoteView.setOnClickPendingIntent(R.id.iq, nextPI);
                nextImg = UiUtils.createTintedBitmap(R.drawable.ie, notificationDrawable, packSize);
            }
            remoteView.setImageViewBitmap(R.id.ip, nextImg);
        } else {
            remoteView.setInt(R.id.iq, Strings.decode(-6920344113626570536L), View.GONE); // hide next button if file is unavailable
        }
        // add delete image
        Bitmap deleteImage = UiUtils.createTintedBitmap(R.drawable.hd, notificationDrawable, packSize);
        remoteView.setImageViewBitmap(R.id.el, deleteImage);
        // The file's stored bytes are decoded as an RGB565 bitmap for the art. Without them, the
        // default art is scaled to an artSize square.
        if (file != null && file.data != null) {
            remoteView.setImageViewBitmap(R.id.dm, FileManagerHelper.decodeRgb565(file.data));
        } else {
            int artSize = context.getResources().getDimensionPixelSize(R.dimen.cy);
            Bitmap albumArtBitmap = Bitmap.createScaledBitmap(UiUtils.loadDrawableAsBitmap(defaultArt), artSize, artSize, true);
            remoteView.setImageViewBitmap(R.id.dm, albumArtBitmap);
        }
        // add texts
        if (file != null) {
            remoteView.setTextViewText(R.id.ih, file.name);
        } else {
            remoteView.setTextViewText(R.id.ih, UiUtils.getDisplayName(uri));
        }
        // While playing, only the total duration is shown, because the chronometer already shows
        // elapsed time. While paused, the position and duration are both formatted with
        // formatTime.
        if (mp.isPlaying()) {
            remoteView.setTextViewText(R.id.g3, formatTime(mp.getDuration()));
        } else { // add song position for paused state
            remoteView.setTextViewText(R.id.g3, String.format(Locale.ENGLISH, Strings.decode(-6920344173756112680L),
                    formatTime(mp.getCurrentPosition()), formatTime(mp.getDuration())));
        }
        // set custom view into notification
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(remoteView);
        } else {
            builder.setCustomContentView(remoteView);
            builder.setCustomBigContentView(remoteView);
        }
        // Notification channels are needed from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String channelId = prefs.getString(Strings.decode(-6920344208115851048L), null);
            // The channel id is created once from a random long plus a suffix and stored in
            // default preferences, so every later build reuses the same channel instead of
            // creating a new one.
            if (channelId == null) {
                channelId = new Random().nextLong() + Strings.decode(-6920344233885654824L);
                prefs.edit().putString(Strings.decode(-6920344238180622120L), channelId).apply();
            }
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // The channel is made silent: no vibration, sound or lights, since the notification is
            // rebuilt often during playback.
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.enableLights(false);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
        Notification result = builder.build();
        result.tickerView = null;
        // Each build replaces the player's completion listener, so the listener always uses the
        // list and repeat mode of the latest notification.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    // Any mode other than REPEAT_ALL seeks back to 0, which leaves the player at
                    // the start without playing.
                    if (PlaybackMode.REPEAT_ALL.equals(repMode)) {
                        // The old player is released once mpNext is prepared and must not be used
                        // afterwards; only mpNext is kept in state.
                        MediaPlayer mpNext = new MediaPlayer();
                        FileEntry nextFile = null;
                        try {
                            if (finalAudiosInList != null) { // if we are in the list
                                // Wraps around: with 3 files and the current one at index 2, newIndex
                                // is 3, which equals the size, so index 0 plays. If no list entry
                                // equals state.controller, indexOf gives -1 and index 0 plays.
                                int newIndex = finalAudiosInList.indexOf(state.controller) + 1;
                                int indexToPlay = newIndex == finalAudiosInList.size() ? 0 : newIndex;
                                nextFile = finalAudiosInList.get(indexToPlay);
                                // The art data is loaded separately because the list query did not
                                // fetch the data column.
                                nextFile.data = FileStore.getInstance().loadData(nextFile.id);
                                mpNext.setDataSource(nextFile.path + File.separator + nextFile.name);
                            } else {
                                mpNext.setDataSource(context, uri);
                            }
                            mpNext.prepare();
                        } catch (Exception e) {
                            mpNext.release();
                            throw e;
                        }
                        // The current player is released only after the next one is prepared, so a
                        // failure above keeps the current player usable.
                        mp.release();
                        if (nextFile != null) {
                            state.controller = nextFile;
                        }
                        mpNext.start();
                        // Swapping the player in before refreshNotification means the rebuild
                        // installs this listener on mpNext, which keeps the chain going from file
                        // to file.
                        state.player = mpNext;
                    } else {
                        mp.seekTo(0);
                    }
                    refreshNotification();
                } catch (Exception e) {
                    // Errors are only logged, and the notification is not refreshed.
                    logger.error(Strings.decode(-6920343778619121448L), e);
                }
            }
        });
        return result;
    }

    /**
     * Formats a duration given in milliseconds as text
     *
     * @param milliseconds time to format
     */
    private static String formatTime(long milliseconds) {
        // Partial seconds are dropped. For 3,725,000 ms: seconds = 3725, hours = 1, seconds
        // becomes 125, minutes = 2, seconds = 5, so the hours format gets 1, 2, 5. Under an hour,
        // only minutes and seconds are formatted.
        long seconds = milliseconds / 1000;
        long hours = seconds / 3600;
        seconds = seconds - hours * 3600;
        long minutes = seconds / 60;
        seconds = seconds - minutes * 60;
        if(hours > 0) {
            return String.format(Locale.ENGLISH, Strings.decode(-6920344362734673704L), hours, minutes, seconds);
        } else {
            return String.format(Locale.ENGLISH, Strings.decode(-6920344427159183144L), minutes, seconds);
        }
    }

    /**
     * Prepares playback of an audio file, creates MediaPlayer and passes it to {@link MediaPlayerManager}.
     *
     * @param intent Intent with all needed information inside.
     */
    public static void startPlayback(Intent intent) {
        try {
            Context context = AppState.getContext();
            // An id of -1 means no file extra, so playback comes from the intent's URI instead.
            long fileId = intent.getLongExtra(Strings.decode(-6920344470108856104L), -1);
            FileEntry audio = null;
            FileType shuffleMode = null;
            Uri uri = null;
            if (fileId != -1) {
                // The order is read only for file playback, because only that mode builds a
                // navigation list.
                shuffleMode = UiUtils.findByValue(FileType.values(), intent.getStringExtra(Strings.decode(-6920344487288725288L)));
                FileQuery criteria = new FileQuery();
                criteria.id = fileId;
                criteria.columns = new ArrayList<>();
                criteria.columns.add(FileColumns.FileColumn.id.columnName);
                criteria.columns.add(FileColumns.FileColumn.name.columnName);
                criteria.columns.add(FileColumns.FileColumn.path.columnName);
                // Unlike the list query in buildNotification, this query includes the data column,
                // so the first notification can show the art.
                criteria.columns.add(FileColumns.FileColumn.data.columnName);
                criteria.columns.add(FileColumns.FileColumn.downloaded.columnName);
                Collection<FileEntry> audios = FileStore.getInstance().find(criteria);
                // When the file no longer exists, the notification is cancelled and a running
                // service is stopped. No holder is registered in that case.
                if (audios.isEmpty()) {
                    NotificationManagerCompat.from(context).cancel(5000);
                    AudioPlayingService.stopIfRunning(context);
                    return;
                }
                audio = audios.iterator().next(); // extract first and only file
            } else {
                uri = intent.getData();
            }
            String repModeString = intent.getStringExtra(Strings.decode(-6920344508763561768L));
            PlaybackMode repMode = null;
            if (repModeString != null) {
                repMode = UiUtils.findByValue(PlaybackMode.values(), repModeString);
            }
            // The player is released on any setup failure and the error is rethrown to the outer
            // catch.
            MediaPlayer mp = new MediaPlayer();
            try {
                if (audio != null) {
                    mp.setDataSource(audio.path + File.separator + audio.name);
                } else {
                    mp.setDataSource(context, uri);
                }
                mp.prepare();
            } catch (Exception e) {
                mp.release();
                throw e;
            }
            if (PlaybackMode.REPEAT_ONE.equals(repMode)) {
                mp.setLooping(true); // repeat the same file
            }
            // The seek happens only after prepare and only when a position extra was present.
            int currentPosition = intent.getIntExtra(Strings.decode(-6920344530238398248L), -1);
            if (currentPosition != -1) {
                mp.seekTo(currentPosition);
            }
            // The holder is the single shared playback state. launchService, refreshNotification,
            // onStartCommand and the completion listener all read it back from AppState.
            PlayerHolder state = new PlayerHolder();
            state.controller = audio;
            state.player = mp;
            state.adInfo = shuffleMode;
            state.uri = uri;
            state.adFormat = repMode;
            AppState.setListener(state);
        } catch (Exception e) {
            // On failure the error is logged and AppState's holder is left as it was.
            logger.error(Strings.decode(-6920344547418267432L), e);
            return;
        }
    }

    /**
     * Builds the notification for the current state and starts this service.
     *
     * @param context Execution context
     */
    public static void launchService(final Context context) {
        // Runs on the helper's executor, not on the caller's thread. It requires a holder already
        // registered by startPlayback, since buildNotification reads its player directly.
        FileManagerHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, AudioPlayingService.class);
                // This action extra is what onStartCommand compares to choose between starting and
                // stopping.
                intent.putExtra(Strings.decode(-6920344611842776872L), Strings.decode(-6920344624727678760L));
                PlayerHolder state = AppState.getListener();
                state.notification = buildNotification(state);
                // Copying the state onto the service intent lets onStartCommand rebuild playback
                // through startPlayback when it finds no registered holder.
                putPlaybackExtras(intent, state);
                startServiceCompat(intent, context);
            }
        });
    }

    /**
     * Start service in {@link Build.VERSION_CODES#O}+ mode, if needed.
     */
    private static void startServiceCompat(Intent intent, Context context) {
        try {
            // From API 26, a service must be started with startForegroundService and must then
            // call startForeground, which onStartCommand does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            // Start failures are logged and not rethrown, so callers never see them.
            logger.error(Strings.decode(-6920343847338598184L), e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start intents.
        return null;
    }

    /**
     * Start foreground work
     */
    private void startForegroundNotification() {
        // Uses id 5000, the same id that refreshNotification reposts and startPlayback cancels, so
        // all of them act on one notification.
        startForeground(5000, AppState.getListener().notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String actionType = intent.getStringExtra(Strings.decode(-6920343782914088744L));
        if (Strings.decode(-6920343795798990632L).equals(actionType)) {
            // With no registered holder, the playback is recreated from this intent's own extras
            // before going foreground.
            if(AppState.getListener() == null) {
                startPlayback(intent);
                PlayerHolder state = AppState.getListener();
                // If recreation failed, the service stops itself instead of calling
                // startForeground without a notification.
                if (state == null) {
                    stopSelf();
                    return START_NOT_STICKY;
                }
                state.notification = buildNotification(state);
            }
            startForegroundNotification();
        } else if (Strings.decode(-6920343808683892520L).equals(actionType)) {
            // Removes the foreground notification before stopping.
            stopForeground(true);
            stopSelf();
        }
        // START_REDELIVER_INTENT makes the system resend the last intent after the process is
        // killed, which is why the start branch can rebuild playback from the extras.
        return START_REDELIVER_INTENT;
    }

    /**
     * Sends a running service the action that stops it.
     */
    public static void stopIfRunning(Context context) {
        // Returns early when the service is not running, so the stop intent does not start a fresh
        // instance.
        if (!UiUtils.isServiceRunning(AudioPlayingService.class)) {
            return;
        }
        Intent serviceIntent = new Intent(context, AudioPlayingService.class);
        serviceIntent.putExtra(Strings.decode(-6920343821568794408L), Strings.decode(-6920343834453696296L));
        startServiceCompat(serviceIntent, context);
    }

    /**
     * Rebuilds the notification from the current holder on the executor and reposts it under id
     * 5000. This also reinstalls the completion listener on the holder's current player. It
     * requires a registered holder.
     */
    public static void refreshNotification() {
        FileManagerHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Context context = AppState.getContext();
                Notification notification = buildNotification(AppState.getListener());
                // Storing the new notification keeps a later startForeground call from posting an
                // outdated one.
                AppState.getListener().notification = notification;
                NotificationManagerCompat.from(context).notify(5000, notification);
            }
        });
    }

}
