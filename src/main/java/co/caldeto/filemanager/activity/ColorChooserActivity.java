package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AppState;
import app.backup.crypto.UiUtils;
import app.config.AppTheme;
import app.config.InfoRow;
import app.fileops.RadioListAdapter;
import app.listener.SelectionListener;
import app.text.Strings;

import co.caldeto.filemanager.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lets the user pick the theme colour. SettingsActivity passes the current AppTheme value; apply
 * returns the chosen value with RESULT_OK. Cancel and back only show the ad.
 */
public class ColorChooserActivity extends BaseActivity {

    RecyclerView recyclerView;
    View applyButton;
    View cancelButton;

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
        // The themes a user can pick: the two defaults, the dark ones AudioViewerActivity knows and
        // the light ones AppState lists. n, FALLBACK and the grey / accent stand-ins are internal.
        List<AppTheme> themes = new ArrayList<>(Arrays.asList(AppTheme.WHITE, AppTheme.BLACK,
                AppTheme.MIDNIGHT, AppTheme.CHARCOAL, AppTheme.SLATE, AppTheme.GRAPHITE));
        themes.addAll(AppState.getTypeList());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RadioListAdapter<AppTheme>(themes, new SelectionListener<AppTheme>() {
            @Override
            public void onSelected(AppTheme theme) {
                colorValue = theme.value();
            }
        }, UiUtils.findByValue(AppTheme.values(), colorValue), AppState.getSession(), this) {
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Each row shows its theme's colour in place of a name, the button in black or white.
                AppTheme theme = items.get(position);
                holder.itemView.setBackgroundColor(theme.getColor());
                RadioButton button = holder.itemView.findViewById(R.id.fr);
                button.setText(null);
                button.setButtonTintList(ColorStateList.valueOf(theme.textColor()));
            }
        });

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
