/*
 * Plain mutable bundle linking a MediaPlayer to the Uri it plays, its file entry, playback mode
 * and type; AppState keeps one as its listener.
 */
package app.ads;

import android.app.Notification;
import android.media.MediaPlayer;
import android.net.Uri;

import app.config.PlaybackMode;
import app.config.FileType;
import app.storage.FileEntry;

public class PlayerHolder {
    public FileType adInfo;
    public Uri uri;
    public FileEntry controller;
    public PlaybackMode adFormat;
    public MediaPlayer player;
    /** The playback notification AudioPlayingService runs in the foreground with. */
    public Notification notification;
}
