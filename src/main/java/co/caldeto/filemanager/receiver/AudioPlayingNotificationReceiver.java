package co.caldeto.filemanager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import androidx.core.app.NotificationManagerCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.ads.AppState;
import app.ads.PlayerHolder;
import app.backup.crypto.FileManagerHelper;
import app.config.PlaybackMode;
import app.db.FileStore;
import app.query.FileQuery;
import app.storage.FileColumns;
import app.storage.FileEntry;
import app.text.Strings;
import co.caldeto.filemanager.activity.AudioViewerActivity;
import co.caldeto.filemanager.service.AudioPlayingService;

/**
 * The buttons of the playback notification (AudioViewerActivity.updateNotification, and the same
 * notification built by AudioPlayingService): play / pause, previous, next and close, applied to
 * the player that AppState holds while no viewer is open. Each intent carries the playback extras,
 * from which the player is rebuilt when the process was restarted meanwhile.
 */
public class AudioPlayingNotificationReceiver extends BroadcastReceiver {

    static Logger logger = LoggerFactory.getLogger(AudioPlayingNotificationReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        try {
            // The activity's and the service's notifications name the same four actions.
            if (isAction(action, 6031721693344809976L, -6920343920353042216L)) {
                close(context);
                return;
            }
            if (AppState.getListener() == null) {
                // A fresh process: the app is set up and the player rebuilt from the extras.
                FileManagerHelper.initialize(context);
                AudioPlayingService.startPlayback(intent);
            }
            PlayerHolder holder = AppState.getListener();
            if (holder == null)
                return;
            if (isAction(action, 6031721710524679160L, -6920343903173173032L)) {
                if (holder.player.isPlaying())
                    holder.player.pause();
                else
                    holder.player.start();
            } else if (isAction(action, 6031721594560562168L, -6920344019137290024L)) {
                skip(holder, -1);
            } else if (isAction(action, 6031721517251150840L, -6920344096446701352L)) {
                skip(holder, 1);
            }
            AudioViewerActivity.updateNotification();
        } catch (Exception e) {
            logger.error("notification action failed", e);
        }
    }

    private static boolean isAction(String action, long activityKey, long serviceKey) {
        return Strings.decode(activityKey).equals(action) || Strings.decode(serviceKey).equals(action);
    }

    /**
     * Stops playback, drops the notification and stops the service if it runs.
     */
    private static void close(Context context) {
        PlayerHolder holder = AppState.getListener();
        if (holder != null) {
            holder.player.release();
            AppState.setListener(null);
        }
        NotificationManagerCompat.from(context).cancel(5000);
        AudioPlayingService.stopIfRunning(context);
    }

    /**
     * Moves to the previous (-1) or next (+1) unlocked file of the playing file's folder, in the
     * list the notification shows, and plays it. Nothing happens at either end or in URI mode.
     */
    private static void skip(PlayerHolder holder, int step) throws Exception {
        FileEntry entry = holder.controller;
        if (entry == null)
            return;
        FileQuery query = new FileQuery();
        query.downloaded = entry.downloaded;
        query.cleaned = false;
        query.path = entry.path;
        // The same list AudioViewerActivity.updateNotification shows.
        query.typePrefix = Strings.decode(6031721740589450232L);
        query.columns = new ArrayList<>();
        query.columns.add(FileColumns.FileColumn.id.columnName);
        query.columns.add(FileColumns.FileColumn.name.columnName);
        query.columns.add(FileColumns.FileColumn.path.columnName);
        query.columns.add(FileColumns.FileColumn.downloaded.columnName);
        FileManagerHelper.applyFileFilterFlags(query, holder.adInfo);
        List<FileEntry> files = new ArrayList<>(FileStore.getInstance().query(query));
        int index = files.indexOf(entry) + step;
        if (index < 0 || index >= files.size())
            return;
        boolean playing = holder.player.isPlaying();
        FileEntry next = files.get(index);
        next.data = FileStore.getInstance().loadData(next.id);
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(next.path + File.separator + next.name);
            player.prepare();
        } catch (Exception e) {
            player.release();
            throw e;
        }
        holder.player.release();
        player.setLooping(PlaybackMode.REPEAT_ONE.equals(holder.adFormat));
        if (playing)
            player.start();
        holder.controller = next;
        holder.player = player;
    }
}
