/*
 * Blocks the app until the user grants all-files storage access, then starts the activity whose
 * class name came in the launching intent. onCreate picks a light or dark theme from the system
 * night mode before inflating the layout. The settings button opens the storage access screen with
 * request code 1600000. A RESULT_OK for that code in onActivityResult, or onResume finding access
 * already granted on Android 11+, calls launchTarget. launchTarget starts the target in a fresh
 * task and finishes this screen.
 */
package co.caldeto.filemanager.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import app.ads.AppState;
import app.config.ThemeMode;

import co.caldeto.filemanager.R;

import app.text.Strings;

public class PermissionsScreenActivity extends SystemBarActivity {

    private static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(
        Strings.decode(6031723394151859192L)
    );

    Button settingsButton;
    Class targetClass;

    /**
     * The first intent is built from a decoded action and a URI made from a decoded prefix plus
     * this package name. If starting it throws, for example because no activity handles it, a
     * second decoded action without a URI is tried. Both use the same request code that
     * onActivityResult checks.
     */
    private void openStorageSettings() {
        try {
            Intent storageIntent = new Intent(
                Strings.decode(6031723896663032824L),
                Uri.parse(
                    Strings.decode(6031723656144864248L) + getPackageName()
                )
            );
            startActivityForResult(
                storageIntent,
                1600000
            );
        } catch (Exception ex) {
            Intent fallback = new Intent(
                Strings.decode(6031723617490158584L)
            );
            startActivityForResult(
                fallback,
                1600000
            );
        }
    }

    private void launchTarget() {
        // AppState's loaded flag is cleared before the target starts. CLEAR_TASK with NEW_TASK
        // removes this screen and everything below it from the back stack, and finish also ends
        // this instance.
        AppState.setLoaded(false);
        Intent mainIntent = new Intent(this, targetClass);
        mainIntent.addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
            Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        startActivity(mainIntent);
        finish();
    }

    @Override
    protected void onActivityResult(
        int requestCode,
        int resultCode,
        Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result is ignored here, and onResume checks the access state directly when the
        // user comes back.
        if (
            requestCode == 1600000 &&
            resultCode == Activity.RESULT_OK
        ) {
            launchTarget();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Masking uiMode keeps only the night bits. Any value other than UI_MODE_NIGHT_YES,
        // including undefined, falls to LIGHT.
        int currentNightMode = getResources()
            .getConfiguration()
            .uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        ThemeMode resolvedTheme;
        switch (currentNightMode) {
            case android.content.res.Configuration.UI_MODE_NIGHT_YES:
                resolvedTheme = ThemeMode.DARK;
                break;
            default:
                resolvedTheme = ThemeMode.LIGHT;
                break;
        }

        // The theme is applied before super.onCreate and setContentView so the layout inflates
        // with it.
        setTheme(resolvedTheme.getThemeResId());
        applySystemBarTheme(resolvedTheme);
        applyNavigationBarTheme(resolvedTheme);

        AppState.setContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ck);

        // If the named class cannot be found, the error is only printed and targetClass stays
        // null.
        try {
            targetClass = Class.forName(
                getIntent().getStringExtra(Strings.decode(6031723918137869304L))
            );
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        findViews();

        settingsButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppState.setContext(getApplicationContext());
                    openStorageSettings();
                }
            }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Below Android 11 there is no all-files check, so resuming does nothing and only a
        // RESULT_OK from settings leads on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                launchTarget();
            }
        }
    }

    void findViews() {
        settingsButton = findViewById(R.id.f4);
    }

}
