/*
 * Receives one result object; used to hand back asynchronously fetched values.
 */
package app.util;

public interface Callback {
    void accept(Object obj);
}
