/*
 * Renames either a file tracked in FileStore or a folder tracked in TaskDao. The choice depends on
 * which id extra the launching intent carries. onCreate loads the record, splits a file name into
 * base name and extension, and fills the input with the base name. Confirm goes through
 * renameByMode to renameFile or renameFolder. Each checks that the name is not empty, rejects
 * names already in the database, renames on disk through a document file, and only then updates
 * the database and closes with RESULT_OK. When the rename fails or access is denied, pendingAction
 * holds a retry and access to the target is requested.
 */
package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import app.ads.AppState;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;
import app.config.RenameMode;
import app.db.FileStore;
import app.db.TaskDao;
import app.storage.FileColumns;
import app.storage.FileEntry;
import app.storage.FileItem2;
import app.storage.RecordDao;

import co.caldeto.filemanager.R;

import app.errors.AccessDeniedException;

import app.query.FileQuery;
import app.query.FolderQuery;

import app.text.Strings;

import java.io.File;
import java.util.ArrayList;

public class RenameActivity extends BaseActivity {

    View confirmButton;
    View cancelButton;
    EditText nameInput;
    FileItem2 folderItem;
    FileEntry file;
    RenameMode renameMode;
    boolean needsScopedAccess;
    String baseName;
    String extension;

    /**
     * If neither id extra was supplied, renameMode stays null and a confirm click does nothing.
     */
    private void renameByMode() {
        if (RenameMode.FILE.equals(renameMode)) {
            renameFile();
        } else if (RenameMode.FOLDER.equals(renameMode)) {
            renameFolder();
        }
    }

    private void renameFile() {
        File targetFile = null;
        try {
            // pendingAction is set before any check, so every access request made below retries
            // this same method.
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    renameFile();
                }
            };

            String newBaseName = nameInput.getText().toString().trim();
            if (newBaseName == null || newBaseName.trim().isEmpty()) {
                UiUtils.showErrorToast(R.string.fe);
                return;
            }

            // Only the base name is edited, and the original extension is appended again. For
            // example, photo.jpg with input beach becomes beach.jpg.
            String newName = newBaseName + extension;

            targetFile = new File(
                file.path + File.separator + file.name
            );

            // A missing file, or a path that is now a directory, ends the screen with
            // RESULT_CANCELED instead of asking the user again.
            if (!targetFile.exists() || targetFile.isDirectory()) {
                UiUtils.showErrorToast(R.string.ec);
                setResult(Activity.RESULT_CANCELED);
                closeActivity();
                return;
            }

            // The duplicate check runs against the database, not the disk. It looks for a record
            // in the same path with the new name and downloaded set to false.
            FileQuery query = new FileQuery();
            query.columns = new ArrayList<>(1);
            query.columns.add(FileColumns.FileColumn.id.columnName);
            query.path = file.path;
            query.name = newName;
            query.downloaded = false;

            if (!FileStore.getInstance().query(query).isEmpty()) {
                UiUtils.showErrorToastWithArgs(R.string.ee, new String[]{ newName });
                return;
            }

