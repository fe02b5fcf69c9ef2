package app.callback;

/**
 * A piece of work that may fail; the caller decides how a failure is reported.
 */
public interface Action {

    void run() throws Exception;
}
