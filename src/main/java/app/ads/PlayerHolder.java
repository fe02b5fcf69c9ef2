package app.ads;

import android.media.MediaPlayer;
import android.net.Uri;

import app.config.BaseActivity;
import app.config.FileType;
import app.storage.FileEntry;

/**
 * Mutable bundle with no constructor, so every field starts null.
 */
public class PlayerHolder {
    public FileType adInfo;
    public Uri uri;
    public FileEntry controller;
    public BaseActivity adFormat;
    public MediaPlayer player;
}
