package app.listener;

/**
 * Told which item of a list or dialog was chosen.
 */
public interface SelectionListener<T> {

    void onSelected(T item);
}
