/*
 * Abstract base for option screens whose layout holds rows described by InfoRow objects.
 * initOptions calls super.onCreate itself, stores the optional header title and icon, sets the
 * layout, lets the subclass bind its views and fills each row's title, description and tinted
 * icon. onContentChanged writes the stored header values once the layout is set, and onPostCreate
 * applies the default type through UiUtils.
 */
package co.caldeto.filemanager.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;
import app.config.InfoRow;
import app.ads.AppState;
import app.text.Strings;

import co.caldeto.filemanager.R;

public abstract class OptionListActivity extends BaseActivity {
    /**
     * Header icon resource; null leaves the header image as the layout defines it.
     */
    private Integer iconResId;
    /**
     * Default shared preferences, assigned only at the end of initOptions.
     */
    SharedPreferences preferences2;
    /**
     * Header title resource; null leaves the header text as the layout defines it.
     */
    private Integer titleResId;

    @Override
    abstract void bindViews();

    protected void initOptions(Bundle bundle, int i, Integer num, Integer num2, InfoRow[] infoRow) {
        super.onCreate(bundle);
        // Stored before setContentView because setting the content view triggers onContentChanged,
        // which reads these fields; assigning them afterwards would leave the header unset on the
        // first layout.
        this.titleResId = num;
        this.iconResId = num2;
        setContentView(i);
        // Runs after setContentView so that findViewById sees the new layout.
        bindViews();
        int accentColor = FileManagerHelper.getThemeAccentColor();
        for (InfoRow infoRow2 : infoRow) {
            View findViewById = findViewById(infoRow2.getViewId());
            // Rows whose view id is not in this layout are skipped silently.
            if (findViewById != null) {
                ((TextView) findViewById.findViewById(R.id.jx)).setText(infoRow2.getTitle());
                TextView textView = (TextView) findViewById.findViewById(R.id.jv);
                // 436437 keeps the description already set in the layout
                if (!(infoRow2.getDescription() == null || infoRow2.getDescription().equals(436437))) {
                    textView.setText(infoRow2.getDescription().intValue());
                } else if (infoRow2.getDescription() == null) {
                    // A null description hides the field (8 is View.GONE), so it takes no space.
                    textView.setVisibility(8);
                }
                if (infoRow2.getIconRes() != null) {
                    ImageView imageView = (ImageView) findViewById.findViewById(R.id.ju);
                    Drawable mutate = ResourcesCompat.getDrawable(getResources(), infoRow2.getIconRes(), null);
                    // mutate() gives this drawable its own state, so the colour filter does not
                    // tint other users of the same resource.
                    mutate.mutate();
                    // SRC_ATOP paints the accent colour only over the icon's opaque pixels,
                    // keeping its shape.
                    mutate.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                    imageView.setImageDrawable(mutate);
                }
            }
        }
        this.preferences2 = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs on every content change; null ids leave the header views as they are.
        Integer num = this.titleResId;
        if (num != null) {
            ((TextView) findViewById(R.id.n2)).setText(num.intValue());
        }
        Integer num2 = this.iconResId;
        if (num2 != null) {
            ((ImageView) findViewById(R.id.h6)).setImageDrawable(getResources().getDrawable(num2.intValue()));
        }
    }

    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        try {
            // Failures are logged and ignored so the screen still opens.
            UiUtils.applyDefaultType(AppState.getDefaultType().value());
        } catch (Exception e) {
            BaseActivity.logger.error(Strings.get(6031712918726624248L), e);
        }
    }

    /**
     * Passes null title and icon, so onContentChanged leaves the header as the layout defines it.
     */
    protected void initSimpleOptions(Bundle bundle, int i, InfoRow[] infoRow) {
        initOptions(bundle, i, null, null, infoRow);
    }
}
