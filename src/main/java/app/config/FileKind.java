package app.config;

/**
 * The kind of ad a statistics record or a preference key is about.
 */
public enum FileKind implements ValueHolder<String> {
    NATIVE, ROW, CARD, FRAME, ADMOB_NATIVE, MAX_NATIVE, INTERSTITIAL, FILE;

    @Override
    public String value() {
        return name();
    }
}
