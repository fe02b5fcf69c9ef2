/*
 * Shows details of one image: name, folder, resolution with megapixels, size and last-modified
 * date. The record is looked up by an id from the intent in FileStore, using only the id, name and
 * path columns. Width and height come from intent extras rather than the file. Size and date are
 * read from the file on disk. Each detail sits in a row layout keyed by an InfoRow value. Close
 * and back both call closeActivity.
 */
package co.caldeto.filemanager.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;
import app.config.InfoRow;
import app.db.FileStore;
import app.storage.FileColumns;
import app.storage.FileEntry;

import co.caldeto.filemanager.R;

import app.query.FileQuery;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.text.Strings;

public class PhotoInfoActivity extends OptionListActivity {

    View closeButton;
    FileEntry file;
    TextView nameView;
    TextView pathView;
    TextView resolutionView;
    TextView sizeView;
    TextView dateView;
    File ioFile;
    DateFormat dateFormat;
    String fileName;
    String filePath;
    int width;
    int height;
    long fileSize;
    Date lastModified;

    /**
     * initSimpleOptions takes the place of super.onCreate here, hence the lint suppression.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initSimpleOptions(
            savedInstanceState,
            R.layout.cl,
            InfoRow.values()
        );

        setupBackButton();

        // A missing extra gives -1, and iterator().next() throws if no record matches, so the
        // caller must pass the id of an existing file.
        long fileId = getIntent().getLongExtra(
            Strings.decode(6031714108432565240L),
            -1
        );

        FileQuery query = new FileQuery();
        query.id = fileId;
        // Only three columns are fetched, so on the returned FileEntry only id, name and path can
        // be relied on.
        query.columns = new ArrayList<>(3);
        query.columns.add(FileColumns.FileColumn.id.columnName);
        query.columns.add(FileColumns.FileColumn.name.columnName);
        query.columns.add(FileColumns.FileColumn.path.columnName);

        file = (FileEntry) FileStore.getInstance().query(query).iterator().next();
        ioFile = new File(file.path + File.separator + file.name);

        // When the country code is one of four decoded values, one pair of patterns is used,
        // otherwise another pair. Within each pair, the device's 24-hour setting picks the
        // pattern.
        String locale = Locale.getDefault().getCountry();
        if (
            Strings.decode(6031714091252696056L).equals(locale) ||
            Strings.decode(6031714078367794168L).equals(locale) ||
            Strings.decode(6031714065482892280L).equals(locale) ||
            Strings.decode(6031714052597990392L).equals(locale)
        ) {
            if (UiUtils.is24HourFormat()) {
                dateFormat = new SimpleDateFormat(
                    Strings.decode(6031714039713088504L)
                );
            } else {
                dateFormat = new SimpleDateFormat(
                    Strings.decode(6031713936633873400L)
                );
            }
        } else {
            if (UiUtils.is24HourFormat()) {
                dateFormat = new SimpleDateFormat(
                        Strings.decode(6031713824964723704L)
                );
            } else {
                dateFormat = new SimpleDateFormat(
                        Strings.decode(6031713721885508600L)
                );
            }
        }

        fileName = file.name;
        filePath = file.path;
        // Missing width or height extras default to -1, and those values are shown as they are.
        width = getIntent().getIntExtra(
            Strings.decode(6031713610216358904L),
            -1
        );
        height = getIntent().getIntExtra(
            Strings.decode(6031713588741522424L),
            -1
        );
        // For a file that no longer exists, java.io.File reports length 0 and lastModified 0, so
        // the size shows zero and the date shows the epoch.
        fileSize = ioFile.length();
        lastModified = new Date(ioFile.lastModified());

        nameView.setText(fileName);
        pathView.setText(filePath);
        // mega pixel
        resolutionView.setText(
            String.format(
                Strings.decode(6031713567266685944L),
                width +
                Strings.decode(6031713511432111096L) +
                height,
                ((double) width * (double) height / 1e6)
            )
        );
        sizeView.setText(FileManagerHelper.formatFileSize(fileSize));
        dateView.setText(dateFormat.format(lastModified));

        showBannerAdForced();

        closeButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeActivity();
                }
            }
        );
    }

    /**
     * Every row's value TextView shares the id jv, so each lookup starts from the row's own
     * container to get the right one.
     */
    @Override
    void bindViews() {
        closeButton = findViewById(R.id.j8);
        nameView = findViewById(InfoRow.NAME.getViewId()).findViewById(R.id.jv);
        pathView = findViewById(InfoRow.PATH.getViewId()).findViewById(R.id.jv);
        resolutionView = findViewById(InfoRow.RESOLUTION.getViewId()).findViewById(R.id.jv);
        sizeView = findViewById(InfoRow.SIZE.getViewId()).findViewById(R.id.jv);
        dateView = findViewById(InfoRow.DATE.getViewId()).findViewById(R.id.jv);
        bannerContainer = findViewById(R.id.bd);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

}
