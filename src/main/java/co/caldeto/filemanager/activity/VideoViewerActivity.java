/*
 * Plays video full-screen, either one entry from a folder's records loaded from FileStore (when
 * the intent carries a file id) or a single Uri, and lets the user step through sibling entries,
 * swipe to seek or change volume and brightness, and run file actions from an options menu.
 * onCreate loads the list and calls playItem, which sets the video source and starts playback
 * through togglePlayPause. The playing and paused flags and the updatingProgress guard are shared
 * by the touch handler, the seek bar listener and the self-reposting progress loop. Actions that
 * need another screen go out through startActivityForResult and continue in onActivityResult; an
 * AccessDeniedException stores a retry in pendingAction and requests access. closeActivity
 * restores the previous app session, returns the current id and a preview frame, and removes
 * temporary copies, zero-filling those registered with a size.
 */
package co.caldeto.filemanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import co.caldeto.filemanager.R;

import app.config.AppTheme;
import app.config.FileType;
import app.config.OperationType;
import app.config.ThemeMode;
import app.db.FileStore;
import app.db.TaskDao;
import app.dialog.ChoiceDialog;
import app.dialog.DeleteConfirmDialog;
import app.dialog.NameInputDialog;
import app.errors.AccessDeniedException;
import app.fileops.FileListAdapter;
import app.query.FileQuery;
import app.query.FolderQuery;
import app.ads.AppState;
import app.storage.FileColumns;
import app.storage.FileEntry;
import app.storage.FileItem;
import app.storage.FileItem2;
import app.storage.RecordDao;
import app.text.Strings;
import app.callback.Action;
import app.listener.SelectionListener;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;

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

/**
 * Implements OnTouchListener so that rootLayout and videoView send raw touches to onTouch, where
 * swipes are told apart from taps before the controls are toggled.
 */
public class VideoViewerActivity extends BaseActivity implements View.OnTouchListener {
  VideoView videoView;
  Uri uri;
  RelativeLayout rootLayout;
  RelativeLayout topBar;
  RelativeLayout seekOverlay;
  RelativeLayout volumeOverlay;
  RelativeLayout brightnessOverlay;

  RelativeLayout controlsLayer;
  View tapArea;
  TextView fileNameText;
  ViewGroup controlsContainer;
  TextView seekTimeText;
  TextView currentTimeText;
  SeekBar seekBar;
  View optionsButton;
  TextView durationText;
  ImageView seekIcon;
  ProgressBar seekProgressBar;
  ImageView volumeIcon;
  ProgressBar volumeBar;
  TextView volumeText;
  ProgressBar brightnessBar;
  ImageView brightnessIcon;
  TextView brightnessText;
  RelativeLayout previousButton;
  RelativeLayout playPauseButton;
  RelativeLayout nextButton;
  ImageView previousIcon;
  ImageView playPauseIcon;
  ImageView nextIcon;
  /**
   * Rebuilt on every opening by showOptionsMenu, so its entries follow the current item; null
   * until the menu is first opened.
   */
  ChoiceDialog<String> optionsMenu;
  FileType viewerType;
  FileItem2 destinationFolder;
  /**
   * App session that was active before this viewer took over; restored in closeActivity and before
   * each activity launched for a result.
   */
  ThemeMode sessionState;
  ThemeMode viewerSession;
  View.OnClickListener controlsClickListener;
  /**
   * Null when the viewer was opened from a Uri, which is why several methods check it before
   * indexing.
   */
  List<FileEntry> fileList;
  Drawable forwardDrawable;
  Drawable rewindDrawable;
  Drawable playDrawable;
  Drawable nextDrawable;
  Drawable previousDrawable;
  Drawable pauseDrawable;
  AudioManager audioManager;
  /**
   * Index into fileList of the entry being played; it stays 0 in Uri mode, so playItem(0) plays
   * the Uri.
   */
  int currentIndex;
  /**
   * Playback position in milliseconds, captured on pause and back press; closeActivity uses it to
   * pick the preview frame.
   */
  int savedPosition;
  String mimeType;
  String fileName;
  /**
   * Anchor of the current swipe; every applied seek, volume or brightness step re-anchors it, so
   * deltas are measured from the last step and not from the first touch.
   */
  PointF touchStart;
  int maxVolume;
  /**
   * Raised around each programmatic seekBar.setProgress so that onProgressChanged does not treat
   * the change as a user seek.
   */
  boolean updatingProgress;
  long lastInteractionTime;
  /**
   * Copied from the opened record's downloaded flag; it picks the menu entries, adds extra columns
   * to the sibling query and makes getPlayableFile use a cache file.
   */
  boolean isProtected;

  /**
   * Files to delete in closeActivity; those also present in tempFileSizes are instead overwritten
   * and deleted in the background.
   */
  Collection<File> tempFiles = new ArrayList<>();
  /**
   * Temporary plaintext copies mapped to the byte count to overwrite with zeros before deletion.
   */
  Map<File,Long> tempFileSizes = new HashMap<>();
  boolean finishing = false;
  /**
   * True from videoView.start until completion or a stop in playItem; paused only has meaning
   * while this is true.
   */
  private boolean playing = false;
  private boolean paused = false;
  /**
   * Set in onPause and cleared by the delayed task in onResume; it tells onResume that the
   * activity came back from the background.
   */
  boolean pausedInBackground = false;
  /**
   * Set when onPause itself paused an active playback, so onResume resumes it and leaves a user
   * pause alone.
   */
  boolean resumePlayback = false;
  /**
   * True while the user drags the seek bar; the progress loop then skips writing to the bar so it
   * does not fight the drag.
   */
  boolean seeking = false;
  boolean seekingHorizontally = false;
  boolean adjustingVolume = false;
  boolean adjustingBrightness = false;
  /**
   * Selects the result code in closeActivity: RESULT_OK when an entry was moved, encrypted,
   * decrypted, renamed away or deleted, otherwise 9.
   */
  boolean dataChanged = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The previous session is read before it is replaced with VIEWER, and all of this runs before
    // super.onCreate so the base class sees the viewer session.
    FileManagerHelper.initialize(this);
    sessionState = AppState.getSession();
    AppState.setSession(ThemeMode.VIEWER);
    AppState.setAdType(AppTheme.BLACK);
    super.onCreate(savedInstanceState);

