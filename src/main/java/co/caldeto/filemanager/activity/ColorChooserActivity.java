package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppState;
import app.config.AppTheme;
import app.config.InfoRow;
import app.fileops.RadioListAdapter;
import app.listener.SelectionListener;
import app.text.Strings;

import co.caldeto.filemanager.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Lets the user pick the theme colour. SettingsActivity passes the current AppTheme value; apply
 * returns the chosen value with RESULT_OK. Cancel and back only show the ad.
 */
public class ColorChooserActivity extends BaseActivity {

    RecyclerView recyclerView;
    View applyButton;
    View cancelButton;

    Map<String, String> labelToValue;
    String colorValue;

    private void returnColor() {
        Intent result = new Intent();
        // Same extra key that SettingsActivity.onActivityResult reads.
        result.putExtra(Strings.decode(6031719382652404728L), colorValue);
        setResult(Activity.RESULT_OK, result);
        showInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d3);
        bindViews();
        showBannerAdForced();
        ((TextView) findViewById(R.id.n2)).setText(InfoRow.COLOR.getTitle());

        // Same extra key that SettingsActivity writes the current colour under.
        colorValue = getIntent().getStringExtra(Strings.decode(6031724845850805240L));
        labelToValue = new LinkedHashMap<>();
        String selected = null;
        for (AppTheme theme : AppTheme.values()) {
            labelToValue.put(theme.name(), theme.value());
            if (theme.value().equals(colorValue)) selected = theme.name();
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RadioListAdapter<>(labelToValue.keySet(), new SelectionListener<String>() {
            @Override
            public void onSelected(String label) {
                colorValue = labelToValue.get(label);
            }
        }, selected, AppState.getSession(), this));

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnColor();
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
