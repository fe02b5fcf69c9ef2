/*
 * Shows a text document in an editable view, loaded either from a stored FileEntry record whose id
 * arrives as an intent extra or from the intent's data URI, and lets the user edit, search, share,
 * print as HTML and run file operations on it. Edits are recorded by UndoWatcher, attached shortly
 * after onCreate, as RunnablePair entries that move between undoStack and redoStack. Follow-up
 * bookkeeping goes into pendingTasks and is run one task per runNextTask call on an executor that
 * onResume creates and onPause shuts down. The search bar finds regex matches on a background
 * thread, then posts span changes to the UI thread and scrolls to matches through matchOffsets.
 * The overflow menu built by buildMenu sends item ids to handleMenuAction, and saveFile writes the
 * text back, passing it through processBytes with htmlText first when the record is flagged
 * cleaned.
 */
package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ArrowKeyMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AndroidRuntimeException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ads.AppState;
import app.ads.RunnablePair;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;
import app.callback.Action;
import app.callback.ArgsCallback;
import app.config.AppTheme;
import app.config.OperationType;
import app.config.ThemeMode;
import app.db.FileStore;
import app.db.TaskDao;
import app.dialog.FileOperation;
import app.dialog.PasswordDialog;
import app.dialog.DeleteConfirmDialog;
import app.errors.AccessDeniedException;
import app.fileops.FileListAdapter;
import app.menu.ActionMenu;
import app.menu.MenuEntry;
import app.query.FileQuery;
import app.query.FolderQuery;
import app.storage.FileEntry;
import app.storage.FileItem;
import app.storage.FileItem2;
import app.storage.RecordDao;
import app.text.Strings;

import co.caldeto.filemanager.R;

import customview.CustomEditText;

import java.io.File;
import java.nio.charset.Charset;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * View fields are filled by bindViews during onCreate, so they stay null until then; the list
 * fields are synchronized wrappers created in onCreate because the search thread, the task
 * executor and the UI thread all reach them.
 */
