/*
 * Full-screen image viewer that pages through the image records listed with a chosen record (same
 * folder, or on-disk favourites), or shows one image copied from an intent URI into the cache.
 * showPage does the page work: it cancels the previous DelayedPageLoad, runs a quick screen-sized
 * decode on the executor, schedules a full-resolution decode 1800 ms later and preloads
 * neighbours. entries, currentIndex and views are shared by the pager, the helper runnables and
 * the file actions, and views is rebuilt by setupPager whenever entries changes size. Move, copy,
 * rename and encrypt start child activities and finish in onActivityResult. A failed storage write
 * stores a retry in pendingAction and requests file access.
 */
package co.caldeto.filemanager.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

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
import image.GifImageView;
import image.ThumbnailImageView;
import app.listener.SelectionListener;
import app.query.FileQuery;
import app.query.FolderQuery;
import app.ads.AppState;
import app.storage.FileColumns.FileColumn;
import app.storage.FileEntry;
import app.storage.FileItem;
import app.storage.FileItem2;
import app.storage.RecordDao;
import app.text.Strings;
import app.backup.crypto.UiUtils;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.RecyclingBitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/*
 *	Delayed page load that can be cancelled before it runs.
 */
abstract class DelayedTask {
	/**
	 * Set by showPage and closeActivity. DelayedLoadRunnable and ApplyBitmapRunnable check it on
	 * the UI thread before starting a decode and again before applying its result.
	 */
	boolean cancelled;
	/**
	 * DelayedPageLoad implements this by posting the load with a delay. Setting cancelled before
	 * it fires stops it.
	 */
	abstract void start();
}

/*
 *	Full-screen image viewer. Pages through the images listed for a file
 *	record, or shows a single image opened from the intent's URI.
 */
public class PhotoViewerActivity extends BaseActivity {

	/**
	 * Request codes passed to startActivityForResult. onActivityResult matches the move, copy,
	 * rename and lock codes, so these values must stay distinct.
	 */
	private static final int OPEN_MOVE_DIALOG = 403177985;
	private static final int OPEN_COPY_DIALOG = 134480899;
	private static final int OPEN_RENAME_DIALOG = 40201000;
	private static final int OPEN_LOCK = 211111;
	private static final int PHOTO_INFO_VIEWER = 40101010;

    // ---------------------------------------------------------------------
	//	Bars
	RelativeLayout topBar;
	RelativeLayout rootLayout;  //not used
	RelativeLayout bottomBar;
    // ---------------------------------------------------------------------
	//	Toolbar, bottom bar
	View backButton;
	TextView titleView;
	View shareButton;
	View deleteButton;
	View infoButton;
	View rotateButton;
	View slideshowButton;
	View restoreButton;
	View removeButton;

    // ---------------------------------------------------------------------
	//	pager for navigating from image to image, one image at a time

	ViewPager pager;
	/**
	 * One slot per page, indexed like entries, or a single slot in URI mode. Slots are filled
	 * lazily by the pager adapter's instantiateItem, so any slot can still be null.
	 */
	ImageView[] views;

    // ---------------------------------------------------------------------
	//
	ThemeMode previousSession;
	ThemeMode session;
	/**
	 * The newest delayed full-resolution load. showPage cancels the previous one before replacing
	 * it, so only the latest can still apply a bitmap.
	 */
	DelayedTask pendingTask;

    // ---------------------------------------------------------------------

	FileType fileType;
	/**
	 * Null when the viewer was opened from a URI. Most methods branch on this to choose between
	 * record mode and single-file mode.
	 */
	List<FileEntry> entries;
	/**
	 * Index of the shown page into both entries and views. It is changed by showPage,
	 * removeAndShow and advanceSlideshow.
	 */
	int currentIndex;

    FileItem2 folderItem;
	/**
	 * Copied from the opened record's downloaded flag. When true, getFile reads cache copies, the
	 * list query is limited to the same flag, and most bar buttons are swapped for restore and
	 * remove.
	 */
	boolean secure;

	/**
	 * Set by closeActivity so that later focus changes no longer re-show pages.
	 */
	boolean finishing = false;
	/**
	 * True while the password dialog asked for by loadDrawable is pending. It keeps
	 * onWindowFocusChanged from reloading the page when focus returns.
	 */
	boolean suppressReload = false;
	/**
	 * Chooses the result in closeActivity: RESULT_OK if any file was changed, 9 otherwise.
	 */
	boolean modified = false;

    // ---------------------------------------------------------------------
	//	files written to the cache, deleted on close
	Collection<File> tempFiles = new ArrayList<>();

	/**
	 * Cache copy of the URI image in single-file mode. showPage, saveToGallery and both share
	 * methods read it instead of a record file.
	 */
	File tempFile;
	String fileName;
	/**
	 * MIME type of the URI image. It is a field, separate from the local variables of the same
	 * name in setupPager and showPage.
	 */
	String mimeType;

	/*
	 *	Decodes the entry at full resolution. For an encrypted entry whose
	 *	data is not loaded yet, asks for the password and returns null.
	 */
	 final RecyclingBitmapDrawable loadDrawable(FileEntry entry){

		BitmapFactory.Options options = new BitmapFactory.Options ();

		// MemoryInfo reports bytes, so the limits are 3.6 GiB total and 900 MiB available. Below
		// either, or with the low-memory flag set, RGB_565 is used at 2 bytes per pixel instead of
		// 4.
		if (memTotal < 3.8654705664E09 || memAvailable < 943718400L || lowMemory)
			options.inPreferredConfig = Bitmap.Config.RGB_565;

		// Encrypted entries are always decoded from decryptedBytes in memory, never from a file.
		if (entry.cleaned) {
			// This runs on the executor thread via DecodeRunnable, so the dialog is posted to the
			// UI thread. The null result makes ApplyBitmapRunnable leave the page as it is.
			if (entry.decryptedBytes == null) {
				entry.downloaded = secure;
				titleView.post(new Runnable() {
					public void run() {
						// pull up key request dialog, then refresh this slide
						new NameInputDialog(entry, new Runnable() {
							public void run() {
								// The dialog's callback re-runs showPage to start a fresh decode.
								// suppressReload stays set for another 900 ms, so the focus change
								// when the dialog closes does not reload the page a second time.
								showPage(currentIndex);

								backButton.postDelayed(new Runnable() {
									public void run() {
										suppressReload = false;
									}
								}, 900);
							}
						}, PhotoViewerActivity.this).show();
					}
				});

				// Set before returning so that the focus loss and regain caused by the dialog do
				// not call showPage again while the password is pending.
				suppressReload = true;
				return null;
			}

			// on OutOfMemoryError, decode again with a growing sample size
			Bitmap bitmap;
			try {
				// Only OutOfMemoryError is handled here. BitmapFactory returns null rather than
				// throwing for data it cannot decode.
				bitmap = BitmapFactory.decodeByteArray(entry.decryptedBytes, 0, entry.decryptedBytes.length, options);
			}
			catch(OutOfMemoryError o) {
				logger.error(Strings.decrypt(6031718523658945528L), o);
				// The retry starts at sample size 1 but forces RGB_565. Each further
				// OutOfMemoryError doubles the size: 1, 2, 4 and so on.
				bitmap = decodeByteArraySampled(entry.decryptedBytes, 1);
			}

			return new RecyclingBitmapDrawable(bitmap, PhotoViewerActivity.this);
		}
		else {
			// on OutOfMemoryError, decode again with a growing sample size
			Bitmap bitmap;
			try {
				// getFile picks the cache copy in secure mode and the stored file otherwise.
				bitmap = BitmapFactory.decodeFile(getFile(entry).getAbsolutePath(), options);
			}
			catch(OutOfMemoryError o) {
				logger.error(Strings.decrypt(6031718519363978232L), o);
				bitmap = decodeSampled(entry, 1);
			}
			return new RecyclingBitmapDrawable(bitmap, PhotoViewerActivity.this);
		}
	}

	/**
	 * Recursive retry for a record's file. inSampleSize doubles after each OutOfMemoryError, each
	 * step halving width and height; for example, 4000x3000 at size 4 decodes as 1000x750.
	 * Recursion ends only when a decode finishes without that error.
	 */
	private Bitmap decodeSampled(FileEntry entry, int sampleSize){

		try {
			File file = getFile(entry);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		}
		catch(OutOfMemoryError o){
			logger.error(Strings.decrypt(6031718515069010936L), o);
			return decodeSampled(entry, sampleSize * 2);
		}
	}

