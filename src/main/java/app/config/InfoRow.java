package app.config;

import co.caldeto.filemanager.R;

/**
 * A row of an option or info screen: the id of its view in the layout, its title, its
 * description (null hides it, KEEP_TEXT keeps the layout's text) and its icon (null keeps none).
 */
public enum InfoRow {
    DARK_MODE(R.id.row_dark_mode, R.string.row_dark_mode, null, R.drawable.row_dark_mode),
    COLOR(R.id.row_color, R.string.row_color, null, R.drawable.row_color),
    DIVIDER_TOP(R.id.row_divider_top, R.string.row_divider_top, null, null),
    HELP(R.id.row_help, R.string.row_help, null, R.drawable.row_help),
    ABOUT(R.id.row_about, R.string.row_about, null, R.drawable.row_about),
    DIVIDER_BOTTOM(R.id.row_divider_bottom, R.string.row_divider_bottom, null, null),
    NAME(R.id.row_name, R.string.row_name, InfoRow.KEEP_TEXT, null),
    PATH(R.id.row_path, R.string.row_path, InfoRow.KEEP_TEXT, null),
    SIZE(R.id.row_size, R.string.row_size, InfoRow.KEEP_TEXT, null),
    RESOLUTION(R.id.row_resolution, R.string.row_resolution, InfoRow.KEEP_TEXT, null),
    CONTENTS(R.id.row_contents, R.string.row_contents, InfoRow.KEEP_TEXT, null),
    DATE(R.id.row_date, R.string.row_date, InfoRow.KEEP_TEXT, null);

    /** The description value that keeps the text the layout gives. */
    public static final int KEEP_TEXT = 436437;

    private final int viewId;
    private final int title;
    private final Integer description;
    private final Integer iconRes;

    InfoRow(int viewId, int title, Integer description, Integer iconRes) {
        this.viewId = viewId;
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
    }

    public int getViewId() {
        return viewId;
    }

    public int getTitle() {
        return title;
    }

    public Integer getDescription() {
        return description;
    }

    public Integer getIconRes() {
        return iconRes;
    }
}
