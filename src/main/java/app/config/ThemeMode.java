package app.config;

import co.caldeto.filemanager.R;

/**
 * Light or dark look of the screens, kept in the settings' title column. The viewers use VIEWER
 * while they are open.
 */
public enum ThemeMode implements ValueHolder<String> {
    LIGHT(R.style.Theme_FileManager_Light),
    DARK(R.style.Theme_FileManager_Dark),
    VIEWER(R.style.Theme_FileManager_Viewer);

    private final int themeResId;

    ThemeMode(int themeResId) {
        this.themeResId = themeResId;
    }

    public int getThemeResId() {
        return themeResId;
    }

    @Override
    public String value() {
        return name();
    }
}
