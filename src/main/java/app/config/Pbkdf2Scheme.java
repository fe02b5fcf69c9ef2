package app.config;

/**
 * PBKDF2 key-derivation parameters of an encrypted file; see ArgonScheme for the id and salt.
 */
public enum Pbkdf2Scheme implements RetryPolicy {
    DEFAULT(100, 16, 10000);

    private final int id;
    private final int saltLength;
    private final int iterations;

    Pbkdf2Scheme(int id, int saltLength, int iterations) {
        this.id = id;
        this.saltLength = saltLength;
        this.iterations = iterations;
    }

    /** The scheme id. */
    @Override
    public int getRetryDelayMs() {
        return id;
    }

    /** The salt length in bytes. */
    @Override
    public int getMaxAttempts() {
        return saltLength;
    }

    public int getIterations() {
        return iterations;
    }
}
