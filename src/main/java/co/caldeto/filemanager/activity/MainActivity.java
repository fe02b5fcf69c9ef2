/*
 * Drives the app's main browsing screen. After access is confirmed (external storage manager
 * status or a runtime permission), initializeActivity wires every control, and one RecyclerView
 * shows either the storage overview or a file list. The choice follows currentType (null for the
 * overview) and pathStack (the folders opened inside that category, with the last one on screen).
 * Lists come from queryFileItems and queryFileEntries, which read folder and file records from
 * TaskDao and FileStore. Scans started by scanStorageRoots and loadFolderFiles run on
 * FileManagerHelper's executor and post refreshes back through listContainer. Search, selection
 * actions, breadcrumbs and back handling change those two fields and then rebuild the adapter,
 * while a bottom player bar for the shared PlayerHolder may be removed in onPause and is rebuilt
 * in onResume.
 */
package co.caldeto.filemanager.activity;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import co.caldeto.filemanager.R;

import app.ads.AdConfig;
import app.ads.Record;
import app.ads.AppState;
import app.ads.PlayerHolder;
import app.fileops.FileListAdapter;
import app.fileops.StorageAdapter;
import app.callback.Action;
import app.callback.Callback;
import app.listener.SelectionListener;
import app.config.ActionFlag;
import app.config.AppTheme;
import app.config.EncodedStringConstants;
import app.config.FileKind;
import app.config.FileType;
import app.config.PlaybackMode;
import app.config.StorageType;
import app.config.ThemeMode;
import app.config.TimingConstants;
import app.config.ViewMode;
import app.db.ArchiveDao;
import app.db.FileStore;
import app.db.ReminderDao;
import app.db.TaskDao;
import app.dialog.AnchoredPopup;
import app.dialog.ChoiceDialog;
import app.dialog.FileOperation;
import app.dialog.RateDialog;
import app.dialog.ReplaceController;
import app.menu.ActionMenu;
import app.query.FileQuery;
import app.query.FolderQuery;
import query.ReminderFilter;
import app.storage.BookEntity;
import app.storage.FileColumns;
import app.storage.FileEntry;
import app.storage.FileItem2;
import app.storage.ImageEntry;
import app.storage.RecordDao;
import app.storage.SelectableItem;
import app.text.Strings;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.RecyclingBitmapDrawable;
import app.backup.crypto.UiUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Inherits logger, bannerContainer, overflowMenu, interstitialAd, showOverflowMenu and
 * closeActivity from its parent chain, since none of them is declared in this class.
 */
public class MainActivity extends BaseActivity {
    RelativeLayout overlayContainer;
    public View listContainer;
    ViewGroup storageContainer;
    View tipView;
    TextView titleView;
    EditText searchInput;
    View searchButton;
    View searchClose;
    ViewGroup viewModeButton;
    View optionsButton;
    TextView pathText;
    HorizontalScrollView pathScroll;
    LinearLayout pathLayout;
    RecyclerView recyclerView;
    View moveButton;
    View copyButton;
    View deleteButton;
    View selectAllButton;
    View moreButton;
    /**
     * Rebuilt each time the options menu opens; the options button and handleBack both check
     * isShowing on whatever instance is stored here.
     */
    ChoiceDialog<String> optionsDialog;
    ChoiceDialog<String> actionDialog;
    AnchoredPopup popupMenu;
    RelativeLayout playerContainer;
    /**
     * Category being browsed; null means the storage overview is shown, and most branches in the
     * query, layout and back-navigation methods switch on it.
     */
    FileType currentType;
    /**
     * Folders opened inside currentType, outermost first; the last element is the folder on screen
     * and an empty list means the root of currentType. Breadcrumb clicks can replace it with a
     * subList view of itself before calling navigateUp.
     */
    List<FileItem2> pathStack;
    StorageAdapter storageAdapter;
    /**
     * Replaced by a new adapter on every refreshFileList call, so code that held the previous
     * instance, such as a running thumbnail callback, may act on a list no longer displayed.
     */
    FileListAdapter fileAdapter;
    /**
     * True while the search field replaces the title bar; the two query methods then widen exact
     * folder filters into prefix filters and add the typed text.
     */
    boolean searchMode;
    SharedPreferences prefs;
    /**
     * Number of times initializeActivity has run, written back to preferences as soon as it is
     * read.
     */
    long launchCount;
    /**
     * Set from the executor thread in checkRemoteConfig when the server reports a higher version
     * code, and read on the UI thread by handleBack to decide whether to offer the update dialog.
     */
    boolean updateAvailable;
    /**
     * Parsed from the second field of the remote reply; handleBack uses it to choose which URL
     * form to open for the update.
     */
    boolean storeListed;
    ThemeMode themeMode;
    /**
     * Created in initializeActivity on the main thread, so the no-argument constructor binds it to
     * the main looper.
     */
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When AppState.isLoaded() is true nothing else in onCreate runs: no layout is set, no
        // views are bound and no listeners are attached.
        if (AppState.isLoaded()) return;
        setContentView(R.layout.bn);
        bindViews();
        // Access counts as granted on API 30 and above when the app is an external storage
        // manager, or on any level when the single runtime permission checked here is granted;
        // otherwise three permissions are requested and setup waits for
        // onRequestPermissionsResult.
        if ((Build.VERSION.SDK_INT >= 30 && (Build.VERSION.SDK_INT < 30 || Environment.isExternalStorageManager()))
                || ContextCompat.checkSelfPermission(this, Strings.get(6031716620988433400L)) == PackageManager.PERMISSION_GRANTED) {
            updateViewModeIcon();
            initializeActivity();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {
                    Strings.get(6031716440599806968L),
                    Strings.get(6031716260211180536L),
                    Strings.get(6031716084117521400L)
            }, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is checked, whatever the request code or results array; without it
        // the activity finishes instead of initializing.
        if (ContextCompat.checkSelfPermission(this, Strings.get(6031715521476805624L)) == PackageManager.PERMISSION_GRANTED) {
            initializeActivity();
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents delivered to the running activity are handled here, and onResume handles
        // getIntent() again. Each handler removes its flag extra from the intent it processes, so
        // handling the same intent object a second time does nothing.
        handleOperationIntent(intent);
        handleReplaceIntent(intent);
    }

    /**
     * Performs the setup that needs granted access: preference counters, a column estimate, the
     * search field's tinted icon, the first storage list, background scans and remote checks, and
     * every click listener. It dereferences the bound views, so bindViews must have run first.
     */
    void initializeActivity() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        themeMode = UiUtils.findByValue(ThemeMode.values(), AppState.getSettings().title);
        handler = new Handler();
        // The counter is read, incremented and stored with commit(), which writes synchronously
        // before setup continues.
        launchCount = prefs.getLong(Strings.get(6031715744815105016L), 0) + 1;
        prefs.edit().putLong(Strings.get(6031715719045301240L), launchCount).commit();

        // how many items fit along the screen's long side
        if (prefs.getInt(Strings.get(6031715693275497464L), -1) == -1 || AppState.isAdFree()) {
            int cellWidth = getResources().getDimensionPixelSize(R.dimen.e2);
            WindowManager wm = (WindowManager) AppState.getContext().getSystemService(Strings.get(6031715654620791800L));
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            int displayWidth = metrics.widthPixels;
            int displayHeight = metrics.heightPixels;
            int screenWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? displayWidth : displayHeight;
            int margin = getResources().getDimensionPixelSize(R.dimen.gh);
            // Integer division floors the count. Example: a long side of 2340 px, a margin of 160
            // px and a cell width of 280 px give (2340 - 160) / 280 = 7 columns. The value is
            // computed only when nothing is stored yet (-1) or when AppState.isAdFree() is true.
            int columns = (screenWidth - margin) / cellWidth;
            prefs.edit().putInt(Strings.get(6031715624556020728L), columns).commit();
        }

        pathStack = new ArrayList<>();

        // search icon tinted for the theme
        Bitmap system = UiUtils.loadDrawableAsBitmap(R.drawable.j9);
        double sidebarWidth = getResources().getDimensionPixelSize(R.dimen.gh);
        // The icon is scaled to half of the same dimension used as the margin above; for example
        // 160 px gives an 80 x 80 bitmap.
        int iconSize = (int) (sidebarWidth * 0.5);
        Bitmap sys = Bitmap.createScaledBitmap(system, iconSize, iconSize, true);
        Drawable searchIcon = new BitmapDrawable(getResources(), sys);
        // This local AppTheme shadows the themeMode field. It falls back to the default type when
        // none is set, and membership in AppState.getTypeList() selects which pair of colours
        // tints the hint, the text and the icon.
        AppTheme themeMode = AppState.getAdType() != null ? AppState.getAdType() : AppState.getDefaultType();
        if (AppState.getTypeList().contains(themeMode)) {
            int color = getResources().getColor(R.color.dh);
            searchInput.setHintTextColor(color);
            searchInput.setTextColor(ContextCompat.getColor(this, R.color.dj));
            searchIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else {
            int color = getResources().getColor(R.color.dg);
            searchInput.setHintTextColor(color);
            searchInput.setTextColor(ContextCompat.getColor(this, R.color.di));
            searchIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        // In right-to-left layouts the icon goes into the right compound slot, otherwise into the
        // left one, so it sits on the leading side of the text either way.
        if (UiUtils.isRtlLayout()) {
            searchInput.setCompoundDrawablesWithIntrinsicBounds(null, null, searchIcon, null);
        } else {
            searchInput.setCompoundDrawablesWithIntrinsicBounds(searchIcon, null, null, null);
        }

        // no change animations
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The overview is shown before any scan finishes; the scans below post refreshes when they
        // find new content.
        showStorageList();

        // The cancel flag is cleared first. The initial scans and the missing-file cleanup run
        // only when no FileOperation instance is registered, so a relaunch while operations are
        // still registered leaves the stores untouched.
        FileOperation.setCancelled(false);
        if (FileOperation.getInstances().isEmpty()) {
            scanStorageRoots();

            // cleanup missing files
            FileManagerHelper.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    removeMissingFiles();
                }
            });
        }

