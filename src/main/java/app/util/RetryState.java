/*
 * Holds a maximum given to the constructor and a current value starting at 1.
 */
package app.util;

public final class RetryState {


    private final int max;
    private final int initial;
     private int current;

    public RetryState( int i) {
        this.initial = 1;
        this.max = i;
        this.current = 1;


    }

}
