package app.config;

/**
 * A sort order kept per category in the settings. The two UNLISTED values are the defaults a
 * new settings row gets; SortActivity does not offer them.
 */
public enum SortOrder implements ValueHolder<String> {
    NAME, RECENT, FREQUENT, SIZE, SIZE_DESC, DATE_ASC, DATE_DESC, COUNT, COUNT_DESC,
    UNLISTED_FIRST, UNLISTED_SECOND;

    @Override
    public String value() {
        return name();
    }
}
