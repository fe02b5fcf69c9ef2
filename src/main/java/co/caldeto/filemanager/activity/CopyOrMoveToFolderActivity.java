/*
 * Lets the user choose a destination folder for a copy or move and hands that folder's record id
 * back to the caller. The screen starts on a list of storage roots. setLocation opens one root,
 * enterFolder descends into a folder, and navigateUp retraces those steps. Two fields hold the
 * position: location is the open root, null while the root list shows, and pathStack holds the
 * folders entered below it, with the current one last. showFolderContents queries TaskDao for
 * whatever those two fields point at, and confirmSelection returns the id of that same place with
 * RESULT_OK.
 */
package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import app.config.AppTheme;
import app.config.FileType;
import app.config.OperationType;
import app.config.ThemeMode;
import app.config.ViewMode;
import app.db.TaskDao;
import app.fileops.FileListAdapter;
import app.fileops.StorageAdapter;
import app.query.FolderQuery;
import app.storage.FileItem2;
import app.storage.RecordDao;

import co.caldeto.filemanager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import app.text.Strings;

public class CopyOrMoveToFolderActivity extends BaseActivity {

	View upButton;
	TextView titleText;
	View newFolderButton;

	RelativeLayout toolbarLayout;
	RecyclerView recyclerView;
	RelativeLayout folderOptionsLayout;
	Button confirmButton;
	Button cancelButton;

	StorageAdapter rootAdapter;
	FileListAdapter fileAdapter;
	
	/**
	 * Parsed from the launching intent in onCreate. It only picks the title and confirm-button
	 * texts; a value matching neither COPY nor MOVE leaves both texts as the layout defines them.
	 */
	OperationType operation;
	/**
	 * The open storage root; null means the root list is showing, which navigateUp and onResume
	 * both test.
	 */
	FileType location;
	/**
	 * Folders entered below location, outermost first; empty means the root itself is the current
	 * folder.
	 */
	List<FileItem2> pathStack;

