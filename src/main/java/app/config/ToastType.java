package app.config;

/**
 * The look of a toast shown by UiUtils.
 */
public enum ToastType {
    SUCCESS, ERROR, INFO
}
