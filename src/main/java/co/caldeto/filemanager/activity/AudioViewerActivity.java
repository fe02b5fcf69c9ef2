/*
 * Plays audio files with a MediaPlayer and lets the user manage the current one. onCreate takes
 * one of three paths: it builds a track list from FileStore around the record whose id came in the
 * intent, or it plays the intent's Uri alone with files left null, or it adopts a still-running
 * player handed back through AppState. loadTrack, togglePlayback and updateProgress drive playback
 * through the playing and paused flags, while onTouch maps swipes to seeking and volume. Menu
 * actions start other activities whose results return in onActivityResult. closeActivity hands a
 * playing player to AppState and posts the notification built by the static updateNotification,
 * which also chains playback on completion.
 */
package co.caldeto.filemanager.activity;

import app.config.AppTheme;
import app.config.FileType;
import app.config.OperationType;
import app.config.PlaybackMode;
import app.config.ThemeMode;
import app.config.TimingConstants;
import app.dialog.ChoiceDialog;
import app.dialog.DeleteConfirmDialog;
import app.dialog.NameInputDialog;
import app.ads.AppState;
import app.ads.PlayerHolder;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.RecyclingBitmapDrawable;
import app.backup.crypto.UiUtils;
import app.backup.crypto.WakeLockHelper;
import app.db.FileStore;
import app.db.TaskDao;
import app.fileops.FileListAdapter;
import app.storage.FileColumns;
import app.storage.FileEntry;
import app.storage.FileItem;
import app.storage.FileItem2;
import app.storage.RecordDao;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import app.errors.AccessDeniedException;

import co.caldeto.filemanager.R;
import co.caldeto.filemanager.receiver.AudioPlayingNotificationReceiver;

import app.query.FileQuery;
import app.query.FolderQuery;

import app.text.Strings;

