package app.config;

/**
 * Repeat mode of the audio player; null means no repeat.
 */
public enum PlaybackMode implements ValueHolder<String> {
    REPEAT_ALL, REPEAT_ONE;

    @Override
    public String value() {
        return name();
    }
}
