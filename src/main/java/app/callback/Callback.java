package app.callback;

/**
 * Receives the result of an asynchronous call.
 */
public interface Callback<T> {

    void onResult(T result);
}