import app.callback.Action;
import app.listener.SelectionListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class AudioViewerActivity extends BaseActivity implements View.OnTouchListener {
    RelativeLayout topBar;
    RelativeLayout controlsLayout;
    ThemeMode session;
    RelativeLayout touchArea;
    View backButton;
    TextView titleText;
    View optionsButton;
    ImageView artworkView;
    RelativeLayout seekOverlay;
    ImageView seekIcon;
    ProgressBar seekProgress;
    TextView seekTimeText;
    RelativeLayout volumeOverlay;
    ImageView volumeIcon;
    ProgressBar volumeProgress;
    TextView volumePercent;
    ViewGroup bottomBar;
    TextView currentTimeText;
    SeekBar seekBar;
    TextView durationText;
    RelativeLayout prevButton;
    ImageView prevImage;
    RelativeLayout playButton;
    ImageView playImage;
    RelativeLayout nextButton;
    ImageView nextImage;
    RelativeLayout loopButton;
    ImageView loopImage;
    MediaPlayer player;
    /**
     * Position of the current track in files; it stays 0 when playing a Uri, where files is null.
     */
    int index;
    /**
     * Set true around code that moves seekBar itself, so onProgressChanged returns without calling
     * player.seekTo. It must be cleared right after, or user drags would stop seeking.
     */
    boolean updatingProgress;
    Drawable rewindDrawable;
    Drawable forwardDrawable;
    Drawable playDrawable;
    Drawable pauseDrawable;
    Drawable nextDrawable;
    Drawable prevDrawable;
    Drawable repeatOffDrawable;
    Drawable repeatAllDrawable;
    Drawable repeatOneDrawable;
    /**
     * Tracks of the same folder and type, or null when the screen plays an intent Uri. Navigation,
     * most menu actions and result handling read files.get(index) and assume a list.
     */
    List<FileEntry> files;
    /**
     * Copies made in the cache while this screen runs. closeActivity deletes those without an
     * entry in tempFileSizes. It zero-fills every file that has an entry, on a background thread,
     * using the size recorded there as the number of bytes to overwrite.
     */
    Collection<File> tempFiles = new ArrayList<>();
    Map<File, Long> tempFileSizes = new HashMap<>();
    /**
     * Set by closeActivity; it stops the updateProgress loop on its next tick.
     */
    boolean finished = false;
    /**
     * The point a swipe is measured from. It is set on ACTION_DOWN, moved to the current point
     * each time a seek or volume step is applied, and cleared on ACTION_UP.
     */
    PointF touchStart;
    boolean seekTracking = false;
    /**
     * Whichever of these two becomes true first blocks the other axis until 360 ms after the
     * finger lifts, so one swipe never both seeks and changes volume.
     */
    boolean horizontalSeeking = false;
    boolean verticalSeeking = false;
    int maxVolume;
    /**
     * Repeat mode; null means no repeat. REPEAT_ONE is applied through MediaPlayer looping,
     * REPEAT_ALL through the completion listeners.
     */
    PlaybackMode playbackMode;
    ChoiceDialog<String> choiceDialog;
    AudioManager audioManager;
    NotificationManager notificationManager;
    /**
     * Chooses the result code in closeActivity. It is RESULT_OK after restoreCurrent, encryptFile,
     * decryptFile, deleteCurrent, moveFile or deleteFile succeeded, and the custom code 9
     * otherwise.
     */
    boolean resultChanged = false;
    FileItem2 folderItem;
    Uri uri;
    String fileName;
    /**
     * The session value in place before onCreate switched to VIEWER. It is put back before
     * launching another activity and on close, while onActivityResult switches to VIEWER again.
     */
    ThemeMode savedSession;
    String mimeType;
    /**
     * Copied from the opened record's downloaded flag. It selects getFile's cache path, the extra
     * query columns and the filter in onCreate, and the restore/delete-only menu in showOptions.
     */
    boolean encrypted;
    View.OnClickListener controlClickListener;
    FileType fileType;
    /**
     * playing means the current player has been started; paused only matters while playing.
     * togglePlayback reads the pair to choose start, pause or resume, and loadTrack resets both
     * when it releases a player.
     */
    private boolean playing = false;
    private boolean paused = false;
    boolean inBackground = false;

    /**
     * Tints and enables the next and previous buttons from index. Next is off when files is null
     * or index is the last position; previous is off when index is 0. For example, with three
     * tracks and index 2 only previous stays enabled. In Uri mode both end up disabled because
     * index stays 0.
     */
    private void updateNavButtons() {
        boolean nextEnabled;
        boolean prevEnabled;

        if (files == null || index == files.size() - 1) {
            nextDrawable.setColorFilter(getResources().getColor(R.color.cl), PorterDuff.Mode.SRC_ATOP);
            nextEnabled = false;
        } else {
            nextDrawable.setColorFilter(getResources().getColor(R.color.di), PorterDuff.Mode.SRC_ATOP);
            nextEnabled = true;
        }

        nextButton.setEnabled(nextEnabled);
        nextImage.setImageDrawable(nextDrawable);

        if (index == 0) {
            prevDrawable.setColorFilter(getResources().getColor(R.color.cl), PorterDuff.Mode.SRC_ATOP);
            prevEnabled = false;
        } else {
            prevDrawable.setColorFilter(getResources().getColor(R.color.di), PorterDuff.Mode.SRC_ATOP);
            prevEnabled = true;
        }

        prevButton.setEnabled(prevEnabled);
        prevImage.setImageDrawable(prevDrawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FileManagerHelper.initialize(this);

        // savedSession is captured before this screen overrides the session with VIEWER and the ad
        // type with BLACK. Every path that leaves for another activity or closes restores it, and
        // onActivityResult reapplies VIEWER.
        savedSession = AppState.getSession();
        AppState.setSession(ThemeMode.VIEWER);
        AppState.setAdType(AppTheme.BLACK);

        super.onCreate(savedInstanceState);
        // On API 30 and above content always extends into the display cutout area; on 28–29 only
        // along short edges. Older versions have no cutout mode.
        if (Build.VERSION.SDK_INT >= 30) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
        } else if (Build.VERSION.SDK_INT >= 28) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // On M and above the status bar gets the opaque color R.color.ez. The visibility flags set
        // here are replaced a few lines below by getSystemUiFlags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.ez));
            getWindow().getDecorView().setSystemUiVisibility(0);
        }

        setContentView(R.layout.an);
        bindViews();
        rewindDrawable = getResources().getDrawable(R.drawable.hn);
        forwardDrawable = getResources().getDrawable(R.drawable.ho);
        playDrawable = getResources().getDrawable(R.drawable.im);
        pauseDrawable = getResources().getDrawable(R.drawable.ij);
        nextDrawable = getResources().getDrawable(R.drawable.ie);
        prevDrawable = getResources().getDrawable(R.drawable.io);
        repeatOffDrawable = getResources().getDrawable(R.drawable.iz);
        repeatAllDrawable = getResources().getDrawable(R.drawable.iz);
        repeatOneDrawable = getResources().getDrawable(R.drawable.j0);
        // mutate() gives each drawable its own state, so the color filters set below do not spread
        // to other drawables loaded from the same resource. repeatOffDrawable and
        // repeatAllDrawable both come from R.drawable.iz and differ only in the filter they get.
        rewindDrawable.mutate();
        forwardDrawable.mutate();
        playDrawable.mutate();
        pauseDrawable.mutate();
        nextDrawable.mutate();
        prevDrawable.mutate();
        repeatOffDrawable.mutate();
        repeatAllDrawable.mutate();
        repeatOneDrawable.mutate();
        int colorAccent = getResources().getColor(R.color.di);

        // c is the accent of the default theme and is used only for the two active repeat icons;
        // colorAccent, from R.color.di, tints every other control.
        AppTheme currentAdType = AppState.getDefaultType();
        int c = currentAdType.getAccentColor();

        // For these dark themes the active repeat icons use the WHITE accent instead of the
        // theme's own.
        if (AppTheme.BLACK.equals(currentAdType)
                || AppTheme.MIDNIGHT.equals(currentAdType)
                || AppTheme.CHARCOAL.equals(currentAdType) || AppTheme.SLATE.equals(currentAdType)
                || AppTheme.GRAPHITE.equals(currentAdType))
            c = AppTheme.WHITE.getAccentColor();

        rewindDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
        forwardDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
        playDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
        pauseDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
        nextDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
        prevDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
        volumeIcon.getDrawable().setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
        repeatOffDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
        repeatAllDrawable.setColorFilter(c, PorterDuff.Mode.SRC_ATOP);
        repeatOneDrawable.setColorFilter(c, PorterDuff.Mode.SRC_ATOP);
        topBar.getLayoutParams().height = UiUtils.getSystemDimensionPixelSize();
        getWindow().getDecorView().setSystemUiVisibility(getSystemUiFlags());
        session = AppState.getSession();
        // This field reaches the notification through PlayerHolder.adInfo and is checked for AUDIO
        // on close. The list query below reads its own local copy from the intent.
        fileType = UiUtils.findByValue(FileType.values(), getIntent().getStringExtra(Strings.decode(6031723303957545976L)));
        audioManager = (AudioManager) getSystemService(Strings.decode(6031723282482709496L));
        notificationManager = (NotificationManager) getSystemService(Strings.decode(6031723256712905720L));
        // Upper bound for the volume gesture. onTouch divides by it, so one volume step takes
        // getScreenWidth()/maxVolume pixels of vertical travel.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // The long extra is the id of a FileEntry record. -1, which is also the default when the
        // extra is absent, selects Uri mode in the else branch.
        final long folderId = getIntent().getLongExtra(Strings.decode(6031723200878330872L), -1L);
        if (folderId != -1L) {
            FileQuery query = new FileQuery();
            query.id = folderId;
            query.columns = new ArrayList<>();
            query.columns.add(FileColumns.FileColumn.id.columnName);
            query.columns.add(FileColumns.FileColumn.name.columnName);
            query.columns.add(FileColumns.FileColumn.path.columnName);
            query.columns.add(FileColumns.FileColumn.downloaded.columnName);
            // iterator().next() assumes a record exists for the id; if there is none it throws
            // NoSuchElementException and onCreate fails.
            FileEntry file = FileStore.getInstance().query(query).iterator().next();
            encrypted = file.downloaded;
            FileType fileType = UiUtils.findByValue(FileType.values(), getIntent().getStringExtra(Strings.decode(6031723183698461688L)));
            // The entry's path is its folder. The folder record is found by that folder's parent
            // path (description) and its own name, and is later used for writability checks and
            // folder stats.
            File fileFolder = new File(file.path);
            FolderQuery fileQuery = new FolderQuery();
            fileQuery.columns = new ArrayList<>();
            fileQuery.columns.add(RecordDao.RecordProperties.id.columnName);
            fileQuery.columns.add(RecordDao.RecordProperties.description.columnName);
            fileQuery.columns.add(RecordDao.RecordProperties.name.columnName);
            fileQuery.description = fileFolder.getParentFile().getAbsolutePath();
            fileQuery.name = fileFolder.getName();
            folderItem = TaskDao.getInstance().query(fileQuery).iterator().next();
            // Siblings are records under the same path whose type starts with a decoded prefix and
            // whose downloaded flag matches the opened one, narrowed by applyFileFilterFlags for
            // the intent's file type.
            FileQuery query2 = new FileQuery();
            query2.path = file.path;
            query2.typePrefix = Strings.decode(6031723162223625208L);
            query2.columns = new ArrayList<>();
            query2.columns.add(FileColumns.FileColumn.id.columnName);
            query2.columns.add(FileColumns.FileColumn.name.columnName);
            query2.columns.add(FileColumns.FileColumn.path.columnName);
            query2.columns.add(FileColumns.FileColumn.size.columnName);
            query2.columns.add(FileColumns.FileColumn.cleaned.columnName);
            query2.columns.add(FileColumns.FileColumn.downloaded.columnName);

            // Entries in the downloaded set also load checksum and type; shareFile reads
            // entry.type when it shares a decrypted copy.
            if (encrypted) {
                query2.columns.add(FileColumns.FileColumn.checksum.columnName);
                query2.columns.add(FileColumns.FileColumn.type.columnName);
                query2.columns.add(FileColumns.FileColumn.name.columnName);
            }

            query2.downloaded = encrypted;
            FileManagerHelper.applyFileFilterFlags(query2, fileType);
            Collection<FileEntry> fileItems = FileStore.getInstance().query(query2);
            files = new ArrayList<>(fileItems);
            // indexOf relies on FileEntry.equals matching the record from the first query against
            // the same record in this list; if none matches, index becomes -1.
            index = files.indexOf(file);
        } else {
            // Uri mode: files stays null and index stays 0. The MIME type is used only for
            // sharing. It comes from the ContentResolver when the scheme equals the decoded
            // constant, otherwise from the lowercased extension of the file path the Uri resolves
            // to.
            uri = getIntent().getData();
            fileName = UiUtils.getDisplayName(uri);
            titleText.setText(fileName);

            if (uri.getScheme().equals(Strings.decode(6031723132158854136L)))
                mimeType = getContentResolver().getType(uri);
            else {
                String path = UiUtils.getFilePathFromUri(uri);
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
        }

        // Tints the first ImageView inside each ViewGroup child of controlsLayout with R.color.b9.
        // Children that are not groups, or whose first child is not an ImageView, are left alone.
        for (int i = 0; i < controlsLayout.getChildCount(); i++) {
            View child = controlsLayout.getChildAt(i);

            if (child instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) child;

                if (group.getChildCount() > 0 && group.getChildAt(0) instanceof ImageView) {
                    ((ImageView) group.getChildAt(0)).setColorFilter(ContextCompat.getColor(this, R.color.b9), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        titleText.setTextColor(ContextCompat.getColor(this, R.color.b9));

        // A PlayerHolder in AppState means an earlier instance handed over a player on close. That
        // player is adopted as is rather than reloaded. Labels and seekBar are synced to its
        // position, and the progress loop and wake lock resume only if it is still playing. When
        // files exists, the holder's entry replaces files[index], so the list holds the object the
        // holder had, with its loaded data. Notification 5000 is cancelled and the holder cleared,
        // so a later launch loads normally.
        if (AppState.getListener() != null) {
            PlayerHolder controller = AppState.getListener();
            FileEntry entry = controller.controller;
            player = controller.player;
            playbackMode = controller.adFormat;

            if (entry != null) {
                titleText.setText(entry.name);
                loadArtwork(entry);

                if (files != null)
                    files.set(index, entry);
            }

            durationText.setText(formatTime(player.getDuration()));
            currentTimeText.setText(formatTime(player.getCurrentPosition()));
            updatingProgress = true;
            seekBar.setMax(player.getDuration());
            seekBar.setProgress(player.getCurrentPosition());
            updatingProgress = false;
            // playing is true even for a paused player, and paused marks that case, so the next
            // togglePlayback takes the resume branch.
            playing = true;

            if (player.isPlaying()) {
                WakeLockHelper.acquire();
                updateProgress();
                playImage.setImageDrawable(pauseDrawable);
            } else {
                paused = true;
                playImage.setImageDrawable(playDrawable);
            }

            // Replaces the completion listener that updateNotification put on the player with this
            // activity's own.
            setCompletionListener();
            updateNavButtons();
            NotificationManagerCompat nc = NotificationManagerCompat.from(AudioViewerActivity.this);
            nc.cancel(5000);
            AppState.setListener(null);
        } else {
            // No handed-over player: start the track at index, which is 0 in Uri mode.
            loadTrack(index);
        }

        // In a fresh start playbackMode is still null here, so the off icon shows; only an adopted
        // player brings a mode.
        if (PlaybackMode.REPEAT_ALL.equals(playbackMode)) {
            loopImage.setImageDrawable(repeatAllDrawable);
        } else if (PlaybackMode.REPEAT_ONE.equals(playbackMode)) {
            loopImage.setImageDrawable(repeatOneDrawable);
        } else {
            loopImage.setImageDrawable(repeatOffDrawable);
        }

        controlClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choiceDialog != null && choiceDialog.isShowing()) {
                    choiceDialog.dismiss();
                } else {
                    if (controlsLayout.getVisibility() == View.VISIBLE) {
                        hideControls();
                    } else {
                        showControls();
                    }
                }
            }
        };
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // showOptions builds a new ChoiceDialog on every open, so the menu reflects the current
        // entry, such as openLock versus showDecryptDialog depending on its cleaned flag.
        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choiceDialog != null && choiceDialog.isShowing()) {
                    choiceDialog.dismiss();
                } else {
                    showOptions();
                    choiceDialog.show();
                }
            }
        });
        touchArea.setOnTouchListener(this);
        artworkView.setOnTouchListener(this);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any change not made under updatingProgress seeks the player; fromUser is not
                // consulted.
                if (updatingProgress) {
                    return;
                }
                player.seekTo(progress);
                currentTimeText.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While the thumb is held, updateProgress keeps polling but stops moving the bar,
                // so it does not fight the drag.
                seekTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTracking = false;
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateNavButtons disables prevButton and nextButton at the ends of the list,
                // which keeps index±1 inside files.
                loadTrack(index - 1);
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTrack(index + 1);
            }
        });
        loopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap moves null → REPEAT_ALL → REPEAT_ONE → null. Only REPEAT_ONE sets
                // looping on the player; REPEAT_ALL relies on setCompletionListener advancing to
                // the next track.
                if (playbackMode == null) {
                    playbackMode = PlaybackMode.REPEAT_ALL;
                    loopImage.setImageDrawable(repeatAllDrawable);
                    UiUtils.showMessage(R.string.gu);
                } else if (PlaybackMode.REPEAT_ALL.equals(playbackMode)) {
                    playbackMode = PlaybackMode.REPEAT_ONE;
                    player.setLooping(true);
                    loopImage.setImageDrawable(repeatOneDrawable);
                    UiUtils.showMessage(R.string.gv);
                } else if (PlaybackMode.REPEAT_ONE.equals(playbackMode)) {
                    playbackMode = null;
                    player.setLooping(false);
                    loopImage.setImageDrawable(repeatOffDrawable);
                    UiUtils.showMessage(R.string.gw);
                }
            }
        });
    }

    /**
     * Lets content lay out behind the status bar with stable insets. Before API 30, hideControls
     * adds FULLSCREEN on top of these flags.
     */
    private int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    /**
     * Shows the entry's cached bitmap at once if it exists and is not recycled. It then always
     * rereads the artwork on FileManagerHelper's executor, and ArtworkUpdater applies the result.
     * The loader reads path/name directly, not getFile or decryptedFile.
     */
    private void loadArtwork(final FileEntry fileEntry) {
        if (fileEntry.artwork != null && !fileEntry.artwork.isRecycled()) {
            artworkView.setImageDrawable(new RecyclingBitmapDrawable(fileEntry.artwork, this));
        }

        FileManagerHelper.getExecutor().execute(new ArtworkLoader(this, fileEntry));
    }

    /**
     * Controls and bottom bar become INVISIBLE, so they keep their space in the layout. The status
     * bar is hidden through the insets controller on API 30 and above, and through FULLSCREEN
     * flags before that.
     */
    private void hideControls() {
        controlsLayout.setVisibility(View.INVISIBLE);
        bottomBar.setVisibility(View.INVISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).hide(WindowInsetsCompat.Type.statusBars());
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | getSystemUiFlags());
        }
    }

    private void showControls() {
        controlsLayout.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).show(WindowInsetsCompat.Type.statusBars());
        } else {
            getWindow().getDecorView().setSystemUiVisibility(getSystemUiFlags());
        }
    }

    /**
     * Menu labels are localized strings used as map keys, and the listener maps a pick back by
     * comparing it with the same getString results. The LinkedHashMap keeps insertion order for
     * display. Entries in the downloaded set get only restore and delete. Otherwise share is
     * always offered and the file actions only when files exists, so Uri mode offers share alone.
     */
    private void showOptions() {
        LinkedHashMap<String, Drawable> items = new LinkedHashMap<>();

        if (!encrypted) {
            items.put(getString(R.string.hn), getResources().getDrawable(R.drawable.jf));

            if (files != null) {
                items.put(getString(R.string.f7), getResources().getDrawable(R.drawable.i5));
                items.put(getString(R.string.ds), getResources().getDrawable(R.drawable.h6));
                // A cleaned entry offers the R.string.id item, which leads to showDecryptDialog;
                // any other entry offers R.string.f1, which leads to openLock.
                if (files.get(index).cleaned)
                    items.put(getString(R.string.id), getResources().getDrawable(R.drawable.jp));
                else
                    items.put(getString(R.string.f1), getResources().getDrawable(R.drawable.i0));
                items.put(getString(R.string.gs), getResources().getDrawable(R.drawable.iy));
                items.put(getString(R.string.f8), getResources().getDrawable(R.drawable.hc));
            }
        } else {
            items.put(getString(R.string.h1), getResources().getDrawable(R.drawable.j3));
            items.put(getString(R.string.e1), getResources().getDrawable(R.drawable.hc));
        }

        SelectionListener<String> itemListener = new SelectionListener<String>() {
            @Override
            public void onSelected(String selected) {
                if (selected.equals(getString(R.string.hn))) {
                    shareFile();
                }
                if (selected.equals(getString(R.string.f7))) {
                    startMove();
                }
                if (selected.equals(getString(R.string.ds))) {
                    startCopy();
                }
                if (selected.equals(getString(R.string.f1))) {
                    openLock();
                }
                if (selected.equals(getString(R.string.id))) {
                    showDecryptDialog();
                }
                if (selected.equals(getString(R.string.gs))) {
                    openRename();
                }
                if (selected.equals(getString(R.string.f8))) {
                    showDeleteDialog();
                }
                if (selected.equals(getString(R.string.h1))) {
                    restoreCurrent();
                }
                if (selected.equals(getString(R.string.e1))) {
                    deleteCurrent();
                }
            }
        };
        choiceDialog = new ChoiceDialog<>(optionsButton, items, itemListener);
    }

    /**
     * Files in the downloaded set are read from FileManagerHelper.getCacheFile; all others are
     * read straight from path and name.
     */
    private File getFile(FileEntry entry) {
        return encrypted ? FileManagerHelper.getCacheFile(entry) : new File(entry.path + File.separator + entry.name);
    }

    /**
     * Replaces the player with one for files[index], or for the intent Uri, and starts it. The old
     * player is stopped only if it was started, then always released, and both flags are reset so
     * togglePlayback takes its start branch. prepare() runs synchronously, so the player is ready
     * when togglePlayback starts it. Any exception, including an index outside files, resets the
     * seek bar and labels to zero and shows R.string.e8.
     */
    void loadTrack(final int index) {
        try {
            if (player != null) {
                if (playing) {
                    player.stop();
                    WakeLockHelper.release();
                }

                player.release();
                playing = false;
                paused = false;
            }

            player = new MediaPlayer();

            if (files != null) {
                final FileEntry entry = files.get(index);
                this.index = index;
                titleText.setText(files.get(index).name);

                // A cleaned entry plays from its decryptedFile copy. Without a copy,
                // NameInputDialog is shown and the method returns early, leaving the new player
                // without a data source and skipping updateNavButtons. The dialog's callback
                // records the size of the file at path/name in tempFileSizes, so the copy is
                // zero-filled on close, then reloads the index current at that time.
                if (entry.cleaned) {
                    File tempFile = entry.decryptedFile;
                    if (tempFile == null) {
                        // downloaded is copied from encrypted before the entry goes to
                        // NameInputDialog; showDecryptDialog and shareFile do the same.
                        entry.downloaded = encrypted;
                        new NameInputDialog(entry, new Runnable() {
                            @Override
                            public void run() {
                                tempFileSizes.put(entry.decryptedFile, new File(entry.path + File.separator + entry.name).length());
                                loadTrack(AudioViewerActivity.this.index);
                            }
                        }, AudioViewerActivity.this).show();
                        return;
                    } else {
                        player.setDataSource(tempFile.getAbsolutePath());
                    }
                } else {
                    File file = getFile(entry);
                    player.setDataSource(file.getAbsolutePath());
                }

                // The thumbnail blob is loaded once per entry; updateNotification shows it as the
                // notification picture.
                if (entry.data == null) {
                    entry.data = FileStore.getInstance().loadData(entry.id);
                }
                loadArtwork(entry);
            } else {
                player.setDataSource(this, uri);
            }

            player.prepare();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    updateDurationLabel();
                    durationText.setText(formatTime(mp.getDuration()));
                    currentTimeText.setText(formatTime(mp.getCurrentPosition()));
                    updatingProgress = true;
                    seekBar.setMax(mp.getDuration());
                    seekBar.setProgress(0);
                    updatingProgress = false;
                    WakeLockHelper.acquire();

                    if (PlaybackMode.REPEAT_ONE.equals(playbackMode)) {
                        mp.setLooping(true);
                    }
                }
            });
            // With playing just reset to false, togglePlayback starts playback and the progress
            // loop.
            togglePlayback();
        } catch (Exception e) {
            logger.error(Strings.decode(6031722560928203768L), e);
            seekBar.setMax(0);
            seekBar.setProgress(0);
            durationText.setText(formatTime(0));
            currentTimeText.setText(formatTime(0));
            UiUtils.showErrorToast(R.string.e8);
        }

        // This runs after success or after a caught failure, but not after the early return for
        // the dialog.
        updateNavButtons();
    }

    /**
     * Returns true only on API 33 and above, when the permission named by the decoded constant is
     * not granted and more than TimingConstants.NOTIFICATION_PERMISSION_INTERVAL ms have passed
     * since the stored time. That time defaults to 0, so a user who was never asked qualifies
     * right away.
     */
    private boolean shouldRequestPermission() {
        long lastAskedTime = PreferenceManager.getDefaultSharedPreferences(this)
                .getLong(Strings.decode(6031723020489704440L), 0L);

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Strings.decode(6031722973245064184L))
                != PackageManager.PERMISSION_GRANTED
                && System.currentTimeMillis() - lastAskedTime
                > TimingConstants.NOTIFICATION_PERMISSION_INTERVAL;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open options menu and stops there.
        if (choiceDialog != null && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
            return;
        }

        // Before leaving, the user may see a dialog that can request the permission with code 556,
        // and the current time is committed to preferences first. The cancel action calls
        // onBackPressed again; a grant comes back through onRequestPermissionsResult.
        if (shouldRequestPermission()) {
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putLong(Strings.decode(6031723067734344696L), System.currentTimeMillis()).commit();
            UiUtils.showDialogWithCancel(R.string.g9, R.string.g_, new Action() {
                @Override
                public void run() throws Exception {
                    ActivityCompat.requestPermissions(AudioViewerActivity.this,
                            new String[]{Strings.decode(6031717333953004536L)}, 556);
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    onBackPressed();
                }
            }, this);
            return;
        }

        WakeLockHelper.release();
        showInterstitialAd();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request 556 repeats the back navigation; a denial leaves the user on
        // this screen.
        if (requestCode == 556) {
            if (ContextCompat.checkSelfPermission(this, Strings.decode(6031722724136961016L))
                    == PackageManager.PERMISSION_GRANTED) {
                onBackPressed();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Picks one of two decoded texts for currentTimeText depending on whether the track lasts at
     * least an hour. 4,000,000 ms gives 4000 s and 1 hour, so the first text; 3,599,999 ms gives 0
     * hours, so the second.
     */
    private void updateDurationLabel() {
        long hours = (player.getDuration() / 1000) / 3600;
        if (hours > 0) {
            currentTimeText.setText(Strings.decode(6031721912388142072L));
        } else {
            currentTimeText.setText(Strings.decode(6031721873733436408L));
        }
    }

    @Override
    protected void onPause() {
        inBackground = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    void bindViews() {
        topBar = (RelativeLayout) findViewById(R.id.m3);
        controlsLayout = (RelativeLayout) findViewById(R.id.il);
        touchArea = (RelativeLayout) controlsLayout.getParent();
        backButton = findViewById(R.id.dp);
        titleText = (TextView) findViewById(R.id.n2);
        optionsButton = findViewById(R.id.i8);
        artworkView = (ImageView) findViewById(R.id.hf);
        seekOverlay = (RelativeLayout) findViewById(R.id.gl);
        seekIcon = (ImageView) findViewById(R.id.gk);
        seekProgress = (ProgressBar) findViewById(R.id.gm);
        seekTimeText = (TextView) findViewById(R.id.f8);
        volumeOverlay = (RelativeLayout) findViewById(R.id.nm);
        volumeIcon = (ImageView) findViewById(R.id.nl);
        volumeProgress = (ProgressBar) findViewById(R.id.nn);
        volumePercent = (TextView) findViewById(R.id.no);
        bottomBar = (ViewGroup) findViewById(R.id.e1);
        currentTimeText = (TextView) findViewById(R.id.g9);
        seekBar = (SeekBar) findViewById(R.id.lc);
        durationText = (TextView) findViewById(R.id.g3);
        prevButton = (RelativeLayout) findViewById(R.id.jz);
        prevImage = (ImageView) findViewById(R.id.jy);
        playButton = (RelativeLayout) findViewById(R.id.jr);
        playImage = (ImageView) findViewById(R.id.jq);
        nextButton = (RelativeLayout) findViewById(R.id.iq);
        nextImage = (ImageView) findViewById(R.id.ip);
        loopButton = (RelativeLayout) findViewById(R.id.kd);
        loopImage = (ImageView) findViewById(R.id.kc);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every event is consumed, since the method returns true. A move is measured from
        // touchStart, and the larger axis decides whether it may seek or change volume. touchStart
        // then jumps to the current point, so each step is incremental.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float startX = touchStart.x;
                float startY = touchStart.y;
                float x = motionEvent.getX();
                float y = motionEvent.getY();
                float deltaX = x - startX;
                float deltaY = y - startY;

                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    // Seeking starts once the horizontal move exceeds getSeekStep() and volume is
                    // not already being changed.
                    if (Math.abs(deltaX) > getSeekStep() && !verticalSeeking) {
                        if (!horizontalSeeking) {
                            horizontalSeeking = true;
                            seekProgress.setMax(player.getDuration());
                            seekOverlay.setVisibility(View.VISIBLE);
                        }

                        if (deltaX < 0) {
                            seekIcon.setImageDrawable(rewindDrawable);
                        } else {
                            seekIcon.setImageDrawable(forwardDrawable);
                        }
                        // The offset scales the move by the whole duration over the short screen
                        // side: 300,000 ms, width 1080 and deltaX 108 give 30,000 ms forward. The
                        // target is clamped to 0..duration before seeking.
                        int millis = (int) (player.getDuration() * deltaX / getScreenWidth());
                        int updatedPosition = millis + player.getCurrentPosition();
                        if (updatedPosition < 0)
                            updatedPosition = 0;
                        if (updatedPosition > player.getDuration()) {
                            updatedPosition = player.getDuration();
                        }
                        player.seekTo(updatedPosition);
                        seekProgress.setProgress(updatedPosition);
                        seekTimeText.setText(formatTime(updatedPosition));
                        // The guard stops onProgressChanged from seeking a second time for this
                        // bar update.
                        updatingProgress = true;
                        seekBar.setProgress(updatedPosition);
                        currentTimeText.setText(formatTime(updatedPosition));
                        updatingProgress = false;
                        touchStart = new PointF(motionEvent.getX(), motionEvent.getY());
                    }
                }

                if (Math.abs(deltaY) > Math.abs(deltaX)) {
                    // A step needs more than getScreenWidth()/maxVolume pixels of vertical travel.
                    // With width 1080 and maxVolume 15 that is 72 px, and a deltaY of -144 raises
                    // volume by 144*15/1080 = 2. Moving up gives negative Y, hence the minus sign;
                    // the result is clamped to 0..maxVolume.
                    if (Math.abs(deltaY) > getScreenWidth() / maxVolume && !horizontalSeeking) {
                        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                        if (!verticalSeeking) {
                            verticalSeeking = true;
                            volumeProgress.setMax(maxVolume);
                            volumeOverlay.setVisibility(View.VISIBLE);
                        }

                        volume = volume + (int) (-deltaY * maxVolume / getScreenWidth());
                        if (volume > maxVolume)
                            volume = maxVolume;
                        if (volume < 0)
                            volume = 0;
                        // Flag 0 changes the stream volume without the system volume UI; the
                        // overlay here shows the level instead.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                        volumeProgress.setProgress(volume);
                        volumePercent.setText(String.format(Locale.ENGLISH, Strings.decode(6031723097799115768L), (float) volume / (float) maxVolume * 100f));
                        touchStart = new PointF(motionEvent.getX(), motionEvent.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchStart = new PointF(motionEvent.getX(), motionEvent.getY());
                break;
            // Lifting the finger hides the active overlay and clears its flag after 360 ms, posted
            // on backButton; until then the other gesture stays blocked.
            case MotionEvent.ACTION_UP:
                touchStart = null;

                if (horizontalSeeking) {
                    backButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            horizontalSeeking = false;
                            seekOverlay.setVisibility(View.GONE);
                        }
                    }, 360L);
                } else if (verticalSeeking) {
                    backButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            verticalSeeking = false;
                            volumeOverlay.setVisibility(View.GONE);
                        }
                    }, 360L);
                }
                break;
        }
        return true;
    }

    /**
     * Pixels of horizontal travel needed before seeking starts: the screen width divided by a
     * fifth of the duration in seconds, with a divisor of at least 1. For 300 s and width 1080
     * that is 1080/60 = 18 px. Tracks under 10 s give a divisor of 1, so the whole width.
     */
    private int getSeekStep() {
        int durationSeconds = player.getDuration() / 1000;
        return getScreenWidth() / Math.max(1, durationSeconds / 5);
    }

    /**
     * Returns the shorter display side, so gesture scaling is the same in portrait and landscape.
     */
    private int getScreenWidth() {
        int width = UiUtils.getDisplayMetrics().widthPixels;
        int height = UiUtils.getDisplayMetrics().heightPixels;
        if (width > height)
            width = height;
        return width;
    }

    /**
     * Drops the current entry after a move or trash. After removal the same index already points
     * at the following track. If the last track was removed, index wraps to 0: three tracks at
     * index 2 leave two tracks and index 0. An empty list closes the screen.
     */
    private void removeCurrent() {
        files.remove(index);

        if (files.isEmpty()) {
            closeActivity();
        } else {
            if (index == files.size()) {
                index = 0;
            }
            loadTrack(index);
        }
    }

    /**
     * Restores the current entry through FileListAdapter, rescans its folder and closes; it is
     * reached from the menu for the downloaded set.
     */
    private void restoreCurrent() {
        FileEntry entry = files.get(index);
        FileListAdapter.restoreFile(entry, null);
        UiUtils.showMessage(R.string.h2);
        resultChanged = true;
        FileManagerHelper.scanPath(entry.path);
        closeActivity();
    }

    /**
     * Goes through NameInputDialog before decryptFile runs, with downloaded copied from encrypted
     * first, as in loadTrack.
     */
    private void showDecryptDialog() {
        files.get(index).downloaded = encrypted;
        new NameInputDialog(files.get(index), new Runnable() {
            @Override
            public void run() {
                decryptFile();
            }
        }, this).show();
    }

    /**
     * The extras carry the entry id and whether the folder's storage is writable. Request 40201000
     * returns in onActivityResult, which rereads the record and restarts the track.
     */
    private void openRename() {
        AppState.setSession(savedSession);
        AppState.setAdType(null);
        Intent intent = new Intent(this, RenameActivity.class);
        intent.putExtra(Strings.decode(6031722109956637688L), files.get(index).id);
        intent.putExtra(Strings.decode(6031722092776768504L), FileManagerHelper.isStorageWritable(folderItem));
        startActivityForResult(intent, 40201000);
    }

    /**
     * Deletes the file through FileListAdapter.deleteFile and refreshes folderItem's stats. It is
     * used by deleteCurrent and as the second action of the delete dialog.
     */
    private void deleteEntry(FileEntry file) {
        FileListAdapter.deleteFile(file, null);
        FileManagerHelper.updateFolderStats(folderItem);
    }

    /**
     * Dialog will be confirmed in {@link #onActivityResult(int, int, Intent)}
     */
    private void openLock() {
        File fileToLock = new File(files.get(index).path + File.separator + files.get(index).name);

        // Missing paths and directories are rejected with R.string.ec before LockActivity opens. A
        // RESULT_OK for request 211111 brings the password back to encryptFile.
        if (!fileToLock.exists() || fileToLock.isDirectory()) {
            UiUtils.showErrorToast(R.string.ec);
            return;
        }

        AppState.setSession(savedSession);
        AppState.setAdType(null);
        Intent lockIntent = new Intent(this, LockActivity.class);
        startActivityForResult(lockIntent, 211111);
    }

    /**
     * Locks the current file with the given password. The locked copy keeps the original's
     * timestamp and goes to the locked name (the name plus two suffixes). The original is copied
     * into the external cache so playback continues, and that copy is registered to be overwritten
     * on close. secureFile is then deleted through getDocumentFile, and the locked record inserted.
     * A failed delete throws AccessDeniedException, which stores a pendingAction that reruns the
     * whole method once access is granted.
     */
    private void encryptFile(final String password) {
        try {
            FileEntry fileEntry = files.get(index);
            File passedFile = new File(fileEntry.path + File.separator + fileEntry.name);
            // passedFileCopy is listed in tempFiles, so closeActivity removes it if the explicit
            // delete below is never reached.
            File passedFileCopy = UiUtils.getChildFile(passedFile, password);
            String decryptedFileName = fileEntry.name + Strings.decode(6031722071301932024L) + Strings.decode(6031722062711997432L);
            tempFiles.add(passedFileCopy);
            File secureFile = new File(fileEntry.path + File.separator + fileEntry.name);
            File decoyFile = new File(fileEntry.path + File.separator + decryptedFileName);
            UiUtils.setFileModifiedTime(passedFileCopy, secureFile.lastModified());
            UiUtils.copyFileWithFallback(passedFileCopy, decoyFile,
                    FileManagerHelper.isStorageWritable(folderItem));
            File cacheDir = getExternalCacheDir();
            File secureFileInCache = new File(cacheDir.getAbsolutePath() + File.separator + fileEntry.name);
            UiUtils.copyFile(secureFile, secureFileInCache);
            // The original's size is recorded for the cache copy. closeActivity overwrites that
            // many bytes with zeros, rounded up to 16384-byte blocks.
            tempFileSizes.put(secureFileInCache, new File(fileEntry.path + File.separator + fileEntry.name).length());
            passedFileCopy.delete();

            FileQuery query = new FileQuery();
            query.id = fileEntry.id;
            FileEntry updatedRecord = FileStore.getInstance().query(query).iterator().next();
            // id is cleared before the record is inserted as the locked file's row; the rest of
            // the old row is kept, with the new name, the default thumbnail and cleaned set.
            updatedRecord.id = null;
            updatedRecord.name = decryptedFileName;
            updatedRecord.data = FileManagerHelper.getDefaultThumbnail();
            updatedRecord.cleaned = true;

            // The original must be deleted before any database change. A failed delete throws
            // before insertAsync and remove run, leaving the old row in place for the retry.
            if (!FileManagerHelper.getDocumentFile(secureFile).delete()) {
                throw new AccessDeniedException(secureFile);
            }
            FileStore.getInstance().insertAsync(updatedRecord);

            FileStore.getInstance().remove(fileEntry);
            // With decryptedFile set, loadTrack plays the cache copy instead of asking through
            // NameInputDialog.
            updatedRecord.decryptedFile = secureFileInCache;
            files.set(index, updatedRecord);
            UiUtils.showMessage(R.string.f3);
            resultChanged = true;
            FileManagerHelper.scanFile(decoyFile.getParentFile());
            loadTrack(index);
        } catch (AccessDeniedException e) {
            // Errors are logged here only when AppState.isAdFree() is true.
            if (AppState.isAdFree()) {
                logger.error(Strings.decode(6031722036942193656L), e);
            }

            pendingAction = new Runnable() {
                @Override
                public void run() {
                    encryptFile(password);
                }
            };
            FileManagerHelper.requestFileAccess(e.getFile(), this);
        } catch (Exception e) {
            UiUtils.showErrorToast(R.string.e8);
            logger.error(Strings.decode(6031722032647226360L), e);
        }
    }

    /**
     * Reverses encryptFile for the current cleaned entry. It writes the decrypted copy back under
     * the original name with the locked file's timestamp, then inserts a new uncleaned record with
     * a thumbnail made from the copy. It then deletes the copy and the locked file and removes the
     * old record. If the locked file cannot be deleted, AccessDeniedException stores a
     * pendingAction that reruns the method once access is granted.
     */
    private void decryptFile() {
        try {
            FileEntry fileEntry = files.get(index);
            // The original name is everything before the last occurrence of the decoded suffix.
            // Without that suffix, lastIndexOf gives -1, substring throws, and the generic handler
            // shows R.string.e8.
            String decryptedFileName = fileEntry.name.substring(0,
                    fileEntry.name.lastIndexOf(Strings.decode(6031722028352259064L)));
            getExternalCacheDir();
            File tempFile = fileEntry.decryptedFile;
            // tempFile is listed for cleanup. If loadTrack's dialog callback also recorded its
            // size, it is zero-filled on close instead of just deleted.
            tempFiles.add(tempFile);
            File decoyFile = new File(fileEntry.path + File.separator + fileEntry.name);
            File secureFile = new File(fileEntry.path + File.separator + decryptedFileName);
            UiUtils.setFileModifiedTime(tempFile, decoyFile.lastModified());
            UiUtils.copyFileWithFallback(tempFile, secureFile,
                    FileManagerHelper.isStorageWritable(folderItem));
            // The folder is rescanned right after the copy, before the records change.
            FileManagerHelper.scanFile(secureFile.getParentFile());
            FileQuery query = new FileQuery();
            query.id = fileEntry.id;
            FileEntry updatedRecord = FileStore.getInstance().query(query).iterator().next();
            updatedRecord.id = null;
            updatedRecord.name = decryptedFileName;
            updatedRecord.data = UiUtils.loadJpegBytes(tempFile, FileManagerHelper.getMaxThumbSize());
            updatedRecord.cleaned = false;
            FileStore.getInstance().insertAsync(updatedRecord);
            tempFile.delete();

            if (!FileManagerHelper.getDocumentFile(decoyFile).delete()) {
                throw new AccessDeniedException(decoyFile);
            }

            FileStore.getInstance().remove(fileEntry);
            files.set(index, updatedRecord);
            UiUtils.showMessage(R.string.file_decrypted);
            resultChanged = true;
            loadTrack(index);
        } catch (AccessDeniedException e) {
            if (AppState.isAdFree()) {
                logger.error(Strings.decode(6031721998287487992L), e);
            }

            pendingAction = new Runnable() {
                @Override
                public void run() {
                    decryptFile();
                }
            };
            FileManagerHelper.requestFileAccess(e.getFile(), this);
        } catch (Exception e) {
            UiUtils.showErrorToast(R.string.e8);
            logger.error(Strings.decode(6031721993992520696L), e);
        }
    }

    /**
     * Shares a copy through a FileProvider Uri with read permission granted. A plain entry must
     * exist as a file and is copied into the external cache. A cleaned entry without decryptedFile
     * first goes through NameInputDialog, whose callback records the size and calls shareFile
     * again. A cleaned entry with a copy shares that copy with its stored type. In Uri mode the
     * content is copied under fileName. Every shared file joins tempFiles for cleanup on close.
     */
    private void shareFile() {
        File sharedFile;
        String type;
        File cacheDir = getExternalCacheDir();

        if (files != null) {
            final FileEntry entry = files.get(index);

            if (!entry.cleaned) {
                File file = new File(entry.path + File.separator + entry.name);
                if (!file.exists() || file.isDirectory()) {
                    UiUtils.showErrorToast(R.string.ec);
                    return;
                }

                type = UiUtils.getMimeType(file);
                sharedFile = new File(cacheDir.getAbsolutePath() + File.separator + entry.name);
                UiUtils.copyFile(file, sharedFile);
            } else if (entry.decryptedFile == null) {
                entry.downloaded = encrypted;
                new NameInputDialog(entry, new Runnable() {
                    @Override
                    public void run() {
                        tempFileSizes.put(entry.decryptedFile, new File(entry.path + File.separator + entry.name).length());
                        shareFile();
                    }
                }, this).show();
                return;
            } else {
                type = entry.type;
                sharedFile = entry.decryptedFile;
            }
        } else {
            type = mimeType;
            sharedFile = new File(cacheDir.getAbsolutePath() + File.separator + fileName);
            UiUtils.copyUriToFile(uri, sharedFile);
        }
        tempFiles.add(sharedFile);
        Uri contentUri = FileProvider.getUriForFile(this,
                Strings.decode(6031722556633236472L), sharedFile);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Strings.decode(6031722397719446520L));
        shareIntent.putExtra(Strings.decode(6031722281755329528L), contentUri);
        shareIntent.setType(type);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.ho)));
    }

    /**
     * Dialog will be confirmed in {@link #onActivityResult(int, int, Intent)}
     */
    private void startMove() {
        AppState.setSession(savedSession);
        AppState.setAdType(null);
        Intent intent = new Intent(this, CopyOrMoveToFolderActivity.class);
        intent.putExtra(Strings.decode(6031722161496245240L), OperationType.MOVE.value());
        // Request 403177985 returns the chosen folder id to moveFile through onActivityResult.
        startActivityForResult(intent, 403177985);
    }

    /**
     * Dialog will be confirmed in {@link #onActivityResult(int, int, Intent)}
     */
    private void startCopy() {
        AppState.setSession(savedSession);
        AppState.setAdType(null);
        Intent copyIntent = new Intent(this, CopyOrMoveToFolderActivity.class);
        // Request 134480899 returns the chosen folder id to pasteToFolder through
        // onActivityResult.
        copyIntent.putExtra(Strings.decode(6031722135726441464L), OperationType.COPY.value());
        startActivityForResult(copyIntent, 134480899);
    }

    /**
     * The dialog gets two actions for the same entry. deleteFile trashes it and moves to another
     * track; deleteEntry deletes it through FileListAdapter without moving on.
     */
    private void showDeleteDialog() {
        final FileEntry entry = files.get(index);
        Collection<FileItem> deletedEntries = new ArrayList<>();
        deletedEntries.add(entry);

        new DeleteConfirmDialog(deletedEntries, new Runnable() {
            @Override
            public void run() {
                deleteFile(entry);
            }
        }, new Runnable() {
            @Override
            public void run() {
                deleteEntry(entry);
            }
        }, this).show();
    }

    /**
     * Reached from the downloaded-set menu; it closes right away instead of moving to another
     * track.
     */
    private void deleteCurrent() {
        deleteEntry(files.get(index));
        resultChanged = true;
        closeActivity();
    }

    /**
     * Moves the current file into the folder record with the given id, then drops it from the list
     * with removeCurrent. A missing source, or a destination equal to the source, shows an error
     * and stops. Access failures are kept and handled after the try. Access is requested for the
     * exception's own file or, for a SecurityException, the planned destination, which is still
     * null if the failure came before it was set. pendingAction then reruns the move.
     */
    private void moveFile(final long id) {
        File destFile = null;
        Exception accessException = null;

        try {
            FolderQuery query = new FolderQuery();
            query.id = id;
            query.columns = new ArrayList<>();
            query.columns.add(RecordDao.RecordProperties.id.columnName);
            query.columns.add(RecordDao.RecordProperties.name.columnName);
            query.columns.add(RecordDao.RecordProperties.description.columnName);
            FileItem2 folder = TaskDao.getInstance().query(query).iterator().next();
            FileEntry file = files.get(index);
            File source = new File(file.path + File.separator + file.name);
            // The destination is the folder's parent path (description), then its name, then the
            // file name.
            File dest = new File(folder.description + File.separator + folder.name + File.separator + file.name);
            destFile = dest;

            if (!source.exists() || source.isDirectory()) {
                UiUtils.showErrorToast(R.string.ec);
                return;
            }

            if (source.getAbsolutePath().equals(dest.getAbsolutePath())) {
                UiUtils.showErrorToast(R.string.hj);
                return;
            }

            FileListAdapter.moveFileWithoutProgress(file, folder);
            UiUtils.showMessage(R.string.f9);
            resultChanged = true;
            removeCurrent();
        } catch (AccessDeniedException | SecurityException e) {
            accessException = e;
        } catch (Exception e) {
            logger.error(Strings.decode(6031722140021408760L), e);
            UiUtils.showErrorToast(R.string.e8);
        }

        if (accessException != null) {
            if (AppState.isAdFree())
                logger.error(Strings.decode(6031722144316376056L), accessException);

            FileManagerHelper.requestFileAccess(accessException instanceof AccessDeniedException
                    ? ((AccessDeniedException) accessException).getFile() : destFile, this);
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    moveFile(id);
                }
            };
        }
    }

    /**
     * Copies the current file into the folder with the given id, with the same existence and
     * same-path checks as moveFile. The list, the current track and resultChanged are left as they
     * are. AccessDeniedException stores a pendingAction that reruns the copy and requests access
     * to the exception's file.
     */
    @SuppressLint("NewApi")
    private void pasteToFolder(final long folderId) {
        try {
            FolderQuery query = new FolderQuery();
            query.id = folderId;
            query.columns = new ArrayList<>();
            query.columns.add(RecordDao.RecordProperties.id.columnName);
            query.columns.add(RecordDao.RecordProperties.name.columnName);
            query.columns.add(RecordDao.RecordProperties.description.columnName);
            FileItem2 folder = TaskDao.getInstance().query(query).iterator().next();
            FileEntry file = files.get(index);
            File source = new File(file.path + File.separator + file.name);
            File dest = new File(folder.description + File.separator + folder.name + File.separator + file.name);

            if (!source.exists() || source.isDirectory()) {
                UiUtils.showErrorToast(R.string.ec);
                return;
            }

            if (source.getAbsolutePath().equals(dest.getAbsolutePath())) {
                UiUtils.showErrorToast(R.string.hj);
                return;
            }

            FileListAdapter.copyFileWithoutProgress(file, folder);
            UiUtils.showMessage(R.string.dq);
        } catch (AccessDeniedException e) {
            if (AppState.isAdFree()) {
                logger.error(Strings.decode(6031722118546572280L), e);
            }

            pendingAction = new Runnable() {
                @Override
                public void run() {
                    pasteToFolder(folderId);
                }
            };
            FileManagerHelper.requestFileAccess(e.getFile(), this);
        } catch (Exception e) {
            UiUtils.showErrorToast(R.string.e8);
            logger.error(Strings.decode(6031722114251604984L), e);
        }
    }

    /**
     * Trashes the entry through FileListAdapter, refreshes folder stats and moves on with
     * removeCurrent. Access denial stores a retry in pendingAction; other failures only log and
     * show R.string.e8.
     */
    private void deleteFile(final FileEntry file) {
        try {
            FileListAdapter.trashFile(file, null);
            UiUtils.showMessage(R.string.f_);
            resultChanged = true;
            FileManagerHelper.updateFolderStats(folderItem);
            removeCurrent();
        } catch (AccessDeniedException e) {
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    deleteFile(file);
                }
            };
            FileManagerHelper.requestFileAccess(e.getFile(), this);
        } catch (Exception e) {
            logger.error(Strings.decode(6031721989697553400L), e);
            showToast(R.string.e8);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any launched activity switches the session back to VIEWER, undoing the
        // restore done before launch.
        AppState.setSession(ThemeMode.VIEWER);
        AppState.setAdType(AppTheme.BLACK);

        if (requestCode == 403177985 || requestCode == 134480899) {
            if (resultCode != RESULT_OK)
                return;
            // data is only read under RESULT_OK; a missing folder id extra arrives as -1.
            final long id = data.getLongExtra(Strings.decode(6031722771381601272L), -1L);
            if (requestCode == 403177985) {
                moveFile(id);
            } else if (requestCode == 134480899) {
                pasteToFolder(id);
            }
        }

        if (requestCode == 40201000 && resultCode == RESULT_OK) {
            // After a rename the record is reread with the columns loadTrack and the menu need,
            // and loadTrack then restarts that track from the beginning.
            FileQuery query = new FileQuery();
            query.id = files.get(index).id;
            query.columns = new ArrayList<>();
            query.columns.add(FileColumns.FileColumn.id.columnName);
            query.columns.add(FileColumns.FileColumn.name.columnName);
            query.columns.add(FileColumns.FileColumn.path.columnName);
            query.columns.add(FileColumns.FileColumn.size.columnName);
            query.columns.add(FileColumns.FileColumn.cleaned.columnName);
            FileEntry entry = FileStore.getInstance().query(query).iterator().next();
            files.set(index, entry);
            loadTrack(index);
        }

        if (requestCode == 211111 && resultCode == RESULT_OK) {
            // The password arrives in a string extra from LockActivity.
            encryptFile(data.getStringExtra(Strings.decode(6031722741316830200L)));
        }
    }

    /**
     * Ends the screen. A playing player is not stopped. It is handed to AppState in a PlayerHolder
     * with the current entry, type and repeat mode, and updateNotification then posts the
     * notification that controls it. A player that is not playing is released. Temp copies are
     * cleaned up. The result carries the current entry id, with RESULT_OK when resultChanged is
     * set and code 9 otherwise.
     */
    @Override
    public void closeActivity() {
        AppState.setSession(savedSession);
        AppState.setAdType(null);
        if (player.isPlaying()) {
            if (files != null && !files.isEmpty()) {
                PlayerHolder controller = new PlayerHolder();
                controller.player = player;
                controller.controller = files.get(index);
                controller.adInfo = fileType;
                controller.adFormat = playbackMode;
                AppState.setListener(controller);
                updateNotification();
            } else if (uri != null) {
                PlayerHolder controller = new PlayerHolder();
                controller.player = player;
                controller.adFormat = playbackMode;

                // A Uri whose scheme matches the decoded constant is replayed from its own path.
                // Any other is copied to a cache file named fileName and marked deleteOnExit, so
                // the notification holds a file Uri.
                if (Strings.decode(6031722810036306936L).equalsIgnoreCase(uri.getScheme())) {
                    controller.uri = Uri.fromFile(new File(uri.getPath()));
                } else {
                    File externalFile = new File(getExternalCacheDir().getAbsolutePath()
                            + File.separator + fileName);
                    externalFile.deleteOnExit();
                    UiUtils.copyUriToFile(uri, externalFile);
                    controller.uri = Uri.fromFile(externalFile);
                }

                AppState.setListener(controller);
                updateNotification();
            }
        } else {
            player.release();
        }

        // Cache copies made for sharing, locking and decrypting are removed here; those with a
        // recorded size are zero-filled and removed below.
        for (File temp : tempFiles) {
            if (!tempFileSizes.containsKey(temp)) {
                temp.delete();
            }
        }

        if (!tempFileSizes.isEmpty()) {
            // Overwrite the decrypted cache copies with zeros before deleting them
            FileManagerHelper.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[16384];
                    for (int i = 0; i < 16384; i++)
                        buffer[i] = 0;

                    for (File file : tempFileSizes.keySet()) {
                        BufferedOutputStream outputStream = null;

                        try {
                            outputStream = new BufferedOutputStream(new FileOutputStream(file), 16384);
                            // The stream was opened without append, so the file is truncated and
                            // then refilled with ceil(size / 16384) full zero blocks. For example,
                            // 40,000 bytes needs 2.44, rounded up to 3 blocks, which writes 49,152
                            // zero bytes.
                            long originalSize = tempFileSizes.get(file);
                            double inputSize = originalSize;
                            double times = inputSize / 16384.0;
                            long counter = (long) Math.ceil(times);

                            for (long i = 0; i < counter; i++) {
                                outputStream.write(buffer, 0, 16384);
                            }

                            outputStream.flush();
                        } catch (Exception e) {
                            logger.error(Strings.decode(6031712755517867000L), e);
                        } finally {
                            UiUtils.closeStreamQuietly(outputStream);

                            // The file is deleted only when AppState.isAdFree() is false. This
                            // runs on the executor, possibly after the screen is gone, and reads
                            // tempFileSizes from that thread.
                            if (!AppState.isAdFree()) {
                                file.delete();
                            }
                        }
                    }
                }
            });
        }

        // finished stops the updateProgress loop.
        finished = true;
        Intent data = new Intent();
        if (files != null && !files.isEmpty()) {
            data.putExtra(Strings.decode(6031722788561470456L), files.get(index).id);
            // For audio lists the artwork view's drawing cache is passed on through
            // PhotoViewerActivity.sharedBitmap.
            if (FileType.AUDIO.equals(fileType)) {
                artworkView.setDrawingCacheEnabled(true);
                artworkView.getDrawingCache();
                PhotoViewerActivity.sharedBitmap = artworkView.getDrawingCache();
            }
        }

        if (resultChanged) {
            setResult(RESULT_OK, data);
        } else {
            setResult(9, data);
        }

        super.closeActivity();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and formats them with one of two decoded
     * patterns. 3,725,000 ms gives 3725 s, then 62 min 5 s, then 1 h 2 min 5 s, which uses the
     * three-field pattern. Anything under an hour uses the two-field pattern.
     */
    private static String formatTime(long milliseconds) {
        long seconds = milliseconds / 1000;
        long minutes = seconds / 60;
        seconds = seconds - minutes * 60;
        long hours = minutes / 60;
        minutes = minutes - hours * 60;

        if (hours > 0) {
            return String.format(Locale.ENGLISH, Strings.decode(6031721847963632632L),
                    hours,
                    minutes,
                    seconds);
        } else {
            return String.format(Locale.ENGLISH, Strings.decode(6031721783539123192L),
                    minutes,
                    seconds);
        }
    }

    /**
     * Copies a PlayerHolder's state into an intent: its Uri as data and the repeat mode when set.
     * For a file entry it also adds the id, the file type (ALL when none) and the player's current
     * position. Holders without an entry stop after the first two.
     */
    private static void putPlaybackExtras(Intent intent, PlayerHolder controller) {
        FileEntry audio = controller.controller;
        Uri uri = controller.uri;
        PlaybackMode playbackMode = controller.adFormat;

        if (uri != null) {
            intent.setData(uri);
        }

        if (playbackMode != null) {
            intent.putExtra(Strings.decode(6031721349747426296L), playbackMode.value());
        }

        if (audio == null)
            return;
        FileType fileType = controller.adInfo;
        intent.putExtra(Strings.decode(6031721328272589816L), audio.id);

        if (fileType != null)
            intent.putExtra(Strings.decode(6031721311092720632L), fileType.value());
        else {
            intent.putExtra(Strings.decode(6031721289617884152L), FileType.ALL.value());
        }

        intent.putExtra(Strings.decode(6031721268143047672L), controller.player.getCurrentPosition());
    }

    /**
     * Builds and posts notification 5000 for the player held in AppState, and sets the completion
     * listener that keeps playback going after the activity has closed. It requires
     * AppState.getListener() to be non-null; closeActivity sets it right before calling. For a
     * file entry it rebuilds the sibling list as onCreate does, but with cleaned=false, so cleaned
     * entries are left out. index is -1 when the entry is not found.
     */
    public static void updateNotification() {
        final PlayerHolder controller = AppState.getListener();
        MediaPlayer player = controller.player;
        FileEntry audio = controller.controller;
        FileType fileType = controller.adInfo;
        final Uri uri = controller.uri;
        PlaybackMode playbackMode = controller.adFormat;
        final Context context = AppState.getContext();
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        List<FileEntry> files = null;
        int index = -1;

        if (audio != null) {
            FileQuery query = new FileQuery();
            query.downloaded = audio.downloaded;
            query.cleaned = false;
            query.path = audio.path;
            query.typePrefix = Strings.decode(6031721740589450232L);
            query.columns = new ArrayList<>();
            query.columns.add(FileColumns.FileColumn.id.columnName);
            query.columns.add(FileColumns.FileColumn.name.columnName);
            query.columns.add(FileColumns.FileColumn.path.columnName);
            query.columns.add(FileColumns.FileColumn.downloaded.columnName);
            FileManagerHelper.applyFileFilterFlags(query, fileType);
            Collection<FileEntry> fileItems = FileStore.getInstance().query(query);
            files = new ArrayList<>(fileItems);
            index = files.indexOf(audio);
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setPriority(2);
        builder.setSmallIcon(R.drawable.gw);
        builder.setOngoing(false);
        builder.setAutoCancel(false);
        builder.setVisibility(1);

        if (player.isPlaying()) {
            // The chronometer starts at now minus the position, so it shows elapsed playback time
            // and keeps counting.
            builder.setWhen(System.currentTimeMillis() - player.getCurrentPosition());
            builder.setUsesChronometer(true);
        }

        RemoteViews notifyView = new RemoteViews(context.getPackageName(),
                R.layout.am);
        Intent notifyIntent = new Intent(context, AudioViewerActivity.class);
        putPlaybackExtras(notifyIntent, controller);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Each PendingIntent gets a random request code, so the notification's intents stay
        // separate instead of replacing one another.
        notifyView.setOnClickPendingIntent(R.id.jc, PendingIntent.getActivity(context,
                new Random().nextInt(1600000000), notifyIntent, PendingIntent.FLAG_IMMUTABLE));
        Intent playIntent = new Intent(context, AudioPlayingNotificationReceiver.class);
        playIntent.setAction(Strings.decode(6031721710524679160L));
        putPlaybackExtras(playIntent, controller);
        notifyView.setOnClickPendingIntent(R.id.jr, PendingIntent.getBroadcast(context,
                new Random().nextInt(1600000000), playIntent, PendingIntent.FLAG_IMMUTABLE));
        Intent closeIntent = new Intent(context, AudioPlayingNotificationReceiver.class);
        closeIntent.setAction(Strings.decode(6031721693344809976L));
        putPlaybackExtras(closeIntent, controller);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, new Random().nextInt(1600000000),
                closeIntent, PendingIntent.FLAG_IMMUTABLE);
        notifyView.setOnClickPendingIntent(R.id.em, closePendingIntent);
        // The close intent doubles as the delete intent, so dismissing the notification sends the
        // same broadcast as the close button.
        builder.setDeleteIntent(closePendingIntent);
        int titleColor;
        int textColor;
        int btnColor;
        int bgColor;
        int btnActiveColor;
        // Dark colors are used only on API 29 and above with night mode on. Everything else,
        // including night mode on older versions, uses the light set.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        if (mode == Configuration.UI_MODE_NIGHT_YES && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mode == Configuration.UI_MODE_NIGHT_YES) {
                bgColor = ContextCompat.getColor(context, android.R.color.background_dark);
                titleColor = ContextCompat.getColor(context, R.color.f7);
                textColor = ContextCompat.getColor(context, R.color.cr);
                btnColor = R.color.b9;
                btnActiveColor = R.color.cz;
            } else {
                bgColor = Color.WHITE;
                titleColor = Color.WHITE;
                textColor = Color.WHITE;
                btnColor = Color.WHITE;
                btnActiveColor = Color.WHITE;
            }
        } else {
            bgColor = ContextCompat.getColor(context, android.R.color.background_light);
            titleColor = ContextCompat.getColor(context, R.color.f8);
            textColor = ContextCompat.getColor(context, R.color.cs);
            btnColor = R.color.b7;
            btnActiveColor = R.color.d0;
        }

        if (Build.VERSION.SDK_INT < 29) {
            notifyView.setInt(R.id.jc, Strings.decode(6031721676164940792L), bgColor);
        }
        notifyView.setTextColor(R.id.ih, titleColor);
        notifyView.setTextColor(R.id.g3, textColor);
        int buttonSize = context.getResources().getDimensionPixelSize(R.dimen.cv);

        if (audio != null) {
            // At the first track the previous icon is drawn in btnActiveColor with no click
            // intent; at any other track it is wired to the receiver. Uri playback hides the
            // button by passing View.GONE through setInt.
            if (index == 0) {
                Bitmap button = UiUtils.createTintedBitmap(R.drawable.io, btnActiveColor, buttonSize);
                notifyView.setImageViewBitmap(R.id.jy, button);
            } else {
                Intent backwardIntent = new Intent(context, AudioPlayingNotificationReceiver.class);
                backwardIntent.setAction(Strings.decode(6031721594560562168L));
                putPlaybackExtras(backwardIntent, controller);
                notifyView.setOnClickPendingIntent(R.id.jz, PendingIntent.getBroadcast(context,
                        new Random().nextInt(1600000000), backwardIntent, PendingIntent.FLAG_IMMUTABLE));
                Bitmap button = UiUtils.createTintedBitmap(R.drawable.io, btnColor, buttonSize);
                notifyView.setImageViewBitmap(R.id.jy, button);
            }
        } else {
            notifyView.setInt(R.id.jz, Strings.decode(6031721577380692984L), View.GONE);
        }

        if (player.isPlaying()) {
            Bitmap button = UiUtils.createTintedBitmap(R.drawable.ij, btnColor, buttonSize);
            notifyView.setImageViewBitmap(R.id.jq, button);
        } else {
            Bitmap button = UiUtils.createTintedBitmap(R.drawable.im, btnColor, buttonSize);
            notifyView.setImageViewBitmap(R.id.jq, button);
        }

        if (audio != null) {
            // Mirrors the previous button for the last track. With index -1 and an empty list, -1
            // equals size-1, so that case counts as last.
            if (index == files.size() - 1) {
                Bitmap button = UiUtils.createTintedBitmap(R.drawable.ie, btnActiveColor, buttonSize);
                notifyView.setImageViewBitmap(R.id.ip, button);
            } else {
                Intent forwardIntent = new Intent(context, AudioPlayingNotificationReceiver.class);
                forwardIntent.setAction(Strings.decode(6031721517251150840L));
                putPlaybackExtras(forwardIntent, controller);
                notifyView.setOnClickPendingIntent(R.id.iq, PendingIntent.getBroadcast(context,
                        new Random().nextInt(1600000000), forwardIntent, PendingIntent.FLAG_IMMUTABLE));
                Bitmap button = UiUtils.createTintedBitmap(R.drawable.ie, btnColor, buttonSize);
                notifyView.setImageViewBitmap(R.id.ip, button);
            }
        } else {
            notifyView.setInt(R.id.iq, Strings.decode(6031721500071281656L), View.GONE);
        }

        Bitmap button = UiUtils.createTintedBitmap(R.drawable.hd, btnColor, buttonSize);
        notifyView.setImageViewBitmap(R.id.el, button);
        byte[] thumbData;

        // entry.data, loaded in loadTrack or the completion listener, is decoded as an RGB565
        // thumbnail. Without it, a tinted default icon of size R.dimen.cy is used.
        if (audio != null && (thumbData = audio.data) != null) {
            Bitmap thumbnail = FileManagerHelper.decodeRgb565(thumbData);
            notifyView.setImageViewBitmap(R.id.dm, thumbnail);
        } else {
            int size = context.getResources().getDimensionPixelSize(R.dimen.cy);
            Bitmap defaultPicture = UiUtils.createTintedBitmap(R.drawable.gv, btnColor, size);
            notifyView.setImageViewBitmap(R.id.dm, defaultPicture);
        }

        if (audio != null) {
            notifyView.setTextViewText(R.id.ih, audio.name);
        } else {
            notifyView.setTextViewText(R.id.ih, UiUtils.getDisplayName(uri));
        }

        // While playing, only the duration is shown, since the chronometer shows elapsed time.
        // When paused, position and duration are combined with a decoded pattern.
        if (player.isPlaying()) {
            notifyView.setTextViewText(R.id.g3, formatTime(player.getDuration()));
        } else {
            notifyView.setTextViewText(R.id.g3, String.format(Locale.ENGLISH, Strings.decode(6031721439941739512L),
                    formatTime(player.getCurrentPosition()), formatTime(player.getDuration())));
        }

        // On API 24 and above the custom view is wrapped in the system decoration; older versions
        // use the same view for both the collapsed and the expanded layout.
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(notifyView);
        } else {
            builder.setCustomContentView(notifyView);
            builder.setCustomBigContentView(notifyView);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String channelId = preferences.getString(Strings.decode(6031721405582001144L), null);

            // The channel id is generated once, from a random long plus a suffix, and stored, so
            // later calls reuse one channel. Creating a channel whose id already exists does not
            // add another. Sound, vibration and lights are off.
            if (channelId == null) {
                channelId = new Random().nextLong() + Strings.decode(6031721379812197368L);
                preferences.edit().putString(Strings.decode(6031721375517230072L), channelId).commit();
            }

            NotificationChannel channel = new NotificationChannel(
                    channelId, context.getString(R.string.cs), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(false);
            channel.setSound(null, null);
            channel.enableLights(false);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channelId);
        }
        final Notification notification = builder.build();
        notification.tickerView = null;
        // Id 5000 is the one onCreate cancels when it adopts the player.
        notificationManager.notify(5000, notification);
        final List<FileEntry> finalList = files;
        final PlaybackMode finalPlaybackMode = playbackMode;
        // Replaces any earlier completion listener on the player. With REPEAT_ALL a new player is
        // prepared on the next file in finalList, then the finished one is released and the new one
        // started, wrapping to the first. If the current entry isn't in the list, indexOf gives -1 and
        // playback goes to index 0. In any other mode the player is only rewound, not restarted.
        // Either way the notification is rebuilt.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    if (PlaybackMode.REPEAT_ALL.equals(finalPlaybackMode)) {
                        MediaPlayer player = new MediaPlayer();
                        FileEntry next = controller.controller;
                        // If the next track cannot be opened, the new player is released and the
                        // exception passes to the outer catch, which logs it. mp is then not
                        // released and the notification is not rebuilt.
                        try {
                            if (finalList != null) {
                                int index = finalList.indexOf(controller.controller) + 1;
                                if (index == finalList.size()) {
                                    index = 0;
                                }
                                next = finalList.get(index);
                                // The thumbnail is loaded for the notification's picture.
                                next.data = FileStore.getInstance().loadData(next.id);
                                player.setDataSource(next.path + File.separator + next.name);
                            }
                            else {
                                player.setDataSource(context, uri);
                            }
                            player.prepare();
                        } catch (Exception e) {
                            player.release();
                            throw e;
                        }
                        // controller is the holder AppState returned, so the entry and player set
                        // here are what the recursive updateNotification call and a reopening
                        // activity read. That call attaches a fresh listener of this kind to the
                        // new player.
                        mp.release();
                        controller.controller = next;
                        player.start();
                        controller.player = player;
                    } else {
                        mp.seekTo(0);
                    }
                    updateNotification();
                } catch (Exception e) {
                    logger.error(Strings.decode(6031713258029040632L), e);
                }
            }
        });
    }

    /**
     * Activity-side completion handling. It releases the wake lock, resets the play icon, bar and
     * labels, and marks playing false so the next toggle starts over, then shows the controls.
     * Under REPEAT_ALL it loads the next track, wrapping to 0 after the last: index 4 of 5 goes to
     * 0. In Uri mode it reloads the single track. It replaces any listener updateNotification set
     * on an adopted player.
     */
    private void setCompletionListener() {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                WakeLockHelper.release();
                playImage.setImageDrawable(playDrawable);
                playing = false;
                updatingProgress = true;
                updateDurationLabel();
                seekBar.setProgress(0);
                updatingProgress = false;
                showControls();

                if (PlaybackMode.REPEAT_ALL.equals(playbackMode)) {
                    if (files != null) {
                        index++;
                        if (index == files.size()) {
                            index = 0;
                        }
                        loadTrack(index);
                    } else {
                        loadTrack(0);
                    }
                }
            }
        });
    }

    /**
     * Chooses by the flags. Not started: start, attach the completion listener and begin the
     * progress loop. Playing: pause and release the wake lock. Paused: resume, reacquire the wake
     * lock and restart the loop. UiUtils.runWithErrorToast turns exceptions from the player into
     * an error toast.
     */
    private void togglePlayback() {
        UiUtils.runWithErrorToast(new Action() {
            @Override
            public void run() throws Exception {
                if (!playing) {
                    player.start();
                    setCompletionListener();
                    playImage.setImageDrawable(pauseDrawable);
                    playing = true;
                    updateProgress();
                } else {
                    if (!paused) {
                        player.pause();
                        WakeLockHelper.release();
                        playImage.setImageDrawable(playDrawable);
                        paused = true;
                    } else {
                        player.start();
                        WakeLockHelper.acquire();
                        playImage.setImageDrawable(pauseDrawable);
                        paused = false;
                        updateProgress();
                    }
                }
            }
        });
    }

    /**
     * Refreshes the seek bar and current time, then reposts itself on playImage. It ends when
     * playback is not started, is paused, or the screen is finished, so pause and close stop it
     * without a handle. The interval is duration/250 ms capped at 1006: 60,000 ms gives 240 ms and
     * 600,000 ms gives 1006. A track under 250 ms gives 0, posting with no delay. While the thumb
     * is dragged it only reschedules.
     */
    private void updateProgress() {
        if (!playing || paused || finished) {
            return;
        }
        int seekUpdateTime = player.getDuration() / 250;

        if (seekUpdateTime > 1006) {
            seekUpdateTime = 1006;
        }

        if (seekTracking) {
            playImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            }, seekUpdateTime);
            return;
        }
        // The guard keeps this programmatic update from seeking the player in onProgressChanged.
        updatingProgress = true;
        seekBar.setProgress(player.getCurrentPosition());
        currentTimeText.setText(formatTime(player.getCurrentPosition()));
        updatingProgress = false;
        playImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        }, seekUpdateTime);
    }
}
