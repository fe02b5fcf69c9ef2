package app.callback;

/**
 * Receives several values at once, such as the fields of a dialog.
 */
public interface ArgsCallback<T> {

    void onResult(T... args);
}
