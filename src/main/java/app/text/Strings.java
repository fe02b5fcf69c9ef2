package app.text;

/**
 * Stand-in for the app's hidden-string decoder, whose pool is not part of this code. It recovers
 * no value: each key decodes to its own decimal text, so every call site gets a stable value of its
 * own. The README's job table records where a job stops on such a value.
 */
public final class Strings {

    private Strings() {
    }

    public static String decode(long key) {
        return Long.toString(key);
    }

    public static String get(long key) {
        return decode(key);
    }

    public static String decrypt(long key) {
        return decode(key);
    }

    public static String a(long key) {
        return decode(key);
    }
}
