/*
 * Key-value lookup interface; SoftCache implements it with softly held values.
 */
package app.util;

public interface Cache {
    Object get(Object obj);

    void put(Object obj, Object obj2);
}