    /* Layout to full display cutout area */
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      // Lets the video draw into the display cutout area; the mode constant differs between API
      // levels.
      getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
    /* Change status bar color for android > = 6.0 */
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      Window window = getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(ContextCompat.getColor(this, R.color.ez));
      getWindow().getDecorView().setSystemUiVisibility(0);
    }
    // bindViews must run right after setContentView, because every view field is null until then.
    setContentView(R.layout.dc);
    bindViews();
    forwardDrawable = getResources().getDrawable(R.drawable.ho);
    rewindDrawable = getResources().getDrawable(R.drawable.hn);
    playDrawable = getResources().getDrawable(R.drawable.im);
    pauseDrawable = getResources().getDrawable(R.drawable.ij);
    nextDrawable = getResources().getDrawable(R.drawable.ie);
    previousDrawable = getResources().getDrawable(R.drawable.io);
    // A single tint is applied to every shared control drawable so all overlay icons share one
    // colour.
    final int iconOnColor = getResources().getColor(R.color.di);
    forwardDrawable.setColorFilter(iconOnColor, PorterDuff.Mode.SRC_ATOP);
    rewindDrawable.setColorFilter(iconOnColor, PorterDuff.Mode.SRC_ATOP);
    playDrawable.setColorFilter(iconOnColor, PorterDuff.Mode.SRC_ATOP);
    pauseDrawable.setColorFilter(iconOnColor, PorterDuff.Mode.SRC_ATOP);
    nextDrawable.setColorFilter(iconOnColor, PorterDuff.Mode.SRC_ATOP);
    previousDrawable.setColorFilter(iconOnColor, PorterDuff.Mode.SRC_ATOP);
    ((ImageView) volumeIcon).getDrawable().setColorFilter(iconOnColor, PorterDuff.Mode.SRC_ATOP);
    ((ImageView) brightnessIcon).getDrawable().setColorFilter(iconOnColor, PorterDuff.Mode.SRC_ATOP);
    /* Increase header height by device's status bar height */
    topBar.getLayoutParams().height = UiUtils.getSystemDimensionPixelSize();
    /* Lay the content out behind the system bars */
    getWindow().getDecorView().setSystemUiVisibility(getHideUiFlags());
    // Read after the session was set to VIEWER above.
    viewerSession = AppState.getSession();
    // The intent extra is looked up among the FileType values; closeActivity only grabs a preview
    // frame when this resolves to VIDEOS.
    viewerType = UiUtils.findByValue(FileType.values(),getIntent().getStringExtra(Strings.decode(6031712695388324856L)));
    audioManager = ((AudioManager) getSystemService(Strings.decode(6031712673913488376L)));
    // Number of volume steps of the music stream; onTouch uses it to size the swipe distance per
    // step.
    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // A file id of -1, the default when the extra is absent, selects Uri mode in the else branch.
    long fileId = getIntent().getLongExtra(Strings.decode(6031712648143684600L),-1);

    if (fileId != -1) {
      FileQuery fileQuery = new FileQuery();
      fileQuery.id=fileId;
      fileQuery.columns=new ArrayList<>();
      fileQuery.columns.add(FileColumns.FileColumn.id.columnName);
      fileQuery.columns.add(FileColumns.FileColumn.name.columnName);
      fileQuery.columns.add(FileColumns.FileColumn.path.columnName);
      fileQuery.columns.add(FileColumns.FileColumn.downloaded.columnName);
      // The query is by id, so only the first result is taken; it supplies the path and the
      // protection flag.
      FileEntry file = (FileEntry) FileStore.getInstance().query(fileQuery).iterator().next();
      isProtected = file.downloaded;
      FileType fileFilter = UiUtils.findByValue(FileType.values(),getIntent().getStringExtra(Strings.decode(6031712630963815416L)));
      // file.path is the folder holding the entry (elsewhere the full path is path + separator +
      // name), so the folder record is looked up by its parent path in description and its own
      // name.
      File folder = new File(file.path);
      FolderQuery destinationQuery = new FolderQuery();
      destinationQuery.columns = new ArrayList<>();
      destinationQuery.columns.add(RecordDao.RecordProperties.id.columnName);
      destinationQuery.columns.add(RecordDao.RecordProperties.description.columnName);
      destinationQuery.columns.add(RecordDao.RecordProperties.name.columnName);
      destinationQuery.description=folder.getParentFile().getAbsolutePath();
      destinationQuery.name=folder.getName();
      // The folder record is later used to tell whether storage is writable for copies and to
      // refresh folder stats after deletions.
      destinationFolder = (FileItem2) TaskDao.getInstance().query(destinationQuery).iterator().next();
      // Loads the sibling entries in the same folder that the viewer can step through; protected
      // entries need data, checksum and size as well.
      FileQuery folderQuery = new FileQuery();
      folderQuery.path=file.path;
      folderQuery.typePrefix=Strings.decode(6031712609488978936L);
      folderQuery.columns=new ArrayList<>();
      folderQuery.columns.add(FileColumns.FileColumn.id.columnName);
      folderQuery.columns.add(FileColumns.FileColumn.name.columnName);
      folderQuery.columns.add(FileColumns.FileColumn.path.columnName);
      folderQuery.columns.add(FileColumns.FileColumn.cleaned.columnName);
      folderQuery.columns.add(FileColumns.FileColumn.type.columnName);
      if (isProtected) {
        folderQuery.columns.add(FileColumns.FileColumn.data.columnName);
        folderQuery.columns.add(FileColumns.FileColumn.checksum.columnName);
        folderQuery.columns.add(FileColumns.FileColumn.size.columnName);
      }
      folderQuery.downloaded=isProtected;
      /* Set file filter according to passed file type */
      FileManagerHelper.applyFileFilterFlags(folderQuery,fileFilter);
      Collection files = FileStore.getInstance().query(folderQuery);
      fileList= new ArrayList<>(files);
      // Locates the opened entry among its siblings through FileEntry equality; this index drives
      // playItem and the previous and next buttons.
      currentIndex=fileList.indexOf(file);
    }
    else {
      uri = (Uri) getIntent().getData();
      fileName = UiUtils.getDisplayName(uri);
      // In Uri mode the display name comes from the Uri because there is no record to read it
      // from.
      fileNameText.setText(fileName);

      // For the scheme matched here the content resolver supplies the MIME type; any other Uri is
      // resolved to a file path and typed from its lowercased extension.
      if (uri.getScheme().equals(Strings.decode(6031712579424207864L)))
        mimeType = getContentResolver().getType(uri);
      else {
        File imagePath = new File(UiUtils.getFilePathFromUri(uri));
        Uri imageUri = Uri.fromFile(imagePath);
        String extension = MimeTypeMap.getFileExtensionFromUrl(imageUri.toString());
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
      }
    }
    // Tint the icons of all control buttons
    for (int i=0;i<controlsLayer.getChildCount();i++) {
      final View view = controlsLayer.getChildAt(i);
      if (view instanceof ViewGroup) {
        ViewGroup button = (ViewGroup) view;
        if (button.getChildCount() > 0 && button.getChildAt(0) instanceof ImageView) {
          ((ImageView) button.getChildAt(0)).setColorFilter(ContextCompat.getColor(this, R.color.b9), PorterDuff.Mode.SRC_ATOP);
        }
      }
    }
    fileNameText.setTextColor(ContextCompat.getColor(this, R.color.b9));
    // Starts playback at once; hideControls afterwards opens the viewer with the controls and
    // status bar hidden.
    playItem(currentIndex);
    hideControls();

    /* Shows/hides controls layer when viewer is clicked */
    controlsClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (optionsMenu!=null && optionsMenu.isShowing())
          optionsMenu.dismiss();
        else {
          if (controlsLayer.getVisibility() == View.VISIBLE)
            hideControls();
          else {
            showControls();
            scheduleAutoHide();
          }
        }
      }
    };
    // Tapping this area acts like the back button.
    tapArea.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    optionsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (optionsMenu!=null && optionsMenu.isShowing())
          optionsMenu.dismiss();
        else {
          // The menu is rebuilt before each show so its entries reflect the current item, for
          // example lock versus unlock.
          showOptionsMenu();
          optionsMenu.show();
        }
      }
    });

    // Both views need the listener because either may receive the touch depending on where the
    // finger lands.
    rootLayout.setOnTouchListener(this);
    videoView.setOnTouchListener(this);
    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Ignores changes made by the code itself, such as the progress loop and swipe seeks.
        if (updatingProgress) {
          return;
        }

        // Only seek on jumps of five seconds or more
        if (Math.abs(videoView.getCurrentPosition() - i) < 5000)
          return;

        videoView.seekTo(i);
        currentTimeText.setText(formatTime(i));
        scheduleAutoHide();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the progress loop from writing to the bar while the thumb is held.
        seeking = true;
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
      }
    });

    // playItem disables this button at index 0, so currentIndex - 1 does not go below zero through
    // it.
    previousButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        playItem(currentIndex - 1);
        scheduleAutoHide();

      }
    });
    playPauseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        togglePlayPause();
        scheduleAutoHide();
      }
    });
    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // playItem disables this button on the last entry and in Uri mode.
        playItem(currentIndex + 1);
        scheduleAutoHide();
      }
    });
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onPause() {
    // Marks the pause so the delayed task in onResume knows it must restore state.
    pausedInBackground = true;
    /* Save position if activity pauses */
    savedPosition = videoView.getCurrentPosition();
    // Only an active, unpaused playback is paused here; resumePlayback records that the pause came
    // from the lifecycle and not from the user.
    if (playing && !paused) {
      resumePlayback = true;
      togglePlayPause();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    /* Restore position if activity resumes */
    tapArea.postDelayed(new Runnable() {
      @Override
      public void run() {
        updatingProgress = true;
        videoView.seekTo(savedPosition);
        currentTimeText.setText(formatTime(savedPosition));
        seekBar.setProgress(savedPosition);
        updatingProgress = false;
        // Resumes only when onPause paused the video and it is still paused, so a pause made by
        // the user stays paused.
        if (resumePlayback) {
          resumePlayback = false;
          if (paused) {
            togglePlayPause();
          }
        }
        else if (pausedInBackground && !paused) {
          togglePlayPause();
          tapArea.postDelayed(new Runnable() {
                public void run() {
                  updatingProgress = true;
                  videoView.seekTo(savedPosition);
                  currentTimeText.setText(formatTime(savedPosition));
                  seekBar.setProgress(savedPosition);
                  updatingProgress = false;
                }
              }
          ,360);
        }
        pausedInBackground = false;
      }
    },180);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Anchor for the swipe deltas computed in ACTION_MOVE.
        touchStart = new PointF(event.getX(), event.getY());
        break;
      case MotionEvent.ACTION_UP:
        touchStart=null;
        // At the end of a swipe the overlay is hidden 360 ms later, and the mode flag is cleared
        // at the same time so a new gesture cannot start a different mode before then.
        if (seekingHorizontally) {
          tapArea.postDelayed(new Runnable() {
            public void run() {
              seekingHorizontally=false;
              seekOverlay.setVisibility(View.GONE);
            }
          }
              , 360);
        }
        else if (adjustingVolume) {
          tapArea.postDelayed(new Runnable() {
            public void run() {
              adjustingVolume=false;
              volumeOverlay.setVisibility(View.GONE);
            }
          }
              , 360);
        }
        else if (adjustingBrightness) {
          tapArea.postDelayed(new Runnable() {
            public void run() {
              adjustingBrightness=false;
              brightnessOverlay.setVisibility(View.GONE);
            }
          }
              , 360);
        }
        else {
          // A release that ended no swipe counts as a tap and toggles the controls.
          controlsClickListener.onClick(tapArea);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // Calculate delta differences
        float oldX = touchStart.x;
        float oldY = touchStart.y;
        float newX = event.getX();
        float newY = event.getY();
        float deltaX = newX - oldX;
        float deltaY = newY - oldY;

        // Check if the difference is sufficient
        if ((Math.abs(deltaX) > Math.abs(deltaY)) && (Math.abs(deltaX) > getSwipeThreshold()) && !adjustingVolume && !adjustingBrightness) {
          if (!seekingHorizontally) {
            seekingHorizontally = true;
            seekProgressBar.setMax(videoView.getDuration());
            seekOverlay.setVisibility(View.VISIBLE);
          }

          // The icon follows the direction of this step: left rewinds, right fast-forwards.
          if (deltaX < 0) {
            seekIcon.setImageDrawable(rewindDrawable);
          }
          else {
            seekIcon.setImageDrawable(forwardDrawable);
          }

          // Maps a swipe across the smaller screen dimension to the whole duration, e.g. a 600000
          // ms video, 1080 px and deltaX 54 give 600000 × 54 / 1080 = 30000 ms added to the
          // current position.
          int seekInterval =(int) (videoView.getDuration() * deltaX / getSmallerScreenDimension()) + videoView.getCurrentPosition();

          // Clamps the target to the range 0 to the duration so the seek stays inside the video.
          if (seekInterval<0)
            seekInterval=0;

          if (seekInterval>videoView.getDuration())
            seekInterval=videoView.getDuration();

          videoView.seekTo(seekInterval);
          seekProgressBar.setProgress(seekInterval);
          seekTimeText.setText(formatTime(seekInterval));
          // Raised so this programmatic progress change does not reach the seek bar listener as a
          // second seek.
          updatingProgress = true;
          seekBar.setProgress(seekInterval);
          currentTimeText.setText(formatTime(seekInterval));
          updatingProgress = false;
          touchStart=new PointF(event.getX(), event.getY());
        }

        // Volume uses a mostly vertical swipe on the right half of the screen, one step per
        // smaller-dimension / maxVolume pixels, e.g. 1080 / 15 = 72 px, and only when no seek or
        // brightness gesture is active.
        if ((Math.abs(deltaY) > Math.abs(deltaX)) && (Math.abs(deltaY) > getSmallerScreenDimension()/maxVolume) && (oldX > (UiUtils.getDisplayMetrics().widthPixels / 2)) && !seekingHorizontally && !adjustingBrightness) {
          int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
          if (!adjustingVolume) {
            adjustingVolume = true;
            volumeBar.setMax(maxVolume);
            volumeOverlay.setVisibility(View.VISIBLE);
          }
          // Upward motion has negative deltaY and raises volume, e.g. deltaY -144 with 15 steps
          // over 1080 px adds 15 × 144 / 1080 = 2 steps; the result is then clamped to
          // 0..maxVolume.
          volume += (int) (maxVolume *  -deltaY / getSmallerScreenDimension());
          if (volume > maxVolume) {
            volume = maxVolume;
          }
          if (volume < 0) {
            volume = 0;
          }
          // Flag 0 changes the stream volume without showing the system volume UI, since the
          // overlay shows it instead.
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
          volumeBar.setProgress(volume);
          // The volume is shown as a percentage of the maximum, e.g. 6 of 15 gives 40.
          volumeText.setText(String.format(Locale.ENGLISH, Strings.decode(6031712545064469496L), ((float) volume / maxVolume * 100)));
          touchStart = new PointF(event.getX(), event.getY());
        }

        // Brightness uses the left half of the screen with a much lower threshold, one hundredth
        // of the smaller dimension (about 10 px at 1080), so it moves almost continuously.
        if ((Math.abs(deltaY) > Math.abs(deltaX)) && (Math.abs(deltaY) > getSmallerScreenDimension() / 100) && (oldX < (UiUtils.getDisplayMetrics().widthPixels / 2)) && !seekingHorizontally && !adjustingVolume) {
          if (!adjustingBrightness) {
            adjustingBrightness = true;
            brightnessBar.setMax(100);
            brightnessOverlay.setVisibility(View.VISIBLE);
          }
          android.view.WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
          // A negative window brightness means the window follows the system setting, so the start
          // value is read from that setting, whose range is 0..255, and scaled to 0..1.
          float startBrightness = layoutParams.screenBrightness;
          if (startBrightness < 0)
            startBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255) / 255f;
          // A full-dimension upward swipe raises brightness by 1.0; e.g. 0.5 with deltaY -108 over
          // 1080 px gives 0.6, then clamped to 0..1.
          float brightness = startBrightness + -1 * deltaY / getSmallerScreenDimension();
          if (brightness > 1) {
            brightness = 1;
          }
          if (brightness < 0) {
            brightness = 0;
          }
          layoutParams.screenBrightness=brightness;
          // Only this window's brightness changes; the system setting is left untouched.
          getWindow().setAttributes(layoutParams);

          // Rounds up so a small non-zero brightness still shows on the bar.
          brightnessBar.setProgress((int) Math.ceil(brightness * 100));
          brightnessText.setText(String.format(Locale.ENGLISH, Strings.decode(6031712514999698424L), (brightness * 100)));
          touchStart = new PointF(event.getX(), event.getY());
        }
        break;
    }
    // Consuming every event keeps the views' own click handling from running, which is why taps
    // reach controlsClickListener through ACTION_UP instead.
    return true;
  }

  @Override
  void bindViews() {
    topBar = findViewById(R.id.m3);
    controlsLayer = findViewById(R.id.il);
    // The root is taken as the parent of the controls layer, so the layout must keep that nesting.
    rootLayout = (RelativeLayout) controlsLayer.getParent();
    tapArea = findViewById(R.id.dp);
    fileNameText = findViewById(R.id.n2);
    optionsButton = findViewById(R.id.i8);
    videoView = findViewById(R.id.nf);
    seekOverlay = findViewById(R.id.gl);
    seekIcon = findViewById(R.id.gk);
    seekProgressBar = findViewById(R.id.gm);
    seekTimeText = findViewById(R.id.f8);
    volumeOverlay = findViewById(R.id.nm);
    volumeIcon = findViewById(R.id.nl);
    volumeBar = findViewById(R.id.nn);
    volumeText = findViewById(R.id.no);
    brightnessOverlay = findViewById(R.id.e3);
    brightnessIcon = findViewById(R.id.e2);
    brightnessBar = findViewById(R.id.e4);
    brightnessText = findViewById(R.id.e5);
    controlsContainer = (ViewGroup) findViewById(R.id.e1);
    currentTimeText = findViewById(R.id.g9);
    seekBar = findViewById(R.id.lc);
    durationText = findViewById(R.id.g3);
    previousButton = findViewById(R.id.jz);
    previousIcon = findViewById(R.id.jy);
    playPauseButton = findViewById(R.id.jr);
    playPauseIcon = findViewById(R.id.jq);
    nextButton = findViewById(R.id.iq);
    nextIcon = findViewById(R.id.ip);
  }

  @Override
  public void closeActivity() {
    // Hands the app session back to the screen that opened the viewer.
    AppState.setSession(sessionState);
    AppState.setAdType(null);
    // Set early so the progress loop stops reposting itself.
    finishing = true;
    Intent intent = new Intent();

    // The caller gets the id of the entry shown last, which may differ from the one opened after
    // next, previous or deletions.
    if (fileList!=null && !fileList.isEmpty()) {
      FileEntry file = fileList.get(currentIndex);
      intent.putExtra(Strings.decode(6031712484934927352L),file.id);

      // A frame is grabbed only for the VIDEOS type and only when a readable source exists,
      // meaning an encrypted entry needs its decrypted copy.
      if (FileType.VIDEOS.equals(viewerType) && !(file.cleaned && file.decryptedFile == null)) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
          /* Use the decrypted copy if the file is encrypted */
          if (file.cleaned) {
            retriever.setDataSource(file.decryptedFile.getAbsolutePath());
          }
          else {
            retriever.setDataSource(getPlayableFile(file).getAbsolutePath());
          }
          // getFrameAtTime takes microseconds, so the millisecond position is multiplied by 1000;
          // the frame is handed over through PhotoViewerActivity's static sharedBitmap.
          PhotoViewerActivity.sharedBitmap = retriever.getFrameAtTime(savedPosition * 1000L);
        } finally {
          try {
            retriever.release();
          } catch (Exception ignored) {
          }
        }
      }
    }

    // Files without a registered size are deleted right away; sized ones are left for the
    // background job below.
    for (File file : tempFiles)
      if (!tempFileSizes.containsKey(file))
        file.delete();

    // Decrypted copies listed with their sizes are zero-filled before deletion. Other files in
    // tempFiles are only deleted.
    if (!tempFileSizes.isEmpty()) {
      /* Overwrite the decrypted temporary copies with zeros before deleting them */
      FileManagerHelper.getExecutor().execute(new Runnable() {
        @Override
        public void run() {
          // 16 KiB buffer of zeros, also used as the stream's buffer size, so each write is one
          // full chunk.
          final int constantByteArrayLength = 16 * 1024;
          byte[] byteArray = new byte[constantByteArrayLength];
          int i;

          for (i = 0; i < constantByteArrayLength; i++) {
            byteArray[i] = 0;
          }

          for (File file : tempFileSizes.keySet()) {
            BufferedOutputStream outBuffer = null;
            try {
              outBuffer = new BufferedOutputStream(new FileOutputStream(file), constantByteArrayLength);

              // Writes enough whole chunks to cover the recorded length, e.g. 40000 bytes / 16384
              // = 2.44, rounded up to 3 writes, or 49152 bytes.
              double numberOfWrites = ((double) tempFileSizes.get(file)) / constantByteArrayLength;
              long actualNumberOfWrites = (long) Math.ceil(numberOfWrites);
              i = 0;
              while (i < actualNumberOfWrites) {
                outBuffer.write(byteArray, 0, constantByteArrayLength);
                i++;
              }
              outBuffer.flush();
            } catch (Exception e) {
              // A failure is logged and the stream is still closed in finally.
              logger.error(Strings.decode(6031719455666848760L),e);
            } finally {
              UiUtils.closeStreamQuietly(outBuffer);
              if (!AppState.isAdFree())
                file.delete();
            }
          }
        }
      });
    }

    // 9 tells the caller nothing changed; RESULT_OK asks it to refresh.
    if (dataChanged)
      setResult(Activity.RESULT_OK,intent);
    else
      setResult(9,intent);

    super.closeActivity();
  }

  private int getHideUiFlags() {
    // Lays content out behind the system bars; hideControls adds the fullscreen flag on older APIs
    // to hide the status bar too.
    return View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // The launching methods gave the session back to the previous screen, so the viewer session is
    // restored on return.
    AppState.setSession(ThemeMode.VIEWER);
    AppState.setAdType(AppTheme.BLACK);

    // These two request codes come from chooseMoveDestination and chooseCopyDestination; a
    // cancelled choice does nothing.
    if ((requestCode == 403177985 || requestCode == 134480899)) {
      if (resultCode != Activity.RESULT_OK)
        return;
      long id= intent.getLongExtra(Strings.decode(6031712467755058168L), -1);
      if (requestCode == 403177985)
        moveFileTo(id);
      else if (requestCode == 134480899)
        copyFileTo(id);
    }
    // Returning from RenameActivity, the entry is reloaded by id so the list holds the new name,
    // and it is replayed.
    if (requestCode == 40201000 && resultCode == Activity.RESULT_OK) {
      FileQuery fileQuery = new FileQuery();
      fileQuery.id=fileList.get(currentIndex).id;
      fileQuery.columns=new ArrayList<>();
      fileQuery.columns.add(FileColumns.FileColumn.id.columnName);
      fileQuery.columns.add(FileColumns.FileColumn.name.columnName);
      fileQuery.columns.add(FileColumns.FileColumn.path.columnName);
      fileQuery.columns.add(FileColumns.FileColumn.cleaned.columnName);
      fileQuery.columns.add(FileColumns.FileColumn.type.columnName);

      FileEntry renamedFile=(FileEntry) FileStore.getInstance().query(fileQuery).iterator().next();
      fileList.set(currentIndex,renamedFile);
      playItem(currentIndex);
    }
    // LockActivity returns the password used to encrypt the current entry.
    if (requestCode == 211111 && resultCode == Activity.RESULT_OK) {
      String password = intent.getStringExtra(Strings.decode(6031712437690287096L));
      encryptFile(password);
    }
  }

  @Override
  public void onBackPressed() {
    // With the menu open, back only closes it.
    if (optionsMenu!=null && optionsMenu.isShowing()) {
      optionsMenu.dismiss();
      return;
    }
    videoView.setKeepScreenOn(false);
    // The position is read before stopPlayback, because closeActivity needs it for the preview
    // frame.
    savedPosition = videoView.getCurrentPosition();
    videoView.stopPlayback();
    showInterstitialAd();
  }

  /**
   * Splits milliseconds into hours, minutes and seconds, e.g. 3725000 ms gives 1, 2 and 5 and uses
   * the three-value pattern; 125000 ms gives 0 hours and uses the two-value pattern with 2 and 5.
   */
  private String formatTime(long duration) {
    long hours = (duration / 1000) / 3600;
    long minutes = ((duration / 1000) - hours * 3600) / 60;
    long seconds = (duration / 1000) - hours * 3600 - minutes * 60;

    if (hours > 0) {
      return String.format(Locale.ENGLISH, Strings.decode(6031711677481075704L), hours, minutes, seconds);
    }
    else {
      return String.format(Locale.ENGLISH, Strings.decode(6031711613056566264L), minutes, seconds);
    }
  }

  private void chooseMoveDestination() {
    // The previous session is restored while the folder picker is showing; onActivityResult
    // switches back.
    AppState.setSession(sessionState);
    AppState.setAdType(null);
    Intent copyToFolder = new Intent(this, CopyOrMoveToFolderActivity.class);
    copyToFolder.putExtra(Strings.decode(6031711991013688312L), OperationType.MOVE.value());
    // The request code links the picked folder id to moveFileTo in onActivityResult.
    startActivityForResult(copyToFolder, 403177985);
  }

  private void chooseCopyDestination() {
    AppState.setSession(sessionState);
    AppState.setAdType(null);
    Intent copyToFolder = new Intent(this, CopyOrMoveToFolderActivity.class);
    copyToFolder.putExtra(Strings.decode(6031711965243884536L), OperationType.COPY.value());
    startActivityForResult(copyToFolder, 134480899);
  }

  /**
   * The inner try keeps access errors for a retry after permission is granted; the outer catch
   * logs anything else and shows a generic error.
   */
  private void moveFileTo(final long folderId) {

    File destinationFile = null;
    FileEntry fileEntry;
    FileItem2 destinationRecord;
    RuntimeException accessError;
    try {
      try {
        FolderQuery destinationQuery = new FolderQuery();
        destinationQuery.id=folderId;
        destinationQuery.columns = new ArrayList<>();
        destinationQuery.columns.add(RecordDao.RecordProperties.id.columnName);
        destinationQuery.columns.add(RecordDao.RecordProperties.name.columnName);
        destinationQuery.columns.add(RecordDao.RecordProperties.description.columnName);
        // The folder record gives the destination: description is its parent path and name its own
        // name, so the new file path is description/name/fileName.
        destinationRecord = (FileItem2) TaskDao.getInstance().query(destinationQuery).iterator().next();

        fileEntry =fileList.get(currentIndex);
        File currentFile = new File(fileEntry.path + File.separator + fileEntry.name);
        destinationFile = new File(destinationRecord.description + File.separator + destinationRecord.name + File.separator + fileEntry.name);

        if (currentFile.exists() && !currentFile.isDirectory()) {
          // Moving onto the same path would target the file itself, so it is refused with an error
          // toast.
          if (currentFile.getAbsolutePath().equals(destinationFile.getAbsolutePath())) {
            UiUtils.showErrorToast(R.string.hj);
            return;
          }
          FileListAdapter.moveFileWithoutProgress(fileEntry, destinationRecord);
          FileManagerHelper.scanFile(destinationFile.getParentFile());
          UiUtils.showMessage(R.string.f9);
          dataChanged = true;
          // The moved file no longer belongs to this folder, so it is dropped from the list and
          // the next entry plays.
          removeCurrentEntry();
          return;
        }
        else {
          UiUtils.showErrorToast(R.string.ec);
          return;
        }
      } catch (AccessDeniedException | SecurityException e) {
        accessError = e;
      }
    } catch (Exception ex) {
      logger.error(Strings.decode(6031711969538851832L),ex);
      UiUtils.showErrorToast(R.string.e8);
      return;
    }
    if (AppState.isAdFree())
      logger.error(Strings.decode(6031711973833819128L),accessError);

    // Access is requested for the file named by the exception, falling back to the destination for
    // a SecurityException; the stored pendingAction repeats the move with the same folder id.
    FileManagerHelper.requestFileAccess(accessError instanceof AccessDeniedException ? ((AccessDeniedException)accessError).getFile(): destinationFile, this);

    pendingAction=new Runnable() {
      @Override
      public void run() {
        moveFileTo(folderId);
      }
    };
  }

  @SuppressLint("NewApi")
  private void copyFileTo(final long folderId) {
    File destinationFile;
    FileItem2 destinationRecord;
    FileEntry fileEntry;

    try {
      FolderQuery destinationQuery = new FolderQuery();
      destinationQuery.id=folderId;
      destinationQuery.columns = new ArrayList<>();
      destinationQuery.columns.add(RecordDao.RecordProperties.id.columnName);
      destinationQuery.columns.add(RecordDao.RecordProperties.name.columnName);
      destinationQuery.columns.add(RecordDao.RecordProperties.description.columnName);
      destinationRecord = (FileItem2) TaskDao.getInstance().query(destinationQuery).iterator().next();

      fileEntry =fileList.get(currentIndex);
      final File currentFile = new File(fileEntry.path + File.separator +fileEntry.name);
      destinationFile = new File(destinationRecord.description + File.separator + destinationRecord.name + File.separator + fileEntry.name);

      if (currentFile.exists() && !currentFile.isDirectory()) {
        if (currentFile.getAbsolutePath().equals(destinationFile.getAbsolutePath())) {
          UiUtils.showErrorToast(R.string.hj);
          return;
        }
        FileListAdapter.copyFileWithoutProgress(fileEntry, destinationRecord);
        FileManagerHelper.scanFile(destinationFile.getParentFile());
        UiUtils.showMessage(R.string.dq);
      }
      else {
        UiUtils.showErrorToast(R.string.ec);
      }
    } catch (AccessDeniedException e) {
      if (AppState.isAdFree())
        logger.error(Strings.decode(6031711948064015352L),e);
      // The retry is stored before access is requested so it exists when permission comes back.
      pendingAction=new Runnable() {
        @Override
        public void run() {
          copyFileTo(folderId);
        }
      };
      FileManagerHelper.requestFileAccess(e.getFile(), this);
    } catch (Exception ex) {
      UiUtils.showErrorToast(R.string.e8);
      logger.error(Strings.decode(6031711943769048056L),ex);
    }
  }

  private void requestDecrypt() {
    // The dialog receives the protection flag through the entry's downloaded field.
    fileList.get(currentIndex).downloaded=isProtected;
    new NameInputDialog(fileList.get(currentIndex), new Runnable() {
      @Override
      public void run() {
        // decryptFile reads file.decryptedFile, so it depends on that field being set before this
        // callback runs.
        decryptFile();
      }
    }, this).show();
  }

  private void startLockActivity() {
    FileEntry file = fileList.get(currentIndex);
    File fileTest = new File(file.path + File.separator + file.name);

    // The file must exist as a regular file before the password screen is opened.
    if (!fileTest.exists() || fileTest.isDirectory()) {
      UiUtils.showErrorToast(R.string.ec);
      return;
    }
    Intent encryptIntent= new Intent(this,LockActivity.class);
    AppState.setSession(sessionState);
    AppState.setAdType(null);
    // The password comes back under request code 211111 and is passed to encryptFile.
    startActivityForResult(encryptIntent, 211111);
  }

  private void encryptFile(final String password) {

    try {
      FileEntry file = fileList.get(currentIndex);
      // Order matters here. The ciphertext is first written under the new name. Then a plaintext
      // copy goes to the external cache for playback, with its size registered for zero-filling.
      // Only after that is the original deleted.
      File locker = new File(file.path + File.separator + file.name);
      // The encrypted form is produced beside the original and listed in tempFiles so it is
      // removed on close if still present.
      File channel = UiUtils.getChildFile(locker,password);
      // The encrypted name is the original name with two fixed suffixes added; decryptFile and
      // shareFile cut the name back at the last separator.
      String fileName = file.name + Strings.decode(6031711900819375096L) + Strings.decode(6031711892229440504L);
      tempFiles.add(channel);
      File original = new File(file.path + File.separator + file.name);
      File fileName1 = new File(file.path + File.separator + fileName);
      // The copy keeps the original's modification time.
      UiUtils.setFileModifiedTime(channel, original.lastModified());
      UiUtils.copyFileWithFallback(channel, fileName1,FileManagerHelper.isStorageWritable(destinationFolder));
      File file1 = getExternalCacheDir();
      File file3 = new File(file1.getAbsolutePath() + File.separator + file.name);
      // The plaintext copy in the external cache lets the now-encrypted entry keep playing without
      // asking for the password.
      UiUtils.copyFile(original, file3);
      tempFileSizes.put(file3, new File(file.path + File.separator + file.name).length());
      channel.delete();

      FileQuery fileQuery = new FileQuery();
      fileQuery.id=file.id;
      // The new record starts from the stored row; clearing the id makes insertAsync create a new
      // row instead of overwriting the old one.
      FileEntry encryptedFile = (FileEntry) FileStore.getInstance().query(fileQuery).iterator().next();
      encryptedFile.id=null;
      encryptedFile.name=fileName;
      encryptedFile.data= FileManagerHelper.getDefaultThumbnail();
      encryptedFile.cleaned=true;
      // If the original cannot be deleted, AccessDeniedException sends control to the retry path
      // before the new record is inserted.
      if (FileManagerHelper.getDocumentFile(original).delete())
        FileStore.getInstance().remove(file);
      else
        throw new AccessDeniedException(original);
      FileStore.getInstance().insertAsync(encryptedFile);

      // Pointing decryptedFile at the cache copy lets playItem play it directly.
      encryptedFile.decryptedFile=file3;
      fileList.set(currentIndex,encryptedFile);
      UiUtils.showMessage(R.string.f3);
      dataChanged=true;
      FileManagerHelper.scanFile(fileName1.getParentFile());
      playItem(currentIndex);
    }
    catch (AccessDeniedException e) {
      if (AppState.isAdFree())
        logger.error(Strings.decode(6031711866459636728L),e);
      pendingAction=new Runnable() {
        @Override
        public void run() {
          encryptFile(password);
        }
      };
      FileManagerHelper.requestFileAccess(e.getFile(), this);
    } catch (Exception ex) {
      UiUtils.showErrorToast(R.string.e8);
      logger.error(Strings.decode(6031711862164669432L),ex);
    }
  }

  private void decryptFile() {
    try {
      FileEntry file = fileList.get(currentIndex);
      // The plain name is everything before the last separator, which removes the suffix
      // encryptFile appended.
      String fileName = file.name.substring(0,file.name.lastIndexOf(Strings.decode(6031711857869702136L)));
      getExternalCacheDir();
      File fileChannel = file.decryptedFile;
      // The decrypted copy is registered for deletion in case the steps below fail.
      tempFiles.add(fileChannel);
      File original = new File(file.path + File.separator + file.name);
      File fileName1 = new File(file.path + File.separator + fileName);
      // The restored file takes the encrypted file's modification time.
      UiUtils.setFileModifiedTime(fileChannel, original.lastModified());
      UiUtils.copyFileWithFallback(fileChannel, fileName1,FileManagerHelper.isStorageWritable(destinationFolder));
      FileManagerHelper.scanFile(fileName1.getParentFile());

      FileQuery fileQuery = new FileQuery();
      fileQuery.id=file.id;
      FileEntry decryptedFile = (FileEntry) FileStore.getInstance().query(fileQuery).iterator().next();
      decryptedFile.id=null;
      decryptedFile.name=fileName;
      // Unlike encryption, which stores a default thumbnail, the plaintext lets a real thumbnail
      // be built from the decrypted data.
      decryptedFile.data = UiUtils.loadJpegBytes(fileChannel, FileManagerHelper.getMaxThumbSize());
      decryptedFile.cleaned=false;
      FileStore.getInstance().insertAsync(decryptedFile);

      // The temporary copy is deleted once written out, and the encrypted original only after the
      // new record is queued.
      fileChannel.delete();
      if (FileManagerHelper.getDocumentFile(original).delete())
        FileStore.getInstance().remove(file);
      else
        throw new AccessDeniedException(original);

      fileList.set(currentIndex,decryptedFile);
      UiUtils.showMessage(R.string.file_decrypted);
      dataChanged=true;
      // The entry is now plain, so playItem plays the restored file directly.
      playItem(currentIndex);
    } catch (AccessDeniedException e) {
      if (AppState.isAdFree())
        logger.error(Strings.decode(6031711827804931064L),e);

      pendingAction=new Runnable() {
        @Override
        public void run() {
          decryptFile();
        }
      };

      FileManagerHelper.requestFileAccess(e.getFile(), this);
    } catch (Exception ex) {
      UiUtils.showErrorToast(R.string.e8);
      logger.error(Strings.decode(6031711823509963768L),ex);
    }
  }

  private void shareFile() {
    File cacheDir = getExternalCacheDir();
    File f1;
    String mime;
    // The shared copy comes from one of three sources: a plain entry's file, an encrypted entry's
    // decrypted copy, or the Uri in Uri mode.
    if (fileList!=null) {
      FileEntry file = fileList.get(currentIndex);
      if (!file.cleaned) {
        File original = new File(file.path + File.separator + file.name);
        if (original.exists() && !original.isDirectory()) {
          mime = UiUtils.getMimeType(original);
          f1 = new File(cacheDir.getAbsolutePath() + File.separator + file.name);
          UiUtils.copyFile(original, f1);
        }
        else {
          UiUtils.showErrorToast(R.string.ec);
          return;
        }
      }
      else {
        // Without a decrypted copy the password is asked first; the callback registers the copy
        // for zero-filling and calls shareFile again.
        if (file.decryptedFile==null){
          file.downloaded=isProtected;
          new NameInputDialog(file, new Runnable() {
            @Override
            public void run() {
              tempFileSizes.put(file.decryptedFile,new File(file.path + File.separator + file.name).length());
              shareFile();
            }
          },this).show();
          return;
        }
        mime = file.type;
        // The shared copy drops the encrypted suffix so the receiver sees the plain name.
        f1 = new File(cacheDir.getAbsolutePath() + File.separator + file.name.substring(0,file.name.lastIndexOf(Strings.decode(6031712416215450616L))));
        UiUtils.copyFile(file.decryptedFile, f1);
      }
    }
    else {
      mime = mimeType;
      f1 = new File(cacheDir.getAbsolutePath() + File.separator + fileName);
      UiUtils.copyUriToFile(uri, f1);
    }
    // The copy in the cache is deleted when the viewer closes.
    tempFiles.add(f1);
    Uri photoURI = FileProvider.getUriForFile(this, Strings.decode(6031712386150679544L), f1);
    Intent shareIntent = new Intent();
    shareIntent.setAction(Strings.decode(6031712227236889592L));
    shareIntent.putExtra(Strings.decode(6031712111272772600L), photoURI);
    shareIntent.setType(mime);
    // The read grant lets the receiving app open the FileProvider Uri.
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    startActivity(Intent.createChooser(shareIntent, getString(R.string.ho)));
  }

  private void renameFile() {
    AppState.setSession(sessionState);
    AppState.setAdType(null);
    Intent copyToFolder = new Intent(this, RenameActivity.class);
    copyToFolder.putExtra(Strings.decode(6031711939474080760L),fileList.get(currentIndex).id);
    // RenameActivity is told whether the folder's storage is writable.
    copyToFolder.putExtra(Strings.decode(6031711922294211576L),FileManagerHelper.isStorageWritable(destinationFolder));
    startActivityForResult(copyToFolder, 40201000);
  }

  private void deleteCurrent() {
    deleteFile(fileList.get(currentIndex));
    // dataChanged is set before closeActivity so the caller receives RESULT_OK.
    dataChanged=true;
    closeActivity();
  }

  private void deleteFile(final FileEntry file) {
    FileListAdapter.deleteFile(file,null);
    FileManagerHelper.updateFolderStats(destinationFolder);
  }

  private void removeFromLibrary() {
    FileEntry file = fileList.get(currentIndex);
    // The entry is restored and the viewer closes at once, since the remaining list is not
    // refreshed.
    FileListAdapter.restoreFile(file,null);
    UiUtils.showMessage(R.string.h2);
    dataChanged=true;
    FileManagerHelper.scanPath(file.path);
    closeActivity();
  }

  private void showDeleteDialog() {
    final FileEntry file = fileList.get(currentIndex);
    Collection<FileItem> files = new ArrayList<>();
    files.add(file);
    // DeleteConfirmDialog gets two actions: the first trashes the file through deleteFromDevice,
    // the second deletes it through deleteFile; both leave the list without the entry.
    new DeleteConfirmDialog(files, new Runnable() {
      @Override
      public void run() {
        deleteFromDevice(file);
      }
    }, new Runnable() {
      @Override
      public void run() {
        deleteFile(file);
        dataChanged = true;
        removeCurrentEntry();
      }
    },this).show();
  }

  private void deleteFromDevice(final FileEntry file) {
    try {
      // On access denial the trash is retried through pendingAction once access is granted.
      FileListAdapter.trashFile(file,null);
      UiUtils.showMessage(R.string.f_);
      dataChanged = true;
      FileManagerHelper.updateFolderStats(destinationFolder);
      removeCurrentEntry();
    } catch (AccessDeniedException e) {
      pendingAction=new Runnable() {
        @Override
        public void run() {
          deleteFromDevice(file);
        }
      };
      FileManagerHelper.requestFileAccess(e.getFile(), this);
    } catch (Exception ex) {
      logger.error(Strings.decode(6031711819214996472L),ex);
      showToast(R.string.e8);
    }
  }

  private void showOptionsMenu() {
    LinkedHashMap<String,Drawable> options = new LinkedHashMap<>();

    // Protected entries only offer two actions; otherwise share is always offered, and the other
    // actions need a file list. The LinkedHashMap keeps insertion order, which sets the menu
    // order.
    if (!isProtected) {
      options.put(getString(R.string.hn), getResources().getDrawable(R.drawable.jf));
      if (fileList!=null) {
        options.put(getString(R.string.f7), getResources().getDrawable(R.drawable.i5));
        options.put(getString(R.string.ds), getResources().getDrawable(R.drawable.h6));
        // Encrypted entries offer unlock and plain ones offer lock, never both.
        if (fileList.get(currentIndex).cleaned) {
          options.put(getString(R.string.id), getResources().getDrawable(R.drawable.jp));
        }
        else {
          options.put(getString(R.string.f1), getResources().getDrawable(R.drawable.i0));
        }
        options.put(getString(R.string.gs), getResources().getDrawable(R.drawable.iy));
        options.put(getString(R.string.f8), getResources().getDrawable(R.drawable.hc));
      }
    }
    else {
      options.put(getString(R.string.h1), getResources().getDrawable(R.drawable.j3));
      options.put(getString(R.string.e1), getResources().getDrawable(R.drawable.hc));
    }

    SelectionListener<String> selectionListener = new SelectionListener<String>() {
      @Override
      public void onSelected(String item) {
        // The choice is matched by its label text, so each label must be unique in the menu.
        if (item.equals(getString(R.string.hn))) {
          shareFile();
        }
        if (item.equals(getString(R.string.f7))) {
          chooseMoveDestination();
        }
        if (item.equals(getString(R.string.ds))) {
          chooseCopyDestination();
        }
        if (item.equals(getString(R.string.f1))) {
          startLockActivity();
        }
        if (item.equals(getString(R.string.id))) {
          requestDecrypt();
        }
        if (item.equals(getString(R.string.gs))) {
          renameFile();
        }
        if (item.equals(getString(R.string.f8))) {
          showDeleteDialog();
        }
        if (item.equals(getString(R.string.h1))) {
          removeFromLibrary();
        }
        if (item.equals(getString(R.string.e1))) {
          deleteCurrent();
        }
      }
    };
    optionsMenu = new ChoiceDialog<String>(optionsButton,options,selectionListener);
  }

  private void hideControls() {
    // INVISIBLE keeps the controls' layout space, so showing them again does not move other views.
    controlsLayer.setVisibility(View.INVISIBLE);
    controlsContainer.setVisibility(View.INVISIBLE);
    // API 30 and newer hide the status bar through the insets controller; older versions add the
    // fullscreen flag to the layout flags.
    if (Build.VERSION.SDK_INT >= 30) {
      WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).hide(WindowInsetsCompat.Type.statusBars());
    }
    else {
      getWindow().getDecorView().setSystemUiVisibility(getHideUiFlags() | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
  }

  private void showControls() {
    controlsLayer.setVisibility(View.VISIBLE);
    controlsContainer.setVisibility(View.VISIBLE);
    if (Build.VERSION.SDK_INT >= 30) {
      WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).show(WindowInsetsCompat.Type.statusBars());
    }
    else {
      getWindow().getDecorView().setSystemUiVisibility(getHideUiFlags());
    }
  }

  private void scheduleAutoHide() {
    // Each call records the time and posts its own check; only the check from the latest call
    // finds 9 s elapsed. For calls at 0 s and 4 s, the first check at 9 s sees 5 s and returns,
    // and the second hides at 13 s.
    lastInteractionTime = System.currentTimeMillis();

    tapArea.postDelayed(new Runnable() {
      @Override
      public void run() {
        if ((System.currentTimeMillis() - lastInteractionTime) < 9000)
          return;
        // Controls stay visible while playback is paused.
        if (!paused)
          hideControls();
      }
    }, 9000);
  }

  private void scheduleProgressUpdate() {
    // The loop ends once playback stops, pauses or the activity closes; togglePlayPause starts it
    // again.
    if (!playing || paused || finishing)
      return;

    // Updates about 250 times per video, at most every 1006 ms, e.g. a 60000 ms video gives 240
    // ms, and 600000 ms gives 2400, capped to 1006.
    int delay = videoView.getDuration() / 250;

    if (delay > 1006) {
      delay=1006;
    }

    // While the user drags, the loop keeps running but leaves the bar alone.
    if (seeking) {
      playPauseIcon.postDelayed(new Runnable() {
        @Override
        public void run() {
          scheduleProgressUpdate();
        }
      }, delay);
      return;
    }

    updatingProgress = true;
    seekBar.setProgress(videoView.getCurrentPosition());
    currentTimeText.setText(formatTime(videoView.getCurrentPosition()));
    updatingProgress = false;

    playPauseIcon.postDelayed(new Runnable() {
      @Override
      public void run() {
        scheduleProgressUpdate();
      }
    }, delay);
  }

  private int getSmallerScreenDimension() {
    // Using the smaller dimension makes swipe scaling the same in portrait and landscape.
    int wDisplay = UiUtils.getDisplayMetrics().widthPixels;

    if (wDisplay > UiUtils.getDisplayMetrics().heightPixels)
      wDisplay = UiUtils.getDisplayMetrics().heightPixels;

    return wDisplay;
  }

  private int getSwipeThreshold() {
    /* Horizontal distance that counts as a seek: the smaller screen dimension per five seconds of video */
    int durationSeconds = videoView.getDuration() / 1000;
    return getSmallerScreenDimension() / Math.max(1, durationSeconds / 5);
  }

  private void removeCurrentEntry() {
    // After removal the same index points at the following entry.
    fileList.remove(currentIndex);

    // With no entries left the viewer closes and nothing plays.
    if (fileList.isEmpty()) {
      closeActivity();
      return;
    }

    // When the removed entry was the last one, playback wraps to the first.
    if (currentIndex == fileList.size()) {
      currentIndex = 0;
    }
    playItem(currentIndex);
  }

  private File getPlayableFile(final FileEntry file) {
    // Protected entries play from a cache file provided by the helper; others play from path/name.
    return isProtected ? FileManagerHelper.getCacheFile(file) : new File(file.path + File.separator + file.name);
  }

  void playItem(final int index) {
    try {
      // The current video is stopped and its flags reset so togglePlayPause below starts the new
      // source.
      if (videoView.isPlaying()) {
        videoView.stopPlayback();
        videoView.setKeepScreenOn(false);
        playing = false;
        paused=false;
      }

      File playableFile;
      // If video does not derive from files, then uri must be used
      if (fileList!=null) {
        final FileEntry file = fileList.get(index);
        currentIndex = index;
        fileNameText.setText(fileList.get(index).name);

        // For an encrypted entry only the decrypted copy can be played.
        if (file.cleaned) {
          playableFile = file.decryptedFile;
          // Without a decrypted copy the password is asked; the callback registers the copy for
          // zero-filling and replays the same index.
          if (playableFile == null) {
            file.downloaded=isProtected;
            new NameInputDialog(file, new Runnable() {
              @Override
              public void run() {
                tempFileSizes.put(file.decryptedFile,new File(file.path + File.separator + file.name).length());
                playItem(currentIndex);
              }
            },this).show();
            return;
          }
        }
        else {
          playableFile = getPlayableFile(file);
        }
        videoView.setVideoPath(playableFile.getAbsolutePath());
      }
      else {
        videoView.setVideoURI(uri);
      }

      // Duration texts and the seek bar range are only known once the player is prepared.
      videoView.setOnPreparedListener (new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
          updateDurationText();
          durationText.setText(formatTime(videoView.getDuration()));
          currentTimeText.setText(formatTime(videoView.getCurrentPosition()));
          updatingProgress = true;
          seekBar.setMax(videoView.getDuration());
          seekBar.setProgress(0); //reset seek bar
          updatingProgress = false;
          videoView.setKeepScreenOn(true);
        }
      });

      // With playing false this starts the new video.
      togglePlayPause();

      // Next is enabled only when a list exists and this is not its last entry; in Uri mode both
      // buttons end up disabled because currentIndex stays 0.
      if (fileList!=null && currentIndex!=fileList.size() - 1) {
        nextDrawable.setColorFilter(getResources().getColor(R.color.di), PorterDuff.Mode.SRC_ATOP);
        nextButton.setEnabled(true);
      }
      else {
        nextDrawable.setColorFilter(getResources().getColor(R.color.cl), PorterDuff.Mode.SRC_ATOP);
        nextButton.setEnabled(false);
      }
      nextIcon.setImageDrawable(nextDrawable);

      if (currentIndex==0) {
        previousDrawable.setColorFilter(getResources().getColor(R.color.cl), PorterDuff.Mode.SRC_ATOP);
        previousButton.setEnabled(false);
      }
      else {
        previousDrawable.setColorFilter(getResources().getColor(R.color.di), PorterDuff.Mode.SRC_ATOP);
        previousButton.setEnabled(true);
      }
      previousIcon.setImageDrawable(previousDrawable);
    } catch (Exception ex) {
      logger.error(Strings.decode(6031712420510417912L),ex);
      UiUtils.showErrorToast(R.string.e8);
    }
  }

  private void updateDurationText() {
    int duration = videoView.getDuration();
    // Picks one of two fixed texts depending on whether the duration reaches one hour (3600000
    // ms), the same boundary formatTime uses.
    if ((duration / 1000) / 3600 > 0) {
      currentTimeText.setText(Strings.decode(6031711741905585144L));
    } else {
      currentTimeText.setText(Strings.decode(6031711703250879480L));
    }
  }

  private void togglePlayPause() {
    // runWithErrorToast wraps the player calls; there are three states: not started, running, and
    // paused.
    UiUtils.runWithErrorToast(new Action() {
      public void run() throws Exception {
        // A fresh start also installs the completion listener and starts the progress loop.
        if (!playing) {
          videoView.start();
          videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
              videoView.setKeepScreenOn(false);
              playPauseIcon.setImageDrawable(playDrawable);
              // Completion clears playing, so the next toggle calls start again and replays from
              // the start; the controls are shown so the user can act.
              playing = false;
              updatingProgress = true;
              updateDurationText();
              seekBar.setProgress(0);
              updatingProgress = false;
              showControls();
            }
          });
          playPauseIcon.setImageDrawable(pauseDrawable);
          playing = true;
          scheduleProgressUpdate();
        } else {
          // Pausing clears keep-screen-on so the display may turn off while paused.
          if (!paused) {
            videoView.pause();
            videoView.setKeepScreenOn(false);
            playPauseIcon.setImageDrawable(playDrawable);
            paused = true;
          } else {
            videoView.start();
            videoView.setKeepScreenOn(true);
            playPauseIcon.setImageDrawable(pauseDrawable);
            paused = false;
            // The progress loop stopped when paused was set, so it is restarted here.
            scheduleProgressUpdate();
          }
        }
      }
    });
  }
}