            // On success the in-memory record takes the new name before updateTimestamp stores it.
            // A false result is treated like a lack of access.
            if (FileManagerHelper.getDocumentFile(targetFile).renameTo(newName)) {
                this.file.name = newName;
                FileStore.getInstance().updateTimestamp(this.file);
                showMessage(R.string.gt);
                setResult(Activity.RESULT_OK);
                closeActivity();
            } else {
                FileManagerHelper.requestFileAccess(
                        targetFile,
                        RenameActivity.this
                );
            }
        } catch (AccessDeniedException adException) {
            FileManagerHelper.requestFileAccess(
                targetFile,
                RenameActivity.this
            );
        } catch (Exception exception) {
            // on Android 10+ the user may grant write access to a file owned by another app
            if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                exception instanceof android.app.RecoverableSecurityException
            ) {
                try {
                    android.app.RecoverableSecurityException rse = (android.app.RecoverableSecurityException) exception;
                    // The exception's action intent opens the system consent screen with request
                    // code 31111000.
                    startIntentSenderForResult(
                        rse.getUserAction().getActionIntent().getIntentSender(),
                        31111000,
                        null,
                        0,
                        0,
                        0
                    );
                } catch (IntentSender.SendIntentException ex) {
                    ex.printStackTrace();
                }
            } else {
                // All other exceptions are logged under a decoded message and shown as a generic
                // error toast.
                logger.error(
                    Strings.decode(6031713455597536248L),
                    exception
                );
                showToast(R.string.e8);
            }
        }
    }

    private void renameFolder() {
        File targetFile = null;
        try {
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    renameFolder();
                }
            };

            String newBaseName = nameInput.getText().toString().trim();
            if (newBaseName == null || newBaseName.trim().isEmpty()) {
                UiUtils.showErrorToast(R.string.fe);
                return;
            }

            targetFile = new File(
                folderItem.description + File.separator + folderItem.name
            );

            // For folders the duplicate check goes to TaskDao, matching the same parent
            // (description), the new name and pinned set to false. No extension is involved.
            FolderQuery query = new FolderQuery();
            query.columns = new ArrayList<>(1);
            query.columns.add(RecordDao.RecordProperties.id.columnName);
            query.description = folderItem.description;
            query.name = newBaseName;
            query.pinned = false;

            if (!TaskDao.getInstance().query(query).isEmpty()) {
                UiUtils.showErrorToastWithArgs(R.string.ee, new String[]{ newBaseName });
                return;
            }

            // Because && binds tighter than ?:, the document route is used on Android 11+ without
            // all-files access. It asks for the parent of a child path built under the folder,
            // which resolves to the folder itself. Otherwise the folder's own document file is
            // renamed.
            if ((
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                !Environment.isExternalStorageManager()
                    ? FileManagerHelper.getParentDocumentFile(
                        new File(
                            targetFile.getAbsolutePath() +
                            File.separator +
                            Strings.decode(6031713378288124920L)
                        ),
                        FileManagerHelper.isStorageWritable(folderItem)
                    )
                    : FileManagerHelper.getDocumentFile(targetFile)
            ).renameTo(newBaseName)) {
                // The TaskDao record is renamed only after the disk rename has succeeded, so a
                // failed rename leaves the database unchanged.
                TaskDao.getInstance().rename(folderItem, newBaseName);
                showMessage(R.string.gt);
                setResult(Activity.RESULT_OK);
                closeActivity();
            } else {
                FileManagerHelper.requestFileAccess(
                    targetFile,
                    RenameActivity.this
                );
            }
        } catch (AccessDeniedException adException) {
            FileManagerHelper.requestFileAccess(
                targetFile,
                RenameActivity.this
            );
        } catch (Exception exception) {
            logger.error(Strings.decode(6031713343928386552L), exception);
            showToast(R.string.e8);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cv);

        bindViews();

        showBannerAdForced();

        long fileId = getIntent().getLongExtra(
            Strings.decode(6031713502842176504L),
            -1
        );
        long folderId = getIntent().getLongExtra(
            Strings.decode(6031713485662307320L),
            -1
        );

        // If both extras are present, the file id wins. Each lookup's next() throws if the record
        // is missing.
        if (fileId != -1) {
            renameMode = RenameMode.FILE;
            FileQuery query = new FileQuery();
            query.id = fileId;
            query.columns = new ArrayList<>(3);
            query.columns.add(FileColumns.FileColumn.id.columnName);
            query.columns.add(FileColumns.FileColumn.name.columnName);
            query.columns.add(FileColumns.FileColumn.path.columnName);
            file = (FileEntry) FileStore.getInstance().query(query).iterator().next();
            // Only the last dot splits the name. For example, a.tar.gz gives base a.tar and
            // extension .gz. A name without a dot gets extension "". A name such as .nomedia gives
            // an empty base name.
            int dotIndex = file.name.lastIndexOf('.');
            baseName = dotIndex >= 0 ? file.name.substring(0, dotIndex) : file.name;
            extension = dotIndex >= 0 ? file.name.substring(dotIndex) : "";
            needsScopedAccess = FileManagerHelper.isStorageWritable(file);
        } else if (folderId != -1) {
            renameMode = RenameMode.FOLDER;
            FolderQuery query = new FolderQuery();
            query.id = folderId;
            folderItem = (FileItem2) TaskDao.getInstance().query(query).iterator().next();
            baseName = folderItem.name;
            needsScopedAccess = FileManagerHelper.isStorageWritable(folderItem);
        }
        nameInput.setText(baseName);
        // The cursor is placed after the prefilled name so typing appends to it.
        nameInput.setSelection(nameInput.length());
        nameInput.requestFocus();

        confirmButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        renameByMode();
                    } catch (final AccessDeniedException adException) {
                        if (AppState.isAdFree()) {
                            logger.error(
                                Strings.decode(6031723308252513272L),
                                adException
                            );
                        }
                        pendingAction = new Runnable() {
                            @Override
                            public void run() {
                                renameByMode();
                            }
                        };
                        FileManagerHelper.requestFileAccess(
                            adException.getFile(),
                            RenameActivity.this
                        );
                    }
                }
            }
        );
        cancelButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel sets no result and shows only the interstitial.
                    showInterstitialAd();
                }
            }
        );
    }

    @Override
    void bindViews() {
        confirmButton = findViewById(R.id.j8);
        cancelButton = findViewById(R.id.ee);
        nameInput = findViewById(R.id.gu);
        bannerContainer = findViewById(R.id.bd);
    }
}
