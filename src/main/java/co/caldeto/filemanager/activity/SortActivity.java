/*
 * Lets the user pick a sort order for one file category and stores it in the shared settings
 * entity. onCreate reads the category from the launching intent, loads that category's current
 * order from the entity field mapped to it, and lists every SortOrder except the two unlisted ones
 * as radio options. Selecting an option only updates sortOrder. The apply button persists it
 * through saveSort and returns RESULT_OK, while cancel and back leave the entity untouched.
 */
package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileops.RadioListAdapter;
import app.listener.SelectionListener;
import app.config.SortOrder;
import app.config.FileType;
import app.db.ArchiveDao;
import app.backup.crypto.UiUtils;
import app.ads.AppState;
import app.storage.BookEntity;
import app.text.Strings;

import co.caldeto.filemanager.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class SortActivity extends BaseActivity {

    FileType sortField;
    SortOrder sortOrder;

    /**
     * Maps each display label (SortOrder.toString()) to its stored value. The LinkedHashMap keeps
     * enum order, so the radio list appears in declaration order.
     */
    Map<String, String> labelToValue;

    RecyclerView recyclerView;
    View applyButton;
    View cancelButton;

    BookEntity prefs;

    /**
     * INTERNAL_STORAGE, EXTERNAL_STORAGE and TASKS all write prefs.language, so saving any one of
     * them changes the order for the other two. A category outside these eight writes no field,
     * but the entity is still saved and RESULT_OK is still returned.
     */
    private void saveSort() {
        if (FileType.INTERNAL_STORAGE.equals(sortField)) {
            prefs.language = sortOrder.value();
        }
        if (FileType.EXTERNAL_STORAGE.equals(sortField)) {
            prefs.language = sortOrder.value();
        }
        if (FileType.IMAGES.equals(sortField)) {
            prefs.cover = sortOrder.value();
        }
        if (FileType.VIDEOS.equals(sortField)) {
            prefs.summary = sortOrder.value();
        }
        if (FileType.AUDIO.equals(sortField)) {
            prefs.note = sortOrder.value();
        }
        if (FileType.DOCUMENTS.equals(sortField)) {
            prefs.source = sortOrder.value();
        }
        if (FileType.ARCHIVES.equals(sortField)) {
            prefs.link = sortOrder.value();
        }
        if (FileType.TASKS.equals(sortField)) {
            prefs.language = sortOrder.value();
        }
        ArchiveDao.getInstance().saveAsync(prefs);
        // Returns RESULT_OK with an empty intent, so the caller gets a signal but no data.
        setResult(Activity.RESULT_OK, new Intent());
        showInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d3);

        bindViews();

        showBannerAdForced();

        prefs = AppState.getSettings();
        // If the extra matches no FileType, none of the enum equals checks below match, and
        // sortOrder falls back to the first order.
        String columnId = getIntent().getStringExtra(Strings.decode(6031712716863161336L));
        sortField = UiUtils.findByValue(FileType.values(), columnId);
        // These branches read sortOrder from the category's field; it is dereferenced when the adapter is
        // built.
        if (FileType.INTERNAL_STORAGE.equals(sortField)) {
            sortOrder = UiUtils.findByValue(SortOrder.values(), prefs.language);
        }
        if (FileType.EXTERNAL_STORAGE.equals(sortField)) {
            sortOrder = UiUtils.findByValue(SortOrder.values(), prefs.language);
        }
        if (FileType.IMAGES.equals(sortField)) {
            sortOrder = UiUtils.findByValue(SortOrder.values(), prefs.cover);
        }
        if (FileType.VIDEOS.equals(sortField)) {
            sortOrder = UiUtils.findByValue(SortOrder.values(), prefs.summary);
        }
        if (FileType.AUDIO.equals(sortField)) {
            sortOrder = UiUtils.findByValue(SortOrder.values(), prefs.note);
        }
        if (FileType.DOCUMENTS.equals(sortField)) {
            sortOrder = UiUtils.findByValue(SortOrder.values(), prefs.source);
        }
        if (FileType.ARCHIVES.equals(sortField)) {
            sortOrder = UiUtils.findByValue(SortOrder.values(), prefs.link);
        }
        if (FileType.TASKS.equals(sortField)) {
            sortOrder = UiUtils.findByValue(SortOrder.values(), prefs.language);
        }
        // Categories without their own sort field (or an unset field) start from the first order.
        if (sortOrder == null) sortOrder = SortOrder.values()[0];
        // The two UNLISTED orders are left out of the list, so the user cannot pick them here.
        labelToValue = new LinkedHashMap<>();

        for (SortOrder order : SortOrder.values()) {
            if (!SortOrder.UNLISTED_SECOND.equals(order) && !SortOrder.UNLISTED_FIRST.equals(order)) {
                labelToValue.put(order.toString(), order.value());
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets the labels, the selection callback, the label to preselect, the current
        // session mode for styling, and the context.
        RadioListAdapter modeAdapter = new RadioListAdapter<>(labelToValue.keySet(), new SelectionListener<String>() {
            @Override
            public void onSelected(String label) {
                // The selected label is turned back into its stored value, and then into the enum,
                // so sortOrder always holds a listed order after any tap.
                String key = labelToValue.get(label);
                sortOrder = UiUtils.findByValue(SortOrder.values(), key);
            }
        }, sortOrder.toString(), AppState.getSession(), this);
        recyclerView.setAdapter(modeAdapter);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveSort();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sets no result and saves nothing. Any choice the user made is discarded.
                showInterstitialAd();
            }
        });
    }

    @Override
    void bindViews() {
        applyButton = findViewById(R.id.j8);
        cancelButton = findViewById(R.id.ee);
        recyclerView = findViewById(R.id.ho);
        // bannerContainer is an inherited field and is assigned here so that showBannerAdForced in
        // onCreate has a container.
        bannerContainer = findViewById(R.id.bd);
    }

    @Override
    public void onBackPressed() {
        showInterstitialAd();
    }
}
