package app.errors;

/**
 * The user cancelled a running file operation.
 */
public class CancelledException extends RuntimeException {
}
