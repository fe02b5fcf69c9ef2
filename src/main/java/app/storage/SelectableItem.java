package app.storage;

import java.util.Date;

/**
 * Base of every entity that the stores write and the lists select. The stores use the id and the
 * item date; selected marks a list row whose full record is loaded, and modified keeps the stored
 * date on update.
 */
public abstract class SelectableItem {
    public boolean selected;
    public boolean modified;

    public abstract String getItemKey();

    public abstract Long getItemId();

    public abstract void setItemId(Long id);

    public abstract Date getItemDate();

    public abstract void setItemDate(Date date);

    public abstract Long getId();

    public abstract void setId(Long id);
}
