/*
 * Shows a settings screen with a dark-mode switch and a colour row, and repaints the screen
 * whenever either one changes. The mode string is kept in themeValue and the chosen colour in
 * prefs.author. onCreate binds the rows and collects the styled children into coloredViews and
 * switchButtons, then syncSwitchFromPrefs loads the stored mode. Toggling the switch runs
 * onSwitchChanged, which updates the session mode, repaints through applyNightMode and replaces a
 * black or white colour that would clash with the new mode. A colour picked in the chooser comes
 * back through onActivityResult into applyTheme, and onPause saves themeValue through savePrefs.
 */
package co.caldeto.filemanager.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import app.callback.Action;
import app.config.AppTheme;
import app.config.InfoRow;
import app.config.ThemeMode;
import app.db.ArchiveDao;
import app.backup.crypto.FileManagerHelper;
import app.backup.crypto.UiUtils;
import app.ads.AppState;
import app.storage.BookEntity;
import app.text.Strings;

import co.caldeto.filemanager.R;

import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsActivity extends OptionListActivity {

    /**
     * Request code for the colour chooser. onActivityResult ignores results that carry any other
     * code.
     */
    private static final int CHOOSER_CODE = 32110000;

    /**
     * Settings entity taken from AppState.getSettings() in onCreate, so it is null before then.
     * onSwitchChanged and onActivityResult write the mode into title and the colour into author.
     */
    BookEntity prefs;
    SwitchButton darkModeSwitch;

    View darkModeItem;
    View colorItem;
    View headerView;

    /**
     * Both lists are filled in onCreate from the direct children of contentLayout. applyTheme and
     * applyNightMode iterate over them, so they must be built before either method runs.
     */
    List<SwitchButton> switchButtons;
    List<View> coloredViews;

    ScrollView scrollView;
    ViewGroup contentLayout;

    View dividerTop;
    View dividerBottom;
    View helpItem;
    View aboutItem;

    /**
     * Read by the deferred action posted in onPause. When true, that action skips savePrefs.
     */
    boolean skipSave = false;

    /**
     * The ThemeMode value string. applyTheme reads it to find the current mode, and savePrefs
     * stores it as the entity title.
     */
    private String themeValue;

    /**
     * Takes its mode from themeValue, so syncSwitchFromPrefs or onSwitchChanged must have set that
     * field first. Each row background must be a StateListDrawable whose child 0 is a
     * GradientDrawable, or the cast throws a ClassCastException.
     */
    private void applyTheme(AppTheme themeColor) {
        applyStatusBar(themeColor);

        ThemeMode themeMode = UiUtils.findByValue(ThemeMode.values(), themeValue);
        int base = themeColor.getColor();
        // The cast requires this view's background to be a GradientDrawable, which is then filled
        // with the plain theme colour.
        GradientDrawable magicBack = (GradientDrawable) findViewById(R.id.n5).getBackground();
        magicBack.setColor(base);
        applyToolbarTint(themeColor);
        applyNavColors(themeColor);

        int appThemeAccent = FileManagerHelper.getAccentColorFor(themeColor);

        for (InfoRow infoRow : InfoRow.values()) {
            View horizontalRecyclerView = findViewById(infoRow.getViewId());
            if (horizontalRecyclerView != null) {
                FileManagerHelper.getBaseColor(themeColor, themeMode);
                int colorTint = FileManagerHelper.getTintColor(themeColor, themeMode);

                // Only the first state drawable is recoloured. Any other states in the selector
                // keep their layout colours.
                StateListDrawable stateBackSelector = (StateListDrawable) horizontalRecyclerView.getBackground();
                GradientDrawable gradientBack = (GradientDrawable) FileManagerHelper.getChildDrawable(stateBackSelector, 0);
                gradientBack.setColor(colorTint);

                // Rows without an icon resource get only the background tint.
                if (infoRow.getIconRes() != null) {
                    ImageView imageViewIcon = horizontalRecyclerView.findViewById(R.id.ju);
                    Drawable iconImage = ResourcesCompat.getDrawable(getResources(), infoRow.getIconRes(), null);
                    // SRC_ATOP keeps the icon's shape and replaces its colour with the accent for
                    // this theme colour.
                    iconImage.setColorFilter(appThemeAccent, PorterDuff.Mode.SRC_ATOP);
                    imageViewIcon.setImageDrawable(iconImage);
                }
            }
        }

        for (SwitchButton switchButton : this.switchButtons) {
            switchButton.setTintColor(FileManagerHelper.getTintColor(themeColor, themeMode));
        }

        for (View colorLayout : this.coloredViews) {
            GradientDrawable backgroundDrawable = (GradientDrawable) colorLayout.getBackground();
            FileManagerHelper.applyThemeColor(backgroundDrawable, themeColor, themeMode);
        }
    }

    /**
     * Recolours the system bars and the toolbar for the session mode just set.
     */
    private void refreshTheme() {
        applyTheme();
        applyStatusBarTheme();
        applyThemeStyle();
    }

    /**
     * Chooses the page background from the mode: LIGHT and DARK use their colour resources, and
     * any other mode uses white. Row text is recoloured only for LIGHT and DARK, so other modes
     * leave it unchanged. The coloured layouts are painted with AppState's current default colour,
     * not a colour passed in.
     */
    private void applyNightMode(ThemeMode sessionMode) {
        AppTheme themeColor = AppState.getDefaultType();
        refreshTheme();

        int backColor;
        if (sessionMode.equals(ThemeMode.LIGHT)) {
            backColor = ContextCompat.getColor(this, R.color.b9);
        } else if (sessionMode.equals(ThemeMode.DARK)) {
            backColor = ContextCompat.getColor(this, R.color.b7);
        } else {
            backColor = Color.WHITE;
        }

        scrollView.setBackgroundColor(backColor);
        contentLayout.setBackgroundColor(backColor);

        // Icons here use the general theme accent, whereas applyTheme uses the accent derived from
        // the chosen colour.
        int accentColor = FileManagerHelper.getThemeAccentColor();

        for (InfoRow infoRow : InfoRow.values()) {
            View infoRowView = findViewById(infoRow.getViewId());
            if (infoRowView != null) {
                TextView title = infoRowView.findViewById(R.id.jx);
                TextView subtitle = infoRowView.findViewById(R.id.jv);

                if (sessionMode.equals(ThemeMode.LIGHT)) {
                    // prefs.pages holds an optional custom text colour for light mode, and
                    // prefs.rating does the same for dark mode. When it is null, the colour
                    // resource is used instead.
                    if (this.prefs.pages == null) {
                        title.setTextColor(ContextCompat.getColor(this, R.color.f8));
                        subtitle.setTextColor(ContextCompat.getColor(this, R.color.f8));
                    } else {
                        title.setTextColor(prefs.pages);
                        subtitle.setTextColor(prefs.pages);
                    }
                } else if (sessionMode.equals(ThemeMode.DARK)) {
                    if (this.prefs.rating == null) {
                        title.setTextColor(ContextCompat.getColor(this, R.color.f7));
                        subtitle.setTextColor(ContextCompat.getColor(this, R.color.f7));
                    } else {
                        title.setTextColor(prefs.rating);
                        subtitle.setTextColor(prefs.rating);
                    }
                }

                if (infoRow.getIconRes() != null) {
                    ImageView infoImageView = infoRowView.findViewById(R.id.ju);
                    Drawable rowImage = ResourcesCompat.getDrawable(getResources(), infoRow.getIconRes(), null);
                    rowImage.setColorFilter(accentColor, PorterDuff.Mode.SRC_ATOP);
                    infoImageView.setImageDrawable(rowImage);
                }
            }
        }

        for (View colorLayout : this.coloredViews) {
            GradientDrawable backgroundDrawable = (GradientDrawable) colorLayout.getBackground();
            FileManagerHelper.applyThemeColor(backgroundDrawable, themeColor, sessionMode);
        }
    }

    /**
     * Sets themeValue from the stored entity title. A stored mode other than LIGHT or DARK leaves
     * the switch in its current state.
     */
    private void syncSwitchFromPrefs() {

        BookEntity entity = AppState.getSettings();
        themeValue = entity.title;
        // The header shows the current default colour, the same colour that onActivityResult and
        // onSwitchChanged later set.
        headerView.setBackgroundColor(AppState.getDefaultType().getColor());

        ThemeMode modeTheme = UiUtils.findByValue(ThemeMode.values(), entity.title);
        if (modeTheme.equals(ThemeMode.LIGHT)) {
            darkModeSwitch.setChecked(false);
        } else if (modeTheme.equals(ThemeMode.DARK)) {
            darkModeSwitch.setChecked(true);
        }
    }

    /**
     * Writes only the title here. The author field was already changed in memory by the colour
     * handlers.
     */
    private void savePrefs() {
        BookEntity entity = AppState.getSettings();
        entity.title = themeValue;
        ArchiveDao.getInstance().saveAsync(entity);
    }

    /**
     * The switch state alone decides the mode: checked means DARK and unchecked means LIGHT.
     */
    private void onSwitchChanged() {

        if (darkModeSwitch.isChecked()) {
            themeValue = ThemeMode.DARK.value();
        } else {
            themeValue = ThemeMode.LIGHT.value();
        }

        prefs.title = themeValue;

        ThemeMode sessionMode = UiUtils.findByValue(ThemeMode.values(), themeValue);

        // The session mode is stored before the repaint, so the refresh helpers and later screens
        // see the new mode.
        AppState.setSession(sessionMode);
        applyNightMode(sessionMode);

        // For example, switching to light while the colour is BLACK sets it to WHITE, stores WHITE
        // in author and repaints with it. The next block does the reverse for dark with WHITE. All
        // other colours are kept as they are.
        if (ThemeMode.LIGHT.value().equals(themeValue) && AppTheme.BLACK.value().equals(prefs.author)) {
            AppTheme defaultColor = AppTheme.WHITE;
            AppState.setDefaultType(defaultColor);
            prefs.author = defaultColor.value();
            headerView.setBackgroundColor(defaultColor.getColor());
            applyTheme(defaultColor);
        }

        if (ThemeMode.DARK.value().equals(themeValue) && AppTheme.WHITE.value().equals(prefs.author)) {
            AppTheme defaultColor = AppTheme.BLACK;
            AppState.setDefaultType(defaultColor);
            prefs.author = defaultColor.value();
            headerView.setBackgroundColor(defaultColor.getColor());
            applyTheme(defaultColor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser, or a result with another request code, leaves the colour unchanged.
        // data is read only when the result is OK.
        if (requestCode == CHOOSER_CODE && resultCode == Activity.RESULT_OK) {
            String colorName = data.getStringExtra(Strings.decode(6031719382652404728L));
            AppTheme selectedColor = UiUtils.findByValue(AppTheme.values(), colorName);

            AppState.setDefaultType(selectedColor);

            // Storing the value in author means it is sent back to the chooser as its starting
            // colour the next time it is opened.
            prefs.author = selectedColor.value();
            headerView.setBackgroundColor(selectedColor.getColor());
            applyTheme(selectedColor);
        }
    }

    @Override
    public void onBackPressed() {
        // The OK result is set before handing off to showInterstitialAd. super.onBackPressed is
        // not called here.
        setResult(Activity.RESULT_OK);
        showInterstitialAd();
    }

    @Override
    @SuppressLint("MissingSuperCall")

    protected void onCreate(Bundle savedInstanceState) {

        // initOptions takes the place of a super.onCreate call, which is why MissingSuperCall is
        // suppressed.
        initOptions(savedInstanceState, R.layout.d2, R.string.hm, R.drawable.je, InfoRow.values());

        bindViews();

        setupBackButton();

        coloredViews = new ArrayList<>();
        switchButtons = new ArrayList<>();

        // Only direct children are scanned. A child goes into coloredViews if its background is a
        // GradientDrawable, and its switch is found by id if it is a ViewGroup.
        int childCount = contentLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View layout = contentLayout.getChildAt(i);

            if (layout.getBackground() instanceof GradientDrawable) {
                coloredViews.add(layout);
            }

            if (layout instanceof ViewGroup) {
                SwitchButton switchButton = layout.findViewById(R.id.m9);
                if (switchButton != null) {
                    switchButtons.add(switchButton);
                }
            }
        }

        prefs = AppState.getSettings();
        // This runs before the checked listener is attached below, so the initial setChecked does
        // not trigger onSwitchChanged and a repaint.
        syncSwitchFromPrefs();

        dividerTop.setVisibility(View.GONE);
        findViewById(R.id.fw).setVisibility(View.GONE);
        dividerBottom.setVisibility(View.GONE);
        findViewById(R.id.fx).setVisibility(View.GONE);

        helpItem.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            dividerTop.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.GONE);
        }

        darkModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean value) {
                onSwitchChanged();
            }
        });

        colorItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent colorIntent = new Intent(SettingsActivity.this, ColorChooserActivity.class);
                // Sends the current colour value and a true flag under their extra keys.
                colorIntent.putExtra(Strings.decode(6031724845850805240L), prefs.author);
                colorIntent.putExtra(Strings.decode(6031724828670936056L), true);
                startActivityForResult(colorIntent, CHOOSER_CODE);
            }
        });

        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent about = new Intent(SettingsActivity.this, AboutActivity.class);
                startActivity(about);
            }
        });

        helpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        // Maps each tappable row to its switch. Only the dark-mode row is registered.
        Map<View, SwitchButton> rowSwitches = new HashMap<>();

        rowSwitches.put(darkModeItem, darkModeSwitch);

        // Tapping a row toggles its switch
        for (final View row : rowSwitches.keySet()) {
            final SwitchButton button = rowSwitches.get(row);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SwitchButton buttonSwitch = rowSwitches.get(row);
                    // Flipping the switch fires its checked listener, so a tap on the row runs
                    // onSwitchChanged just as a tap on the switch would.
                    buttonSwitch.setChecked(!buttonSwitch.isChecked());
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The save is deferred through runWhenReady, and skipSave is checked when the action runs
        // rather than when onPause is called.
        BaseActivity.runWhenReady(new Action() {
            @Override
            public void run() throws Exception {
                if (!skipSave) {
                    savePrefs();
                }
            }
        });
    }

    /**
     * darkModeItem and colorItem must be present in the layout, because the switch and the header
     * are looked up inside them.
     */
    @Override
    void bindViews() {
        scrollView = findViewById(R.id.je);
        contentLayout = findViewById(R.id.jc);

        darkModeItem = findViewById(InfoRow.DARK_MODE.getViewId());
        colorItem = findViewById(InfoRow.COLOR.getViewId());

        darkModeSwitch = darkModeItem.findViewById(R.id.m9);
        headerView = colorItem.findViewById(R.id.ew);

        dividerTop = findViewById(InfoRow.DIVIDER_TOP.getViewId());
        dividerBottom = findViewById(InfoRow.DIVIDER_BOTTOM.getViewId());
        helpItem = findViewById(InfoRow.HELP.getViewId());
        aboutItem = findViewById(InfoRow.ABOUT.getViewId());
    }
}