	/**
	 * Same halving retry as decodeSampled, but on a File the caller has already resolved.
	 * decodeFullSize falls back to it.
	 */
	private Bitmap decodeFileSampled(File file, int sampleSize){

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		}
		catch(OutOfMemoryError o){
			logger.error(Strings.decrypt(6031718506479076344L), o);
			return decodeFileSampled(file, sampleSize * 2);
		}
	}

	/**
	 * Same halving retry for in-memory decrypted bytes. It is used when the full-resolution decode
	 * of an encrypted entry runs out of memory.
	 */
	private Bitmap decodeByteArraySampled(byte[] data, int sampleSize){

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		catch(OutOfMemoryError o){
			logger.error(Strings.decrypt(6031718502184109048L), o);
			return decodeByteArraySampled(data, sampleSize * 2);
		}
	}

	/*
	 *	Decodes the entry scaled down to the screen size. Called on the
	 *	executor thread. Returns null for an encrypted entry whose data is
	 *	not loaded.
	 */
	final RecyclingBitmapDrawable decodeForDisplay(FileEntry entry){

	    // Both branches decode twice: first bounds only, then pixels at a sample size derived from
	    // the screen. This keeps preview bitmaps near screen size.
	    if (entry.cleaned) {
	        // Returns null without asking for a password. PostBitmapRunnable then skips the page,
	        // and the password dialog is left to loadDrawable.
	        if (entry.decryptedBytes == null)
	            return null;

            BitmapFactory.Options options = new BitmapFactory.Options();

	        // quick decode just to get the dimensions
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(entry.decryptedBytes, 0, entry.decryptedBytes.length, options);
			// The bounds pass fills only outWidth and outHeight and allocates no pixels.
			// calcSampleRatio reads just these two fields.
			int ratio = calcSampleRatio(options);

            // A fresh Options object keeps inJustDecodeBounds from carrying over into the real
            // decode, which would otherwise return no bitmap.
            options = new BitmapFactory.Options();
            // Example: a 4000 px wide photo on a 1080 px wide portrait screen gives a ratio of
            // ceil(3.70) = 4. That ratio passes through roundToSampleSize before use.
            options.inSampleSize = UiUtils.roundToSampleSize(ratio);
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeByteArray(entry.decryptedBytes, 0, entry.decryptedBytes.length, options);
            return new RecyclingBitmapDrawable(bitmap, PhotoViewerActivity.this);
        }
		else {

		    // Same two-pass decode as the encrypted branch, reading the file chosen by getFile.
		    File file = getFile(entry);

	        // quick decode just to get the dimensions
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			int ratio = calcSampleRatio(options);

			options = new BitmapFactory.Options();
			options.inSampleSize = UiUtils.roundToSampleSize(ratio);
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			return new RecyclingBitmapDrawable(bitmap, PhotoViewerActivity.this);
		  }
	}

	/*
	 *	@param		index
	 *				the adjoining page's index
	 */
	private void preloadNeighbor(int index) {
	    // Out-of-range indexes are ignored. This lets showPage pass currentIndex plus or minus 1
	    // and 2 at either end of the list.
	    if (index < 0 || index >= views.length)
	        return;

		// Only instantiated non-GIF pages are preloaded, and encrypted entries are skipped.
		if (views[index] == null || ! (views[index] instanceof ThumbnailImageView))
		    return;

		else if (entries.get(index).cleaned)
		    return;

		// The dominant colour is computed once and cached on the entry. showPage reads and fills
		// the same cache.
		if (entries.get(index).placeholderColor == null) {

			File file = getFile(entries.get(index));
			entries.get(index).placeholderColor = UiUtils.dominantColor(file);
		}

		// A colour of 0 counts as none, and a placeholder already set on the view is never
		// replaced.
		if (entries.get(index).placeholderColor.intValue() != 0 && ((ThumbnailImageView) views[index])
				.getPlaceholderColor() == 0)
			((ThumbnailImageView) views[index]).setPlaceholderColor(entries.get(index).placeholderColor);

		// PreloadRunnable decodes at screen size on the executor and posts the result back through
		// PreloadPostRunnable. This happens even if the view already holds a drawable.
		FileManagerHelper.getExecutor().execute(new PreloadRunnable(
        PhotoViewerActivity.this,
        index
    ));
	}

	/**
	 * Checks the stored file itself rather than getFile, because reencryptWithPassword reads from
	 * entry.path and entry.name.
	 */
	private void startLock() {
        File file = new File(entries.get(currentIndex).path + File.separator +
	            entries.get(currentIndex).name);

        if (! file.exists() || file.isDirectory()) {
            UiUtils.showErrorToast(R.string.file_not_found);
            return;
        }

        // As before every child activity, the caller's session and a null ad type are restored.
        // onActivityResult switches back to the viewer theme.
        AppState.setSession(previousSession);
        AppState.setAdType(null);
        // LockActivity's result carries the password, which onActivityResult passes to
        // reencryptWithPassword.
        startActivityForResult(new Intent(this, LockActivity.class), OPEN_LOCK);
	}

	/**
	 *	Encrypts the current file with {@code password} and replaces it with
	 *	the encrypted copy.
	 */
	private void reencryptWithPassword(String password) {

		try {
			FileEntry entry = entries.get(currentIndex);

			// read and encrypt the content
			byte[] fileOutput = UiUtils.processBytes(UiUtils.readFileBytes(
					new File(entry.path + File.separator + entry.name)), password);

			// The encrypted copy keeps the original name with two fixed suffixes appended, so it
			// lands beside the original in the same folder.
			String destinationName = entry.name + Strings.decrypt(6031717638895682552L)
					+ Strings.decrypt(6031717630305747960L);

			// write the encrypted file in the cache
			File target = new File(getExternalCacheDir().getAbsolutePath() + File
					.separator + destinationName);

			// The encrypted bytes go to the external cache first. Registering the file in
			// tempFiles lets closeActivity delete it even if a later step throws before the
			// explicit delete.
			UiUtils.writeBytesToFile(fileOutput, target);
			tempFiles.add(target);

			// copy to storage, retaining timestamp
			File source = new File(entry.path + File.separator + entry.name);
			File destination = new File(entry.path + File.separator
					+ destinationName);

			// The cache copy is given the source's modification time before copying, so the stored
			// encrypted file keeps the original timestamp.
			UiUtils.setFileModifiedTime(target, source.lastModified());
			UiUtils.copyFileWithFallback(target, destination, FileManagerHelper.isStorageWritable(folderItem));

			target.delete();

			// copy to files table
			FileQuery query = new FileQuery();
			query.id = entry.id;

			// The full record is re-read, because list entries were loaded with only some columns.
			// With its id cleared it is inserted below as a separate record under the new name.
			FileEntry encryptedFile = (FileEntry) FileStore.getInstance().query(query).iterator().next();
			encryptedFile.id = null;
			encryptedFile.name = destinationName;
			encryptedFile.data = FileManagerHelper.getDefaultThumbnail();
			encryptedFile.cleaned = true;

			// remove the original; failing needs storage access
			if (! FileManagerHelper.getDocumentFile(source).delete())
				throw new AccessDeniedException(source);

			// Database rows are changed only after the original file is deleted. An
			// AccessDeniedException from that delete therefore leaves the records as they were for
			// the retry.
			FileStore.getInstance().insert(encryptedFile);

			FileStore.getInstance().remove(entry);

			// replace the entry in the collection with the new copy
			// make sure not to lose handle to data
			encryptedFile.decryptedBytes = entry.decryptedBytes;

			// The new entry replaces the old one at the same index, so currentIndex and the shown
			// view stay valid.
			entries.set(currentIndex, encryptedFile);
            UiUtils.showMessage(R.string.file_encrypted);
			modified = true;

            FileManagerHelper.scanFile(destination.getParentFile());
		}
		catch (AccessDeniedException e) {

			if (AppState.isAdFree()) {
				logger.error(Strings.decrypt(6031717604535944184L), e);
			}

			// The stored closure repeats the whole operation with the same password.
			super.pendingAction = new Runnable() {
				public void run() {
					reencryptWithPassword(password);
				}
			};
			FileManagerHelper.requestFileAccess(e.getFile(), PhotoViewerActivity.this);
		}
		catch (Exception e) {
            UiUtils.showErrorToast(R.string.generic_exception);
            logger.error(Strings.decrypt(6031717600240976888L), e);
		}
	}

	private void startMove() {

		AppState.setSession(previousSession);
        AppState.setAdType(null);

        Intent intent = new Intent(this, CopyOrMoveToFolderActivity.class);
		// The extra tells CopyOrMoveToFolderActivity which operation to perform. Its result comes
		// back under OPEN_MOVE_DIALOG.
		intent.putExtra(Strings.decrypt(6031717935248425976L), OperationType.MOVE.value());
		startActivityForResult(intent, OPEN_MOVE_DIALOG);
	}

	/**
	 *	Moves current file to folder <code>id</code>
	 *
	 *	@param			id
	 *					folder id
	 */
	private void pasteMove(final long id) {

	    // Declared outside the try so the catch block can use them when asking for access.
	    FileItem2 folder = null;
	    File targetFile = null;

		try {
			FolderQuery query = new FolderQuery();
			query.id = id;
			query.columns = new ArrayList<>();
			query.columns.add(RecordDao.RecordProperties.id.columnName);
			query.columns.add(RecordDao.RecordProperties.name.columnName);
			query.columns.add(RecordDao.RecordProperties.description.columnName);

			// Only id, name and description are loaded. description holds the folder's parent
			// path, as the target path built below shows.
			folder = (FileItem2) TaskDao.getInstance().query(query).iterator().next();
			final FileEntry entry = entries.get(currentIndex);

			File file = new File(entry.path +
                    File.separator + entry.name);

			targetFile = new File(folder.description + File
                    .separator + folder.name + File.separator +
					entry.name);

			// A missing source, or a target equal to the source path, is refused with a toast
			// before anything on storage is touched.
			if (! file.exists() || file.isDirectory()) {
				UiUtils.showErrorToast(R.string.file_not_found);
				return;
			}
			else if (file.getAbsolutePath().equals(targetFile
					.getAbsolutePath())) {
            UiUtils.showErrorToast(R.string.source_and_target_folder_must_be_different);
            return;
			}

			// moveFileWithoutProgress moves the file; the folder is rescanned only after it
			// returns.
			FileListAdapter.moveFileWithoutProgress(entry, folder);
            FileManagerHelper.scanFile(targetFile.getParentFile());
            UiUtils.showMessage(R.string.file_moved);

            modified = true;

			// The moved entry leaves the list, and the pager is rebuilt around the next page.
			removeAndShow();
		}

		catch (AccessDeniedException | SecurityException e) {

			if (AppState.isAdFree()) {
				logger.error(Strings.decrypt(6031717918068556792L), e);
			}

			// For AccessDeniedException the file it reports becomes the one to ask access for. A
			// SecurityException keeps the computed target path.
			if (e instanceof AccessDeniedException) {
				targetFile = ((AccessDeniedException) e).getFile();
				((AccessDeniedException) e).getFile();
			}
			else
				FileManagerHelper.isStorageWritable(folder);

			FileManagerHelper.requestFileAccess(targetFile, PhotoViewerActivity.this);
			super.pendingAction = new Runnable() {
				public void run() {
					pasteMove(id);
				}
			};
		}
		catch (Exception e) {
			logger.error(Strings.decrypt(6031717913773589496L), e);
			UiUtils.showErrorToast(R.string.generic_exception);
		}
	}

	/**
	 * Deletes the current entry outright and closes the viewer instead of moving to another page.
	 * It is wired to removeButton, which is shown in secure mode.
	 */
	private void removeCurrent() {
		removeRecord(entries.get(currentIndex));
		modified = true;

		closeActivity();
	}

	/**
	 * Deletes the file and its record through FileListAdapter, then refreshes the statistics of
	 * the viewed folder.
	 */
	private void removeRecord(FileEntry entry) {
        FileListAdapter.deleteFile(entry, null);
		FileManagerHelper.updateFolderStats(folderItem);
	}

	private void showInfo() {

        File file = new File(
				entries.get(currentIndex).path +
						File.separator +
						entries.get(currentIndex).name);

        if (! file.exists() || file.isDirectory()) {
		    UiUtils.showErrorToast(R.string.file_not_found);
			return;
		}

		 // Width and height stay 0 when nothing can be measured, for example a page whose view has
		 // not been instantiated.
		 BitmapFactory.Options options = new BitmapFactory.Options();
		 int width = 0;
		 int height = 0;

		 // A page without a RecyclingBitmapDrawable can be measured only when it is a GIF view,
		 // from its current frame.
		 if (views[currentIndex] == null || views[currentIndex]
                 .getDrawable() == null || ! (views[currentIndex]
                         .getDrawable() instanceof RecyclingBitmapDrawable)) {

			 if (views[currentIndex] != null && views[currentIndex]
					 instanceof GifImageView) {
				 GifImageView v = ((GifImageView) views[currentIndex]);
				 Bitmap bitmap = v.getCurrentBitmap();
				 width = bitmap.getWidth();
				 height = bitmap.getHeight();
			 }
		 }

		 else if (entries.get(currentIndex).cleaned
				 && entries.get(currentIndex).decryptedBytes != null) {
			// read dimensions of backing array
		 	options.inJustDecodeBounds = true;
			// Encrypted pages are measured from decryptedBytes. Only bounds are decoded, so no
			// pixel memory is used.
			BitmapFactory.decodeByteArray(entries.get(currentIndex)
					.decryptedBytes, 0, entries.get(currentIndex).decryptedBytes.length, options);
			width = options.outWidth;
		 	height = options.outHeight;
		 }
		 else {
			 //not embedded
			 options.inJustDecodeBounds = true;
			 // Otherwise the stored file is measured, by bounds only, from its storage path rather
			 // than getFile.
			 BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			 width = options.outWidth;
		 	 height = options.outHeight;
		 }

		 AppState.setSession(previousSession);
		 AppState.setAdType(null);

		 Intent intent = new Intent(this, PhotoInfoActivity.class);
		 // PhotoInfoActivity receives the record id plus the width and height found above.
		 intent.putExtra(Strings.decrypt(6031717995377968120L), entries.get(currentIndex).id);

         intent.putExtra(Strings.decrypt(6031717978198098936L), width);
         intent.putExtra(Strings.decrypt(6031717956723262456L), height);

         startActivityForResult(intent, PHOTO_INFO_VIEWER);
	}

    /**
     * Rebuilt on every tap of slideshowButton by showMoreMenu. It is also dismissed by page taps
     * and by back.
     */
    ChoiceDialog<String> menuDialog;

    private void showMoreMenu(){
		// Labels are the map keys, and LinkedHashMap keeps them in the order they are added.
		LinkedHashMap<String,Drawable> items = new LinkedHashMap<>();

		// compactMenu is set by updateTitleVisibility at the same time the rotate button is
		// hidden, so rotation stays reachable.
		if (compactMenu){
			items.put(getString(R.string.rotate_right), getResources()
					.getDrawable(R.drawable.ic_rotate_right));
			items.put(getString(R.string.rotate_left), getResources()
					.getDrawable(R.drawable.ic_rotate_left));
		}

		// Folder actions and the slideshow need a record list, so URI mode leaves them out.
		if (entries != null){
			items.put(getString(R.string.move_to_folder), getResources()
					.getDrawable(R.drawable.ic_move));
			items.put(getString(R.string.copy_to_folder), getResources()
					.getDrawable(R.drawable.ic_copy));
			items.put(getString(R.string.slideshow), getResources()
					.getDrawable(R.drawable.ic_slideshow));
		}

		// Sharing and saving to the gallery are offered only in URI mode or for unencrypted pages.
		if (entries == null || ! entries.get(currentIndex).cleaned)
			items.put(getString(R.string.share_file), getResources()
					.getDrawable(R.drawable.ic_stream));

		if (entries != null) {
			// Encrypted pages get restore, others get encrypt, so exactly one of the two appears.
			if (entries.get(currentIndex).cleaned)
				items.put(getString(R.string.restore), getResources().
                        getDrawable(R.drawable.ic_restore));
			else
				items.put(getString(R.string.encrypt), getResources()
						.getDrawable(R.drawable.ic_lock));

			items.put(getString(R.string.rename), getResources()
					.getDrawable(R.drawable.ic_rename));
		}

		if (entries == null || ! entries.get(currentIndex).cleaned)
			items.put(getString(R.string.save_to_gallery), getResources()
					.getDrawable(R.drawable.ic_save));

		SelectionListener<String> listener
		= new SelectionListener<String>() {
			@Override
			public void onSelected(String item) {

				// Dispatch compares against the same localized strings used as keys, so every menu
				// label must be unique.
				if (item.equals(getString(R.string.rotate_right)))
					rotateRight();
				if (item.equals(getString(R.string.rotate_left)))
					rotateLeft();
				if (item.equals(getString(R.string.move_to_folder)))
					startMove();
				if (item.equals(getString(R.string.copy_to_folder)))
					startCopy();
				if (item.equals(getString(R.string.slideshow)))
					startSlideshow();
				if (item.equals(getString(R.string.share_file)))
					shareFile();
				if (item.equals(getString(R.string.encrypt))) {
					startLock();
				}
				if (item.equals(getString(R.string.restore)))
					showRestoreDialog();
				if (item.equals(getString(R.string.rename)))
					startRename();
				if (item.equals(getString(R.string.save_to_gallery)))
					saveToGallery();
			}
		};

		// The dialog is anchored to slideshowButton.
		menuDialog = new ChoiceDialog<>(slideshowButton,
				items, listener);
	}

	/**
	 *	Initializes the pager component.
	 *
	 *	@post			{@code views.length} &gt; 0
	 */
	private void setupPager(){

		// URI mode still needs one slot, so views.length is at least 1.
		if (entries != null)
			views = new ImageView[entries.size()];
		else
			views = new ImageView[1];

		pager.setAdapter(new androidx.viewpager.widget.PagerAdapter() {

            @Override
            public Object instantiateItem(ViewGroup container, int position){
					ImageView view;

                    // The view class depends on the file's MIME type. Types containing the marker
                    // string get a GifImageView, which showPage feeds a stream; all others get a
                    // ThumbnailImageView fitted to the page.
                    if (entries != null){
                    	FileEntry fileEntry = entries.get(position);
						String mimeType = UiUtils.getMimeType(getFile(fileEntry));

				    	if (mimeType != null && mimeType.contains(Strings.decrypt(6031711398308201464L)))
							view = new GifImageView(PhotoViewerActivity.this);
						else{
				    		view = new ThumbnailImageView(PhotoViewerActivity.this);
							((ThumbnailImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
						}
						views[position] = view;
                    }
                    else{
				    	// URI mode uses the mimeType field set in onCreate.
				    	if (mimeType != null && mimeType.contains(Strings.decrypt(6031711381128332280L)))
							view = new GifImageView(PhotoViewerActivity.this);
						else{
				    		view = new ThumbnailImageView(PhotoViewerActivity.this);
							((ThumbnailImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
						}
						views[position] = view;
                    }

					// Each page is flipped back to cancel the 180-degree flip that onCreate
					// applies to the whole pager in right-to-left layouts.
					if(UiUtils.isRtlLayout())
						view.setRotationY(180);

					container.addView(view);
					view.setOnClickListener(pageClickListener);
					return view;
					}

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object){
						container.removeView((View) object);
						}

			@Override
			public int getCount(){
				// The count follows views.length, so entries and views must be rebuilt together,
				// as removeAndShow does.
				return views.length;
			}
		});

		// Pages are loaded from onPageScrolled, not onPageSelected. The first callback of a drag
		// records the offset, the next decides the direction, and handled blocks further loads
		// until the scroll state changes.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			float lastOffset = 0;
			boolean handled = false;

			@Override
			public void onPageScrollStateChanged(int state){
				lastOffset = 0;
				handled = false;
			}

			@Override
			public void onPageSelected(int position){
			}

			@Override
			public void onPageScrolled(int position, float offset, int pixels){

				// An offset of exactly 0 is treated as not yet recorded, so the first callback of
				// each drag only stores it.
				if(lastOffset == 0) {
					lastOffset = offset;
					return;
				}

				// Example: dragging from page 3 towards 4 reports position 3 with a rising offset,
				// so page 4 is shown. Dragging back reports position 2 with a falling offset, so
				// page 2 is shown.
				if (handled)
					return;

				// the scroll direction decides which page is shown
				if (offset > lastOffset)
					showPage(position + 1);
				else
					showPage(position);

				// Only one showPage call is made per drag; onPageScrollStateChanged clears this.
				handled = true;
			}
		});
	}

	View.OnClickListener pageClickListener;
	boolean slideshowActive;
	/**
	 * Set by a page tap and read by advanceSlideshow at its next step, which then ends the
	 * slideshow.
	 */
	boolean slideshowInterrupted;

	// rotate actions move into the menu when the title bar is too narrow
	boolean compactMenu = false;
	/**
	 * Captured once in onCreate from ActivityManager. loadDrawable reads them to choose the bitmap
	 * config.
	 */
	boolean lowMemory;
	long memTotal;
	long memAvailable;

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			Intent intent){

		super.onActivityResult(requestCode, resultCode, intent);
        // Child activities run with the caller's session. Returning restores the viewer session
        // and black ad type before any result is handled.
        AppState.setSession(ThemeMode.VIEWER);
        AppState.setAdType(AppTheme.BLACK);

		// Move and copy share the folder picker. Its result extra carries the chosen folder id, or
		// -1 if it is absent.
		if (requestCode == OPEN_MOVE_DIALOG || requestCode == OPEN_COPY_DIALOG) {
			if (resultCode != RESULT_OK)
				return;

            long folderId = intent.getLongExtra(
					Strings.decrypt(6031718570903585784L), -1L);

			if (requestCode == OPEN_MOVE_DIALOG)
				pasteMove(folderId);
			else if (requestCode == OPEN_COPY_DIALOG)
				pasteCopy(folderId);
		}
		// After a rename the record is re-read, because the list entry still holds the old name.
		if (requestCode == OPEN_RENAME_DIALOG && resultCode == RESULT_OK) {
			FileQuery query = new FileQuery();
			query.id = entries.get(currentIndex).id;
			query.columns = new ArrayList<>();
			query.columns.add(FileColumn.id.columnName);
			query.columns.add(FileColumn.name.columnName);
			query.columns.add(FileColumn.path.columnName);
			query.columns.add(FileColumn.type.columnName);

			FileEntry newEntry = (FileEntry) FileStore.getInstance().query(query).iterator().next();
			// reload entry, this one is obsolete
			entries.set(currentIndex, newEntry);
		}
		// The lock screen returns the password in an extra; reencryptWithPassword does the
		// encryption.
		if (requestCode == OPEN_LOCK && resultCode == RESULT_OK) {
			reencryptWithPassword(intent.getStringExtra(
					Strings.decrypt(6031718540838814712L)));
		}
	}

	/**
	 * Removes the current entry, then either closes the viewer when none remain or rebuilds the
	 * pager and returns to currentIndex.
	 */
	void removeAndShow(){

		entries.remove(currentIndex);

        // Example: removing index 4 of 5 leaves size 4, so currentIndex wraps to 0. Removing index
        // 2 keeps currentIndex 2, which is now the former index 3.
        if (entries.isEmpty()){
            closeActivity();
            return;
        }
		else if (currentIndex == entries.size())
			currentIndex = 0;

		// setupPager allocates a new views array of the new size and sets a new adapter.
		setupPager();
		// The page is selected 900 ms later, and with the default animation, unlike the immediate
		// call in onWindowFocusChanged.
		backButton.postDelayed(new Runnable() {
			@Override
			public void run(){
				pager.setCurrentItem(currentIndex);
			}
		}, 900);
	}

	private void showRestoreDialog() {

        // The password dialog runs restoreToStorage as its callback, which writes out
        // entry.decryptedBytes.
        new NameInputDialog(entries.get(currentIndex), new Runnable() {
            public void run() {
                restoreToStorage();
            }
        }, this).show();
	}

	private void restoreToStorage() {

        try {
			FileEntry entry = entries.get(currentIndex);
			// The restored name drops everything from the last occurrence of a fixed marker. If
			// the marker is absent, lastIndexOf gives -1, substring throws, and the generic
			// handler reports it.
			String restoredName = entry.name.substring(0,
					entry.name.lastIndexOf(Strings.decrypt(6031717595946009592L)));

			//write cleared file in cache
			File temporary = new File(getExternalCacheDir()
					.getAbsolutePath() + File.separator + restoredName);

			// Writes the decrypted bytes held in entry.decryptedBytes.
			UiUtils.writeBytesToFile(entry.decryptedBytes, temporary);
			// Registered in tempFiles so closeActivity removes it if a step throws before the
			// explicit delete below.
			tempFiles.add(temporary);

			// copy to storage, retaining timestamp
			File source = new File(entry.path + File.separator +
					entry.name);
			File destination = new File(entry.path + File.separator +
					restoredName);

			UiUtils.setFileModifiedTime(temporary, source.lastModified());
			UiUtils.copyFileWithFallback(temporary, destination, FileManagerHelper.isStorageWritable(folderItem));

			FileManagerHelper.scanFile(destination.getParentFile());

			//	copy to files table
			FileQuery query = new FileQuery();
			query.id = entry.id;

			// The full record is re-read and turned into a new, unencrypted record with its own
			// name and thumbnail.
			FileEntry clearedFile = (FileEntry) FileStore.getInstance().query(query).iterator().next();

			clearedFile.id = null;
			clearedFile.name = restoredName;

			// The thumbnail is built from the temporary plaintext copy, so this must run before
			// temporary.delete.
			clearedFile.data = UiUtils.loadJpegBytes(
			temporary, FileManagerHelper.getMaxThumbSize());
			clearedFile.cleaned = false;

            temporary.delete();

			//	remove the encrypted file; failing needs storage access
			if (! FileManagerHelper.getDocumentFile(source).delete())
				throw new AccessDeniedException(source);

			// The same order as encryption applies: records change only after the encrypted
			// original has been deleted.
			FileStore.getInstance().insert(clearedFile);

			FileStore.getInstance().remove(entry);

			//	replace the entry in the collection with the new copy
			entries.set(currentIndex, clearedFile);
			UiUtils.showMessage(R.string.file_decrypted);
			modified = true;
		}
		catch (AccessDeniedException e) {

			if (AppState.isAdFree()) {
				logger.error(Strings.decrypt(6031717565881238520L), e);
			}

			super.pendingAction = new Runnable() {
				public void run() {
					restoreToStorage();
				}
			};
			FileManagerHelper.requestFileAccess(e.getFile(), PhotoViewerActivity.this);
		}
		catch(Exception e){
			UiUtils.showErrorToast(R.string.generic_exception);
			logger.error(Strings.decrypt(6031717561586271224L), e);
		}
	}

	private void startCopy() {

		AppState.setSession(previousSession);
        AppState.setAdType(null);

        Intent intent = new Intent(this, CopyOrMoveToFolderActivity.class);
		// Same picker as startMove, with the copy operation; the result comes back under
		// OPEN_COPY_DIALOG.
		intent.putExtra(Strings.decrypt(6031717909478622200L), OperationType.COPY.value());
		startActivityForResult(intent, OPEN_COPY_DIALOG);
	}

	/**
	 *	Copies current file to folder <code>id</code>
	 *
	 *	@param			id
	 *					folder id
	 */
	@SuppressLint("NewApi")
	private void pasteCopy(final long id) {

	    // Unlike pasteMove, the entry stays in the list and modified is not set, because the
	    // source file remains.
	    File target = null;
		FileItem2 folder;

	    try {
			FolderQuery query = new FolderQuery();
			query.id = id;
			query.columns = new ArrayList<>();
			query.columns.add(RecordDao.RecordProperties.id.columnName);
			query.columns.add(RecordDao.RecordProperties.name.columnName);
			query.columns.add(RecordDao.RecordProperties.description.columnName);

			folder = (FileItem2) TaskDao.getInstance().query(query).iterator().next();

			FileEntry entry = entries.get(currentIndex);
			File file = new File(entry.path +
                    File.separator + entry.name);
			target = new File(folder.description + File
                    .separator + folder.name + File.separator +
					entry.name);

			if (! file.exists() || file.isDirectory()) {
				UiUtils.showErrorToast(R.string.file_not_found);
				return;
			}
			else if (file.getAbsolutePath().equals(target
					.getAbsolutePath())) {
				UiUtils.showErrorToast(R.string.source_and_target_folder_must_be_different);
				return;
			}

			// The target path is used only for the rescan; copyFileWithoutProgress works from the
			// entry and folder.
			FileListAdapter.copyFileWithoutProgress(entry, folder);
			FileManagerHelper.scanFile(target.getParentFile());
			UiUtils.showMessage(R.string.file_copied);
		}

		catch (AccessDeniedException e) {

			if (AppState.isAdFree()) {
				logger.error(Strings.decrypt(6031717892298753016L), e);
			}

			// Only AccessDeniedException leads to an access request here. A SecurityException
			// falls through to the generic handler.
			super.pendingAction = new Runnable() {
				public void run() {
					pasteCopy(id);
				}
			};
			FileManagerHelper.requestFileAccess(e.getFile(), PhotoViewerActivity.this);
		}
		catch (Exception e) {
			UiUtils.showErrorToast(R.string.generic_exception);
			logger.error(Strings.decrypt(6031717888003785720L), e);
		}
	}

	/**
	 * The first callback trashes the file. The second deletes it permanently.
	 */
	private void confirmDelete(){

		// The entry is captured before the dialog opens, so both callbacks act on this record.
		final FileEntry entry = entries.get(currentIndex);
		Collection<FileItem> files = new ArrayList<>();
		files.add(entry);

		new DeleteConfirmDialog(files, new Runnable() {
			public void run() {
				deleteEntry(entry);
			}
		}, new Runnable() {
			public void run() {
				// delete the file permanently
				removeRecord(entry);
				modified = true;
				// Both callbacks end in removeAndShow, which removes the entry at currentIndex and
				// shows the next page.
				removeAndShow();
			}
		}, this).show();
	}

	/**
	 * Trashing uses the same retry pattern as the other file operations: on AccessDeniedException
	 * it stores itself in pendingAction and asks for access.
	 */
	private void deleteEntry(final FileEntry entry) {

		try {
			// The folder statistics are updated only after trashFile succeeds.
			FileListAdapter.trashFile(entry, null);
			UiUtils.showMessage(R.string.file_moved_to_trash);
			modified = true;
			FileManagerHelper.updateFolderStats(folderItem);
			removeAndShow();
		}
		catch(AccessDeniedException e) {
			super.pendingAction = new Runnable() {
				public void run() {
					deleteEntry(entry);
				}

			};
			FileManagerHelper.requestFileAccess(e.getFile(), PhotoViewerActivity.this);
		}
		catch(Exception e) {
		    logger.error(Strings.decrypt(6031718072687379448L), e);
			showToast(R.string.generic_exception);
		}
	}

	/**
	 * Returns the file to read for an entry: the cached copy in secure mode,
	 * otherwise the file on storage.
	 *
	 * @param entry
	 *            a file record
	 * @return A File from the local filesystem.
	 */
	private File getFile(FileEntry entry){
        // In secure mode the cache copy is read even though the record's path points elsewhere.
        return secure ? FileManagerHelper.getCacheFile(entry) :
                new File(entry.path +	File.separator + entry.name);
	}

	private void saveToGallery(){

		// The bitmap comes from the first available source: the GIF's current frame, the drawable
		// already on the page, or a fresh full-size decode of getFile or the URI copy.
		Bitmap bitmap = null;

        // Only record mode checks that the stored file still exists.
        if (entries != null){
            File source = new File(entries.get(currentIndex)
                    .path + File.separator + entries.get(currentIndex).name);

            if (! source.exists() || source.isDirectory()) {
            	UiUtils.showErrorToast(R.string.file_not_found);
            	return;
            }
        }

        if (views[currentIndex] instanceof GifImageView)
        	bitmap = ((GifImageView) views[currentIndex]).getCurrentBitmap();

        else if (entries != null && views[currentIndex] instanceof ThumbnailImageView
        		&& views[currentIndex].getDrawable() != null)
        	bitmap = ((RecyclingBitmapDrawable) views[currentIndex].getDrawable()).getBitmap();

        else if (entries != null)
        	bitmap = decodeFullSize(getFile(entries.get(currentIndex)));

        else{
			bitmap = decodeFullSize(tempFile);
        }

        // The saved name is the record's name, or in URI mode the display name from onCreate.
        if (entries != null)
			UiUtils.saveBitmapImage(bitmap, entries.get(currentIndex).name, this);
		else
			UiUtils.saveBitmapImage(bitmap, fileName, this);
	}

	/**
	 * Opens the rename screen for the current file.
	 */
	private void startRename(){

		AppState.setSession(previousSession);
        AppState.setAdType(null);

        Intent intent = new Intent(this, RenameActivity.class);
		intent.putExtra(Strings.decrypt(6031717557291303928L), entries.get(currentIndex).id);
		intent.putExtra(Strings.decrypt(6031717540111434744L),
				FileManagerHelper.isStorageWritable(folderItem));

		startActivityForResult(intent, OPEN_RENAME_DIALOG);
	}

	/**
	 * Restores the current record from the trash, rescans its folder and closes the viewer. It is
	 * wired to restoreButton.
	 */
	private void restoreFromTrash(){
		FileEntry entry = entries.get(currentIndex);

        FileListAdapter.restoreFile(entry, null);
        UiUtils.showMessage(R.string.file_recovered);
        FileManagerHelper.scanPath(entry.path);
		modified = true;

        closeActivity();
	}

    /**
     * Layout flags used before API 30 so content is drawn under the system bars. hideSystemUi adds
     * FULLSCREEN on top of them.
     */
    private int systemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

	private void rotateLeft(){
		rotateImage(-90);
	}

	private void rotateRight(){
		rotateImage(90);
	}

	/**
	 * Only the view is rotated; nothing here writes the file. For a GIF the angle accumulates, so
	 * rotateRight twice from 0 gives 180.
	 */
	private void rotateImage(int delta){

        if (views[currentIndex] instanceof ThumbnailImageView) {
            ((ThumbnailImageView) views[currentIndex])
					.rotate(delta);
        }
		else if (views[currentIndex] instanceof GifImageView) {
            GifImageView gifView = (GifImageView) views[currentIndex];
            gifView.setImageRotation(gifView.getImageRotation() + delta);
        }
	}

	@Override
	public void onBackPressed(){

        // Back closes the menu first; otherwise it goes to showInterstitialAd.
        if (menuDialog != null && menuDialog.isShowing())
        	menuDialog.dismiss();
        else
        	showInterstitialAd();
	}

	/**
	 * Returns a sample ratio that takes the bitmap described by the options
	 * down to the size of the device's screen.
	 *
	 * @param options
	 *            a BitmapFactory.options instance
	 * @return a number {@code >= 1} describing the degree to which an image
	 *         should be scaled down
	 */
	private int calcSampleRatio(BitmapFactory.Options options){

		// Only one axis is compared: widths on a portrait screen, heights on a landscape one.
		int photoWidth = options.outWidth, photoHeight = options.outHeight;
        int screenWidth = UiUtils.getDisplayMetrics().widthPixels;
        int screenHeight = UiUtils.getDisplayMetrics().heightPixels;

		// compare along the screen's shorter side
		float relevant = screenWidth < screenHeight ? photoWidth / (float)
				screenWidth : photoHeight / (float) screenHeight;

		// Example: a 1080x2340 screen and a 4000x3000 photo give 4000/1080 = 3.70, so ceil gives
		// 4. In landscape 2340x1080, 3000/1080 = 2.78 gives 3, and a photo smaller than the screen
		// gives 1.
		int ratio = (int) Math.ceil(relevant < 1 ? 1 : relevant);

		return ratio;
	}

	private Bitmap decodeFullSize(File photo){

		// The first attempt uses default options, at full size. Only after an OutOfMemoryError
		// does it fall back to RGB_565 with halving sample sizes.
		try{
			return BitmapFactory.decodeFile(photo.getAbsolutePath());
		}
		catch(OutOfMemoryError e){
			logger.error(Strings.decrypt(6031718510774043640L), e);
			return decodeFileSampled(photo, 1);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration c){
		super.onConfigurationChanged(c);
        // The screen width can change, so the compact-menu decision is made again. A
        // ThumbnailImageView on the current page is reset.
        updateTitleVisibility();

		if (views[currentIndex] instanceof ThumbnailImageView)
			((ThumbnailImageView) views[currentIndex]).reset();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		FileManagerHelper.initialize(this);
		// The caller's session is saved before switching to the viewer theme. It is restored
		// whenever a child activity starts or the viewer closes. These calls come before
		// super.onCreate.
		previousSession = AppState.getSession();
		AppState.setSession(ThemeMode.VIEWER);
		AppState.setAdType(AppTheme.BLACK);
		super.onCreate(bundle);

		int sdk = Build.VERSION.SDK_INT;

		// From API 30 content may use the display cutout on every edge; on 28 and 29, only on the
		// short edges.
		if (sdk >= 30)
			getWindow().getAttributes().layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
		else if (sdk >= 28)
			getWindow().getAttributes().layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

		if (sdk >= 23) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, R.color.photo_viewer_status_bar));
			getWindow().getDecorView().setSystemUiVisibility(0);
		}

		setContentView(R.layout.activity_photo_viewer);
		bindViews();

		ActivityManager activityManager = (ActivityManager) getSystemService(Strings.decrypt(6031718794241885176L));
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		memTotal = memoryInfo.totalMem;
		memAvailable = memoryInfo.availMem;
		lowMemory = memoryInfo.lowMemory;

		topBar.getLayoutParams().height = UiUtils.getSystemDimensionPixelSize();

		// Edge-to-edge layout: API 30 and above use setDecorFitsSystemWindows, older releases the
		// layout flags.
		if (sdk >= 30)
			getWindow().setDecorFitsSystemWindows(false);
		else
			getWindow().getDecorView().setSystemUiVisibility(systemUiFlags());

		session = AppState.getSession();
		fileType = UiUtils.findByValue(FileType.values(),
				getIntent().getStringExtra(Strings.decrypt(6031718755587179512L)));
		// An id of -1 means no record was passed, and the viewer falls back to the intent's data
		// URI.
		long id = getIntent().getLongExtra(Strings.decrypt(6031718734112343032L), -1L);

		if (id != -1L) {
			// opened for a file record: list the images next to it
			FileQuery query = new FileQuery();
			query.id = id;
			query.columns = new ArrayList<>();
			query.columns.add(FileColumn.id.columnName);
			query.columns.add(FileColumn.name.columnName);
			query.columns.add(FileColumn.path.columnName);
			query.columns.add(FileColumn.downloaded.columnName);
			query.columns.add(FileColumn.onDisk.columnName);

			Collection<FileEntry> found = FileStore.getInstance().query(query);
			// A missing record ends the activity before any view state is set up.
			if (found.isEmpty()) {
				finish();
				return;
			}

			FileEntry entry = (FileEntry) found.iterator().next();
			// The opened record's downloaded flag becomes secure, which limits the list query and
			// switches reads to cache copies.
			secure = entry.downloaded;
			File folder = new File(entry.path);

			FolderQuery folderQuery = new FolderQuery();
			folderQuery.columns = new ArrayList<>();
			folderQuery.columns.add(RecordDao.RecordProperties.id.columnName);
			folderQuery.columns.add(RecordDao.RecordProperties.name.columnName);
			folderQuery.columns.add(RecordDao.RecordProperties.description.columnName);
			folderQuery.description = folder.getParentFile().getAbsolutePath();
			folderQuery.name = folder.getName();
			// The parent folder record is found by name and parent path, the same pairing
			// pasteMove uses to build target paths.
			folderItem = (FileItem2) TaskDao.getInstance().query(folderQuery).iterator().next();

			FileQuery listQuery = new FileQuery();
			// On-disk favourites list every on-disk image record; otherwise the list is the
			// record's own folder.
			if (FileType.FAVORITES.equals(fileType) && entry.onDisk)
				listQuery.onDisk = Boolean.TRUE;
			else
				listQuery.path = entry.path;

			// Only records whose type starts with the images prefix are listed.
			listQuery.typePrefix = FileType.IMAGES.typePrefix;
			listQuery.columns = new ArrayList<>();
			listQuery.columns.add(FileColumn.id.columnName);
			listQuery.columns.add(FileColumn.name.columnName);
			listQuery.columns.add(FileColumn.path.columnName);
			listQuery.columns.add(FileColumn.data.columnName);
			listQuery.columns.add(FileColumn.type.columnName);

			if (secure) {
				listQuery.columns.add(FileColumn.name.columnName);
				listQuery.columns.add(FileColumn.type.columnName);
				listQuery.columns.add(FileColumn.size.columnName);
			}

			// Only records with the same downloaded flag as the opened one are listed.
			listQuery.downloaded = secure;

			// Hidden records are left out unless the favourite setting is on.
			if (! AppState.getSettings().favorite)
				listQuery.hidden = Boolean.FALSE;

			FileManagerHelper.applyFileFilterFlags(listQuery, fileType);
			Collection<FileEntry> files = FileStore.getInstance().query(listQuery);
			entries = new ArrayList<>(files);
			// indexOf finds the opened record's position by FileEntry equality and gives -1 if it
			// is not in the list.
			currentIndex = entries.indexOf(entry);
		}
		else {
			// opened with a URI: show a copy of the single image
			Uri data = getIntent().getData();
			if (data == null) {
				finish();
				return;
			}

			fileName = UiUtils.getDisplayName(data);
			if (fileName != null) {
				// keep only the last path segment so the copy stays in the cache folder
				fileName = new File(fileName).getName();
				// Names that reduce to empty, "." or ".." would point at the cache folder itself
				// or above it, so the viewer finishes instead.
				if (fileName.isEmpty() || fileName.equals(".") || fileName.equals("..")) {
					finish();
					return;
				}
			}
			// The URI content is copied to the internal cache. From then on, tempFile is what
			// showPage, sharing and saving read.
			UiUtils.copyUriToFile(data, tempFile = new File(getCacheDir().getAbsoluteFile() + File.separator + fileName));
			titleView.setText(fileName);

			// For one scheme the MIME type comes from the content resolver; otherwise it is
			// guessed from the path's extension.
			if (data.getScheme().equals(Strings.decrypt(6031718716932473848L)))
				mimeType = getContentResolver().getType(data);
			else {
				String path = UiUtils.getFilePathFromUri(data);
				String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
				mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
			}

			// Without a record there is nothing to delete or describe.
			deleteButton.setVisibility(View.GONE);
			infoButton.setVisibility(View.GONE);
		}

		updateTitleVisibility();
		// Up to 7 pages on each side of the current one stay instantiated, which keeps their views
		// slots filled for preloading.
		pager.setOffscreenPageLimit(7);

		// The whole pager is flipped for right-to-left layouts, and each page is flipped back in
		// setupPager.
		if (UiUtils.isRtlLayout())
			pager.setRotationY(180.0F);

		setupPager();

		// Secure mode replaces delete, info, share and the menu with restore and remove.
		if (secure) {
			deleteButton.setVisibility(View.GONE);
			infoButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			slideshowButton.setVisibility(View.GONE);
			restoreButton.setVisibility(View.VISIBLE);
			removeButton.setVisibility(View.VISIBLE);
		}

		// tint the bar's button icons
		for (int i = 0; i < bottomBar.getChildCount(); i++) {
			// Only the first child of each group is tinted, and only when it is an ImageView.
			View child = bottomBar.getChildAt(i);
			if (child instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) child;
				if (group.getChildCount() > 0 && group.getChildAt(0) instanceof ImageView)
					((ImageView) group.getChildAt(0))
							.setColorFilter(ContextCompat.getColor(this, R.color.photo_viewer_icon),
							PorterDuff.Mode.SRC_ATOP);
			}
		}

		titleView.setTextColor(ContextCompat.getColor(this, R.color.photo_viewer_icon));

		// A tap closes an open menu, or else marks a running slideshow as interrupted and toggles
		// the bars by bottomBar's visibility.
		pageClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (menuDialog != null && menuDialog.isShowing()) {
					menuDialog.dismiss();
					return;
				}

				if (slideshowActive)
					slideshowInterrupted = true;

				if (bottomBar.getVisibility() == View.VISIBLE)
					hideSystemUi();
				else
					showSystemUi();
			}
		};

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareStream();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmDelete();
			}
		});

		infoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showInfo();
			}
		});

		rotateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rotateRight();
			}
		});

		// This button opens the menu, not the slideshow. The menu is rebuilt on each tap to match
		// the current page.
		slideshowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (menuDialog != null && menuDialog.isShowing())
					menuDialog.dismiss();
				else {
					showMoreMenu();
					menuDialog.show();
				}
			}
		});

		restoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				restoreFromTrash();
			}
		});

		removeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				removeCurrent();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);

		// Every focus change, gained or lost and including the first after onCreate, re-shows
		// currentIndex unless the viewer is closing or a password dialog is pending.
		if (finishing)
			return;
		else if (suppressReload)
			return;
		// The first page is shown here, not in onCreate, and without a scroll animation.
		pager.setCurrentItem(currentIndex, false);
		showPage(currentIndex);
	}

	/**
	 *	Shows the page at {@code page} and starts loading it and its
	 *	neighbours.
	 *	@param			page
	 *					index of the page
	 */
	void showPage(int page){

		// Cancelling first means a full-resolution decode still running for the previous page is
		// dropped when it finishes.
		if (pendingTask != null)
			pendingTask.cancelled = true;

		if (entries != null){
			// lastIndex is read before currentIndex changes; it is used to release the previous
			// GIF and to choose the preload direction.
			int lastIndex = currentIndex;
			currentIndex = page;

			if (views[lastIndex] instanceof GifImageView) {
				((GifImageView) views[lastIndex]).release();
			}

			// Positions are shown from 1, so page 0 of 12 reads as 1 and 12.
			titleView.setText(String.format(Locale.ENGLISH,
					Strings.decrypt(6031718682572735480L), page + 1, entries.size()));

			FileEntry entry = entries.get(page);
			File file = getFile(entry);

			if (entry.placeholderColor == null)
				entry.placeholderColor = UiUtils.dominantColor(file);

			String mimeType = UiUtils.getMimeType(file);

			// GIF-type pages stream the file straight into the view; no decode is queued for them.
			if (views[page] != null && mimeType != null && mimeType
					.contains(Strings.decrypt(6031718656802931704L))) {

				try {
					// A missing file returns at once, which also skips the neighbour preloading
					// below.
					if (! file.exists())
						return;

					FileInputStream inputStream
							= new FileInputStream(file);

					((GifImageView) views[page]).loadStream(
							inputStream);
				}
				catch (Exception e) {
					logger.error(Strings.decrypt(6031718639623062520L), e);
				}
			}
			else if (views[page] != null) {

				// A page placeholder is set only once, and only from a non-zero colour.
				if (entry.placeholderColor.intValue() != 0 && views[page] instanceof ThumbnailImageView && ((ThumbnailImageView) views[page]).getPlaceholderColor() == 0)
					((ThumbnailImageView) views[page]).setPlaceholderColor(entry.placeholderColor);

                // The quick screen-sized decode runs only when the page has no valid bitmap yet.
                // The drawable must be a RecyclingBitmapDrawable for this check.
                if (views[page].getDrawable() == null || ! ((RecyclingBitmapDrawable) views[page].getDrawable()).isBitmapValid())
                    FileManagerHelper.getExecutor().execute(new LoadBitmapRunnable(PhotoViewerActivity.this, entry, page));

				// The full-resolution load is scheduled even when a valid preview already exists,
				// and it replaces that preview after the delay.
				pendingTask = new DelayedPageLoad(this, entry, page);
				pendingTask.start();
			}

			int first, second;

			// Moving forward, or staying put, preloads the next two pages; moving back preloads
			// the previous two. From 5 to 6 preloads 7 and 8; from 6 to 5 preloads 4 and 3.
			if (currentIndex >= lastIndex){
				first = currentIndex + 1;
				second = currentIndex + 2;

			}
			else{
				first = currentIndex - 1;
				second = currentIndex - 2;
			}
			// preload the next two images
			preloadNeighbor(first);
			preloadNeighbor(second);

            // The page just left also gets a screen-sized decode, which replaces whatever drawable
            // it held.
            if (lastIndex != currentIndex)
					preloadNeighbor(lastIndex);
		}
		else{
			// Single-file mode works on the calling thread. A GIF is streamed, and anything else
			// is decoded at full size from tempFile.
			try{

				if (mimeType != null && mimeType.contains(Strings.decrypt(6031718635328095224L))){
					FileInputStream inputStream
							= new FileInputStream(tempFile);
					((GifImageView) views[page]).loadStream(inputStream);
                }
				else{

					// The placeholder is set only when the colour is non-zero and the view has
					// none yet.
					int placeholderColor = UiUtils.dominantColor(tempFile);

					if (placeholderColor != 0)
	            	    if (views[page] instanceof ThumbnailImageView && ((ThumbnailImageView) views[page]).getPlaceholderColor() == 0)
	            	    	((ThumbnailImageView) views[page]).setPlaceholderColor(placeholderColor);

					Bitmap bitmap = decodeFullSize(tempFile);
					views[page].setImageDrawable(new RecyclingBitmapDrawable(bitmap, PhotoViewerActivity.this));
				}
			}
			catch(Exception e){
				logger.error(Strings.decrypt(6031718618148226040L), e);
			}
		}
	}

	@Override
	void bindViews(){

        topBar = (RelativeLayout) findViewById(R.id.topBar);
        bottomBar = (RelativeLayout) findViewById(R.id.bottomBar);
        rootLayout = (RelativeLayout) bottomBar.getParent();

        backButton = findViewById(R.id.backButton);
	    titleView = (TextView) findViewById(R.id.titleView);
	    shareButton = findViewById(R.id.shareButton);
	    deleteButton = findViewById(R.id.deleteButton);

        infoButton = findViewById(R.id.infoButton);
	    rotateButton = findViewById(R.id.rotateButton);

        slideshowButton = findViewById(R.id.slideshowButton);
	    restoreButton = findViewById(R.id.restoreButton);
        removeButton = findViewById(R.id.removeButton);

    	pager = (ViewPager) findViewById(R.id.pager);
	}

	/*
	 *	Measures a sample title and moves the rotate actions into the menu
	 *	when the bar is too narrow.
	 */
	private void updateTitleVisibility(){

		// The real title is saved and restored at the end, because measuring overwrites the text.
		String title = titleView.getText().toString();
		int screenWidth = UiUtils.getDisplayMetrics().widthPixels;
		int dimenSize = getResources().getDimensionPixelSize(R.dimen.toolbar_button_size);
		String special = Strings.decrypt(6031718613853258744L);

		// One extra string is appended per character of the list size plus a suffix, so a 3-digit
		// count gives a wider sample than a 1-digit one.
		if (entries != null)
			for (int i = 0; i < new String(entries.size() + Strings.decrypt(6031718609558291448L)).length(); i++)
				special += Strings.decrypt(6031718605263324152L);

		titleView.setText(special + Strings.decrypt(6031718596673389560L) + special);
		// measure(0, 0) uses UNSPECIFIED in both directions, so the measured width is the text's
		// natural width.
		titleView.measure(0, 0);
		int textWidth = titleView.getMeasuredWidth();

		// Room is kept for six buttons. Example: a 300 px title and 120 px buttons need 300 + 720
		// = 1020, which fits a 1080 px screen, but on a 1000 px screen compactMenu becomes true.
		if (textWidth + dimenSize * 6 > screenWidth)
			compactMenu = true;
		else
			compactMenu = false;

		// Secure mode also hides rotation, and its menu has no rotate items unless compactMenu is
		// set.
		if (compactMenu ||  secure)
			rotateButton.setVisibility(View.GONE);
		else
			rotateButton.setVisibility(View.VISIBLE);

		titleView.setText(title);
	}

	private void startSlideshow(){
		hideSystemUi();
		slideshowActive = true;
		slideshowInterrupted = false;
		// The first step comes after 5000 ms; each step reposts the next until the last page or a
		// tap.
		slideshowButton.postDelayed(new Runnable() {
			public void run() {
				advanceSlideshow();
			}}, 5000);
	}

	private void advanceSlideshow(){

		// Stops at the last page rather than wrapping. Both flags are reset so a later slideshow
		// starts clean.
		if (currentIndex == entries.size() - 1 ||
				slideshowInterrupted){
			slideshowActive = false;
			slideshowInterrupted = false;
			showSystemUi();
			return;
		}

		currentIndex ++;

		// Encrypted pages without data are skipped by immediate recursion, without the 5-second
		// wait. If all remaining pages are like that, the recursion reaches the last index and
		// stops.
		if (entries.get(currentIndex).cleaned &&
				entries.get(currentIndex).decryptedBytes == null){

			// skip encrypted images whose data is not loaded
			advanceSlideshow();
		}
		else{
			// setCurrentItem scrolls the pager, and its scroll callbacks load the page through
			// showPage.
			pager.setCurrentItem(currentIndex);
                    slideshowButton.postDelayed(new Runnable(){
                public void run(){
					advanceSlideshow();
				}
            }, 5000);
		}
	}

	private void hideSystemUi(){
		// INVISIBLE rather than GONE keeps the layout from shifting. pageClickListener reads this
		// visibility to decide which way to toggle.
		bottomBar.setVisibility(View.INVISIBLE);

		// API 30 and above hide the status bar through the insets controller; older releases use
		// the FULLSCREEN flag.
		if(Build.VERSION.SDK_INT >= 30){
			WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).hide(WindowInsetsCompat.Type.statusBars());
		}
		else
		  getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                  | systemUiFlags());
	}

	private void showSystemUi(){
		bottomBar.setVisibility(View.VISIBLE);

		if(Build.VERSION.SDK_INT >= 30){
			WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView()).show(WindowInsetsCompat.Type.statusBars());
		}
		else
		  getWindow().getDecorView().setSystemUiVisibility(systemUiFlags());
	}

	@Override
	public void closeActivity(){

        // Cancelled first, so a scheduled full-resolution load no longer touches views after
        // close.
        if (pendingTask != null)
			pendingTask.cancelled = true;

        AppState.setSession(previousSession);
        AppState.setAdType(null);

        for (int i = 0; i < views.length; i ++)
			if (views[i] != null
					&& views[i] instanceof GifImageView)
				((GifImageView) views[i]).release();


		// All cache copies made by encrypt, restore and both share paths are deleted here.
		for (File temporary : tempFiles)
			temporary.delete();

		finishing = true;
		Intent replyIntent = new Intent();

		// The reply carries the current record's id.
		if (entries != null && ! entries.isEmpty()) {
			replyIntent.putExtra(Strings.decrypt(6031718588083454968L),
					entries.get(currentIndex).id);

			// For the images file type, the current page's bitmap is left in the static
			// sharedBitmap.
			if (FileType.IMAGES.equals(fileType) && views[currentIndex]
					instanceof ThumbnailImageView)
				if (views[currentIndex].getDrawable() != null)
					sharedBitmap = ((RecyclingBitmapDrawable) views
						[currentIndex].getDrawable()).getBitmap();
		}

		// Result code 9 is used when no file was changed.
		if (modified)
			setResult(RESULT_OK, replyIntent);
		else
			setResult(9, replyIntent);

		super.closeActivity();
	}

	/**
	 * Static, so it outlives this activity. In this class only closeActivity writes it.
	 */
	public static Bitmap sharedBitmap;

    private void shareFile(){

        File parent = getExternalCacheDir();
        String type;
        File file;

        // A copy in the external cache is shared, never the original, and it is registered in
        // tempFiles for deletion on close.
        if (entries != null){
            FileEntry entry = entries.get(currentIndex);

            File source = new File(entry.path + File.separator +
		            entry.name);

        	// The stored file must exist; otherwise a toast is shown and nothing is shared.
        	if (! source.exists() || source.isDirectory()) {
        		UiUtils.showErrorToast(R.string.file_not_found);
        		return;
        	}
        	type = UiUtils.getMimeType(source);
            file = new File(parent.getAbsolutePath() +
                    File.separator + entry.name);

            UiUtils.copyFile(source, file);
        }
        else{
            type = mimeType;
        	file = new File(parent
                    .getAbsolutePath() + File.separator + fileName);

            UiUtils.copyFile(tempFile, file);
        }

		tempFiles.add(file);

        // A FileProvider authority must match a provider declared for the app; here it is the
        // package name plus a fixed suffix.
        String authority = getPackageName() + Strings.decrypt(6031717883708818424L);
		Uri uri = FileProvider.getUriForFile(getApplicationContext(),
                authority, file);

        Intent share = new Intent(Strings.decrypt(6031717823579276280L));
        share.setDataAndType(uri, type);
        share.putExtra(Strings.decrypt(6031717677550388216L), type);
        // The read grant lets the receiving app open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(share, getString(R.string
                .share_file)));
    }

    private void shareStream(){

        File parent = getExternalCacheDir();
        String type;
        File file;

        if (entries != null){
            FileEntry entry = entries.get(currentIndex);

            // Encrypted pages share their decrypted bytes. Without them the password dialog opens
            // and calls shareStream again from its callback.
            if (entry.cleaned) {
                if (entry.decryptedBytes == null) {
                	new NameInputDialog(entry, new Runnable() {
                                @Override
                                public void run() {
                                    shareStream();
                                }
                            }, PhotoViewerActivity.this).
                                    show();
                    return;
                }
                type = entry.type;

                // The cached name drops everything from the last occurrence of a fixed marker, so
                // the shared copy does not carry the encrypted suffix.
                file = new File(parent.getAbsolutePath() +
                        File.separator + entry.name.substring(0,
						entry.name.lastIndexOf(Strings.decrypt(6031718497889141752L))));

                UiUtils.writeBytesToFile(entry.decryptedBytes, file);
            }
            else {
                File source = new File(entry.path + File.separator +
		                entry.name);

                if (!source.exists() || source.isDirectory()) {
                    UiUtils.showErrorToast(R.string.file_not_found);
                    return;
                }
                type = UiUtils.getMimeType(source);
                file = new File(parent.getAbsolutePath() +
                        File.separator + entry.name);

                UiUtils.copyFile(source, file);
            }
        }
        else{
            type = mimeType;
            file = new File(parent
                    .getAbsolutePath() + File.separator + fileName);

            UiUtils.copyFile(tempFile, file);
        }

        tempFiles.add(file);
        // Here the authority is a single fixed string, unlike shareFile, which builds it from the
        // package name.
        Uri uri = FileProvider.getUriForFile(this,
                Strings.decrypt(6031718467824370680L), file);

        Intent intent = new Intent();
        intent.setAction(Strings.decrypt(6031718308910580728L));
        intent.putExtra(Strings.decrypt(6031718192946463736L), uri);
        intent.setType(type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(intent, getString(R.string
                .share_as_stream)));
    }

}
