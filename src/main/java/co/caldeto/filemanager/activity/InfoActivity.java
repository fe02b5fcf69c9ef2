/*
 * Shows properties for a selection passed as two long-array extras, one of file ids and one of
 * folder ids. File entries come from FileStore and folder records from TaskDao, each fetched with
 * only the columns needed. A single item gets its size, absolute path and last-modified date,
 * while several items get only a total size. Whenever folders are included, a count of the folders
 * and files they hold is added.
 */
package co.caldeto.filemanager.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ads.AppState;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;
import app.config.InfoRow;
import app.db.FileStore;
import app.db.TaskDao;
import app.query.FileQuery;
import app.query.FolderQuery;
import app.storage.FileColumns;
import app.storage.FileEntry;
import app.storage.FileItem2;
import app.storage.RecordDao;

import co.caldeto.filemanager.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import app.text.Strings;

public class InfoActivity extends OptionListActivity {

	View closeButton;
	View sizeRow;
	View pathRow;
	View extraInfoRow;
	View countRow;
	View countDetailRow;
	View dateRow;
	View durationRow;
	TextView sizeText;
	TextView pathText;
	TextView countText;
	TextView dateText;

	@Override
	@SuppressLint("MissingSuperCall")
	protected void onCreate(Bundle savedInstanceState) {

		// Replaces the usual super.onCreate, hence the suppressed lint check. The view fields are
		// used right after this call, so it must leave them bound.
		super.initSimpleOptions(savedInstanceState, R.layout.bf, InfoRow.values());

		long[] fileIds = getIntent().getLongArrayExtra(Strings.a(6031717170744247288L));
		// A missing extra counts as an empty array, so the counts and sizes still work.
		if(fileIds == null) {
			fileIds = new long[0];
		}

		long[] folderIds = getIntent().getLongArrayExtra(Strings.a(6031717149269410808L));
		if(folderIds == null) {
			folderIds = new long[0];
		}
		// Counts the requested ids, not the rows the queries actually return.
		int itemsCount = fileIds.length + folderIds.length;

		Collection<FileEntry> files = new ArrayList<>();
		if(fileIds.length > 0) {

			FileQuery query = new FileQuery();
			List<Long> _fileIds = new ArrayList<>();
			for(long id : fileIds) {
				_fileIds.add(id);
			}
			query.ids = _fileIds;
			query.columns = new ArrayList<>();
			query.columns.add(FileColumns.FileColumn.id.columnName);
			query.columns.add(FileColumns.FileColumn.path.columnName);
			query.columns.add(FileColumns.FileColumn.name.columnName);
			query.columns.add(FileColumns.FileColumn.size.columnName);

			files = FileStore.getInstance().query(query);
		}
		Collection<FileItem2> items = new ArrayList<>();
		if(folderIds.length > 0) {

			FolderQuery query = new FolderQuery();
			List<Long> _folderIds = new ArrayList<>();
			for(long id : folderIds) {
				_folderIds.add(id);
			}
			query.ids = _folderIds;
			query.columns = new ArrayList<>();
			query.columns.add(RecordDao.RecordProperties.id.columnName);
			query.columns.add(RecordDao.RecordProperties.description.columnName);
			query.columns.add(RecordDao.RecordProperties.name.columnName);
			query.columns.add(RecordDao.RecordProperties.viewedAt.columnName);

			items = TaskDao.getInstance().query(query);
		}
		if(itemsCount == 1) {
			DateFormat format = null;
			String regionAndCountry = Locale.getDefault().getCountry();
			// The default locale's country is compared against four codes to choose between two
			// pairs of date patterns, each pair having a 24-hour and a 12-hour variant.
			if(Strings.a(6031717114909672440L).equals(
					regionAndCountry)
					|| Strings.a(6031717102024770552L).equals(
					regionAndCountry)
					|| Strings.a(6031717089139868664L).equals(
					regionAndCountry) || Strings.a(6031717076254966776L).equals(regionAndCountry)) {
				if(UiUtils.is24HourFormat()) {
					format = new SimpleDateFormat(Strings.a(6031717063370064888L));
				} else {
					format = new SimpleDateFormat(Strings.a(6031716960290849784L));
				}
			} else {
				if(UiUtils.is24HourFormat()) {
					format = new SimpleDateFormat(Strings.a(6031716848621700088L));
				} else {
					format = new SimpleDateFormat(Strings.a(6031716745542484984L));
				}
			}
			// For a single file, the size and date come from the file on disk, not from the stored
			// size column.
			if(files.size() == 1) {
				FileEntry item = files.iterator().next();
				File file = new File(item.path + File.separator + item.name);
				sizeText.setText(FileManagerHelper.formatFileSize(file.length()));
				pathText.setText(file.getAbsolutePath());
				dateText.setText(format.format(new Date(file.lastModified())));
			} else if(items.size() == 1) {
				FileItem2 item = items.iterator().next();
				File file = new File(item.description + File.separator + item.name);
				// A folder's size is the sum FileStore keeps for entries under its path, filtered
				// by the folder's pinned flag; its date still comes from disk.
				sizeText.setText(FileManagerHelper.formatFileSize(FileStore.getInstance().sumSizeByPath(file.getAbsolutePath(), item.pinned)));
				pathText.setText(file.getAbsolutePath());
				dateText.setText(format.format(new Date(file.lastModified())));
			}
		} else {

			// Here file sizes use the stored size column instead of disk lengths. For example,
			// files of 100 and 200 bytes plus a folder summing 700 give 1000 before formatting.
			long size = 0;
			for(FileEntry c : files) {
				size += c.size;
			}
			for(FileItem2 c : items) {
				File file = new File(c.description + File.separator + c.name);
				size += FileStore.getInstance().sumSizeByPath(file.getAbsolutePath(), c.pinned);
			}
			sizeText.setText(FileManagerHelper.formatFileSize(size));
			pathRow.setVisibility(View.GONE);
			pathRow.setVisibility(View.GONE);
			dateRow.setVisibility(View.GONE);
			durationRow.setVisibility(View.GONE);
		}

		if(folderIds.length > 0) {
			// The selected files are counted first. Each folder then adds what FileStore and
			// TaskDao count under its path, plus one for the folder itself. If countEntries
			// returns 3 and countByPathLike returns 2 for one folder, with one file also selected,
			// this shows 3 folders and 4 files.
			int fileCount = fileIds.length;
			int folderCount = 0;
			for(FileItem2 c : items) {
				String path = c.description + File.separator + c.name;
				fileCount += FileStore.getInstance().countEntries(path, AppState.getSettings().favorite, c.pinned);
				folderCount += TaskDao.getInstance().countByPathLike(path,
						AppState.getSettings().favorite, c.pinned);
				folderCount += 1;
			}
			// A count above 1 uses the plural string resource; a count of 1 or less uses the
			// singular one.
			StringBuilder text = new StringBuilder(folderCount > 1 ? getString(R.string.eo, folderCount)
					: getString(R.string.en, folderCount));
			text.append(Strings.a(6031716633873335288L))
					.append(fileCount > 1 ? getString(R.string.eh, fileCount)
					: getString(R.string.eg, fileCount));
			countText.setText(text);
		} else {
			countRow.setVisibility(View.GONE);
			countDetailRow.setVisibility(View.GONE);
		}
		showBannerAdForced();

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InfoActivity.this.finish();
			}
		});
	}

	@Override
	void bindViews() {
		closeButton = findViewById(R.id.j8);
		sizeRow = findViewById(InfoRow.SIZE.getViewId());
		pathRow = findViewById(InfoRow.PATH.getViewId());
		extraInfoRow = findViewById(R.id.jj);
		countRow = findViewById(InfoRow.CONTENTS.getViewId());
		countDetailRow = findViewById(R.id.f2);
		dateRow = findViewById(InfoRow.DATE.getViewId());
		durationRow = findViewById(R.id.ff);
		dateText = dateRow.findViewById(R.id.jv);
		sizeText = sizeRow.findViewById(R.id.jv);
		pathText = pathRow.findViewById(R.id.jv);
		countText = countRow.findViewById(R.id.jv);
		bannerContainer = (ViewGroup) findViewById(R.id.bd);
	}
}
