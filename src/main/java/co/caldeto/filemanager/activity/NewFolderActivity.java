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

import exceptions.AccessDeniedException;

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

    private void createDirectory(String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && !Environment.isExternalStorageManager()) {
            File newFolder = new File(directoryPath + File.separator + name);
            if (!newFolder.isDirectory()) {
                if (!newFolder.mkdirs()) {
                    throw new RuntimeException(Strings.decode(6031724025512051704L));
                }
            }
        } else {
            File newFolder = new File(directoryPath + File.separator + name);
            if (FileManagerHelper.getParentDocumentFile(
                    newFolder,
                    isRestricted
            ).a(name) == null) {
                throw new AccessDeniedException(newFolder);
            }
        }
    }

    private void createFolder() {
        try {
            String name = nameInput.getText().toString().trim();
            if (name.isEmpty()) {
                UiUtils.showError(R.string.el);
                return;
            }

            createDirectory(name);

            FileItem2 directoryItem = new FileItem2();
            directoryItem.name = name;
            directoryItem.path = directoryPath;
            directoryItem.parent = null;
            directoryItem.prefixed = name.startsWith(Strings.decode(6031724038396953592L));
            directoryItem.itemCount = 0;
            directoryItem.info = UiUtils.getInfo(
                new File(directoryPath + File.separator + name)
            );
            directoryItem.modified = new Date(
                new File(
                    directoryPath + File.separator + name
                ).lastModified()
            );
            directoryItem.added = new Date();

            TaskDao.getInstance().insertAsync(directoryItem);
            UiUtils.showSuccess(R.string.ei);
            setResult(Activity.RESULT_OK);
            showInterstitialAd();
        } catch (final AccessDeniedException adException) {
            if (AppState.isAdFree()) {
                logger.b(Strings.decode(6031724029807019000L), adException);
            }
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    createFolder();
                }
            };
            FileManagerHelper.requestFileAccess(adException.getFile(), NewFolderActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc);

        bindViews();

        directoryPath = getIntent().getStringExtra(Strings.decode(6031724055576822776L));

        Map<String, Boolean> restrictedDirectories = UiUtils.getStorageRoots(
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
