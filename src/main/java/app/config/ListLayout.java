package app.config;

import co.caldeto.filemanager.R;

/**
 * Where a native ad is shown: the banner under a screen, a row in a list, or a cell in a grid.
 * Each has its own ad queue and the layout its ad view is built from.
 */
public enum ListLayout implements ValueHolder<String> {
    BANNER(R.layout.ad_row),
    IN_LIST(R.layout.ad_row),
    GRID(R.layout.ad_grid);

    private final int layoutRes;

    ListLayout(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    @Override
    public String value() {
        return name();
    }
}
