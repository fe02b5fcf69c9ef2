/*
 * Generic single-method contract for any object that can hand back one value of type T.
 */
package app.config;

public interface ValueHolder<T> {

    T value();
}
