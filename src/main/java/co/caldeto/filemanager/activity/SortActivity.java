package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fileops.RadioListAdapter;
import callback.SelectionListener;
import app.config.SortOrder;
import config.TaskColumns;
import app.db.ArchiveDao;
import app.backup.crypto.UiUtils;
import app.ads.AppState;
import app.storage.BookEntity;
import app.text.Strings;

import co.caldeto.filemanager.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets the user pick a SortOrder for the column named in the intent. Apply saves it and returns
 * RESULT_OK. Cancel and back only show the ad, without setting a result.
 */
public class SortActivity extends BaseActivity {

    TaskColumns sortField;
    SortOrder sortOrder;

    Map<String, String> labelToValue;

    RecyclerView recyclerView;
    View applyButton;
    View cancelButton;

    BookEntity prefs;

    /**
     * Each column maps to one settings field. All three LANGUAGE_* columns share prefs.language,
     * so changing one changes the others.
     */
    private void saveSort() {
        if (TaskColumns.LANGUAGE_PRIMARY.equals(sortField)) {
            prefs.language = sortOrder.value();
        }
        if (TaskColumns.LANGUAGE_SECONDARY.equals(sortField)) {
            prefs.language = sortOrder.value();
        }
        if (TaskColumns.COVER.equals(sortField)) {
            prefs.cover = sortOrder.value();
        }
        if (TaskColumns.SUMMARY.equals(sortField)) {
            prefs.summary = sortOrder.value();
        }
        if (TaskColumns.NOTE.equals(sortField)) {
            prefs.note = sortOrder.value();
        }
        if (TaskColumns.SOURCE.equals(sortField)) {
            prefs.source = sortOrder.value();
        }
        if (TaskColumns.LINK.equals(sortField)) {
            prefs.link = sortOrder.value();
        }
        if (TaskColumns.LANGUAGE_TERTIARY.equals(sortField)) {
            prefs.language = sortOrder.value();
        }
        ArchiveDao.getInstance().saveAsync(prefs);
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
        String columnId = getIntent().getStringExtra(Strings.decode(6031712716863161336L));
        sortField = UiUtils.fromValue(TaskColumns.values(), columnId);
        // One of these branches must set sortOrder, because it is dereferenced when the adapter is
        // built.
        if (TaskColumns.LANGUAGE_PRIMARY.equals(sortField)) {
            sortOrder = UiUtils.fromValue(SortOrder.values(), prefs.language);
        }
        if (TaskColumns.LANGUAGE_SECONDARY.equals(sortField)) {
            sortOrder = UiUtils.fromValue(SortOrder.values(), prefs.language);
        }
        if (TaskColumns.COVER.equals(sortField)) {
            sortOrder = UiUtils.fromValue(SortOrder.values(), prefs.cover);
        }
        if (TaskColumns.SUMMARY.equals(sortField)) {
            sortOrder = UiUtils.fromValue(SortOrder.values(), prefs.summary);
        }
        if (TaskColumns.NOTE.equals(sortField)) {
            sortOrder = UiUtils.fromValue(SortOrder.values(), prefs.note);
        }
        if (TaskColumns.SOURCE.equals(sortField)) {
            sortOrder = UiUtils.fromValue(SortOrder.values(), prefs.source);
        }
        if (TaskColumns.LINK.equals(sortField)) {
            sortOrder = UiUtils.fromValue(SortOrder.values(), prefs.link);
        }
        if (TaskColumns.LANGUAGE_TERTIARY.equals(sortField)) {
            sortOrder = UiUtils.fromValue(SortOrder.values(), prefs.language);
        }
        // LinkedHashMap keeps the enum declaration order in the list. The two UNLISTED values are
        // never offered. Labels must be unique, or a later one replaces an earlier one.
        labelToValue = new LinkedHashMap<>();

        for (SortOrder order : SortOrder.values()) {
            if (!SortOrder.UNLISTED_SECOND.equals(order) && !SortOrder.UNLISTED_FIRST.equals(order)) {
                labelToValue.put(order.toString(), order.value());
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        RadioListAdapter modeAdapter = new RadioListAdapter<>(labelToValue.keySet(), new SelectionListener<String>() {
            @Override
            public void onSelected(String label) {
                // A selection only changes sortOrder in memory. Nothing is stored until apply.
                String key = labelToValue.get(label);
                sortOrder = UiUtils.fromValue(SortOrder.values(), key);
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
                showInterstitialAd();
            }
        });
    }

    @Override
    void bindViews() {
        applyButton = findViewById(R.id.j8);
        cancelButton = findViewById(R.id.ee);
        recyclerView = findViewById(R.id.ho);
        bannerContainer = findViewById(R.id.bd);
    }

    @Override
    public void onBackPressed() {
        showInterstitialAd();
    }
}
