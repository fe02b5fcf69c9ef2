package app.errors;

/**
 * Too little free memory for the key derivation a scheme asks for.
 */
public class InsufficientMemoryException extends RuntimeException {
}