public class TextViewerActivity extends BaseActivity {
    TextView titleView;
    View titleBar;
    ViewGroup rootLayout;
    /**
     * The only text area; undo/redo runnables, search highlight spans and Linkify all act on its
     * Editable.
     */
    CustomEditText editor;
    /**
     * Data URI of the launching intent; onCreate loads from it only when no record id was passed.
     */
    Uri fileUri;
    /**
     * Tracks whether the soft keyboard is currently visible.
     */
    boolean keyboardVisible = false;
    View undoButton;
    View menuButton;
    View editButton;
    ScrollView scrollView;
    View closeButton;
    /**
     * Icon used to indicate the action to close/hide the search bar.
     */
    ImageView closeIcon;
    RelativeLayout searchBar;
    EditText searchField;
    View nextButton;
    /**
     * Icon showing the "next match" action in the search bar.
     */
    ImageView nextIcon;
    /**
     * Icon shown for the "undo" action on the main toolbar.
     */
    ImageView undoIcon;
    View redoButton;
    /**
     * Icon representing the "redo" action on the toolbar.
     */
    ImageView redoIcon;
    /**
     * Tint for disabled undo/redo icons when the current theme is one of the primary themes.
     */
    int activeColor;
    /**
     * Tint for disabled undo/redo icons for all other themes.
     */
    int inactiveColor;
    /**
     * Fixed pool of two threads, created anew in every onResume and shut down in onPause;
     * runNextTask submits queued history tasks to it.
     */
    ExecutorService executor;
    /**
     * Highlight spans currently attached to the editor text; clearSearch and each new search
     * remove them from the text and from this list.
     */
    List<BackgroundColorSpan> highlightSpans;
    /**
     * Start offsets of the current search matches, in text order, filled on a background thread by
     * highlightMatches and read by scrollToNextMatch.
     */
    List<Integer> matchOffsets;
    /**
     * Stack of reversible actions used to implement undo/redo.
     * Each entry stores the action to run when undoing and the inverse action for redo.
     */
    List<RunnablePair> undoStack;
    /**
     * Holds entries moved off undoStack by undo; the task queued after any recorded user edit
     * clears it.
     */
    List<RunnablePair> redoStack;
    /**
     * TextWatcher that records edits of the editor for undo/redo.
     */
    TextWatcher activeWatcher;
    /**
     * Guards against recording undo history while applying undo/redo.
     */
    AtomicBoolean applyingHistory = new AtomicBoolean(false);
    /**
     * Upkeep tasks queued by UndoWatcher.afterTextChanged and handed to the executor one per
     * runNextTask call.
     */
    ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * Null when the text came from a URI with no resolvable file path; its downloaded and cleaned
     * flags decide read-only start, the menu entries and whether saving goes through processBytes.
     */
    FileEntry currentFile;
    /**
     * Set by UndoWatcher for every user edit that is not a history replay; confirmDiscard asks
     * about saving only when it is true.
     */
    boolean modified = false;
    /**
     * Index of the next search match to navigate to when pressing the search button.
     */
    int matchIndex = 0;
    /**
     * String passed in the incoming intent for encrypted files.
     */
    private String intentHtml;
    /**
     * Decides which of the two read-only toggle entries buildMenu adds.
     */
    private boolean readOnly = false;
    /**
     * String provided either through the intent or the password dialog. saveFile encrypts with it.
     */
    private String htmlText;
    /**
     * Tracks whether the search bar was opened by the user, so it can be
     * restored after the toolbar has been hidden for the keyboard.
     */
    private boolean searchOpen;
    /**
     * True while a SafeRunnable is running its task; runNextTask submits nothing while it is set.
     */
    AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Switches the editor to viewing: shows the edit button, hides undo and redo, closes the
     * keyboard and linkifies the text so links can be tapped; disableReadOnly reverses each step.
     */
    private void enableReadOnly() {
        readOnly = true;
        editButton.setVisibility(View.VISIBLE);
        undoButton.setVisibility(View.GONE);
        redoButton.setVisibility(View.GONE);
        View focusedView = getCurrentFocus();


        // Close the software keyboard.
        if (focusedView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Strings.decode(6031720310365340664L));
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        List<EditText> editTexts = new ArrayList<>();
        editTexts.add(editor);

        try {
            // Stop the editor fields from showing the keyboard when tapped and
            // automatically linkify any URLs present in the content.
            for (EditText et : editTexts) {
                // setShowSoftInputOnFocus exists from API 21; older releases instead make the text
                // selectable, which disableReadOnly has to undo by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    et.setShowSoftInputOnFocus(false);
                } else {
                    et.setTextIsSelectable(true);
                }
                et.setCursorVisible(false);
                // Linkify adds URLSpans to the editable text itself, which is why disableReadOnly
                // strips URLSpans from it again.
                Linkify.addLinks(et, Linkify.ALL);
            }
        } catch (AndroidRuntimeException e) {
            // A platform runtime exception is logged as a warning and any other exception as an
            // error; in both cases readOnly and the button visibility set above remain.
            logger.warn(Strings.decode(6031720254530765816L), e);
        } catch (Exception e) {
            logger.error(Strings.decode(6031720250235798520L), e);

        }
    }

    /**
     * Reverses enableReadOnly. Before API 21 it restores focus, click, long-click and the
     * arrow-key movement method by hand after turning selectable text off, so the field accepts
     * typing again.
     */
    private void disableReadOnly() {
        readOnly = false;
        editButton.setVisibility(View.GONE);
        undoButton.setVisibility(View.VISIBLE);
        redoButton.setVisibility(View.VISIBLE);
        List<EditText> editTexts = new ArrayList<>();
        editTexts.add(editor);

        for (EditText et : editTexts) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                et.setShowSoftInputOnFocus(true);
            } else {
                et.setTextIsSelectable(false);
                et.setFocusable(true);
                et.setFocusableInTouchMode(true);
                et.setClickable(true);
                et.setLongClickable(true);
                et.setMovementMethod(ArrowKeyMovementMethod.getInstance());
            }
            et.setCursorVisible(true);


            // Clear out any linkification spans so links are not active
            // anymore.
            Editable text = et.getText();
            // Collects every URLSpan over the whole text range, whether Linkify or the loaded text
            // put it there, and removes each one.
            URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
            for (URLSpan span : spans) {
                text.removeSpan(span);
            }
        }
    }

    /**
     * Uses the selected theme, or the default when none is selected, then flips black and white to
     * match the session mode before tinting the editor text and the search bar drawables. Example:
     * a DARK session with a WHITE theme tints the text with BLACK's text color.
     */
    private void applyEditorTheme() {
        AppTheme theme;
        if (AppState.getAdType() != null) {
            theme = AppState.getAdType();
        } else {
            theme = AppState.getDefaultType();
        }

        // In LIGHT mode a BLACK theme becomes WHITE, and in DARK mode WHITE becomes BLACK. Any other
        // mode keeps the selected or default theme.
        if (ThemeMode.LIGHT.equals(AppState.getSession()) && (AppTheme.BLACK.equals(theme))) {
            theme = AppTheme.WHITE;
        }

        if (ThemeMode.DARK.equals(AppState.getSession()) && (AppTheme.WHITE.equals(theme))) {
            theme = AppTheme.BLACK;
        }


        // Apply theme-specific colors and drawable tint to the editor and
        // auxiliary views.
        UiUtils.tintEditText(editor, theme.textColor());

        // The search bar background and the next and close button backgrounds are passed to the
        // helper tint calls as they are.
        FileManagerHelper.tintGradientSafe(searchBar.getBackground());
        FileManagerHelper.tintStateDrawableSafe(nextButton.getBackground());
        FileManagerHelper.tintStateDrawableSafe(closeButton.getBackground());

    }

    /**
     * configureEditor has an empty body, so the only lasting effect is a text size of 20, which
     * setTextSize(float) reads as scaled pixels.
     */
    private void initEditor() {


        configureEditor();
        editor.setTextSize(20);
    }

    /**
     * For a record not flagged downloaded, a dialog gets two runnables: the first runs exportFile
     * (a trash operation), the second saveCopy (a delete operation). A downloaded record instead
     * gets a single confirmation whose action runs saveCopy.
     */
    private void showSaveDialog() {
        if (!currentFile.downloaded) {
            // Let the user choose which of the two save operations to run.
            Collection<FileItem> items = new ArrayList<>();
            items.add(currentFile);
            new DeleteConfirmDialog(
                    items,
                    new Runnable() {
                        @Override
                        public void run() {
                            exportFile();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            saveCopy();
                        }
                    },
                    TextViewerActivity.this

            ).show();
        } else {

            // Ask for confirmation before saving.
            UiUtils.showDialog(R.string.e1, R.string.gk, new Action() {
                @Override
                public void run() throws Exception {
                    saveCopy();
                }
            }, this);
        }
    }

    /**
     * On the shared helper executor, runs FileListAdapter.deleteFile for currentFile under a
     * DELETE FileOperation, then refreshes the stats of the record for the folder that held the
     * file. Messages and the interstitial are posted through titleView because this code runs off
     * the main thread.
     */
    private void saveCopy() {
        Collection<FileItem> items = new ArrayList<>();
        items.add(currentFile);
        final FileOperation operation = new FileOperation(items, OperationType.DELETE, TextViewerActivity.this);

        FileManagerHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileListAdapter.deleteFile(currentFile, operation);
                    // The folder record is looked up by its own parent path (description) and its
                    // name. Example: a file inside /sdcard/Docs gives description /sdcard and name
                    // Docs.
                    File updatedFile = new File(currentFile.getParentPath());
                    FolderQuery query = new FolderQuery();
                    query.columns = new ArrayList<>();
                    query.columns.add(RecordDao.RecordProperties.id.columnName);
                    query.columns.add(RecordDao.RecordProperties.description.columnName);
                    query.columns.add(RecordDao.RecordProperties.name.columnName);
                    query.description = updatedFile.getParentFile().getAbsolutePath();
                    query.name = updatedFile.getName();
                    // iterator().next() expects at least one matching folder record; with none it
                    // throws NoSuchElementException, and of the remaining steps only the finally
                    // block runs.
                    FileManagerHelper.updateFolderStats(
                            (FileItem2) TaskDao.getInstance().query(query).iterator().next()
                    );

                    titleView.post(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.showMessage(R.string.e2);
                        }
                    });

                    // RESULT_OK is set from the worker thread before showInterstitialAd is posted
                    // to the main thread.
                    setResult(RESULT_OK);
                    titleView.post(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitialAd();
                        }
                    });
                } finally {
                    // The operation object is cancelled whether the steps above finish or throw.
                    operation.cancel();
                }
            }
        });

    }

    /**
     * Decides on every global layout whether the soft keyboard is up by comparing the root view
     * height with the content view height. Example: a 2000 px root and 1400 px content differ by
     * 600, above 540 (27%), so the keyboard counts as shown. The toolbar changes only on a
     * shown/hidden transition and only in landscape.
     */
    private void watchKeyboard() {
        final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int heightDiff = contentView.getRootView().getHeight() - contentView.getHeight();
                        // a height difference above 27% means the soft keyboard is shown
                        if (heightDiff > contentView.getRootView().getHeight() * 0.27f) {
                            // keyboardVisible limits this to the hidden-to-shown transition, so
                            // repeated layout passes with the keyboard up do not hide the toolbar
                            // again.
                            if (!keyboardVisible && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {


                                // Hide unnecessary UI while the keyboard is shown in
                                // landscape orientation so more space is available
                                // for the text editor.
                                hideToolbar();
                            }
                            keyboardVisible = true;
                        } else {
                            if (keyboardVisible) {
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {


                                    // Restore the toolbar once the keyboard is
                                    // dismissed.
                                    showToolbar();
                                }
                                keyboardVisible = false;
                            }
                        }
                    }
                }
        );
    }

    /**
     * Disables the next-match button and tints its icon with a fixed color for the light or dark
     * setting; any other setting leaves the icon tint as it was.
     */
    private void resetNextButton() {
        nextButton.setEnabled(false);
        if (ThemeMode.LIGHT.value().equals(AppState.getSettings().title)) {
            int color = Color.parseColor(Strings.decode(6031719752019592184L));
            nextIcon.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else if (ThemeMode.DARK.value().equals(AppState.getSettings().title)) {
            int color = Color.parseColor(Strings.decode(6031719717659853816L));
            nextIcon.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Return the color to apply to the undo/redo icons based on the active theme.
     */
    private int currentMatchColor() {
        AppTheme theme = (AppState.getAdType() != null) ? AppState.getAdType() : AppState.getDefaultType();
        if (AppState.getTypeList().contains(theme)) {
            return activeColor;
        }
        return inactiveColor;
    }

    /**
     * Counterpart of resetNextButton: enables the button and applies the enabled tint, taken from
     * resource di under the dark setting.
     */
    private void activateNextButton() {
        nextButton.setEnabled(true);
        if (ThemeMode.LIGHT.value().equals(AppState.getSettings().title)) {
            int color = Color.parseColor(Strings.decode(6031719786379330552L));
            nextIcon.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else if (ThemeMode.DARK.value().equals(AppState.getSettings().title)) {
            int color = ContextCompat.getColor(this, R.color.di);
            nextIcon.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Runs when the keyboard appears in landscape: hides view n5, closes the overflow menu and
     * clears an open search, while leaving searchOpen set so showToolbar can bring the bar back.
     */
    private void hideToolbar() {
        findViewById(R.id.n5).setVisibility(View.GONE);
        if (overflowMenu != null && overflowMenu.isShowing()) {
            overflowMenu.dismiss();
        }
        if (searchOpen) {
            clearSearch();
        }
    }

    /**
     * Closes the keyboard, removes every highlight span, replaces the search field text, resets
     * its color and hides the bar. It leaves searchOpen unchanged, so callers set it themselves.
     * Replacing the text also triggers the field's watcher, which schedules another search.
     */
    private void clearSearch() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Strings.decode(6031719846508872696L));
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        Spannable text = editor.getText();
        // The iterator removes each span from the Editable and from the list in one pass, so both
        // end empty together.
        ListIterator<BackgroundColorSpan> i = highlightSpans.listIterator();
        while (i.hasNext()) {
            text.removeSpan(i.next());
            i.remove();
        }
        searchField.setText(Strings.decode(6031719790674297848L));
        updateSearchTextColor();
        searchBar.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh ActionMenu every time, which is why it is called again after read-only mode
     * changes. Entries depend on currentFile: one read-only toggle, share when there is no record
     * or it is not downloaded, save-as for any record, and either delete (downloaded) or HTML
     * export plus search (otherwise, including when there is no record).
     */
    private void buildMenu() {
        ActionMenu.MenuListener l = new ActionMenu.MenuListener() {
            @Override
            public void onItemSelected(MenuEntry item) {
                handleMenuAction(item.getId(), TextViewerActivity.this);
            }
        };

        overflowMenu = new ActionMenu(this, l, getLayoutInflater());
        overflowMenu.setCancelable(true);

        ArrayList<MenuEntry> items = new ArrayList<>();
        // readOnly picks which toggle appears; ids 4577004 and 3477060 are the cases
        // handleMenuAction switches on.
        if (currentFile != null) {
            if(readOnly)
            {
                MenuEntry readWrite = new MenuEntry();
                readWrite.setTitle(getString(R.string.iq));
                readWrite.setIcon(R.drawable.hl);
                readWrite.setId(4577004);
                items.add(readWrite);
            }
            else {
                MenuEntry readOnly = new MenuEntry();
                readOnly.setTitle(getString(R.string.go));
                readOnly.setIcon(R.drawable.it);
                readOnly.setId(3477060);
                items.add(readOnly);
            }
        }
            if (currentFile == null || !currentFile.downloaded) {
                MenuEntry share = new MenuEntry();
                share.setTitle(getString(R.string.hn));
                share.setIcon(R.drawable.jf);
                share.setId(77333400);
                items.add(share);
            }
            if (currentFile != null) {
                MenuEntry saveAs = new MenuEntry();
                saveAs.setTitle(getString(R.string.e0));
                saveAs.setIcon(R.drawable.hc);
                saveAs.setId(344547);
                items.add(saveAs);
            }
            if (currentFile != null && currentFile.downloaded) {

                MenuEntry delete = new MenuEntry();
                delete.setTitle(getString(R.string.h1));
                delete.setIcon(R.drawable.j3);
                delete.setId(754443);
                items.add(delete);
            }
            else {
                MenuEntry exportHtml = new MenuEntry();
                exportHtml.setTitle(getString(R.string.gj));
                exportHtml.setIcon(R.drawable.ip);
                exportHtml.setId(15126237);
                items.add(exportHtml);

                MenuEntry search = new MenuEntry();
                search.setTitle(getString(R.string.hh));
                search.setIcon(R.drawable.j8);
                search.setId(53723223);
                items.add(search);

            }

        // A failure in setItems is logged and not rethrown, so callers such as onCreate and the
        // edit button continue.
        try {
            overflowMenu.setItems(items);
        } catch (Exception e) {
            logger.error(Strings.decode(6031720314660307960L), e);
        }
    }

    /**
     * Same flow as saveCopy, but calls FileListAdapter.trashFile under a MOVE_TO_TRASH operation
     * and posts a different message before the interstitial.
     */
    private void exportFile() {
        Collection<FileItem> items = new ArrayList<>();
        items.add(currentFile);
        final FileOperation operation = new FileOperation(items, OperationType.MOVE_TO_TRASH, TextViewerActivity.this);

        FileManagerHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileListAdapter.trashFile(currentFile, operation);
                    File updatedFile = new File(currentFile.getParentPath());
                    FolderQuery query = new FolderQuery();
                    query.columns = new ArrayList<>();
                    query.columns.add(RecordDao.RecordProperties.id.columnName);
                    query.columns.add(RecordDao.RecordProperties.description.columnName);
                    query.columns.add(RecordDao.RecordProperties.name.columnName);
                    query.description = updatedFile.getParentFile().getAbsolutePath();
                    query.name = updatedFile.getName();
                    FileManagerHelper.updateFolderStats(
                            (FileItem2) TaskDao.getInstance().query(query).iterator().next()
                    );

                    titleView.post(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.showMessage(R.string.f_);
                        }
                    });
                    setResult(RESULT_OK);
                    titleView.post(new Runnable() {
                        @Override
                        public void run() {
                            showInterstitialAd();
                        }
                    });
                } finally {
                    operation.cancel();
                }
            }
        });
    }

    /**
     * Does nothing while a new search has emptied matchOffsets and not yet refilled it past
     * matchIndex; the list's lock keeps the search from changing it meanwhile.
     * getLineEnd is exclusive, so an offset at a line end belongs to the following line. Example:
     * with 3 matches, index 2 scrolls to the third match and wraps back to 0.
     */
    private void scrollToNextMatch() {
        synchronized (matchOffsets) {
            if (matchIndex >= matchOffsets.size())
                return;

            // Scroll the ScrollView to the line of the current match, then
            // advance to the next match, wrapping around at the end.
            int lineCount = editor.getLineCount();
            // Every line is scanned even after the match is found; one line at most holds the
            // offset, so at most one scroll is requested per call.
            for (int i = 0; i < lineCount; i++) {
                int lineStart = editor.getLayout().getLineStart(i);
                int lineEnd = editor.getLayout().getLineEnd(i);
                    if (matchOffsets.get(matchIndex) >= lineStart && matchOffsets.get(matchIndex) < lineEnd) {
                        int lineTop = editor.getLayout().getLineTop(i);
                        scrollView.smoothScrollTo(0, lineTop);
                    }
                }
                matchIndex = (matchIndex + 1) % matchOffsets.size();
        }
    }

    /**
     * Polls one task per call, only when the queue is non-empty and the running flag is clear;
     * SafeRunnable calls back here from its finally block, so the queue drains one task after
     * another. If onPause has shut the executor down, the rejection is logged and the polled task
     * is not put back.
     */
    private void runNextTask() {
        try {

            // Execute any queued actions sequentially to avoid concurrent
            // modifications of the text.
            if (!pendingTasks.isEmpty() && !running.get()) {
                Runnable task = pendingTasks.poll();
                executor.execute(new SafeRunnable(task));
            }
        } catch (RejectedExecutionException e) {
            logger.warn(Strings.decode(6031719605990704120L), e);
        } catch (Exception e1) {
            logger.error(Strings.decode(6031719601695736824L), e1);
        }
    }

    /**
     * Puts the URI's text into the editor, then builds a FileEntry from the resolved path: parent
     * folder, name, MIME type, size, and the last-modified time for all three dates. Without a
     * path, currentFile stays null and the viewer is locked read-only with the edit button hidden.
     * onCreate retries the whole method if reading throws AccessDeniedException.
     */
    private void loadText() {
        String text = UiUtils.readUriText(fileUri);
        editor.setText(text);
        String path = UiUtils.getFilePathFromUri(fileUri);
        if (path != null) {
            File file = new File(path);
            currentFile = new FileEntry();
            // The id comes from Random rather than from a stored record.
            currentFile.id = new Random().nextLong();
            currentFile.path = file.getParentFile().getAbsolutePath();
            currentFile.name = file.getName();
            currentFile.type = UiUtils.getMimeType(file);
            currentFile.size = file.length();
            currentFile.modificationTime = new Date(file.lastModified());
            currentFile.addedDate = new Date(file.lastModified());
            currentFile.lastUpdate = new Date(file.lastModified());
        } else {
            // No file path is available for the URI, so open it read-only
            // and hide the edit button.
            enableReadOnly();
            editButton.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the newest redo entry back to undoStack and runs its onDismissed. redoStack must be
     * non-empty; the redo button is disabled once it empties, since remove(size - 1) on an empty
     * list throws.
     */
    private void redo() {
        // This method is called to perform the redo action.
        RunnablePair remove = redoStack.remove(redoStack.size() - 1);
        undoStack.add(remove);
        enableUndoButton();
        if (redoStack.isEmpty()) {
            disableRedoButton();
        }
        // With the flag set, all three UndoWatcher callbacks skip recording, so the replayed edit
        // neither adds an entry nor marks the file modified.
        applyingHistory.set(true);
        remove.onDismissed.run();
        applyingHistory.set(false);
        runNextTask();
    }

    /**
     * Sets the field color from resources for the light or dark setting; any other setting keeps
     * the current color, including the no-match color highlightMatches may have set.
     */
    private void updateSearchTextColor() {

        // Text colors change depending on theme so the search field remains
        // readable at all times.
        if (ThemeMode.LIGHT.value().equals(AppState.getSettings().title)) {
            searchField.setTextColor(getResources().getColor(R.color.f8));
        } else if (ThemeMode.DARK.value().equals(AppState.getSettings().title)) {
            searchField.setTextColor(getResources().getColor(R.color.f7));
        }
    }

    private void saveFile() {
        try {
            // The whole editor text is written to folder/name. On AccessDeniedException the save
            // is stored in pendingAction and access is requested for the denied target. An
            // encrypted file is written back encrypted with its password, as the raw bytes that
            // the password dialog decrypts.
            String text = editor.getText().toString();
            // The path is the record's own folder; for a downloaded record that is the stored
            // path, not the cache copy onCreate read from.
            File target = new File(currentFile.path + File.separator + currentFile.name);
            if (currentFile.cleaned) {
                // The text is encoded with a fixed charset and passed to processBytes together
                // with htmlText before the bytes are written.
                UiUtils.writeBytesToFile(UiUtils.processBytes(text.getBytes(Charset.forName(Strings.decode(6031666795072832504L))), htmlText), target);
            } else {
                UiUtils.writeStringToFile(text, target);
            }
            UiUtils.showMessage(R.string.i2);
            showInterstitialAd();
        } catch (AccessDeniedException e) {
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    saveFile();
                }
            };
            FileManagerHelper.requestFileAccess(e.getFile(), this);
        }

    }

    /**
     * When modified is set, shows a dialog whose first action runs saveFile, which ends with the
     * interstitial on success, and whose second goes straight to the interstitial; unmodified text
     * goes straight there.
     */
    private void confirmDiscard() {
        if (modified) {
            UiUtils.showDialogFull(R.string.hd, R.string.he, new Action() {
                @Override
                public void run() throws Exception {
                    saveFile();
                }
            }, new Action() {
                @Override
                public void run() throws Exception {
                    showInterstitialAd();
                }
            }, true, this);
        } else {
            showInterstitialAd();
        }
    }

    /**
     * Builds a share intent carrying the title text and the whole editor text and opens the system
     * chooser; the action, MIME type and extra keys come from Strings.decode.
     */
    private void shareText() {
        String title = titleView.getText().toString();
        String text = editor.getText().toString();

        Intent shareIntent = new Intent(Strings.decode(6031720245940831224L));
        shareIntent.setType(Strings.decode(6031720129976714232L));
        shareIntent.putExtra(Strings.decode(6031720082732073976L), title);
        shareIntent.putExtra(Strings.decode(6031719958178022392L), text);

        startActivity(Intent.createChooser(shareIntent, getString(R.string.ho)));
    }

    /**
     * Counterpart of hideToolbar: the search bar comes back only if searchOpen is still set, and
     * its earlier highlights have already been cleared.
     */
    private void showToolbar() {
        findViewById(R.id.n5).setVisibility(View.VISIBLE);
        if (searchOpen) {
            showSearchBar();
        }
    }

    /**
     * The bar's current visibility, not searchOpen, picks the branch.
     */
    private void toggleSearch() {
        if (searchBar.getVisibility() == View.VISIBLE) {
            clearSearch();
            searchOpen = false;
        } else {
            showSearchBar();
            // Focus the search field and open the keyboard so the user can
            // immediately start typing.
            searchField.requestFocus();
            // The synthetic DOWN and UP events at (0,0) are posted 160 ms later on the field's
            // handler, after showSearchBar has made the bar visible.
            searchField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Simulate a tap on the field so the soft keyboard comes up.
                    searchField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN, 0, 0, 0));
                    searchField.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP, 0, 0, 0));
                }
            }, 160);
            searchOpen = true;
        }
    }

    private void showSearchBar() {
        resetNextButton();
        searchBar.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the newest undo entry to redoStack and runs its onShown. The same RunnablePair objects
     * move between the two lists, so redo replays exactly the entry that was undone.
     */
    private void undo() {
        // This method is called to perform the undo action.
        RunnablePair remove = undoStack.remove(undoStack.size() - 1);
        redoStack.add(remove);
        enableRedoButton();
        if (undoStack.isEmpty()) {
            disableUndoButton();
        }
        applyingHistory.set(true);
        remove.onShown.run();
        applyingHistory.set(false);
        runNextTask();
    }

    /**
     * Handle the system back button.
     *
     * <p>If the overflow menu is showing it is dismissed first. Otherwise
     * unsaved changes of a local file are reviewed before leaving.</p>
     */
    @Override
    public void onBackPressed() {
        if (overflowMenu != null && overflowMenu.isShowing()) {
            overflowMenu.dismiss();
        }
        else if (currentFile != null && !currentFile.downloaded) {
            confirmDiscard();
        } else {
            showInterstitialAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Inflate the interface and locate all views, then set up the
        // icon colors and the undo/redo stacks.
        setContentView(R.layout.d9);
        // bindViews has to run before anything below touches a view field.
        bindViews();
        // Making the root focusable and requesting focus puts initial focus on the root rather
        // than on the editor.
        rootLayout.setFocusable(true);
        rootLayout.setFocusableInTouchMode(true);
        rootLayout.requestFocus();
        activeColor = ContextCompat.getColor(this, R.color.d0);
        inactiveColor = ContextCompat.getColor(this, R.color.cz);
        // Synchronized wrappers, because the search thread, the task executor and the UI thread
        // all reach these lists.
        highlightSpans = Collections.synchronizedList(new ArrayList<BackgroundColorSpan>());
        matchOffsets = Collections.synchronizedList(new ArrayList<Integer>());
        undoStack = Collections.synchronizedList(new ArrayList<RunnablePair>());
        redoStack = Collections.synchronizedList(new ArrayList<RunnablePair>());



        // -1 means no record id was passed; otherwise the first record the id query returns is
        // used, and iterator().next() throws if there is none.
        long fileId = getIntent().getLongExtra(Strings.decode(6031720550883509240L), -1);
        if (fileId != -1) {
            FileQuery query = new FileQuery();
            query.id = fileId;
            currentFile = (FileEntry) FileStore.getInstance().query(query).iterator().next();
            titleView.setText(currentFile.name);
            String folder = currentFile.path;
            if (currentFile.downloaded) {
                // For an external file the folder is pointed at its cached copy, so the file below
                // is read from the cache, and the viewer opens read-only. The record keeps its
                // path, which deleting and restoring the file go by.
                File externalFile = FileManagerHelper.getCacheFile(currentFile);
                folder = externalFile.getParentFile().getAbsolutePath();
                enableReadOnly();
            }
            File file = new File(folder + File.separator + currentFile.name);
            // The raw file text is read before the cleaned check; for a cleaned record it is the
            // form that decodeWithKey or the password dialog turns into plain text.
            String fileTxt = UiUtils.readFileText(file);
            if (currentFile.cleaned) {
                // When the extra is present it decrypts the text at once and is kept in both
                // fields; when absent a PasswordDialog supplies the string and the decrypted text.
                String html = getIntent().getStringExtra(Strings.decode(6031720533703640056L));
                htmlText = html;
                intentHtml = html;
                if (html != null) {
                    String plainText = UiUtils.decodeWithKey(fileTxt, html);

                    // The decrypted content is set as plain text, the same as after the
                    // password dialog.
                    editor.setText(plainText);
                } else {
                    ArgsCallback<String> callback = new ArgsCallback<String>() {
                        @Override
                        public void onResult(String... args) {
                            // args[0] becomes htmlText for later saves, and args[1] is the plain
                            // text to show.
                            htmlText = args[0];
                            String text = args[1];
                            applyingHistory.set(true);
                            editor.setText(text);
                            applyingHistory.set(false);

                            // The password dialog answers only after the watcher is attached.
                            // Setting applyingHistory while loading keeps the watcher from
                            // recording an undo entry or marking the file modified, so the
                            // loaded text cannot be undone.
                            disableUndoButton();
                        }
                    };
                    // Cancelling the password dialog finishes the activity without showing any
                    // text.
                    Runnable cancelCallback = new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    };
                    new PasswordDialog(this, currentFile, callback, cancelCallback).show();
                }
            } else {
                editor.setText(fileTxt);
            }
        }
        // The data URI is used only when no record id came in; an AccessDeniedException from
        // loadText stores a retry in pendingAction and asks for access to the denied file.
        fileUri = getIntent().getData();
        if (fileUri != null && fileId == -1) {
            try {
                loadText();
            } catch (AccessDeniedException e) {
                pendingAction = new Runnable() {
                    @Override
                    public void run() {
                        loadText();
                    }
                };
                FileManagerHelper.requestFileAccess(e.getFile(), this);
            }
        }
        // Editor settings and theme tints are applied after the text has been set.
        initEditor();
        applyEditorTheme();

        // Decode the built-in search icon, scale and tint it, and place it
        // on the side of the search field matching the layout direction.
        Bitmap icon = UiUtils.loadDrawableAsBitmap(R.drawable.j9);
        // The icon is scaled to 40% of dimension gh. Example: 100 px gives a 40 px square bitmap.
        int targetSize = (int) (getResources().getDimensionPixelSize(R.dimen.gh) * 0.4);
        Bitmap resized = Bitmap.createScaledBitmap(icon, targetSize, targetSize, true);
        Drawable scaledIcon = new BitmapDrawable(getResources(), resized);
        scaledIcon.setColorFilter(Color.parseColor(Strings.decode(6031720516523770872L)), PorterDuff.Mode.SRC_ATOP);
        if (UiUtils.isRtlLayout()) {
            searchField.setCompoundDrawablesWithIntrinsicBounds(null, null, scaledIcon, null);
        } else {
            searchField.setCompoundDrawablesWithIntrinsicBounds(scaledIcon, null, null, null);
        }
        // Runs after currentFile and readOnly have been set above, since both decide which entries
        // are added.
        buildMenu();
        // Keep the keyboard hidden when the activity starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        watchKeyboard();
        // Only above API 31, and only when the manufacturer name contains a fixed Strings.decode
        // substring, does the editor get extra private IME options.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null && manufacturer.toLowerCase().contains(Strings.decode(6031720482164032504L))) {
                editor.setPrivateImeOptions(Strings.decode(6031720447804294136L));
            }
        }
        // The search bar starts hidden; toggleSearch shows it.
        searchBar.setVisibility(View.GONE);
        // The undo watcher is attached 16 ms after onCreate, so the setText calls made above
        // record no undo entry and leave modified false.
        titleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                activeWatcher = new UndoWatcher();
                editor.addTextChangedListener(activeWatcher);
            }
        }, 16);
        // A tap on the title bar behaves like onBackPressed, without the overflow menu check.
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFile != null && !currentFile.downloaded) {
                    confirmDiscard();
                } else {
                    showInterstitialAd();
                }
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.runWhenReady(new Action() {
                    @Override
                    public void run() throws Exception {
                        redo();
                    }
                });
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.runWhenReady(new Action() {
                    @Override
                    public void run() throws Exception {
                        undo();
                    }
                });
            }
        });
        // Leaving read-only mode from this button also rebuilds the menu so it offers the
        // read-only entry again.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableReadOnly();
                buildMenu();
            }
        });
        // overflowMenu is already non-null here because buildMenu ran earlier in onCreate.
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (overflowMenu.isShowing()) {
                    overflowMenu.dismiss();
                } else {
                    overflowMenu.show(menuButton);
                }
            }
        });
        // Debounces typing: each change records its time and schedules a check 999 ms later, which
        // starts a search only if no newer change came within 900 ms. Example: keys at 0 and 500
        // ms; the check at 999 sees 499 ms and skips, the check at 1499 sees 999 ms and searches.
        searchField.addTextChangedListener(new TextWatcher() {

            // Written by afterTextChanged and read by the delayed checks, all on the UI thread.
            long lastChangeTime;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Runs on the helper executor. Spans are removed and added through posts to the UI
            // thread, while matchOffsets is cleared and filled here. Matching ignores case because
            // the text and the query are both lowercased.
            private void highlightMatches() {
                final Spannable text = editor.getText();
                String textContentString = editor.getText().toString();
                String textContent= textContentString.toLowerCase();

                searchField.post(new Runnable() {
                    @Override
                    public void run() {
                        // Removal is posted before the additions below and both go through the
                        // field's handler, so the old spans are gone before new ones are set.
                        ListIterator<BackgroundColorSpan> i = highlightSpans.listIterator();
                        while (i.hasNext()) {
                            text.removeSpan(i.next());
                            i.remove();
                        }
                    }
                });

                // matchIndex returns to 0 so the first scroll after this search goes to the first
                // match.
                matchOffsets.clear();
                matchIndex = 0;

                // Surrounding whitespace is trimmed, so a query of only spaces counts as empty and
                // only resets the field color and the next button.
                String searchTerms = searchField.getText().toString().trim().toLowerCase();
                if (searchTerms.isEmpty()) {

                    searchField.post(new Runnable() {
                        @Override
                        public void run() {
                            updateSearchTextColor();
                            resetNextButton();
                        }
                    });
                } else {
                    // The lowercased query goes through six fixed literal replacements from
                    // Strings.decode to form the pattern. Other characters are not escaped, so
                    // they keep their regex meaning; an invalid pattern throws and is handled by
                    // the catch in afterTextChanged.
                    String variantRegex = searchTerms
                            .replace(Strings.decode(6031724643987342328L), Strings.decode(6031724635397407736L))
                            .replace(Strings.decode(6031724622512505848L), Strings.decode(6031724613922571256L))
                            .replace(Strings.decode(6031724601037669368L), Strings.decode(6031724592447734776L))
                            .replace(Strings.decode(6031724579562832888L), Strings.decode(6031724570972898296L))
                            .replace(Strings.decode(6031724558087996408L), Strings.decode(6031724549498061816L))
                            .replace(Strings.decode(6031724536613159928L), Strings.decode(6031724528023225336L));

                    Matcher regexMatcher = Pattern.compile(variantRegex).matcher(textContent);

                    final int highlightColor = Color.parseColor(Strings.decode(6031724515138323448L));

                    // Match ranges are collected here and turned into spans later inside the
                    // posted runnable on the UI thread.
                    final List<Map.Entry<Integer, Integer>> spans = new ArrayList<>();
                    while (regexMatcher.find()) {
                        int matchStart = regexMatcher.start();
                        int matchEnd = regexMatcher.end();
                        // Each start is added in find order, so matchOffsets lines up with the
                        // spans list.
                        matchOffsets.add(matchStart);

                        spans.add(new AbstractMap.SimpleEntry<>(matchStart, matchEnd));
                    }
                    searchField.post(new Runnable() {
                        @Override
                        public void run() {
                            for (Map.Entry<Integer, Integer> entry : spans) {
                                BackgroundColorSpan span1 = new BackgroundColorSpan(highlightColor);
                                highlightSpans.add(span1);
                                text.setSpan(span1, entry.getKey(), entry.getValue(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            // With no match the field gets a separate text color and the next
                            // button is disabled; otherwise the normal color returns and the
                            // button is enabled.
                            if (highlightSpans.isEmpty()) {
                                searchField.setTextColor(Color.parseColor(Strings.decode(6031712751222899704L)));
                                resetNextButton();
                            } else {
                                updateSearchTextColor();
                                activateNextButton();
                            }
                        }
                    });

                    // matchIndex is 0 here, so the posted call scrolls to the first match and
                    // moves the index on to the second.
                    if (!matchOffsets.isEmpty()) {
                        // Scroll to the first match so it is visible to the user.
                        searchField.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollToNextMatch();

                            }
                        });
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                lastChangeTime = System.currentTimeMillis();
                searchField.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - lastChangeTime >= 900) {
                            FileManagerHelper.getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        highlightMatches();
                                    } catch (ConcurrentModificationException e) {
                                        // Ignored.
                                    } catch (Exception e1) {
                                        // The error toast appears only when AppState.isAdFree() is
                                        // true; the error is logged either way.
                                        if (AppState.isAdFree()) {
                                            editor.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    UiUtils.showErrorToast(R.string.e8);
                                                }
                                            });
                                        }
                                        logger.error(Strings.decode(6031711402603168760L), e1);
                                    }
                                }
                            });
                        }
                    }
                }, 999);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToNextMatch();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // searchOpen is cleared first so a later showToolbar does not reopen the bar.
                searchOpen = false;
                clearSearch();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the overflow menu and consumes the event; any other key
        // goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (overflowMenu.isShowing()) {
                overflowMenu.dismiss();
            } else {
                overflowMenu.show(menuButton);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // shutdownNow interrupts running executor work and drops submitted tasks; tasks still in
        // pendingTasks stay queued for the pool that onResume creates.
        executor.shutdownNow();
        super.onPause();
    }

    /**
     * Starts with both the undo and the redo button disabled.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Both calls post to titleBar, so the buttons change after messages already queued on the
        // UI thread.
        disableUndoButton();
        disableRedoButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tint the close icon of the search bar for the current theme and
        // create the executor for queued edit tasks.
        if (ThemeMode.LIGHT.value().equals(AppState.getSettings().title)) {
            int color = Color.parseColor(Strings.decode(6031720349020046328L));
            closeIcon.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        } else if (ThemeMode.DARK.value().equals(AppState.getSettings().title)) {
            int color = ContextCompat.getColor(this, R.color.di);
            closeIcon.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        // A new pool on each resume, since the previous one was shut down in onPause.
        executor = Executors.newFixedThreadPool(2);
    }

    /**
     * Counts words by splitting on a Strings.decode pattern and characters by string length, then
     * starts TextInfoActivity with both and, when there is a record, its modification time. Empty
     * text splits into one empty element, so it counts as one word.
     */
    void showTextInfo() {
        String input = editor.getText().toString();

        int words = input.split(Strings.decode(6031719683300115448L)).length;
        int characters = input.length();
        Intent intent = new Intent(this, TextInfoActivity.class);
        if (currentFile != null) {
            intent.putExtra(Strings.decode(6031719670415213560L), currentFile.modificationTime.getTime());
        }
        intent.putExtra(Strings.decode(6031719648940377080L), words);
        intent.putExtra(Strings.decode(6031719627465540600L), characters);
        startActivity(intent);
    }

    /**
     * The undo, redo, next and close icons are the first child of their button containers; the
     * casts need the next and close buttons to be RelativeLayouts and undo and redo to be
     * ViewGroups.
     */
    @Override
    void bindViews() {
        rootLayout = findViewById(R.id.jc);
        titleBar = findViewById(R.id.j8);
        titleView = (TextView) findViewById(R.id.n2);
        undoButton = findViewById(R.id.n_);
        undoIcon = (ImageView) ((ViewGroup) undoButton).getChildAt(0);
        redoButton = findViewById(R.id.k_);
        redoIcon = (ImageView) ((ViewGroup) redoButton).getChildAt(0);
        editButton = findViewById(R.id.nu);
        menuButton = findViewById(R.id.i1);
        scrollView = findViewById(R.id.iw);
        editor = (CustomEditText) findViewById(R.id.iv);
        searchBar = findViewById(R.id.kz);
        searchField = findViewById(R.id.l5);
        nextButton = findViewById(R.id.iq);
        nextIcon = (ImageView) ((RelativeLayout) nextButton).getChildAt(0);
        closeButton = findViewById(R.id.em);
        closeIcon = (ImageView) ((RelativeLayout) closeButton).getChildAt(0);
    }

    private void configureEditor() {

    }

    /**
     * Posted to titleBar so it runs on the UI thread even when called from the executor task that
     * afterTextChanged queues.
     */
    private void disableRedoButton() {

        // The method disables the redo button.
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                redoButton.setEnabled(false);
                redoIcon.getDrawable().setColorFilter(currentMatchColor(), PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    /**
     * Same pattern for undo; called from onPostCreate, undo and the password dialog callback.
     */
    private void disableUndoButton() {

        // The method disables the undo button.
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                undoButton.setEnabled(false);
                undoIcon.getDrawable().setColorFilter(currentMatchColor(), PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    /**
     * Enabled icons are tinted with BaseActivity.getAdBackgroundColor(), while disabled ones use
     * currentMatchColor().
     */
    private void enableRedoButton() {

        // The method enables the redo button.
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                redoButton.setEnabled(true);
                redoIcon.getDrawable().setColorFilter(BaseActivity.getAdBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    /**
     * Called by UndoWatcher when the first entry goes onto an empty stack, and by redo.
     */
    private void enableUndoButton() {

        // The method enables the undo button.
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                undoButton.setEnabled(true);
                undoIcon.getDrawable().setColorFilter(BaseActivity.getAdBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    /**
     * Converts the editor's Editable, spans included, to HTML with Html.toHtml and passes it to
     * UiUtils.printText.
     */
    private void exportHtml() {
        String html = Html.toHtml(editor.getText());
        UiUtils.printText(html, this);
    }

    /**
     * On the helper executor, calls FileListAdapter.restoreFile for currentFile with no
     * FileOperation, then posts a message and the interstitial; buildMenu offers this only for
     * downloaded records.
     */
    private void deleteFile() {
        // This method deletes the file and returns to the previous activity.
        FileManagerHelper.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileListAdapter.restoreFile(currentFile, null);
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        UiUtils.showMessage(R.string.h2);

                    }
                });
                setResult(RESULT_OK);
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitialAd();
                    }
                });
            }
        });
    }

    /**
     * Each action runs inside runWithErrorToast, and true is returned for every id, matched or
     * not. Ids are integer literals that have to equal those set in buildMenu.
     */
    @Override
    public boolean handleMenuAction(final int itemId, Activity activity) {

            UiUtils.runWithErrorToast(new Action() {
                @Override
                public void run() throws Exception {
                    switch (itemId)
                    {
                        case 3477060:
                            enableReadOnly();
                            buildMenu();
                            break;
                        case 4577004:
                            disableReadOnly();
                            buildMenu();
                            break;
                        case 77333400:
                            // Share
                            shareText();
                            break;
                        case 15126237:
                            exportHtml();
                            break;
                        case 344547:
                            // Save as
                            showSaveDialog();
                            break;
                        case 754443:
                            deleteFile();
                            break;
                        case 44543223:
                            showTextInfo();
                            break;
                        case 53723223:
                            toggleSearch();
                            break;
                    }
                }
            });

        return true;
    }

    /**
     * Records each user edit as one RunnablePair whose onShown undoes and onDismissed redoes.
     * beforeTextChanged captures removed text, onTextChanged folds inserted text into the same
     * entry, and afterTextChanged closes the entry and queues upkeep. Example: replacing "ab" with
     * "x" at 3 gives one entry whose undo deletes "x" and reinserts "ab".
     */
    class UndoWatcher implements TextWatcher {
        /**
         * The entry of the edit in progress between the before and on callbacks; afterTextChanged
         * sets it back to null.
         */
        RunnablePair lastEdit;
        /**
         * The text removed by the edit in progress, compared in onTextChanged with the inserted
         * text.
         */
        Spanned lastText;

        @Override
        public void beforeTextChanged(CharSequence s, final int start, final int count, int after) {
            try {
                // A pure insertion (count 0) records nothing here; onTextChanged creates its
                // entry.
                if (count > 0 && !applyingHistory.get()) {
                    // Grab a copy of the text being replaced so it can be
                    // restored when undoing.
                    final Spanned removed = (Spanned) ((Spanned) s).subSequence(start, start + count);
                    // Undoing the edit inserts the removed text again.
                    Runnable onShown = new Runnable() {
                        @Override
                        public void run() {
                            editor.getText().insert(start, removed);
                            editor.setSelection(start + count);
                        }
                    };
                    // Redoing the edit removes that text range again.
                    Runnable onDismissed = new Runnable() {
                        @Override
                        public void run() {
                            editor.getText().delete(start, start + count);
                            editor.setSelection(start);
                        }
                    };
                    // enableUndoButton runs only when the stack was empty before this add.
                    if (undoStack.isEmpty()) {
                        enableUndoButton();
                    }
                    lastEdit = new RunnablePair(onShown, onDismissed);
                    lastText = removed;
                    undoStack.add(lastEdit);
                }
            } catch (Throwable e) {
                logger.error(Strings.decode(6031713266618975224L), e);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, final int start, int before, final int count) {

            try {
                // A pure deletion (count 0) keeps the entry made in beforeTextChanged unchanged.
                if (count > 0 && !applyingHistory.get()) {
                    // Store the latest inserted text so it can be re-inserted or
                    // removed depending on the operation.
                    final Spanned added = (Spanned) ((Spanned) s).subSequence(start, start + count);
                    // The earlier steps are read before lastEdit's fields are overwritten below,
                    // so the new runnables chain to the removal steps rather than to themselves.
                    final Runnable undoBefore = (lastEdit != null) ? lastEdit.onShown : null;
                    final Runnable redoBefore = (lastEdit != null) ? lastEdit.onDismissed : null;
                    // Undo removes the inserted text and then runs the undo
                    // step recorded before it.
                    Runnable onShown = new Runnable() {
                        @Override
                        public void run() {
                            editor.getText().delete(start, start + count);
                            editor.setSelection(start);
                            if (undoBefore != null) {
                                undoBefore.run();
                            }
                        }
                    };
                    // Redo runs any prior redo step and then restores the inserted text.
                    Runnable onDismissed = new Runnable() {
                        @Override
                        public void run() {
                            if (redoBefore != null) {
                                redoBefore.run();
                            }
                            editor.getText().insert(start, added);
                            editor.setSelection(start + count);

                        }
                    };
                    if (undoStack.isEmpty()) {
                        enableUndoButton();
                    }
                    if (lastEdit != null) {
                        // When the inserted text equals the removed text the edit changed nothing
                        // visible, and the entry is dropped. Example: typing "a" over a selected
                        // "a".
                        if (added.toString().equals(lastText.toString())) {
                            undoStack.remove(lastEdit);
                        } else {
                            lastEdit.onShown = onShown;
                            lastEdit.onDismissed = onDismissed;
                        }
                    } else {
                        // Pure insertion: a new entry whose undo deletes the inserted range and
                        // whose redo inserts it again.
                        lastEdit = new RunnablePair(onShown, onDismissed);
                        undoStack.add(lastEdit);
                    }
                }
            } catch (Throwable e) {
                logger.error(Strings.decode(6031713262324007928L), e);
            }

        }

        /**
         * Marks the text as modified and queues a task that clears the redo
         * history and trims the undo history.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // History replays and loads made with the flag set stop here, without marking the file
            // modified or queuing a task.
            if (applyingHistory.get()) {
                return;
            }
            modified = true;
            // Clearing these closes the current entry, so the next edit starts a new one.
            lastEdit = null;
            lastText = null;
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    if(!redoStack.isEmpty())
                    {
                        redoStack.clear();
                        disableRedoButton();
                    }
                    if(!modified)
                    {
                        modified = true;
                    }
                    // Oldest entries are removed from the front until 27 remain. Example: 30
                    // entries removes 3 at index 0.
                    if (undoStack.size() > 27) {
                        // Limit the undo history to 27 entries.
                        int remove = undoStack.size() - 27;
                        for (int ri = 0; ri < remove; ri++) {
                            undoStack.remove(0);
                        }
                    }
                }
            });
            runNextTask();
        }
    }

    /**
     * Wraps a queued task so running is true while it runs and false in finally, which then calls
     * runNextTask from this worker thread to start the next queued task. Exceptions are logged,
     * not rethrown, so the chain keeps going.
     */
    class SafeRunnable implements Runnable {

        Runnable task;

        public SafeRunnable(Runnable rn) {
            task = rn;
        }

        @Override
        public void run() {
            try {
                running.set(true);
                if (task != null) {
                    task.run();
                }
            } catch (IndexOutOfBoundsException e) {

                // An IndexOutOfBoundsException is logged only when AppState.isAdFree() is true.
                if (AppState.isAdFree()) {
                    logger.error(Strings.decode(6031724137181201400L), e);
                }
            } catch (RuntimeException e1) {
                // A runtime exception whose message contains a fixed Strings.decode substring is
                // logged as a warning, again only when isAdFree() is true; any other is logged as
                // an error.
                if (e1.getMessage() != null && e1.getMessage().contains(Strings.decode(6031724132886234104L))) {
                    if (AppState.isAdFree()) {
                        logger.warn(Strings.decode(6031724068461724664L), e1);
                    }
                } else {
                    logger.error(Strings.decode(6031724064166757368L), e1);
                }
            } catch (Exception e2) {
                logger.error(Strings.decode(6031724059871790072L), e2);
            } finally {
                running.set(false);
                runNextTask();
            }
        }
    }


}
