/*
 * Shows a vertical list filled by RecommendAdapter, with item dividers drawn using the drawable
 * from FileManagerHelper.getBackgroundDrawable. recyclerView is assigned only in bindViews, so it
 * must be bound before onCreate attaches the layout manager. Pressing back goes through
 * showInterstitialAd instead of the default handling.
 */
package co.caldeto.filemanager.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.backup.crypto.FileManagerHelper;
import app.fileops.RecommendAdapter;

import co.caldeto.filemanager.R;

public class MoreAppsActivity extends BaseActivity {

    RecyclerView recyclerView;

    /**
     * onCreate calls the base setupActivity with this screen's layout, title string and icon
     * instead of calling super.onCreate directly, which is why the missing-super-call lint check
     * is suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setupActivity(
            savedInstanceState,
            R.layout.c8,
            R.string.f5,
            R.drawable.lh
        );

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The divider is vertical, so it is drawn between rows, and its default drawable is
        // replaced with the helper's drawable.
        DividerItemDecoration decorator = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        decorator.setDrawable(
                FileManagerHelper.getBackgroundDrawable(this));
        recyclerView.addItemDecoration(decorator);
        RecommendAdapter adapter = new RecommendAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        showInterstitialAd();
    }

    @Override
    void bindViews() {
        recyclerView = findViewById(R.id.i7);
    }

}
