/*
 * Supplier whose get returns the held value and whose refresh may update it.
 */
package app.util;

import androidx.core.util.Supplier;

public interface RefreshableValue extends Supplier {
    @Override
    Object get();

    void refresh();
}
