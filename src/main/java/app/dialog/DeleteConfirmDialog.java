/*
 * Asks the user to confirm deleting a set of file items, showing how many folders and files are
 * involved and their total size, then runs one of two callbacks. The constructor adds up these
 * totals: a plain file entry counts once with its own size, while a folder item is expanded
 * through FileStore and TaskDao queries on its full path. onCreate formats the totals and wires
 * the checkbox so that it swaps the title and positive-button labels. The positive button runs
 * onDeleteAll when the box is checked and onKeep otherwise; the negative button only dismisses.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import co.caldeto.filemanager.R;

import app.backup.crypto.FileManagerHelper;
import app.db.FileStore;
import app.db.TaskDao;
import app.storage.FileEntry;
import app.storage.FileItem;
import app.storage.FileItem2;

import app.text.Strings;

import java.io.File;
import java.util.Collection;

public class DeleteConfirmDialog extends BaseDialog {
    /**
     * Passed to every count and size query. When true, the checkbox is forced on and hidden, so
     * the choice cannot be changed.
     */
    boolean applyAll;
    int fileCount;
    long totalSize;
    int directoryCount;
    CheckBox applyAllCheck;
    TextView titleView;
    TextView messageView;
    TextView summaryView;
    TextView sizeView;
    Button positiveButton;
    Button negativeButton;
    Runnable onKeep;
    Runnable onDeleteAll;

    public DeleteConfirmDialog(Collection<FileItem> items, Runnable onKeep, Runnable onDeleteAll, Context context) {
        // Leaves applyAll false, so the checkbox stays visible.
        this(items, false, onKeep, onDeleteAll, context);
    }

    public DeleteConfirmDialog(Collection<FileItem> items, boolean applyAll, Runnable onKeep, Runnable onDeleteAll, Context context) {
        super(context);
        this.applyAll = applyAll;
        // Items that are neither FileEntry nor FileItem2 add nothing to the totals.
        for (FileItem item : items) {
            if (item instanceof FileEntry) {
                fileCount++;
                totalSize += ((FileEntry) item).size;
            } else if (item instanceof FileItem2) {
                // The full path is description + separator + name; for example, "/sdcard/Docs" and
                // "Old" give "/sdcard/Docs/Old".
                fileCount +=
                        FileStore.getInstance().countByPath(((FileItem2) item).description + File.separator + ((FileItem2) item).name, applyAll);
                // the directory itself counts as well
                directoryCount += TaskDao.resetInstance().countByPathDefault(((FileItem2) item).description + File.separator + ((FileItem2) item).name, applyAll) + 1;
                long size = FileStore.getInstance().sumSizeByPath(((FileItem2) item).description + File.separator + ((FileItem2) item).name, applyAll);
                totalSize += size;
            }
        }
        this.onKeep = onKeep;
        this.onDeleteAll = onDeleteAll;
    }

    @Override
    protected void bindViews() {
        titleView = findViewById(R.id.title_textview);
        messageView = findViewById(R.id.ex);
        summaryView = findViewById(R.id.j0);
        sizeView = findViewById(R.id.n6);
        applyAllCheck = findViewById(R.id.fk);
        positiveButton = findViewById(R.id.am);
        negativeButton = findViewById(R.id.ed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        initLayout(savedInstanceState, R.layout.b4);

        StringBuilder fileInfoText = new StringBuilder();
        // Counts greater than 1 use the plural resource, and 0 or 1 use the singular one; for
        // example, 0 folders still uses R.string.en.
        fileInfoText.append(
                directoryCount > 1
                        ? getContext().getString(R.string.eo, directoryCount)
                        : getContext().getString(R.string.en, directoryCount)
        );
        // Separator placed between the folder phrase and the file phrase.
        fileInfoText.append(Strings.decode(6031623523277325304L));
        fileInfoText.append(
                fileCount > 1
                        ? getContext().getString(R.string.eh, fileCount)
                        : getContext().getString(R.string.eg, fileCount)
        );
        summaryView.setText(fileInfoText);

        // Display total size
        String sizeText = FileManagerHelper.formatFileSize(totalSize);
        sizeView.setText(sizeText);

        // Registered before the setChecked calls below, so those calls update the labels whenever
        // they change the box's state.
        applyAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (applyAllCheck.isChecked()) {
                    titleView.setText(R.string.e0);
                    positiveButton.setText(R.string.e1);
                } else {
                    titleView.setText(R.string.f8);
                    positiveButton.setText(R.string.f8);
                }
            }
        });
        // Both branches leave the box checked, so the default positive action is onDeleteAll; the
        // branches differ only in whether the box can be seen.
        if (applyAll) {
            applyAllCheck.setChecked(true);
            applyAllCheck.setVisibility(View.GONE);
        } else {
            applyAllCheck.setChecked(true);
        }

        // Button click listeners
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the box at click time, so the last toggle decides which callback runs.
                if (applyAllCheck.isChecked()) {
                    onDeleteAll.run();
                } else {
                    onKeep.run();
                }
                DeleteConfirmDialog.this.dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteConfirmDialog.this.dismiss();
            }
        });
    }

}
