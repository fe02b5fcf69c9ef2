package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppState;
import app.db.ArchiveDao;
import app.fileops.RadioListAdapter;
import app.listener.SelectionListener;
import app.storage.BookEntity;

import co.caldeto.filemanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the grid column count (settings chapter). Apply saves it and returns
 * RESULT_OK, which MainActivity answers by rebuilding the grid. Cancel and back only show the ad.
 */
public class ColumnCountActivity extends BaseActivity {

    RecyclerView recyclerView;
    View applyButton;
    View cancelButton;

    int columns;

    private void saveColumns() {
        BookEntity prefs = AppState.getSettings();
        prefs.chapter = columns;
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
        ((TextView) findViewById(R.id.n2)).setText(R.string.d2);

        columns = AppState.getSettings().chapter;
        List<String> labels = new ArrayList<>();
        for (int i = 2; i <= 8; i++) {
            labels.add(String.valueOf(i));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RadioListAdapter<>(labels, new SelectionListener<String>() {
            @Override
            public void onSelected(String label) {
                columns = Integer.parseInt(label);
            }
        }, String.valueOf(columns), AppState.getSession(), this));

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveColumns();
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
