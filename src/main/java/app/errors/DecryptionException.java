package app.errors;

/**
 * Decryption failed, most often because the password is wrong.
 */
public class DecryptionException extends RuntimeException {

    public DecryptionException(Throwable cause) {
        super(cause);
    }
}
