/*
 * Creates a named subfolder inside a directory passed in the launching intent and records it in
 * TaskDao. onCreate reads the directory path and matches it against storage volume roots to set
 * isRestricted. That flag and the platform's storage access rules then decide whether
 * createDirectory uses java.io or the document-file API. createFolder checks the name, creates the
 * folder, builds and inserts a FileItem2, and reports the result. If access is denied, it stores a
 * retry of itself in pendingAction and asks for access to the denied file.
 */
package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import app.ads.AppState;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;
import app.db.TaskDao;
import app.storage.FileItem2;

import co.caldeto.filemanager.R;

import app.errors.AccessDeniedException;

import app.text.Strings;

import java.io.File;
import java.util.Date;
import java.util.Map;

public class NewFolderActivity extends BaseActivity {

    View createButton;
    View cancelButton;
    EditText nameInput;
    String directoryPath;
    boolean isRestricted;

    /**
     * Because && binds tighter than ||, the direct java.io path is taken below Android 11 on an
     * unrestricted volume, or on Android 11+ with all-files access. Every other case goes through
     * the parent's document file. An existing directory is not an error on the direct path. A
     * failed mkdirs throws a plain RuntimeException, which createFolder turns into a generic error
     * toast.
     */
    private void createDirectory(String name) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && !isRestricted
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            File newFolder = new File(directoryPath + File.separator + name);
            if (!newFolder.isDirectory()) {
                if (!newFolder.mkdirs()) {
                    throw new RuntimeException(Strings.decode(6031724025512051704L));
                }
            }
        } else {
            File newFolder = new File(directoryPath + File.separator + name);
            // A null result from createDirectory means the document provider refused. The
            // AccessDeniedException carries the target file so createFolder can ask for access to
            // it.
            if (FileManagerHelper.getParentDocumentFile(
                    newFolder,
                    isRestricted
            ).createDirectory(name) == null) {
                throw new AccessDeniedException(newFolder);
            }
        }
    }

    private void createFolder() {
        try {
            // Names are trimmed, so an input of only spaces counts as empty and is rejected before
            // anything touches the disk.
            String name = nameInput.getText().toString().trim();
            if (name.isEmpty()) {
                UiUtils.showErrorToast(R.string.el);
                return;
            }

            createDirectory(name);

            FileItem2 directoryItem = new FileItem2();
            directoryItem.name = name;
            directoryItem.description = directoryPath;
            directoryItem.data = null;
            // The hidden flag depends only on whether the name starts with a decoded prefix, not
            // on any attribute of the file.
            directoryItem.hidden = name.startsWith(Strings.decode(6031724038396953592L));
            directoryItem.count = 0;
            // viewedAt and createdAt are read from the folder just created, so these steps must
            // run after createDirectory has succeeded.
            directoryItem.viewedAt = UiUtils.getFileCreationDate(
                new File(directoryPath + File.separator + name)
            );
            directoryItem.createdAt = new Date(
                new File(
                    directoryPath + File.separator + name
                ).lastModified()
            );
            directoryItem.updatedAt = new Date();

            // The record is queued with insertAsync, so the success toast and RESULT_OK do not
            // wait for the database write.
            TaskDao.getInstance().insertAsync(directoryItem);
            UiUtils.showSuccessToast(R.string.ei);
            setResult(Activity.RESULT_OK);
            showInterstitialAd();
        } catch (final AccessDeniedException adException) {
            if (AppState.isAdFree()) {
                logger.error(Strings.decode(6031724029807019000L), adException);
            }
            // pendingAction reruns the whole of createFolder, including name validation, so the
            // retry reads the current input text.
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    createFolder();
                }
            };
            FileManagerHelper.requestFileAccess(adException.getFile(), NewFolderActivity.this);
        } catch (final RuntimeException createException) {
            UiUtils.showErrorToast(R.string.e8);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc);

        bindViews();

        // directoryPath must be present in the intent, because the prefix loop below calls
        // startsWith on it.
        directoryPath = getIntent().getStringExtra(Strings.decode(6031724055576822776L));

        // The map is keyed by volume root path. The first key, in the map's iteration order, that
        // directoryPath starts with sets isRestricted. If no root matches, isRestricted stays
        // false.
        Map<String, Boolean> restrictedDirectories = UiUtils.getStorageVolumes(
            true,
            this
        );
        for (String restrictedDirectory : restrictedDirectories.keySet()) {
            if (directoryPath.startsWith(restrictedDirectory)) {
                isRestricted = restrictedDirectories.get(restrictedDirectory);
                break;
            }
        }

        showBannerAdForced();

        createButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    createFolder();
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
        createButton = findViewById(R.id.j8);
        cancelButton = findViewById(R.id.ee);
        nameInput = findViewById(R.id.gu);
        bannerContainer = findViewById(R.id.bd);
    }
}
