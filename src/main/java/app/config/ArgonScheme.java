package app.config;

/**
 * Argon2 key-derivation parameters of an encrypted file. The id (getRetryDelayMs) is written at
 * the start of the file and the salt length is getMaxAttempts, so both stay fixed once files
 * exist. A lower id means a cheaper scheme; new files use DEFAULT.
 */
public enum ArgonScheme implements RetryPolicy {
    LOW(200, 16, 16 * 1024, 3),
    MEDIUM(300, 16, 64 * 1024, 3),
    DEFAULT(400, 16, 256 * 1024, 2);

    private final int id;
    private final int saltLength;
    private final int memoryCost;
    private final int iterations;

    ArgonScheme(int id, int saltLength, int memoryCost, int iterations) {
        this.id = id;
        this.saltLength = saltLength;
        this.memoryCost = memoryCost;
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

    /** Memory cost in KiB. */
    public int getMemoryCost() {
        return memoryCost;
    }

    public int getIterations() {
        return iterations;
    }
}