        // Each scroll-state change is forwarded to the adapter. fileAdapter stays null until the
        // first file list is built, so the check is needed.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (fileAdapter != null) {
                    fileAdapter.setHighlightMode(newState);
                }
            }
        });

        // check for updates
        checkRemoteConfig();

        // load images
        refreshImagesIfDue();

        // Tapping the storage area hides the tip view if it is visible and stores the time of that
        // dismissal, then opens the overflow menu. The returned menu is kept in overflowMenu so
        // handleBack can dismiss it.
        storageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipView.getVisibility() == View.VISIBLE) {
                    tipView.setVisibility(View.INVISIBLE);
                    prefs.edit().putLong(Strings.get(6031717372607710200L), System.currentTimeMillis()).commit();
                }
                overflowMenu = showOverflowMenu(overflowMenu, MainActivity.this);
            }
        });

        // Tapping the list container behaves exactly like the back key.
        listContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterSearchMode();
            }
        });

        viewModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two view modes; any other stored format value is left
                // unchanged. The setting is saved asynchronously, while the in-memory settings
                // object that the layout methods read changes at once.
                if (ViewMode.GRID.value().equals(AppState.getSettings().format)) {
                    AppState.getSettings().format = ViewMode.LIST.value();
                } else if (ViewMode.LIST.value().equals(AppState.getSettings().format)) {
                    AppState.getSettings().format = ViewMode.GRID.value();
                }
                ArchiveDao.getInstance().saveAsync(AppState.getSettings());
                refreshContent();
                updateViewModeIcon();
                // Inside a category the file layout must be rebuilt here, because refreshFileList
                // only swaps the adapter; on the overview showStorageList has already rebuilt its
                // own layout.
                if (currentType != null) setupFileLayout();
            }
        });

        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsDialog != null && optionsDialog.isShowing()) {
                    optionsDialog.dismiss();
                } else {
                    showOptionsMenu();
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshFileList();
            }
        });

        searchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSearchMode();
            }
        });

        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileAdapter.pickMoveDestination();
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileAdapter.pickCopyDestination();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileAdapter.showDeleteDialog();
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileAdapter.selectAll();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actionDialog is built by showActionMenu and set to null in resetActionViews. The
                // more button is made visible only in the same branch of updateActionButtons that
                // calls showActionMenu, so it is non-null whenever the button can be tapped.
                if (!actionDialog.isShowing()) {
                    actionDialog.show();
                } else {
                    actionDialog.dismiss();
                }
            }
        });
    }

    /**
     * Runs on the executor and stops at the first gate that fails: no recorded last time, fewer
     * than RETRY_LIMIT days since it, fewer than INITIAL_DELAY days since the stored fetch
     * timestamp, or no network. Existing ImageEntry records are indexed by source so that fetched
     * data updates them instead of adding duplicates.
     */
    public void refreshImagesIfDue() {
        FileManagerHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (AppState.getLastTime() == 0) return;
                long diff = System.currentTimeMillis() - AppState.getLastTime();
                // Days become milliseconds; the trailing 1000L makes the last multiplication long.
                // Example: if RETRY_LIMIT were 3, a last time 2 days ago would end the task here.
                if (diff < TimingConstants.RETRY_LIMIT * 24 * 60 * 60 * 1000L) return;
                long last = prefs.getLong(Strings.get(6031721134999061496L), 0);
                long diff2 = System.currentTimeMillis() - last;
                if (diff2 < TimingConstants.INITIAL_DELAY * 24 * 60 * 60 * 1000L) return;
                if (!UiUtils.isInternetAvailable()) return;
                Map<String, ImageEntry> map = new HashMap<>();
                for (ImageEntry image : ReminderDao.getInstance().find(new ReminderFilter())) {
                    map.put(image.source, image);
                }
                fetchImages(map, new ArrayList<String>());
            }
        });
    }

    /**
     * Starts a fetch chain at attempt 0. It is called again from inside the chain when the app's
     * own package comes back as the source, which resets the retry count.
     */
    private void fetchImages(Map<String, ImageEntry> map, Collection<String> done) {
        fetchImagesPage(map, done, 0);
    }

    /**
     * Requests one remote config entry and recurses. Each successful result calls this method
     * again with the same attempt count, so the chain keeps pulling entries until one repeats a
     * source already in done. The failure runnable increments attempt and retries; failures are
     * counted over the whole chain, and once attempt 9 fails the chain stops, allowing at most ten
     * failed requests.
     */
    private void fetchImagesPage(final Map<String, ImageEntry> map, final Collection<String> done, final int attempt) {
        FileManagerHelper.fetchRemoteConfig(new Callback<AdConfig>() {
            @Override
            public void onResult(AdConfig entry) {
                // The count of received entries lives in the helper's own preferences, separate
                // from prefs, and is committed before the entry is examined.
                int count = FileManagerHelper.getPrefs().getInt(Strings.get(6031711548632056824L), 0);
                count++;
                FileManagerHelper.getPrefs().edit().putInt(Strings.get(6031711527157220344L), count).commit();
                // Entries whose click URL lacks the marker string are not stored; control falls
                // through to the next request at the end of this method.
                if (entry.clickUrl.contains(Strings.get(6031711505682383864L))) {
                    String source = UiUtils.getUriQueryParameter(entry.clickUrl);
                    // skip this app's own entry
                    if (getPackageName().equals(source)) {
                        fetchImages(map, done);
                        return;
                    }

                    // check if completed
                    if (done.contains(source)) {
                        // A repeated source means the feed has come round again. The fetch time is
                        // stored, and that timestamp gates the next run of refreshImagesIfDue; the
                        // chain ends here without another request.
                        prefs.edit().putLong(Strings.get(6031711479912580088L), System.currentTimeMillis()).commit();
                        return;
                    }

                    // Reusing the stored record for the same source keeps its id, which decides
                    // below between insert and save.
                    ImageEntry image = map.containsKey(source) ? map.get(source) : new ImageEntry();
                    image.name = entry.title;
                    image.label = entry.body;
                    image.path = entry.clickUrl;
                    image.source = source;
                    // The icon is always downloaded; the preview and the thumb only when their URL
                    // is non-null and differs from the given string. Any failure is logged and the
                    // entry is still stored with whatever bytes arrived before the failure.
                    try {
                        InputStream in = (InputStream) new URL(entry.iconUrl).getContent();
                        image.data = UiUtils.readStreamBytes(in);
                        UiUtils.closeQuietly(in);
                        if (entry.imageUrl != null && !entry.imageUrl.equals(Strings.get(6031711449847809016L))) {
                            in = (InputStream) new URL(entry.imageUrl).getContent();
                            image.previewData = UiUtils.readStreamBytes(in);
                            UiUtils.closeQuietly(in);
                        }
                        if (entry.thumbUrl != null && !entry.thumbUrl.equals(Strings.get(6031711428372972536L))) {
                            in = (InputStream) new URL(entry.thumbUrl).getContent();
                            image.checksum = UiUtils.readStreamBytes(in);
                            UiUtils.closeQuietly(in);
                        }
                    } catch (Exception e) {
                        logger.warn(Strings.get(6031711406898136056L), e);
                    }
                    // A null id marks a record that is not yet in the database.
                    if (image.id == null) {
                        ReminderDao.getInstance().insertAsync(image);
                    } else {
                        ReminderDao.getInstance().saveAsync(image);
                    }

                    // The source is marked done only after its entry has been stored, so the next
                    // appearance of the same source ends the chain.
                    done.add(source);
                }
                fetchImagesPage(map, done, attempt);
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Example: the first failure turns attempt 0 into 1. When the failure at attempt 9
                // comes, next becomes 10 and the chain ends silently, with no further callback.
                int next = attempt + 1;
                if (next > 9) return;
                fetchImagesPage(map, done, next);
            }
        }, false);
    }

    /**
     * currentType decides which adapter is rebuilt: null gives the storage overview, any other
     * value a file list.
     */
    public void refreshContent() {
        if (currentType == null) {
            showStorageList();
        } else {
            refreshFileList();
        }
    }

    private void updateViewModeIcon() {
        // Child 0 of the toggle button must be the ImageView. An unknown format keeps the old icon
        // but still reapplies the theme colours.
        ImageView icon = (ImageView) viewModeButton.getChildAt(0);
        if (ViewMode.GRID.value().equals(AppState.getSettings().format)) {
            icon.setImageResource(R.drawable.hz);
        } else if (ViewMode.LIST.value().equals(AppState.getSettings().format)) {
            icon.setImageResource(R.drawable.ht);
        }
        applyThemeColors();
    }

    /**
     * Folders and files are queried separately and joined, folders first, into a raw collection
     * for a new FileListAdapter. In search mode two passes remove nested hits: folders inside
     * another matching folder go first, then files whose folder lies under a remaining folder.
     * Example: matches /s/A and /s/A/B plus file x in /s/A/B leave only /s/A.
     */
    void refreshFileList() {
        Collection<FileItem2> items = queryFileItems();
        Collection<FileEntry> entries = queryFileEntries();
        if (searchMode) {
            // keep only the topmost matching folders
            Collection<FileItem2> remove1 = new ArrayList<>();
            for (FileItem2 i1 : items) {
                String p1 = i1.description + File.separator + i1.name;
                for (FileItem2 i2 : items) {
                    String p2 = i2.description + File.separator + i2.name;
                    // In search, a folder is dropped when its full path lies inside another
                    // match's full path. Only the shallowest matching folders remain. Both loops
                    // need name and path, which is why queryFileItems adds those columns in search
                    // mode.
                    if (p1.startsWith(p2 + File.separator) && !p1.equals(p2)) {
                        remove1.add(i1);
                        break;
                    }
                }
            }
            items.removeAll(remove1);

            // drop files inside matching folders
            Collection<FileEntry> remove2 = new ArrayList<>();
            // entry.path is the folder holding the file. Comparing it with the remaining
            // shallowest folders hides files that can be reached by opening one of those folders.
            for (FileEntry entry : entries) {
                for (FileItem2 item : items) {
                    String p1 = item.description + File.separator + item.name;
                    if (entry.path.startsWith(p1)) {
                        remove2.add(entry);
                        break;
                    }
                }
            }
            entries.removeAll(remove2);
        }
        Collection temp = new ArrayList<>();
        temp.addAll(items);
        temp.addAll(entries);
        fileAdapter = new FileListAdapter<>(temp, currentType, MainActivity.this);
        recyclerView.setAdapter(fileAdapter);
    }

    /**
     * The layout manager and decorations are set before the adapter, so the storage items bind
     * with the current grid or list manager.
     */
    void showStorageList() {
        setupStorageLayout();
        storageAdapter = new StorageAdapter(MainActivity.this);
        recyclerView.setAdapter(storageAdapter);
    }

    /**
     * Removes every old decoration first so that switching modes never stacks dividers. Grid mode
     * uses 3 columns in portrait; in landscape the count scales by the width-to-height ratio, e.g.
     * 2340 x 1080 gives floor(2.17 x 3) = 6. Grid mode adds dividers in both directions (1 is
     * vertical, 0 horizontal), list mode only vertical ones.
     */
    private void setupStorageLayout() {
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        if (ViewMode.GRID.value().equals(AppState.getSettings().format)) {
            int spans = 3;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                double width = UiUtils.getDisplayMetrics().widthPixels;
                double height = UiUtils.getDisplayMetrics().heightPixels;
                double count = 3;
                spans = (int) Math.floor(width / height * count);
            }
            GridLayoutManager layout = new GridLayoutManager(this, spans);
            recyclerView.setLayoutManager(layout);
            DividerItemDecoration colDecoration = new DividerItemDecoration(this, 1);
            colDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.df, null));
            recyclerView.addItemDecoration(colDecoration);
            DividerItemDecoration rowDecoration = new DividerItemDecoration(this, 0);
            rowDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.df, null));
            recyclerView.addItemDecoration(rowDecoration);
        } else if (ViewMode.LIST.value().equals(AppState.getSettings().format)) {
            LinearLayoutManager layout = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layout);
            DividerItemDecoration decoration = new DividerItemDecoration(this, 1);
            Drawable background = FileManagerHelper.getBackgroundDrawable(this);
            decoration.setDrawable(background);
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Same as setupStorageLayout except that the portrait column count comes from
     * AppState.getSettings().chapter, scaled in landscape the same way; 4 on a 2340 x 1080 screen
     * gives floor(2.17 x 4) = 8.
     */
    private void setupFileLayout() {
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        if (ViewMode.GRID.value().equals(AppState.getSettings().format)) {
            int spans = AppState.getSettings().chapter;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                double width = UiUtils.getDisplayMetrics().widthPixels;
                double height = UiUtils.getDisplayMetrics().heightPixels;
                double count = spans;
                spans = (int) Math.floor(width / height * count);
            }
            GridLayoutManager layout = new GridLayoutManager(this, spans);
            recyclerView.setLayoutManager(layout);
            DividerItemDecoration colDecoration = new DividerItemDecoration(this, 1);
            colDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.df, null));
            recyclerView.addItemDecoration(colDecoration);
            DividerItemDecoration rowDecoration = new DividerItemDecoration(this, 0);
            rowDecoration.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.df, null));
            recyclerView.addItemDecoration(rowDecoration);
        } else if (ViewMode.LIST.value().equals(AppState.getSettings().format)) {
            LinearLayoutManager layout = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layout);
            DividerItemDecoration decoration = new DividerItemDecoration(this, 1);
            Drawable background = FileManagerHelper.getBackgroundDrawable(this);
            decoration.setDrawable(background);
            recyclerView.addItemDecoration(decoration);
        }
    }

    /**
     * Maps each folder worth scanning to the category it feeds: every storage volume (flag true
     * gives EXTERNAL_STORAGE, false gives INTERNAL_STORAGE), the public downloads directory, and,
     * for each of the five media-like types, the shallowest folders holding files of that type.
     * Keys are File objects, so a folder added more than once keeps the type put last.
     */
    private static Map<File, FileType> buildFolderTypeMap() {
        Map<File, FileType> map = new HashMap<>();
        Map<String, Boolean> storage = UiUtils.getStorageVolumes(true, AppState.getContext());
        for (String path : storage.keySet()) {
            FileType type = storage.get(path).booleanValue() ? FileType.EXTERNAL_STORAGE : FileType.INTERNAL_STORAGE;
            map.put(new File(path), type);
        }
        map.put(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), FileType.DOWNLOADS);
        for (FileType type : FileType.values()) {
            if (FileType.IMAGES.equals(type)
                    || FileType.VIDEOS.equals(type)
                    || FileType.AUDIO.equals(type)
                    || FileType.DOCUMENTS.equals(type)
                    || FileType.OTHER.equals(type)) {
                FileQuery query = new FileQuery();
                query.typePrefix = type.typePrefix;
                query.types = type.types;
                query.typePrefixes = type.typePrefixes;
                query.columns = new ArrayList<>();
                query.columns.add(FileColumns.FileColumn.id.columnName);
                query.columns.add(FileColumns.FileColumn.name.columnName);
                query.columns.add(FileColumns.FileColumn.path.columnName);
                Collection<FileEntry> items = FileStore.getInstance().query(query);
                // clear child folders
                Collection<FileEntry> remove = new ArrayList<>();
                for (FileEntry e1 : items) {
                    for (FileEntry e2 : items) {
                        // An entry is dropped when its path lies inside another entry's path and
                        // is not equal to it. Only the shallowest folders holding files of this
                        // type survive.
                        if (e1.path.startsWith(e2.path + File.separator) && !e1.path.equals(e2.path)) {
                            remove.add(e1);
                            break;
                        }
                    }
                }
                items.removeAll(remove);
                // Example: files in /s/DCIM, /s/DCIM/Camera and /s/Music leave the folders /s/DCIM
                // and /s/Music after the removal above. The set collapses the many files of one
                // folder into a single path.
                Set<String> folderPaths = new HashSet<>();
                for (FileEntry item : items) {
                    folderPaths.add(item.path);
                }
                for (String path : folderPaths) {
                    map.put(new File(path), type);
                }
            }
        }
        return map;
    }

    /**
     * Scans every folder from buildFolderTypeMap on the executor, then runs one storage-wide scan.
     * For each folder whose recursive scan returns true, a UI-thread task either refreshes the
     * list, if that folder is on screen, or, on the overview, resets the counts for its category
     * and for RECENT. After scanStorageOnce completes, the overview is rebuilt if it is still
     * shown. An exception stops the remaining folders and is only logged.
     */
    private void scanStorageRoots() {
        FileManagerHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Map<File, FileType> folderTypeByFolder;
                    folderTypeByFolder = buildFolderTypeMap();
                    for (final File folder : folderTypeByFolder.keySet()) {
                        boolean created = FileManagerHelper.scanFolderRecursive(folder, null, false, null);
                        if (!created) continue;
                        listContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                // The folder on screen matches when its description equals the
                                // scanned folder's parent path and its name equals the folder's
                                // name. pathStack is read here, on the UI thread where navigation
                                // changes it.
                                if (!pathStack.isEmpty()) {
                                    String path1 = folder.getParentFile().getAbsolutePath();
                                    String path2 = pathStack.get(pathStack.size() - 1).description;
                                    if (path1.equals(path2)) {
                                        // refresh list files
                                        String name1 = folder.getName();
                                        String name2 = pathStack.get(pathStack.size() - 1).name;
                                        if (name1.equals(name2)) {
                                            refreshFileList();
                                            return;
                                        }
                                    }
                                }
                                // refresh list storage
                                if (currentType == null) {
                                    // create adapter if necessary
                                    if (storageAdapter == null) {
                                        showStorageList();
                                    } else {
                                        storageAdapter.resetStats(folderTypeByFolder.get(folder));
                                        storageAdapter.resetStats(FileType.RECENT);
                                    }
                                }
                            }
                        });
                    }
                    FileManagerHelper.scanStorageOnce(new Runnable() {
                        @Override
                        public void run() {
                            listContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (currentType == null) {
                                        showStorageList();
                                    }
                                }
                            });
                        }
                    }, MainActivity.this);
                } catch (Exception e) {
                    logger.warn(Strings.get(6031723368382055416L), e);
                }
            }
        });
    }

    /**
     * Deletes the records of non-downloaded entries whose file no longer exists or is now a
     * directory. It uses no activity fields, which lets initializeActivity run it on the executor.
     */
    public static void removeMissingFiles() {
        FileQuery query = new FileQuery();
        query.columns = new ArrayList<>();
        query.columns.add(FileColumns.FileColumn.id.columnName);
        query.columns.add(FileColumns.FileColumn.path.columnName);
        query.columns.add(FileColumns.FileColumn.name.columnName);
        query.downloaded = Boolean.FALSE;
        for (FileEntry entry : FileStore.getInstance().query(query)) {
            File file = new File(entry.path + File.separator + entry.name);
            if (file.exists() && !file.isDirectory()) {
                continue;
            }
            FileStore.getInstance().remove(entry);
        }
    }

    /**
     * Releases the shared MediaPlayer and clears the holder, so showPlayer and onPause treat
     * playback as stopped, then removes the first child carrying the player layout id. Does
     * nothing when no holder is set.
     */
    public static void releasePlayer(ViewGroup parent) {
        if (AppState.getListener() == null) {
            return;
        }
        AppState.getListener().player.release();
        AppState.setListener(null);
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i).getId() == R.id.dl) {
                parent.removeView(parent.getChildAt(i));
                return;
            }
        }
    }

    /**
     * Attaches a mini player bar to the bottom of parent for the PlayerHolder in AppState, or
     * returns when there is none or a bar is already attached. The RecyclerView child of parent is
     * moved above the bar. A self-reposting runnable keeps the seek bar in step while the bar
     * stays attached, and the completion listener either advances to the next track and rebuilds
     * the bar, or resets the controls.
     */
    public static void showPlayer(final ViewGroup parent) {
        final Context context = parent.getContext();
        ThemeMode theme = AppState.getSession();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Strings.get(6031715006080730104L));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Strings.get(6031714937361253368L));
        final PlayerHolder holder = AppState.getListener();
        if (holder == null) {
            return;
        }
        // Notification 5000 is cancelled whenever a holder exists, even when the bar turns out to
        // be attached already.
        notificationManager.cancel(5000);
        ViewGroup existing = null;
        View list = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof RecyclerView) {
                list = (RecyclerView) parent.getChildAt(i);
            } else if (parent.getChildAt(i).getId() == R.id.dl) {
                existing = (ViewGroup) parent.getChildAt(i);
            }
        }
        if (existing != null) {
            return;
        }
        final MediaPlayer player = holder.player;
        FileEntry entry = holder.controller;
        FileType type = holder.adInfo;
        final Uri uri = holder.uri;
        final PlaybackMode repeatMode = holder.adFormat;
        final List tracks;
        // The track list holds the entries in the current entry's folder that match typePrefix and
        // the filter flags for the holder's type. When playback came from a bare uri there is no
        // list, and repeat replays that uri.
        if (entry != null) {
            // other tracks in the same folder
            FileQuery query = new FileQuery();
            query.downloaded = entry.downloaded;
            query.cleaned = Boolean.FALSE;
            query.path = entry.path;
            query.typePrefix = Strings.get(6031714881526678520L);
            query.columns = new ArrayList<>();
            query.columns.add(FileColumns.FileColumn.id.columnName);
            query.columns.add(FileColumns.FileColumn.name.columnName);
            query.columns.add(FileColumns.FileColumn.path.columnName);
            query.columns.add(FileColumns.FileColumn.type.columnName);
            FileManagerHelper.applyFileFilterFlags(query, type);
            Collection<FileEntry> found = FileStore.getInstance().query(query);
            tracks = new ArrayList<>(found);
        } else {
            tracks = null;
        }
        // Set around each programmatic setProgress, so onProgressChanged can tell these updates
        // from user drags and skips seekTo for them.
        final AtomicBoolean updating = new AtomicBoolean(false);
        final ViewGroup playerView = (ViewGroup) inflater.inflate(R.layout.al, null);
        parent.addView(playerView);
        ((RelativeLayout.LayoutParams) playerView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) list.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.dl);
        ImageView artView = (ImageView) playerView.findViewById(R.id.dm);
        TextView nameView = (TextView) playerView.findViewById(R.id.ih);
        final SeekBar seekBar = (SeekBar) playerView.findViewById(R.id.lc);
        View playButton = playerView.findViewById(R.id.jr);
        final ImageView playIcon = (ImageView) playerView.findViewById(R.id.jq);
        View closeButton = playerView.findViewById(R.id.em);
        ImageView closeIcon = (ImageView) playerView.findViewById(R.id.el);
        final Drawable playDrawable = ContextCompat.getDrawable(context, R.drawable.im);
        final Drawable pauseDrawable = ContextCompat.getDrawable(context, R.drawable.ij);
        Drawable closeDrawable = ContextCompat.getDrawable(context, R.drawable.h2);
        int color;
        // -1 is 0xFFFFFFFF, opaque white, used when the session theme is neither light nor dark.
        // Each drawable is mutated before tinting, so other users of the same resource keep their
        // colours.
        if (ThemeMode.LIGHT.equals(theme)) {
            color = context.getResources().getColor(R.color.dj);
        } else if (ThemeMode.DARK.equals(theme)) {
            color = context.getResources().getColor(R.color.di);
        } else {
            color = -1;
        }
        playDrawable.mutate();
        playDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        pauseDrawable.mutate();
        pauseDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        closeDrawable.mutate();
        closeDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        UiUtils.tintSeekBar(seekBar, ThemeMode.LIGHT.equals(AppState.getSession())
                ? ContextCompat.getColor(context, R.color.dj)
                : ContextCompat.getColor(context, R.color.di));
        // Artwork bytes on the entry are decoded into a RecyclingBitmapDrawable; otherwise a
        // placeholder tinted like the other icons is shown.
        if (entry != null && entry.data != null) {
            artView.setImageDrawable(new RecyclingBitmapDrawable(FileManagerHelper.decodeRgb565(entry.data), context));
        } else {
            Drawable noArt = ContextCompat.getDrawable(context, R.drawable.gv);
            noArt.mutate();
            noArt.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            artView.setImageDrawable(noArt);
        }
        if (entry != null) {
            nameView.setText(entry.name);
        } else {
            nameView.setText(UiUtils.getDisplayName(uri));
        }
        // The initial position is set inside the updating guard, so opening the bar does not seek
        // the player to its own position.
        seekBar.setMax(player.getDuration());
        updating.set(true);
        seekBar.setProgress(player.getCurrentPosition());
        updating.set(false);
        if (player.isPlaying()) {
            playIcon.setImageDrawable(pauseDrawable);
        } else {
            playIcon.setImageDrawable(playDrawable);
        }
        closeIcon.setImageDrawable(closeDrawable);
        // keep the seek bar in step with playback
        new Runnable() {
            @Override
            public void run() {
                try {
                    if (player == null) {
                        return;
                    }
                    if (playerView.getParent() == null) {
                        return;
                    }
                    // The refresh period is 1/250 of the duration, capped at 1006 ms. Example: a
                    // 3-minute track (180000 ms) refreshes every 720 ms, while a 10-minute track
                    // would give 2400 ms and is capped. The chain stops once the bar is detached
                    // and getParent() returns null.
                    int interval = player.getDuration() / 250;
                    int delay = interval > 1006 ? 1006 : interval;
                    updating.set(true);
                    seekBar.setProgress(player.getCurrentPosition());
                    updating.set(false);
                    final Runnable self = this;
                    // Reposting through parent keeps each update on the UI thread; self lets the
                    // wrapper run this same runnable again.
                    parent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            self.run();
                        }
                    }, delay);
                } catch (Exception e) {
                    logger.warn(Strings.get(6031724648282309624L), e);
                    if (AppState.isAdFree()) {
                        UiUtils.showErrorToast(R.string.e8);
                    }
                }
            }
        }.run();
        // Only REPEAT_ALL continues playback; every other mode leaves the player finished and
        // resets the icon and the seek bar.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try {
                    if (PlaybackMode.REPEAT_ALL.equals(repeatMode)) {
                        // A fresh player is built and prepared for the next source; only then is
                        // the finished one released and the new one stored in the holder.
                        MediaPlayer next = new MediaPlayer();
                        FileEntry track = holder.controller;
                        try {
                            if (tracks != null) {
                                // The next index wraps to 0 after the last track; with 3 tracks,
                                // index 2 is followed by index 0. A current entry missing from the
                                // list gives indexOf -1 and also starts at 0. The track's data
                                // bytes are loaded so the rebuilt bar can show its artwork.
                                int index = tracks.indexOf(holder.controller) + 1;
                                if (index == tracks.size()) {
                                    index = 0;
                                }
                                track = (FileEntry) tracks.get(index);
                                track.data = FileStore.getInstance().loadData(track.id);
                                next.setDataSource(track.path + File.separator + track.name);
                            } else {
                                next.setDataSource(context, uri);
                            }
                            next.prepare();
                        } catch (Exception e) {
                            next.release();
                            throw e;
                        }
                        // The finished player is released only after the new one has prepared. The
                        // holder then points at the new track and player, and the bar is removed
                        // and rebuilt by a recursive showPlayer so that all listeners bind to the
                        // new player.
                        mediaPlayer.release();
                        holder.controller = track;
                        next.start();
                        holder.player = next;
                        parent.removeView(playerView);
                        MainActivity.showPlayer(parent);
                    } else {
                        playIcon.setImageDrawable(playDrawable);
                        seekBar.setProgress(0);
                    }
                } catch (Exception e) {
                    logger.warn(Strings.get(6031711363948463096L), e);
                }
            }
        });
        playerView.setOnClickListener(new MediaOpenClickListener(context, entry, type, uri, parent, playerView));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (updating.get()) {
                    return;
                }
                player.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                    playIcon.setImageDrawable(playDrawable);
                } else {
                    player.start();
                    playIcon.setImageDrawable(pauseDrawable);
                }
            }
        });
        // Closing goes through releasePlayer, which also removes the bar.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.releasePlayer(parent);
            }
        });
    }

    /**
     * When the intent carries the operation flag, the flag is removed, the notification with the
     * given id is cancelled, and the FileOperation still registered under that id shows its
     * progress dialog in this activity. The id defaults to -1 when the extra is absent.
     */
    private void handleOperationIntent(Intent intent) {
        Boolean flag = intent.getBooleanExtra(Strings.get(6031714829987070968L), false);
        if (flag) {
            intent.removeExtra(Strings.get(6031714829987070968L));
            int id = intent.getIntExtra(Strings.get(6031714804217267192L), -1);
            NotificationManagerCompat.from(this).cancel(id);
            FileOperation process = (FileOperation) FileOperation.getInstances().get(id);
            if (process == null) return;
            process.createProgressDialog(this).show();
        }
    }

    /**
     * Same pattern for ReplaceController: its task's progress dialog is shown first, then the
     * controller's own dialog.
     */
    private void handleReplaceIntent(Intent intent) {
        Boolean flag = intent.getBooleanExtra(Strings.get(6031714782742430712L), false);
        if (flag) {
            intent.removeExtra(Strings.get(6031714782742430712L));
            int id = intent.getIntExtra(Strings.get(6031714756972626936L), -1);
            NotificationManagerCompat.from(this).cancel(id);
            ReplaceController process = (ReplaceController) ReplaceController.getInstances().get(id);
            if (process == null) return;
            process.getTask().createProgressDialog(this).show();
            process.createDialog(this).show();
        }
    }

    /**
     * Posts the package name as JSON to the config path on the executor and splits the reply into
     * fields: field 0 is a version code, field 1 sets storeListed, and fields 2 to 5 are saved as
     * booleans in prefs. The request time is stored before parsing. A reply with fewer than six
     * fields throws inside the try and is logged only when AppState.isAdFree() is true.
     */
    private void checkRemoteConfig() {
        long last = prefs.getLong(Strings.get(6031714851461907448L), 0L);
        long diff = System.currentTimeMillis() - last;
        if (diff < 0L) return;
        FileManagerHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = String.format(Strings.get(6031719086299661304L), EncodedStringConstants.HOST);
                    JSONObject data = new JSONObject();
                    data.put(Strings.get(6031719000400315384L), getPackageName());
                    String res = UiUtils.postJson(data, path);
                    prefs.edit().putLong(Strings.get(6031718948860707832L), new Date().getTime()).commit();
                    String[] parts = res.split(Strings.get(6031718927385871352L));
                    String code = parts[0].trim();
                    storeListed = Boolean.valueOf(parts[1].trim());
                    prefs.edit().putBoolean(Strings.get(6031718918795936760L), Boolean.valueOf(parts[2].trim())).commit();
                    prefs.edit().putBoolean(Strings.get(6031718901616067576L), Boolean.valueOf(parts[3].trim())).commit();
                    prefs.edit().putBoolean(Strings.get(6031718880141231096L), Boolean.valueOf(parts[4].trim())).commit();
                    prefs.edit().putBoolean(Strings.get(6031718854371427320L), Boolean.valueOf(parts[5].trim())).commit();
                    // An empty code field ends here, after the flags have already been saved.
                    if (code == null || code.trim().isEmpty()) return;
                    int serverCode = Integer.parseInt(code);
                    PackageInfo current = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // offer the update at most once a week
                    if (current.versionCode < serverCode
                            && System.currentTimeMillis() - prefs.getLong(Strings.get(6031718832896590840L), 0L) > 604800000L) {
                        // 604800000 ms is seven days since the timestamp read from prefs. This
                        // write happens on the executor thread, while handleBack reads the field
                        // later on the UI thread.
                        updateAvailable = true;
                    }
                } catch (Exception e) {
                    if (AppState.isAdFree()) logger.error(Strings.get(6031718798536852472L), e);
                }
            }
        });
    }

    /**
     * The list keeps showing the current adapter until the first keystroke calls refreshFileList
     * with searchMode set.
     */
    private void enterSearchMode() {
        searchMode = true;
        hideContentViews();
        showSearchViews();
    }

    /**
     * Resetting the field text fires afterTextChanged, which refreshes with searchMode already
     * false. refreshContent then rebuilds for the current level, so the overview comes back as the
     * storage list rather than as a file list.
     */
    private void exitSearchMode() {
        searchMode = false;
        hideSearchViews();
        showContentViews();
        searchInput.setText(Strings.get(6031715139224716280L));
        if (fileAdapter != null) {
            fileAdapter.setSkipAnim(false);
        }
        refreshContent();
    }

    /**
     * Only the container for the current level is hidden: the storage container on the overview,
     * the list container inside a category.
     */
    private void hideContentViews() {
        if (currentType == null) {
            storageContainer.setVisibility(View.GONE);
        } else {
            listContainer.setVisibility(View.GONE);
        }
        titleView.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        viewModeButton.setVisibility(View.GONE);
        optionsButton.setVisibility(View.GONE);
    }

    private void hideSearchViews() {
        searchInput.setVisibility(View.GONE);
        searchClose.setVisibility(View.GONE);
        // The keyboard is closed through the search field's window token.
        InputMethodManager input = (InputMethodManager) getSystemService(Strings.get(6031715134929748984L));
        input.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private void showContentViews() {
        if (currentType == null) {
            storageContainer.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
        }
        titleView.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        viewModeButton.setVisibility(View.VISIBLE);
        optionsButton.setVisibility(View.VISIBLE);
    }

    /**
     * After 160 ms a synthetic down and up touch at (0, 0) is dispatched to the field, acting like
     * a tap on it, and the cursor is then moved to the end of the existing text.
     */
    private void showSearchViews() {
        searchInput.setVisibility(View.VISIBLE);
        searchClose.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                float x = 0.0f;
                float y = 0.0f;
                int metaState = 0;
                MotionEvent touchEvent = MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_DOWN,
                        x,
                        y,
                        metaState
                );
                searchInput.dispatchTouchEvent(touchEvent);
                touchEvent = MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_UP,
                        x,
                        y,
                        metaState
                );
                searchInput.dispatchTouchEvent(touchEvent);
                searchInput.setSelection(searchInput.getText().toString().length());
            }
        }, 160);
    }

    /**
     * Leaves the selection layout: hides listContainer, the count text and all five action
     * buttons, drops actionDialog, and restores either the search views or the normal title bar
     * according to searchMode.
     */
    public void resetActionViews() {
        listContainer.setVisibility(View.GONE);
        pathText.setVisibility(View.GONE);
        moveButton.setVisibility(View.GONE);
        copyButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        actionDialog = null;
        if (searchMode) {
            showSearchViews();
        } else {
            showContentViews();
        }
    }

    /**
     * Counterpart of resetActionViews: hides whichever top bar is active and shows listContainer
     * together with the count text.
     */
    public void showListLayout() {
        if (searchMode) {
            hideSearchViews();
        } else {
            hideContentViews();
        }
        listContainer.setVisibility(View.VISIBLE);
        pathText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The notification takes over the player and its view is removed when the activity pauses, provided one is
        // active and either the API level is below 33 or the permission is granted.
        if (AppState.getListener() != null && (Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(this, Strings.get(6031715908023862264L)) == PackageManager.PERMISSION_GRANTED)) {
            AudioViewerActivity.updateNotification();
            // remove player view if exists
            for (int i = 0; i < playerContainer.getChildCount(); i++) {
                // Only the bar view is removed here; the holder and its player stay alive, and
                // onResume rebuilds the bar through showPlayer.
                if (playerContainer.getChildAt(i).getId() == R.id.dl) {
                    playerContainer.removeView(playerContainer.getChildAt(i));
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds any bar removed in onPause; showPlayer returns early when no holder exists or a
        // bar is already attached.
        showPlayer(playerContainer);
        handleOperationIntent(getIntent());
        handleReplaceIntent(getIntent());
        // The tip view is tinted with getAdBackgroundColor() and shown on every resume while
        // ActionMenu.isEnabled() holds; the storage container click hides it again.
        if (ActionMenu.isEnabled() && tipView != null) {
            tipView.getBackground().setColorFilter(getAdBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the favorite setting and requeries inside a category. With favorite false, both query
     * methods add an extra filter (onDisk for files, active for folders); with true, that filter
     * is left off.
     */
    private void setFilterFlag() {
        BookEntity settings = AppState.getSettings();
        settings.favorite = true;
        ArchiveDao.getInstance().saveAsync(settings);
        if (currentType != null) {
            refreshFileList();
        }
    }

    private void clearFilterFlag() {
        BookEntity settings = AppState.getSettings();
        settings.favorite = false;
        ArchiveDao.getInstance().saveAsync(settings);
        if (currentType != null) {
            refreshFileList();
        }
    }

    /**
     * Goes up one level: pops the last opened folder, or at a category root leaves the category.
     * The title, breadcrumbs, highlight mode and content follow the new state. Inside a category,
     * while file operations are registered or marked cancelled, the new level is rescanned: the
     * open folder, the storage root, or every hidden folder at the TASKS root.
     */
    private void navigateUp() {
        if (!pathStack.isEmpty()) {
            pathStack.remove(pathStack.size() - 1);
        } else {
            // currentType becomes null only when the stack was already empty, so one call never
            // leaves both a folder and the category.
            currentType = null;
        }
        rebuildPathBar();
        if (!pathStack.isEmpty()) {
            FileItem2 folder = pathStack.get(pathStack.size() - 1);
            titleView.setText(folder.name);
        } else if (currentType != null) {
            titleView.setText(currentType.getTitle());
        } else {
            listContainer.setVisibility(View.GONE);
            storageContainer.setVisibility(View.VISIBLE);
            titleView.setText(R.string.bp);
        }
        if (fileAdapter != null) {
            fileAdapter.setHighlightMode(RecyclerView.SCROLL_STATE_SETTLING);
        }
        refreshContent();
        if (currentType == null) {
            // Back on the overview the cancel flag is cleared, as in initializeActivity.
            FileOperation.setCancelled(false);
        } else if (!FileOperation.getInstances().isEmpty() || FileOperation.isCancelled()) {
            // rescan while file operations are pending
            if (pathStack.isEmpty()) {
                if (FileType.INTERNAL_STORAGE.equals(currentType)
                        || FileType.EXTERNAL_STORAGE.equals(currentType)) {
                    loadFolderFiles(FileManagerHelper.getOrCreateCategoryItem(currentType));
                }
                if (FileType.TASKS.equals(currentType)) {
                    FolderQuery query = new FolderQuery();
                    query.hidden = Boolean.TRUE;
                    query.columns = new ArrayList<>();
                    query.columns.add(RecordDao.RecordProperties.id.columnName);
                    query.columns.add(RecordDao.RecordProperties.description.columnName);
                    query.columns.add(RecordDao.RecordProperties.name.columnName);
                    for (FileItem2 item : TaskDao.getInstance().query(query)) {
                        loadFolderFiles(item);
                    }
                }
            } else {
                FileItem2 folder = pathStack.get(pathStack.size() - 1);
                loadFolderFiles(folder);
            }
        }
    }

    private void openColumnCountScreen() {
        // Request code 10202020 is matched in onActivityResult, which on RESULT_OK rebuilds the
        // file layout and the list.
        startActivityForResult(new Intent(this, ColumnCountActivity.class), 10202020);
    }

    /**
     * Pushes folder onto pathStack and lists its contents from the database at once, then scans it
     * on the executor; loadFolderFiles refreshes again if the folder is still on screen when the
     * scan ends. Leaving search from the overview first swaps the storage container for the list
     * container.
     */
    public void openFolder(final FileItem2 folder) {
        if (searchMode) {
            exitSearchMode();
            if (currentType == null) {
                storageContainer.setVisibility(View.INVISIBLE);
                listContainer.setVisibility(View.VISIBLE);
            }
        }
        titleView.setText(folder.name);
        pathStack.add(folder);
        rebuildPathBar();
        if (fileAdapter != null) {
            fileAdapter.setHighlightMode(RecyclerView.SCROLL_STATE_SETTLING);
        }
        refreshFileList();
        // A newly opened folder starts at its first item.
        recyclerView.getLayoutManager().scrollToPosition(0);

        // rescan the opened folder
        loadFolderFiles(folder);
    }

    /**
     * Scans folder on the executor with the thumbnail callback for the current adapter and a
     * completion runnable. On completion the UI thread refreshes only if the folder is still
     * relevant: at a storage root when it is that root's category item, at the TASKS root in every
     * case, and elsewhere when its id equals that of the folder on top of pathStack. A failure of
     * the scan call is logged and shown as an error toast.
     */
    private void loadFolderFiles(final FileItem2 folder) {
        FileManagerHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = folder.description + java.io.File.separator + folder.name;
                    FileManagerHelper.scanFolderRecursive(new File(path), createThumbnailCallback(), false, new Runnable() {
                        @Override
                        public void run() {
                            // Navigation state is read on the UI thread that owns it.
                            listContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (FileType.INTERNAL_STORAGE.equals(currentType)
                                            || FileType.EXTERNAL_STORAGE.equals(currentType)) {
                                        if (pathStack.isEmpty()) {
                                            FileItem2 home = FileManagerHelper.getOrCreateCategoryItem(currentType);
                                            // The storage root is matched by id against
                                            // getOrCreateCategoryItem. At a storage root a
                                            // mismatch returns without reaching the checks below.
                                            if (home.id.equals(folder.id)) {
                                                // The refresh is posted once more, so it runs as a
                                                // separate UI message after the current one.
                                                listContainer.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        refreshFileList();
                                                    }
                                                });
                                            }
                                            return;
                                        }
                                    }
                                    if (FileType.TASKS.equals(currentType)) {
                                        if (pathStack.isEmpty()) {
                                            listContainer.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    refreshFileList();
                                                }
                                            });
                                            return;
                                        }
                                    }
                                    if (pathStack.isEmpty()) {
                                        return;
                                    }
                                    FileItem2 home = pathStack.get(pathStack.size() - 1);
                                    if (!home.id.equals(folder.id)) return;
                                    listContainer.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            refreshFileList();
                                        }
                                    });
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    logger.warn(Strings.get(6031724674052113400L), e);
                    listContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.showErrorToast(R.string.e8);
                        }
                    });
                }
            }
        });
    }

    /**
     * Builds the FileStore query for files at the current level. The location filter follows the
     * state: the open folder (plus type filters in media categories), the volume root, the
     * downloads directory, files added in the last day for RECENT, or hidden entries for TASKS. At
     * the root of other categories, or on the overview, it returns an empty list unless searching;
     * a search on the overview has no location filter. Every query sets downloaded to FALSE.
     */
    public Collection<FileEntry> queryFileEntries() {
        FileQuery query = new FileQuery();
        query.columns = new ArrayList<>();
        query.columns.add(FileColumns.FileColumn.id.columnName);
        query.columns.add(FileColumns.FileColumn.name.columnName);
        // only show additional columns for search mode
        if (searchMode) {
            // Path is needed in search because refreshFileList compares each file's folder with
            // the matching folders' full paths.
            query.columns.add(FileColumns.FileColumn.path.columnName);
        }
        query.downloaded = Boolean.FALSE;
        if (!pathStack.isEmpty()) {
            FileItem2 child = pathStack.get(pathStack.size() - 1);
            String childPath = child.description + java.io.File.separator + child.name;
            query.path = childPath;
            if (FileType.IMAGES.equals(currentType)
                    || FileType.VIDEOS.equals(currentType)
                    || FileType.AUDIO.equals(currentType)
                    || FileType.DOCUMENTS.equals(currentType)
                    || FileType.OTHER.equals(currentType)) {
                query.typePrefix = currentType.typePrefix;
                query.types = currentType.types;
                query.typePrefixes = currentType.typePrefixes;
            }
        } else if (FileType.INTERNAL_STORAGE.equals(currentType) || FileType.EXTERNAL_STORAGE.equals(currentType)) {
            // find root folder
            Map<String, Boolean> storage = UiUtils.getStorageVolumes(true, this);
            // The first volume whose flag matches wins: false for INTERNAL_STORAGE, true for
            // EXTERNAL_STORAGE. With no match the path stays null and no folder filter is applied.
            for (String path : storage.keySet()) {
                if (FileType.INTERNAL_STORAGE.equals(currentType) && !storage.get(path)) {
                    query.path = path;
                    break;
                } else if (FileType.EXTERNAL_STORAGE.equals(currentType) && storage.get(path)) {
                    query.path = path;
                    break;
                }
            }
        } else if (FileType.DOWNLOADS.equals(currentType)) {
            File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            query.path = download.getAbsolutePath();
        } else if (FileType.RECENT.equals(currentType)) {
            // The cutoff is 24 * 60 * 60 * 1000 = 86400000 ms, exactly one day before now.
            query.addedDate = new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
            // include all file types
            query.typePrefixes = new ArrayList<>();
            // Every prefix, type value and prefix list of every FileType is gathered into
            // typePrefixes, so RECENT matches files of any category.
            for (FileType type : FileType.values()) {
                if (type.getTypePrefix() != null) query.typePrefixes.add(type.getTypePrefix());
                if (type.getTypes() != null) {
                    for (String value : type.getTypes()) {
                        query.typePrefixes.add(value);
                    }
                }
                if (type.typePrefixes != null) {
                    for (String value : type.typePrefixes) {
                        query.typePrefixes.add(value);
                    }
                }
            }
        } else if (FileType.TASKS.equals(currentType)) {
            query.hidden = Boolean.TRUE;
        } else if (!searchMode) {
            return new ArrayList<>();
        }
        if (!AppState.getSettings().favorite) {
            query.onDisk = Boolean.FALSE;
        }
        // Searching widens an exact folder filter into a prefix, so matches in all subfolders are
        // found; the search text is trimmed.
        if (searchMode) {
            if (query.path != null) {
                query.pathPrefix = query.path;
                query.path = null;
            }
            query.search = searchInput.getText().toString().trim();
        }
        FileManagerHelper.applyFileFilterFlags(query, currentType);
        Collection<FileEntry> results = FileStore.getInstance().query(query);
        return results;
    }

    /**
     * Builds the TaskDao folder query for the current level, mirroring queryFileEntries. In media
     * categories folders are found by content: files of the type are queried, nested folders are
     * dropped, and the remaining folder paths become query.paths, so only the shallowest folders
     * holding such files show. RECENT never lists folders, and on the overview the
     * INTERNAL_STORAGE filter flags are applied.
     */
    public Collection<FileItem2> queryFileItems() {
        FolderQuery query = new FolderQuery();
        query.columns = new ArrayList<>();
        query.columns.add(RecordDao.RecordProperties.id.columnName);
        // only show additional columns for search mode
        if (searchMode || AppState.isAdFree()) {
            // Name and description are loaded only in search or when AppState.isAdFree() holds;
            // refreshFileList builds full paths from them.
            query.columns.add(RecordDao.RecordProperties.name.columnName);
            query.columns.add(RecordDao.RecordProperties.description.columnName);
        }
        query.pinned = Boolean.FALSE;
        if (!pathStack.isEmpty()) {
            FileItem2 child = pathStack.get(pathStack.size() - 1);
            String childPath = child.description + java.io.File.separator + child.name;
            if (FileType.IMAGES.equals(currentType)
                    || FileType.VIDEOS.equals(currentType)
                    || FileType.AUDIO.equals(currentType)
                    || FileType.DOCUMENTS.equals(currentType)
                    || FileType.OTHER.equals(currentType)) {
                // load items for file type
                FileQuery fileQuery = new FileQuery();
                fileQuery.typePrefix = currentType.typePrefix;
                fileQuery.types = currentType.types;
                fileQuery.typePrefixes = currentType.typePrefixes;
                fileQuery.columns = new ArrayList<>();
                fileQuery.columns.add(FileColumns.FileColumn.id.columnName);
                fileQuery.columns.add(FileColumns.FileColumn.name.columnName);
                fileQuery.columns.add(FileColumns.FileColumn.path.columnName);
                fileQuery.pathPrefix = childPath;
                fileQuery.pathFilter = childPath;
                Collection<FileEntry> entries = FileStore.getInstance().query(fileQuery);

                // clear child folders
                Collection<FileEntry> remove = new ArrayList<>();
                for (FileEntry e1 : entries) {
                    for (FileEntry e2 : entries) {
                        if (e1.path.startsWith(e2.path + File.separator) && !e1.path.equals(e2.path)) {
                            remove.add(e1);
                            break;
                        }
                    }
                }
                entries.removeAll(remove);
                Set<String> folderPaths = new HashSet<>();
                for (FileEntry item : entries) {
                    folderPaths.add(item.path);
                }

                // When no folder below here holds files of this type, an empty list is returned
                // instead of a query with an empty paths set.
                if (folderPaths.isEmpty()) return new ArrayList<>();
                query.paths = folderPaths;
            } else {
                // Other categories list direct children: folders whose description, their parent
                // path, equals the open folder's full path.
                query.description = childPath;
            }
        } else if (FileType.INTERNAL_STORAGE.equals(currentType) || FileType.EXTERNAL_STORAGE.equals(currentType)) {
            // find root folder
            Map<String, Boolean> storage = UiUtils.getStorageVolumes(true, this);
            for (String path : storage.keySet()) {
                if (FileType.INTERNAL_STORAGE.equals(currentType) && !storage.get(path)) {
                    query.description = path;
                    break;
                } else if (FileType.EXTERNAL_STORAGE.equals(currentType) && storage.get(path)) {
                    query.description = path;
                    break;
                }
            }
        } else if (FileType.DOWNLOADS.equals(currentType)) {
            File download = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            query.description = download.getAbsolutePath();
        } else if (FileType.RECENT.equals(currentType)) {
            return new ArrayList<>();
        } else if (FileType.TASKS.equals(currentType)) {
            query.hidden = Boolean.TRUE;
        } else if (currentType != null) {
            // load items for file type
            FileQuery fileQuery = new FileQuery();
            fileQuery.typePrefix = currentType.typePrefix;
            fileQuery.types = currentType.types;
            fileQuery.typePrefixes = currentType.typePrefixes;
            fileQuery.columns = new ArrayList<>();
            fileQuery.columns.add(FileColumns.FileColumn.id.columnName);
            fileQuery.columns.add(FileColumns.FileColumn.name.columnName);
            fileQuery.columns.add(FileColumns.FileColumn.path.columnName);
            Collection<FileEntry> entries = FileStore.getInstance().query(fileQuery);

            // clear child folders
            Collection<FileEntry> remove = new ArrayList<>();
            for (FileEntry e1 : entries) {
                for (FileEntry e2 : entries) {
                    if (e1.path.startsWith(e2.path + File.separator) && !e1.path.equals(e2.path)) {
                        remove.add(e1);
                        break;
                    }
                }
            }
            entries.removeAll(remove);
            Set<String> folderPaths = new HashSet<>();
            for (FileEntry item : entries) {
                folderPaths.add(item.path);
            }

            if (folderPaths.isEmpty()) return new ArrayList<>();
            query.paths = folderPaths;
        }
        if (!AppState.getSettings().favorite) {
            query.active = Boolean.FALSE;
        }
        if (searchMode) {
            if (query.description != null) {
                query.pathPrefix = query.description;
                query.description = null;
            }
            query.nameSearch = searchInput.getText().toString().trim();
        }
        if (currentType != null) {
            FileManagerHelper.applyFilterFlags(query, currentType);
        } else {
            FileManagerHelper.applyFilterFlags(query, FileType.INTERNAL_STORAGE);
        }
        Collection<FileItem2> results = TaskDao.getInstance().query(query);
        return results;
    }

    /**
     * Enters a category: sets currentType, swaps to the list container, applies the category
     * layout and lists it from the database, then starts scans, either the volume's category item
     * for storage types or every hidden folder for TASKS.
     */
    public void selectType(final FileType type) {
        currentType = type;
        rebuildPathBar();
        storageContainer.setVisibility(View.INVISIBLE);
        listContainer.setVisibility(View.VISIBLE);
        viewModeButton.setVisibility(View.VISIBLE);
        titleView.setText(type.getTitle());
        setupFileLayout();
        refreshFileList();
        if (FileType.INTERNAL_STORAGE.equals(type)
                || FileType.EXTERNAL_STORAGE.equals(type)) {
            // only for home folders
            loadFolderFiles(FileManagerHelper.getOrCreateCategoryItem(type));
        }
        if (FileType.TASKS.equals(type)) {
            FolderQuery query = new FolderQuery();
            query.hidden = Boolean.TRUE;
            query.columns = new ArrayList<>();
            query.columns.add(RecordDao.RecordProperties.id.columnName);
            query.columns.add(RecordDao.RecordProperties.description.columnName);
            query.columns.add(RecordDao.RecordProperties.name.columnName);
            for (FileItem2 item : TaskDao.getInstance().query(query)) {
                loadFolderFiles(item);
            }
        }
    }

    /**
     * Hides all five buttons, then shows one for each flag present. Any of RENAME, HIDE, UNHIDE,
     * SHARE or INFO shows the more button and rebuilds actionDialog from the whole collection, so
     * the menu lists all of those flags present whichever one triggered it.
     */
    public void updateActionButtons(Collection<ActionFlag> flags) {
        moveButton.setVisibility(View.GONE);
        copyButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        selectAllButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        for (ActionFlag action : flags) {
            if (action == ActionFlag.MOVE) {
                moveButton.setVisibility(View.VISIBLE);
            } else if (action == ActionFlag.COPY) {
                copyButton.setVisibility(View.VISIBLE);
            } else if (action == ActionFlag.DELETE) {
                deleteButton.setVisibility(View.VISIBLE);
            } else if (action == ActionFlag.SELECT_ALL) {
                selectAllButton.setVisibility(View.VISIBLE);
            } else if (action == ActionFlag.RENAME
                    || action == ActionFlag.HIDE
                    || action == ActionFlag.UNHIDE
                    || action == ActionFlag.SHARE
                    || action == ActionFlag.INFO) {
                moreButton.setVisibility(View.VISIBLE);
                showActionMenu(flags);
            }
        }
    }

    /**
     * Builds a label-to-icon menu in insertion order: sort for categories other than OTHER, RECENT
     * and TASKS; new folder inside any folder or at a storage root; one of the two favorite
     * toggles; column count only in grid mode inside a category. The listener matches the chosen
     * label against the same string resources.
     */
    private void showOptionsMenu() {
        LinkedHashMap<String, Drawable> menuItems = new LinkedHashMap<>();
        if (currentType != null
                && !currentType.equals(FileType.OTHER)
                && !currentType.equals(FileType.RECENT)
                && !currentType.equals(FileType.TASKS)) {
            menuItems.put(getString(R.string.hx), getResources().getDrawable(R.drawable.jj));
        }
        // A new folder needs a target directory: the open folder, or a volume root at a storage
        // category's root, which openNewFolder resolves the same way.
        if (!pathStack.isEmpty()
                || pathStack.isEmpty() && (FileType.INTERNAL_STORAGE.equals(currentType)
                    || FileType.EXTERNAL_STORAGE.equals(currentType))) {
            menuItems.put(getString(R.string.fi), getResources().getDrawable(R.drawable.ic));
        }
        if (AppState.getSettings().favorite) {
            menuItems.put(getString(R.string.e6), getResources().getDrawable(R.drawable.hu));
        } else {
            menuItems.put(getString(R.string.hr), getResources().getDrawable(R.drawable.jo));
        }
        if (currentType != null) {
            if (ViewMode.GRID.value().equals(AppState.getSettings().format)) {
                menuItems.put(getString(R.string.d2), getResources().getDrawable(R.drawable.h4));
            }
        }
        SelectionListener menuListener = new SelectionListener<String>() {
            @Override
            public void onSelected(String type) {
                if (type.equals(getString(R.string.hx))) {
                    openSortScreen();
                }
                if (type.equals(getString(R.string.fi))) {
                    openNewFolder();
                }
                if (type.equals(getString(R.string.e6))) {
                    clearFilterFlag();
                }
                if (type.equals(getString(R.string.hr))) {
                    setFilterFlag();
                }
                if (type.equals(getString(R.string.d2))) {
                    openColumnCountScreen();
                }
            }
        };
        optionsDialog = new ChoiceDialog<>(optionsButton, menuItems, menuListener);
        optionsDialog.show();
    }

    /**
     * Only builds actionDialog; the more button's click toggle shows it. Each choice forwards to
     * the adapter's handler for the selected items.
     */
    private void showActionMenu(Collection<ActionFlag> actions) {
        LinkedHashMap<String, Drawable> menuItems = new LinkedHashMap<>();
        for (ActionFlag action : actions) {
            if (action == ActionFlag.RENAME) {
                menuItems.put(getString(R.string.gs), getResources().getDrawable(R.drawable.iy));
            } else if (action == ActionFlag.HIDE) {
                menuItems.put(getString(R.string.a3), getResources().getDrawable(R.drawable.ev));
            } else if (action == ActionFlag.UNHIDE) {
                menuItems.put(getString(R.string.gr), getResources().getDrawable(R.drawable.ix));
            } else if (action == ActionFlag.SHARE) {
                menuItems.put(getString(R.string.hn), getResources().getDrawable(R.drawable.jf));
            } else if (action == ActionFlag.INFO) {
                menuItems.put(getString(R.string.ew), getResources().getDrawable(R.drawable.hx));
            }
        }
        SelectionListener menuListener = new SelectionListener<String>() {
            @Override
            public void onSelected(String type) {
                if (type.equals(getString(R.string.gs))) {
                    fileAdapter.renameSelected();
                }
                if (type.equals(getString(R.string.a3))) {
                    fileAdapter.hideSelected();
                }
                if (type.equals(getString(R.string.gr))) {
                    fileAdapter.unhideSelected();
                }
                if (type.equals(getString(R.string.hn))) {
                    fileAdapter.shareSelected();
                }
                if (type.equals(getString(R.string.ew))) {
                    fileAdapter.showInfo();
                }
            }
        };
        actionDialog = new ChoiceDialog<>(moreButton, menuItems, menuListener);
    }

    public void removePlayerView() {
        releasePlayer(playerContainer);
    }

    /**
     * Called by BaseActivity when the premium screen returns RESULT_OK: the banner is hidden and
     * the list is rebuilt, so in-list ads go once the purchase is recorded.
     */
    public void onPremiumResult() {
        bannerContainer.setVisibility(View.GONE);
        refreshContent();
    }

    /**
     * Passes currentType's value, which is safe to read here because the sort entry is only added
     * to the options menu when currentType is non-null.
     */
    private void openSortScreen() {
        Intent sort = new Intent(this, SortActivity.class);
        sort.putExtra(Strings.get(6031715079095174136L), currentType.value());
        startActivityForResult(sort, 20202010);
    }

    /**
     * The target path is the open folder's full path or, at a storage root, the first matching
     * volume path; without one, the screen opens without the extra. Each branch starts request
     * 7000000, which onActivityResult handles.
     */
    private void openNewFolder() {
        Intent newFolder = new Intent(this, NewFolderActivity.class);
        if (!pathStack.isEmpty()) {
            FileItem2 home = pathStack.get(pathStack.size() - 1);
            newFolder.putExtra(Strings.get(6031715057620337656L), home.description + File.separator + home.name);
        } else if (FileType.INTERNAL_STORAGE.equals(currentType)
                || FileType.EXTERNAL_STORAGE.equals(currentType)) {
            Map<String, Boolean> volumes = UiUtils.getStorageVolumes(true, this);
            for (String path : volumes.keySet()) {
                if (FileType.INTERNAL_STORAGE.equals(currentType) && !volumes.get(path)) {
                    newFolder.putExtra(Strings.get(6031715040440468472L), path);
                    startActivityForResult(newFolder, 7000000);
                    return;
                } else if (FileType.EXTERNAL_STORAGE.equals(currentType) && volumes.get(path)) {
                    newFolder.putExtra(Strings.get(6031715023260599288L), path);
                    break;
                }
            }
        }
        startActivityForResult(newFolder, 7000000);
    }

    /**
     * Four request codes refresh on RESULT_OK, leaving selection mode first; 7000000 and 20202010
     * are the new-folder and sort screens started here. A 7000000 result carrying an item id
     * starts the flying image with the bitmap passed through PhotoViewerActivity.sharedBitmap,
     * which is then cleared. 10202020 rebuilds the file layout, 403177985 and 134480899 move or
     * copy the selection into the returned folder id, and 436436734 restarts this activity with
     * finishAffinity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 7000000
                || requestCode == 20202010
                || requestCode == 20201110
                || requestCode == 40201000)
                && resultCode == RESULT_OK) {
            if (fileAdapter != null && fileAdapter.isSelectionMode()) {
                resetActionViews();
            }
            refreshContent();
        }
        if (requestCode == 7000000
                && data != null
                && data.getLongExtra(Strings.get(6031715585901315064L), -1L) != -1L) {
            long pos = data.getLongExtra(Strings.get(6031715568721445880L), -1L);
            Bitmap bitmap = PhotoViewerActivity.sharedBitmap;
            PhotoViewerActivity.sharedBitmap = null;
            showFlyingImage(pos, bitmap);
        }
        if (requestCode == 10202020
                && resultCode == RESULT_OK) {
            setupFileLayout();
            refreshFileList();
        }
        if ((requestCode == 403177985
                || requestCode == 134480899)
                && resultCode == RESULT_OK) {
            long folderId = data.getLongExtra(Strings.get(6031715551541576696L), -1L);
            if (requestCode == 403177985) {
                fileAdapter.moveSelected(folderId);
            } else if (requestCode == 134480899) {
                fileAdapter.copySelected(folderId);
            }
        }
        if (requestCode == 436436734 && resultCode == RESULT_OK) {
            Intent intent = new Intent(MainActivity.this, getClass());
            startActivity(intent);
            finishAffinity();
        }
    }

    /**
     * Rebuilds the breadcrumbs from scratch: a home icon, the category icon, then one text crumb
     * per pathStack entry, separated by tinted chevrons. Click handlers trim pathStack to one
     * entry more than the target and call navigateUp, which pops that extra entry and refreshes.
     */
    private void rebuildPathBar() {
        pathLayout.removeAllViews();
        if (currentType == null) {
            return;
        }
        int size = getResources().getDimensionPixelSize(R.dimen.e6);
        int padding = getResources().getDimensionPixelSize(R.dimen.e7);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.e5);
        int color = -1;
        if (ThemeMode.LIGHT.equals(AppState.getSession())) {
            color = ContextCompat.getColor(this, R.color.dj);
        } else if (ThemeMode.DARK.equals(AppState.getSession())) {
            color = ContextCompat.getColor(this, R.color.di);
        }
        int textSize = getResources().getInteger(R.integer.h);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout.LayoutParams smallParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        smallParams.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        Drawable separator = ContextCompat.getDrawable(this, R.drawable.gt);
        separator.mutate();
        separator.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.hw);
        icon.mutate();
        icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ImageView home = new ImageView(this);
        home.setImageDrawable(icon);
        home.setPadding(padding, padding, padding, padding);
        pathLayout.addView(home, iconParams);
        // Clearing the stack and then calling navigateUp with it empty sets currentType to null,
        // returning to the overview.
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pathStack.clear();
                navigateUp();
            }
        });
        ImageView chevron1 = new ImageView(this);
        chevron1.setImageDrawable(separator);
        pathLayout.addView(chevron1, smallParams);
        // A new drawable from the constant state is mutated, so tinting it leaves the category
        // icon used elsewhere unchanged.
        Drawable itemIcon = currentType.getIcon().getConstantState().newDrawable().mutate();
        itemIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        ImageView icon1 = new ImageView(this);
        icon1.setImageDrawable(itemIcon);
        icon1.setPadding(padding, padding, padding, padding);
        pathLayout.addView(icon1, iconParams);
        if (!pathStack.isEmpty()) {
            // subList(0, 1) keeps the first folder and navigateUp pops it, ending at the category
            // root with the category title. Registered only while a folder is open.
            icon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pathStack = pathStack.subList(0, 1);
                    navigateUp();
                }
            });
        }
        for (int i = 0; i < pathStack.size(); i++) {
            ImageView chevron2 = new ImageView(this);
            chevron2.setImageDrawable(separator);
            pathLayout.addView(chevron2, smallParams);
            TextView pathTexti = new TextView(this);
            pathTexti.setTextColor(color);
            pathTexti.setTextSize(textSize);
            pathTexti.setPadding(padding, padding, padding, padding);
            pathTexti.setText(pathStack.get(i).name);
            pathLayout.addView(pathTexti, textParams);
            if (i != pathStack.size() - 1) {
                // Example: with stack [A, B, C, D], clicking B (i = 1) keeps subList(0, 3) = [A,
                // B, C]; navigateUp pops C and shows B. The last crumb gets no listener because it
                // is the folder already on screen.
                final int end = i;
                pathTexti.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pathStack = pathStack.subList(0, end + 2);
                        navigateUp();
                    }
                });
            }
        }
        // The scroll is posted so it runs after the new crumbs are laid out, and it jumps to the
        // end that shows the deepest folder: the right in left-to-right layouts, the left in
        // right-to-left ones.
        pathScroll.setSmoothScrollingEnabled(false);
        pathScroll.post(new Runnable() {
            @Override
            public void run() {
                if (UiUtils.isRtlLayout()) {
                    pathScroll.scrollTo(pathLayout.getLeft(), pathLayout.getTop());
                } else {
                    pathScroll.scrollTo(pathLayout.getRight(), pathLayout.getTop());
                }
            }
        });
    }

    @Override
    void bindViews() {
        overlayContainer = (RelativeLayout) findViewById(R.id.jc);
        listContainer = findViewById(R.id.dp);
        storageContainer = (ViewGroup) findViewById(R.id.i1);
        tipView = findViewById(R.id.di);
        titleView = (TextView) findViewById(R.id.n2);
        searchButton = findViewById(R.id.l_);
        viewModeButton = (ViewGroup) findViewById(R.id.nj);
        optionsButton = findViewById(R.id.i8);
        searchInput = (EditText) findViewById(R.id.l5);
        searchClose = findViewById(R.id.em);
        moveButton = findViewById(R.id.f6);
        copyButton = findViewById(R.id.i_);
        deleteButton = findViewById(R.id.fm);
        selectAllButton = findViewById(R.id.ld);
        moreButton = findViewById(R.id.hy);
        pathText = (TextView) findViewById(R.id.j2);
        pathScroll = (HorizontalScrollView) findViewById(R.id.gw);
        pathLayout = (LinearLayout) findViewById(R.id.gv);
        playerContainer = (RelativeLayout) findViewById(R.id.f1);
        recyclerView = (RecyclerView) findViewById(R.id.go);
        bannerContainer = (ViewGroup) findViewById(R.id.bd);
    }

    /**
     * Loads only when FileManagerHelper.shouldShowReview() is true. The loaded ad is kept in
     * interstitialAd until dismissed; when shown, a new Record is added to AppState.getAds(), and
     * each click raises that record's rank.
     */
    @Override
    public void loadInterstitialAd(String id) {
        if (!FileManagerHelper.shouldShowReview()) return;
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(this, id, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    Record stat;

                    @Override
                    public void onAdClicked() {
                        stat.rank++;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        StorageType type = StorageType.INTERNAL;
                        stat = new Record();
                        stat.title = FileKind.FILE.value();
                        stat.subtitle = type.value();
                        stat.priority = 1;
                        AppState.getAds().add(stat);
                    }
                });
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        });
    }

    /**
     * Only grid mode depends on orientation, so only it is rebuilt: the first visible position is
     * saved, the matching layout is recreated with the new span count, and the position is
     * restored. List mode keeps its layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ViewMode.GRID.value().equals(AppState.getSettings().format)) {
            int lastPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            if (currentType == null) {
                setupStorageLayout();
            } else {
                setupFileLayout();
            }
            recyclerView.getLayoutManager().scrollToPosition(lastPosition);
        }
    }

    /**
     * On API 33 and above, with playback active and the permission not granted, the player is
     * released before closing; in every other case playback is left running. This is the opposite
     * condition of the one under which onPause hands the player to the notification.
     */
    @Override
    public void closeActivity() {
        if (Build.VERSION.SDK_INT < 33 || AppState.getListener() == null || ContextCompat.checkSelfPermission(this, Strings.get(6031715306728440824L)) == PackageManager.PERMISSION_GRANTED) {
            super.closeActivity();
        } else {
            removePlayerView();
            super.closeActivity();
        }
    }

    public void setItemCount(int count) {
        pathText.setText(count + Strings.get(6031715143519683576L));
    }

    /**
     * Returns null while no list exists. The callback runs on the scanning thread: it searches the
     * current adapter's items for an entry with the same id and posts a UI-thread task that sets
     * selected on the new entry, puts it in place of the old one and notifies that position. The
     * index is looked up again on the UI thread; if the old item is gone, set fails and the
     * exception is logged.
     */
    public Callback<FileEntry> createThumbnailCallback() {
        if (fileAdapter == null) return null;
        return new Callback<FileEntry>() {
            @Override
            public void onResult(final FileEntry entry) {
                final List<SelectableItem> items = fileAdapter.getItems();
                for (SelectableItem item1 : items) {
                    if (item1 == null || !(item1 instanceof FileEntry)) continue;
                    final FileEntry item = (FileEntry) item1;
                    if (item.id.equals(entry.id)) {
                        listContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (fileAdapter == null) return;
                                    int i = items.indexOf(item);
                                    entry.selected = true;
                                    items.set(i, entry);
                                    fileAdapter.notifyItemChanged(i);
                                } catch (Exception e) {
                                    logger.warn(Strings.get(6031712978856166392L), e);
                                }
                            }
                        });
                        break;
                    }
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back closes the innermost layer first: the overflow menu, search, the options dialog, the
     * popup menu. On the overview it then offers the rating dialog or the update dialog, or
     * closes; inside a category it dismisses the action dialog, clears a selection, or goes up one
     * level.
     */
    private void handleBack() {
        if (overflowMenu != null && overflowMenu.isShowing()) {
            overflowMenu.dismiss();
        } else if (searchMode) {
            exitSearchMode();
        } else if (optionsDialog != null && optionsDialog.isShowing()) {
            optionsDialog.dismiss();
        } else if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        } else if (currentType == null) {
            if (!FileManagerHelper.isPremium()
                    && FileManagerHelper.shouldShowPromo()) {
                RateDialog rateDialog = new RateDialog(MainActivity.this);
                rateDialog.show();
            } else if (updateAvailable) {
                // store timestamp
                prefs.edit().putLong(Strings.get(6031715341088179192L), System.currentTimeMillis()).commit();
                // Confirming opens the update URL in another activity and closes. The URL depends
                // on storeListed and on the installer package prefix, and an
                // ActivityNotFoundException falls back to a URL on EncodedStringConstants.HOST.
                Action callback = new Action() {
                    @Override
                    public void run() throws Exception {
                        String packageName = getPackageName();
                        // appName is the text after the last occurrence of the separator string in
                        // the package name.
                        String appName = packageName.substring(packageName.lastIndexOf(Strings.get(6031714739792757752L)) + 1);
                        try {
                            String path = String.format(Strings.get(6031714731202823160L), EncodedStringConstants.HOST, appName);
                            if (!storeListed) {
                                path = String.format(Strings.get(6031714705433019384L), packageName);
                                String origin = getPackageManager().getInstallerPackageName(packageName);
                                if (origin != null && origin.startsWith(Strings.get(6031714606648771576L))) {
                                    path = String.format(Strings.get(6031714559404131320L), packageName);
                                }
                            }
                            Intent intent = new Intent(Strings.get(6031714366130603000L), Uri.parse(path));
                            startActivity(intent);
                            closeActivity();
                        } catch (ActivityNotFoundException e) {
                            String path = String.format(Strings.get(6031714250166486008L), EncodedStringConstants.HOST, appName);
                            Intent intent = new Intent(Strings.get(6031714224396682232L), Uri.parse(path));
                            startActivity(intent);
                            closeActivity();
                        }
                    }
                };
                // Declining also closes, so once this dialog appears, back leaves the activity
                // whichever button is pressed.
                Action cancel = new Action() {
                    @Override
                    public void run() throws Exception {
                        closeActivity();
                    }
                };
                UiUtils.showDialogWithCancel(R.string.ii, R.string.bs, callback, cancel, MainActivity.this);
            } else {
                closeActivity();
            }
        } else if (actionDialog != null && actionDialog.isShowing()) {
            actionDialog.dismiss();
        } else if (fileAdapter != null && fileAdapter.isSelectionMode()) {
            fileAdapter.clearSelection();
        } else {
            navigateUp();
        }
    }

    /**
     * Finds the adapter position of itemId and scrolls it into view if it lies outside the visible
     * range. It then centres the bitmap on the overlay at a screen-fitted size and hands it to
     * ItemFlyAnimator 50 ms later. A missing item stops before scrolling, while a null or recycled
     * bitmap stops after it.
     */
    private void showFlyingImage(final long itemId, final Bitmap thumbnail) {
        if (fileAdapter == null) return;
        int position = -1;
        List items = fileAdapter.getItems();
        // find position of opened image
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null
                    || !(items.get(i) instanceof FileEntry)
                    || !(((FileEntry) items.get(i)).id.equals(itemId))) {
                continue;
            }
            position = i;
            break;
        }
        if (position == -1) return;
        // The cast also holds in grid mode, because GridLayoutManager extends LinearLayoutManager.
        int topPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int endPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (position < topPosition || position > endPosition) {
            recyclerView.getLayoutManager().scrollToPosition(position);
        }
        if (thumbnail == null || thumbnail.isRecycled()) return;
        int imageWidth = thumbnail.getWidth();
        int imageHeight = thumbnail.getHeight();
        final ImageView flyView = new ImageView(MainActivity.this);
        flyView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        flyView.setImageBitmap(thumbnail);

        // fit the image to the screen
        int targetWidth = UiUtils.getDisplayMetrics().widthPixels;
        int targetHeight = UiUtils.getDisplayMetrics().heightPixels;
        // Multiplying before dividing keeps integer precision. Example: a 400 x 300 image becomes
        // 1080 x 810 on a 1080 x 2340 portrait screen and 1440 x 1080 on a 2340 x 1080 landscape
        // screen.
        if (targetWidth < targetHeight) {
            // portrait
            targetHeight = imageHeight * targetWidth / imageWidth;
        } else {
            // landscape
            targetWidth = imageWidth * targetHeight / imageHeight;
        }

        // set view properties
        overlayContainer.addView(flyView);
        flyView.getLayoutParams().width = targetWidth;
        flyView.getLayoutParams().height = targetHeight;
        ((RelativeLayout.LayoutParams) flyView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

        overlayContainer.postDelayed(new ItemFlyAnimator(MainActivity.this, position, flyView, targetWidth, targetHeight), 50L);
    }
}
