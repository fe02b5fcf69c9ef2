/*
 * Shares one Random, created at class load, for int and boolean draws.
 */
package app.util;

import java.util.Random;

public final class RandomUtil {
    private static final Random random;

    static {
        random = new Random();
    }

    /**
     * Returns a value from 0 to i-1; i must be positive.
     */
    public static int nextInt(int i) {
        return random.nextInt(i);
    }

    public static boolean nextBoolean() {
        return random.nextBoolean();
    }
}
