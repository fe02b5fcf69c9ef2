/*
 * Lists trashed folders and files, lets the user step into folders, and switches the toolbar
 * between a browsing header and a selection header. pathStack holds the folders opened so far.
 * pushPath and popPath change it and call loadFiles, which queries TaskDao for pinned folders and
 * FileStore for downloaded files under the current folder, drops entries that belong deeper, and
 * builds a fresh FileListAdapter that is handed this activity. setCount, showNormalMode,
 * showSelectionMode, updateActionButtons and pushPath are public hooks the adapter can call back.
 * Back presses first dismiss the popup, then clear a selection, then go up one level, and finally
 * leave with RESULT_OK.
 */
package co.caldeto.filemanager.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppState;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;
import app.config.ActionFlag;
import app.config.FileType;
import app.config.ThemeMode;
import app.config.ViewMode;
import app.db.FileStore;
import app.db.TaskDao;
import app.dialog.AnchoredPopup;
import app.fileops.BaseListAdapter;
import app.fileops.FileListAdapter;
import app.query.FileQuery;
import app.query.FolderQuery;
import app.storage.FileColumns;
import app.storage.FileEntry;
import app.storage.FileItem;
import app.storage.FileItem2;
import app.storage.RecordDao;
import app.text.Strings;

import co.caldeto.filemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TrashActivity extends BaseActivity {
    /**
     * Visible at the trash root, INVISIBLE once a folder is opened, and GONE in selection mode.
     */
    public View emptyView;
    /**
     * Opened folders with the innermost last; an empty list means the trash root.
     */
    public List<FileItem2> pathStack;
    /**
     * When showing, onBackPressed dismisses it before any other back handling; may be null.
     */
    AnchoredPopup selectionController;
    RelativeLayout contentLayout;
    RecyclerView recyclerView;
    /**
     * Replaced by each loadFiles call, so the listeners below read the field each time instead of
     * keeping a reference.
     */
    FileListAdapter adapter;
    View upButton;
    TextView titleView;
    TextView countView;
    View deleteButton;
    View selectAllButton;
    View restoreButton;
    View headerView;

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Only a RESULT_OK (-1) reply to request code 7000000 reloads the list.
        if (i == 7000000 && i2 == -1) {
            loadFiles();
        }
    }

    @Override
    protected void onCreate(Bundle layout) {
        super.onCreate(layout);
        setContentView(R.layout.da);
        bindViews();
        setupBackButton();
        // Must exist before loadFiles, which reads it.
        this.pathStack = new ArrayList<>();
        // The empty message is added only here, so it reflects the root listing at creation; later
        // reloads neither add nor remove it.
        if (loadFiles().isEmpty()) {
            TextView emptyMessage = new TextView(this);
            emptyMessage.setText(R.string.i8);
            // 8 is View.GONE.
            this.recyclerView.setVisibility(8);
            emptyMessage.setTextSize(18.0f);
            // White is used when the session theme is neither LIGHT nor DARK.
            int textColor = Color.WHITE;
            if (ThemeMode.LIGHT.equals(AppState.getSession())) {
                textColor = getResources().getColor(R.color.dh);
            } else if (ThemeMode.DARK.equals(AppState.getSession())) {
                textColor = getResources().getColor(R.color.dg);
            }
            emptyMessage.setTextColor(textColor);
            this.contentLayout.addView(emptyMessage);
            // The params are read after addView because the parent assigns RelativeLayout params
            // when the view is added; before that they are null. Rule 13 is CENTER_IN_PARENT, and
            // gravity 17 is Gravity.CENTER.
            RelativeLayout.LayoutParams emptyParams = (RelativeLayout.LayoutParams) emptyMessage.getLayoutParams();
            emptyParams.addRule(13);
            int margin = getResources().getDimensionPixelSize(R.dimen.be);
            emptyParams.setMargins(margin, 0, margin, 0);
            emptyMessage.setGravity(17);
        }
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                BaseListAdapter baseListAdapter = TrashActivity.this.adapter;
                // Checked against null because the field is replaced on every reload.
                if (baseListAdapter != null) {
                    baseListAdapter.setHighlightMode(i);
                }
            }
        });
        this.upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The up button runs the same back logic as the system back key.
                TrashActivity.this.handleBack();
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrashActivity.this.adapter.showPermanentDeleteDialog();
            }
        });
        this.selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrashActivity.this.adapter.selectAll();
            }
        });
        this.restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrashActivity.this.adapter.restoreSelected();
            }
        });
    }

    @Override
    public void onBackPressed() {
        AnchoredPopup anchoredPopup = this.selectionController;
        // An open popup absorbs the back press; only a closed or missing one lets handleBack run.
        if (anchoredPopup == null || !anchoredPopup.isShowing()) {
            handleBack();
        } else {
            this.selectionController.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AppState.getListener() != null) {
            AudioViewerActivity.updateNotification();
            // Removes the first child with id dl and returns at once, so no later loop index is
            // shifted by the removal.
            for (int i = 0; i < this.contentLayout.getChildCount(); i++) {
                if (this.contentLayout.getChildAt(i).getId() == R.id.dl) {
                    this.contentLayout.removeView(this.contentLayout.getChildAt(i));
                    return;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.showPlayer(this.contentLayout);
    }

    @Override
    void bindViews() {
        this.emptyView = findViewById(R.id.h9);
        this.upButton = findViewById(R.id.dp);
        this.titleView = (TextView) findViewById(R.id.n2);
        this.countView = (TextView) findViewById(R.id.j2);
        this.deleteButton = findViewById(R.id.fl);
        this.selectAllButton = findViewById(R.id.ld);
        this.restoreButton = findViewById(R.id.kk);
        this.headerView = findViewById(R.id.g0);
        this.contentLayout = (RelativeLayout) findViewById(R.id.f1);
        this.recyclerView = (RecyclerView) findViewById(R.id.n7);
        this.bannerContainer = (ViewGroup) findViewById(R.id.bd);
    }

    /**
     * An active selection is cleared first; at the root the result is set to RESULT_OK (-1) before
     * showInterstitialAd; otherwise one folder level is popped.
     */
    private void handleBack() {
        if (this.adapter.isSelectionMode()) {
            this.adapter.clearSelection();
        } else if (this.pathStack.isEmpty()) {
            setResult(-1);
            showInterstitialAd();
        } else {
            popPath();
        }
    }

    /**
     * Requires a non-empty pathStack, which handleBack checks; ArrayList.remove(-1) would throw.
     */
    private void popPath() {
        List<FileItem2> list = this.pathStack;
        list.remove(list.size() - 1);
        if (this.pathStack.isEmpty()) {
            // Back at the root: 0 is VISIBLE, and 4 is INVISIBLE, so the up button keeps its space
            // in the layout.
            this.emptyView.setVisibility(0);
            this.upButton.setVisibility(4);
        }
        loadFiles();
    }

    public void setCount(int i) {
        this.countView.setText(i + Strings.get(6031724678347080696L));
    }

    /**
     * Hides the selection controls (8 is GONE) and shows the title again; emptyView and upButton
     * then follow whether a folder is open, matching pushPath and popPath.
     */
    public void showNormalMode() {
        this.countView.setVisibility(8);
        this.deleteButton.setVisibility(8);
        this.selectAllButton.setVisibility(8);
        this.restoreButton.setVisibility(8);
        this.headerView.setVisibility(8);
        this.titleView.setVisibility(0);
        if (this.pathStack.isEmpty()) {
            this.emptyView.setVisibility(0);
            this.upButton.setVisibility(4);
            return;
        }
        this.emptyView.setVisibility(4);
        this.upButton.setVisibility(0);
    }

    /**
     * The up button stays visible, so tapping it clears the selection through handleBack.
     */
    public void showSelectionMode() {
        this.countView.setVisibility(0);
        this.headerView.setVisibility(0);
        this.titleView.setVisibility(8);
        this.emptyView.setVisibility(8);
        this.upButton.setVisibility(0);
    }

    public void syncMainLayout() {
        MainActivity.releasePlayer(this.contentLayout);
    }

    /**
     * Returns folders followed by files; onCreate uses the result to decide whether to show the
     * empty message.
     */
    public Collection<FileItem> loadFiles() {
        FileItem2 fileItem2 = null;
        if (!this.pathStack.isEmpty()) {
            List<FileItem2> list = this.pathStack;
            fileItem2 = list.get(list.size() - 1);
        }
        if (fileItem2 != null) {
            this.titleView.setText(fileItem2.name);
        } else {
            this.titleView.setText(R.string.i7);
        }
        Collection folders = new ArrayList();
        FolderQuery folderQuery1 = new FolderQuery();
        folderQuery1.columns = new ArrayList();
        folderQuery1.columns.add(RecordDao.RecordProperties.id.columnName);
        folderQuery1.columns.add(RecordDao.RecordProperties.description.columnName);
        folderQuery1.columns.add(RecordDao.RecordProperties.name.columnName);
        folderQuery1.columns.add(RecordDao.RecordProperties.count.columnName);
        folderQuery1.pinned = Boolean.TRUE;
        if (fileItem2 != null) {
            // A folder's full path is its description, a separator and its name. With description
            // "/t" and name "a", this selects folders whose description is "/t/a".
            folderQuery1.description = fileItem2.description + File.separator + fileItem2.name;
        }
        FileManagerHelper.applyFilterFlags(folderQuery1, FileType.TRASH);
        // Kept unfiltered until both loops below have run, so each lookup sees every folder.
        Collection<FileItem2> folderRecords = TaskDao.getInstance().query(folderQuery1);
        // Folders lying inside another listed folder are not shown at this level
        Collection<FileItem2> excludedFolders = new ArrayList<>();
        for (FileItem2 item2 : folderRecords) {
            for (FileItem2 candidate : folderRecords) {
                // Prefix test. For example, a folder with rowPath "/t/a/b" is dropped when a
                // listed folder has rowPath "/t" and name "a". A folder never matches itself,
                // because its own rowPath is shorter than rowPath plus name. The trailing
                // separators keep rowPath "/t/ab" from matching the folder "/t/a".
                if ((item2.description + File.separator).startsWith(candidate.description + File.separator + candidate.name + File.separator)) {
                    excludedFolders.add(item2);
                    break;
                }
            }
        }
        FileQuery fileQuery = new FileQuery();
        fileQuery.columns = new ArrayList();
        fileQuery.columns.add(FileColumns.FileColumn.id.columnName);
        fileQuery.columns.add(FileColumns.FileColumn.path.columnName);
        fileQuery.columns.add(FileColumns.FileColumn.name.columnName);
        fileQuery.columns.add(FileColumns.FileColumn.size.columnName);
        fileQuery.columns.add(FileColumns.FileColumn.modificationTime.columnName);
        fileQuery.columns.add(FileColumns.FileColumn.type.columnName);
        fileQuery.downloaded = Boolean.TRUE;
        if (fileItem2 != null) {
            // The same full-path form selects files stored directly in the opened folder.
            fileQuery.path = fileItem2.description + File.separator + fileItem2.name;
        }
        FileManagerHelper.applyFileFilterFlags(fileQuery, FileType.TRASH);
        Collection<FileEntry> visibleFiles = FileStore.getInstance().query(fileQuery);
        // Files directly inside a listed folder are shown only when that folder is opened
        Collection<FileEntry> nestedFiles = new ArrayList<>();
        for (FileEntry item : visibleFiles) {
            for (FileItem2 candidate : folderRecords) {
                // Example: a file with path "/t/a" is removed here when a listed folder has
                // description "/t" and name "a"; it is listed once that folder is opened and
                // "/t/a" becomes the query path.
                if (item.path.equals(candidate.description + File.separator + candidate.name)) {
                    nestedFiles.add(item);
                    break;
                }
            }
        }
        visibleFiles.removeAll(nestedFiles);
        folderRecords.removeAll(excludedFolders);
        // Folders come first, then files, in query order.
        folders.addAll(folderRecords);
        folders.addAll(visibleFiles);
        this.adapter = new FileListAdapter<>(folders, this);
        // loadFiles runs on every navigation, so all decorations are removed first; otherwise
        // dividers would stack up with each reload.
        while (this.recyclerView.getItemDecorationCount() > 0) {
            this.recyclerView.removeItemDecorationAt(0);
        }
        // A format other than GRID or LIST keeps whatever layout manager the view already has.
        if (ViewMode.GRID.value().equals(AppState.getSettings().format)) {
            int columnCount = AppState.getSettings().chapter;
            // In landscape the column count is scaled by the screen aspect ratio
            if (getResources().getConfiguration().orientation == 2) {
                // Example: 3 columns on a 2400×1080 landscape screen gives floor(2.22 × 3) = 6
                // columns. GridLayoutManager rejects a span count below 1.
                columnCount = (int) Math.floor(((double) UiUtils.getDisplayMetrics().widthPixels / (double) UiUtils.getDisplayMetrics().heightPixels) * ((double) columnCount));
            }
            this.recyclerView.setLayoutManager(new GridLayoutManager(this, columnCount));
            // 1 is DividerItemDecoration.VERTICAL and 0 is HORIZONTAL, so grid cells get dividers
            // in both directions.
            DividerItemDecoration divider = new DividerItemDecoration(this, 1);
            divider.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.df, null));
            this.recyclerView.addItemDecoration(divider);
            DividerItemDecoration divider2 = new DividerItemDecoration(this, 0);
            divider2.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.df, null));
            this.recyclerView.addItemDecoration(divider2);
        } else if (ViewMode.LIST.value().equals(AppState.getSettings().format)) {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
            DividerItemDecoration divider3 = new DividerItemDecoration(this, 1);
            divider3.setDrawable(FileManagerHelper.getBackgroundDrawable(this));
            this.recyclerView.addItemDecoration(divider3);
        }
        this.recyclerView.setAdapter(this.adapter);
        return folders;
    }

    /**
     * Pushes the folder as the innermost level, hides emptyView (INVISIBLE keeps its space) and
     * shows the up button before reloading.
     */
    public void pushPath(FileItem2 fileItem2) {
        this.pathStack.add(fileItem2);
        this.emptyView.setVisibility(4);
        this.upButton.setVisibility(0);
        loadFiles();
    }

    /**
     * Delete and select-all are reset to GONE first and shown again only when their flag is
     * present. restoreButton is only turned on here; showNormalMode hides it. Duplicate flags
     * change nothing.
     */
    public void updateActionButtons(Collection<ActionFlag> collection) {
        this.deleteButton.setVisibility(8);
        this.selectAllButton.setVisibility(8);
        for (ActionFlag enumProperty : collection) {
            if (enumProperty == ActionFlag.DELETE) {
                this.deleteButton.setVisibility(0);
            } else if (enumProperty == ActionFlag.SELECT_ALL) {
                this.selectAllButton.setVisibility(0);
            } else if (enumProperty == ActionFlag.RESTORE) {
                this.restoreButton.setVisibility(0);
            }
        }
    }
}
