package app.config;

/**
 * List or grid view of files, kept in the settings' format column.
 */
public enum ViewMode implements ValueHolder<String> {
    LIST, GRID;

    @Override
    public String value() {
        return name();
    }
}
