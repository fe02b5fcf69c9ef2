package co.caldeto.filemanager.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import co.caldeto.filemanager.R;

/**
 * About screen opened from SettingsActivity: the app name and its installed version.
 */
public class AboutActivity extends BaseActivity {

    TextView versionView;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setupActivity(savedInstanceState, R.layout.about, R.string.bp, null);
        setupBackButton();
        try {
            versionView.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            logger.warn(e.getMessage(), e);
        }
    }

    @Override
    void bindViews() {
        versionView = findViewById(R.id.jv);
    }
}