	/**
	 * Picks the RecyclerView layout from the view-mode setting; a format matching neither GRID nor
	 * LIST leaves the layout manager unchanged.
	 */
	private void setupLayoutManager() {

		// Earlier decorations are removed first so that a repeated call does not stack a second
		// set of dividers.
		while (recyclerView.getItemDecorationCount() > 0)
			recyclerView.removeItemDecorationAt(0);

		if(ViewMode.GRID.value().equals(AppState.getSettings().format)) {

			// The portrait column count comes from the settings; in landscape it is stretched by
			// the screen's aspect ratio.
			int spans = AppState.getSettings().chapter;
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

				// Double.sum(x, 0) turns each int into a double so the division keeps its
				// fraction. For example, 2400 by 1080 gives about 2.22, so 3 columns become
				// floor(6.67) = 6.
				double ratio = Double.sum(UiUtils.getDisplayMetrics().widthPixels, 0)
						/
						Double.sum(UiUtils.getDisplayMetrics().heightPixels, 0);

				spans = (int) Math.floor(ratio * spans);

			}

			GridLayoutManager manager = new GridLayoutManager(this, spans);
			recyclerView.setLayoutManager(manager);
			DividerItemDecoration itemDivider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
			itemDivider.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.df, null));
			recyclerView.addItemDecoration(itemDivider);
			// Grid cells get both vertical and horizontal dividers, drawn with the same drawable.
			itemDivider = new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL);
			itemDivider.setDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.df, null));
			recyclerView.addItemDecoration(itemDivider);

		}
		else if(ViewMode.LIST.value().equals(AppState.getSettings().format)) {

			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			recyclerView.setLayoutManager(layoutManager);
			DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
			dividerItemDecoration.setDrawable(FileManagerHelper.getBackgroundDrawable(this));
			recyclerView.addItemDecoration(dividerItemDecoration);
		}
	}

	/**
	 * At the root list (location null), up goes straight to showInterstitialAd. Otherwise it pops
	 * one folder, or clears location to fall back to the root list when there is none to pop. The
	 * title then follows the new position: the top folder's name, the root's title, or the
	 * operation's default title.
	 */
	private void navigateUp() {

		if(location == null) {
			showInterstitialAd();
		}
		else {
			if(!pathStack.isEmpty()) {
				pathStack.remove(pathStack.size() - 1);
			} else {
				location = null;
			}
			if(!pathStack.isEmpty()) {
				FileItem2 current = pathStack.get(pathStack.size() - 1);
				titleText.setText(current.name);
			}
			else {
				if(location != null) {
					titleText.setText(location.getTitle());
				} else if(OperationType.COPY.equals(operation)) {
					titleText.setText(R.string.ds);
				} else if(OperationType.MOVE.equals(operation)) {
					titleText.setText(R.string.f7);
				}
			}
			// Passes the old adapter the same kind of scroll state that the scroll listener
			// forwards, before its list is replaced below.
			if(fileAdapter != null) fileAdapter.setHighlightMode(RecyclerView.SCROLL_STATE_SETTLING);

			if(location == null) showRootList();
			else showFolderContents();
		}
	}

	/**
	 * With an empty stack, the chosen place is the root itself, represented by the category record
	 * that getOrCreateCategoryItem supplies for location; otherwise it is the innermost folder.
	 * The two cases store the id under different extra keys.
	 */
	private void confirmSelection() {

		Intent result = new Intent();
		if(pathStack.isEmpty()) {
			FileItem2 item = FileManagerHelper.getOrCreateCategoryItem(location);
			result.putExtra(Strings.a(6031719163609072632L), item.id);
		}
		else {
			result.putExtra(
					Strings.a(6031719133544301560L),
					pathStack.get(pathStack.size() - 1).id);
		}
		setResult(Activity.RESULT_OK, result);
		showInterstitialAd();
	}

	/**
	 * Shows the folder controls, hides the banner and lists the sub-records of the current place.
	 * It builds a fresh adapter on each call, so it also serves as the refresh after a new folder
	 * is made or a scan finishes.
	 */
	private void showFolderContents() {

		newFolderButton.setVisibility(View.VISIBLE);
		folderOptionsLayout.setVisibility(View.VISIBLE);
		bannerContainer.setVisibility(View.GONE);

		FolderQuery query = new FolderQuery();
		// Only the id column is requested.
		query.columns = new ArrayList<>();
		query.columns.add(RecordDao.RecordProperties.id.columnName);
		// This single false value is reused for the pinned filter and, below, for the hidden
		// filter.
		Boolean trashed = false;
		query.pinned = trashed;

		// The Favorites root has no parent path, so its top level is selected by the active flag
		// instead.
		if(location == FileType.FAVORITES && pathStack.isEmpty()) {
			query.active = true;
		} else {
			query.description = currentFolderPath();
		}
		// When the setting is on, hidden is left unset, so the query does not filter on it.
		if(!AppState.getSettings().favorite) {
			query.hidden = trashed;
		}
		FileManagerHelper.applyFilterFlags(query, location);
		Collection<FileItem2> items = TaskDao.getInstance().query(query);

		fileAdapter = new FileListAdapter<FileItem2>(items,
				location, this);
		recyclerView.setAdapter(fileAdapter);
	}

	/**
	 * Inside a folder, the path is the top record's parent path plus its name; for example,
	 * "/storage/emulated/0" and "Docs" give "/storage/emulated/0/Docs". At a root, it takes the
	 * first storage volume whose flag matches: false for internal storage, true for external
	 * storage. Any other root, or no match, yields null.
	 */
	private String currentFolderPath() {
		if(!pathStack.isEmpty()) {
			FileItem2 item = pathStack.get(pathStack.size() - 1);
			return item.description + File.separator + pathStack.get(pathStack.size() - 1).name;
		} else {
			final Map<String, Boolean> instances = UiUtils.getStorageVolumes(true,
					this);
			for(String m : instances.keySet()) {
				if(FileType.INTERNAL_STORAGE.equals(location)) {
					if(!instances.get(m)) {
						return m;
					}
				} else if(FileType.EXTERNAL_STORAGE.equals(location)) {
					if(instances.get(m)) {
						return m;
					}
				}
			}
		}
		return null;
	}

	/**
	 * The current path goes to NewFolderActivity; request code 7000000 is the one onActivityResult
	 * checks.
	 */
	private void openNewFolderDialog() {
		Intent newFolderIntent = new Intent(this,
				NewFolderActivity.class);
		newFolderIntent.putExtra(Strings.a(6031719103479530488L), currentFolderPath());
		startActivityForResult(newFolderIntent, 7000000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed creation reloads the list, so that the new folder appears.
		if (requestCode == 7000000 && resultCode == Activity.RESULT_OK) {
			showFolderContents();
		}
	}

	/**
	 * bindViews must run before anything touches the view fields. The root list is set as the
	 * adapter before the layout manager is built. The scroll listener forwards every scroll-state
	 * change to whichever file adapter is current.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ax);

		bindViews();
		showBannerAdForced();

		String op = getIntent().getStringExtra(Strings.a(6031719180788941816L));
		operation = UiUtils.findByValue(OperationType.values(), op);

		if(OperationType.COPY.equals(operation)) {
			titleText.setText(R.string.ds);
			confirmButton.setText(R.string.dr);
		} else if(OperationType.MOVE.equals(operation)) {
			titleText.setText(R.string.f7);
			confirmButton.setText(R.string.f6);
		}
		pathStack = new ArrayList<>();
		showRootList();
		setupLayoutManager();
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if(fileAdapter != null) fileAdapter.setHighlightMode(newState);
			}
		});

		// The ad type takes precedence over the default type when it is present.
		AppTheme theme = null;
		if(AppState.getAdType() != null) {
			theme = AppState.getAdType();
		} else {
			theme = AppState.getDefaultType();
		}

		// In dark mode, a BLACK theme becomes DARK_GREY. In light mode, WHITE becomes LIGHT_GREY.
		if(ThemeMode.DARK.equals(AppState.getSession())) {
			if(AppTheme.BLACK.equals(theme)) {
				theme = AppTheme.DARK_GREY;
			}
		} else if(ThemeMode.LIGHT.equals(AppState.getSession())) {
			if(AppTheme.WHITE.equals(theme)) {
				theme = AppTheme.LIGHT_GREY;
			}
		}
		// The confirm button's background must be a StateListDrawable whose children 0 and 1 are
		// GradientDrawables, or these casts throw. Child 1 gets the theme color and child 0 gets
		// its tint.
		StateListDrawable sd = (StateListDrawable) confirmButton.getBackground();
		GradientDrawable gd = (GradientDrawable) FileManagerHelper.getChildDrawable(sd, 1);
		gd.setColor(theme.getColor());
		gd = (GradientDrawable) FileManagerHelper.getChildDrawable(sd, 0);
		gd.setColor(FileManagerHelper.getTintColorForTheme(theme));
		confirmButton.setTextColor(getAdBackgroundColor());
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btnView1) {
				showInterstitialAd();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btnView1) {
				confirmSelection();
			}
		});
		upButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btnView1) {
				navigateUp();
			}
		});
		newFolderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View btnView1) {
				openNewFolderDialog();
			}
		});
	}

	/**
	 * Returning while a root is open keeps the banner hidden, matching showFolderContents.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(location != null) {
			bannerContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the folder-only controls, and shows the banner only if it was shown before and the
	 * screen is in portrait.
	 */
	void showRootList() {

		newFolderButton.setVisibility(View.GONE);
		folderOptionsLayout.setVisibility(View.GONE);
		if(bannerShown && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			bannerContainer.setVisibility(View.VISIBLE);
		}

		// Load storage roots
		rootAdapter = new StorageAdapter(this);
		recyclerView.setAdapter(rootAdapter);
	}

	/**
	 * The stored listing is shown at once and scrolled to the top. loadFolderChildren then rescans
	 * the folder on disk and refreshes the list if the user is still there.
	 */
	public void enterFolder(FileItem2 item) {

		titleText.setText(item.name);
		pathStack.add(item);
		if(fileAdapter != null) fileAdapter.setHighlightMode(RecyclerView.SCROLL_STATE_SETTLING);
		showFolderContents();
		recyclerView.getLayoutManager().scrollToPosition(0);

		loadFolderChildren(item);
	}

	@Override
	void bindViews() {
		upButton = findViewById(R.id.dp);
		titleText = (TextView) findViewById(R.id.n2);
		newFolderButton = findViewById(R.id.io);

		toolbarLayout = (RelativeLayout) findViewById(R.id.f1);
		recyclerView = (RecyclerView) findViewById(R.id.go);
		folderOptionsLayout = (RelativeLayout) findViewById(R.id.an);
		confirmButton = (Button) findViewById(R.id.am);
		cancelButton = (Button) findViewById(R.id.ed);
		bannerContainer = (ViewGroup) findViewById(R.id.bd);
	}

	/**
	 * Opens a root. pathStack is not cleared here, so the listing is right only when the stack is
	 * already empty, as it is at the root list.
	 */
	public void setLocation(FileType location) {
		this.location = location;
		titleText.setText(location.getTitle());
		showFolderContents();
	}

	// Scans the folder in the background and refreshes the list if that folder is still the one shown
	private void loadFolderChildren(FileItem2 item) {
		// The scan runs on the helper's executor. Its completion callback moves to the UI thread
		// through upButton.post before it reads location or pathStack.
		FileManagerHelper.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					FileManagerHelper.scanFolderRecursive(new File(item.description
									+ File.separator + item.name),
							null, false, new Runnable() {
								@Override
								public void run() {
									// Navigation state is read on the UI thread that owns it.
									upButton.post(new Runnable() {
										@Override
										public void run() {
											// At an internal or external root, the list is
											// refreshed only if the scanned folder is that root's
											// category record.
											if((FileType.INTERNAL_STORAGE.equals(location)
													|| FileType.EXTERNAL_STORAGE.equals(
													location)) && pathStack.isEmpty()) {

												FileItem2 current = FileManagerHelper.getOrCreateCategoryItem(location);
												if(current.id.equals(item.id)) {
													upButton.post(new Runnable() {
														@Override
														public void run() {
															showFolderContents();
														}
													});
												}
											} else if(FileType.FAVORITES.equals(location)
													&& pathStack.isEmpty()) {
													upButton.post(new Runnable() {
														@Override
														public void run() {
															showFolderContents();
														}
													});
											} else {
												// Inside folders, the list is refreshed only if the
												// scanned folder is still the innermost one, because
												// the user may have navigated away during the scan.
												if(pathStack.isEmpty()) {
													return;
												}
												if(!pathStack.get(
														pathStack.size() - 1)
														.id.equals(
																item.id)) {
													return;
												}
												upButton.post(new Runnable() {
													@Override
													public void run() {
														showFolderContents();
													}
												});
											}
										}
									});
								}
							});
				} catch (Exception e) {
					BaseActivity.logger.error(Strings.a(6031719386947372024L), e);
					upButton.post(new Runnable() {
						@Override
						public void run() {
							UiUtils.showErrorToast(R.string.e8);
						}
					});
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		navigateUp();
	}
}
