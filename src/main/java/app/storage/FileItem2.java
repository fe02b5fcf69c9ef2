package app.storage;

import java.util.Date;

/**
 * A folder row: its parent folder's path (description), its name, thumbnail blob, flags, entry
 * count and dates. The constructor's argument order is the column order RecordDao reads.
 */
public class FileItem2 extends FileItem {
    public Long id;
    public String name;
    /** The parent folder's path. */
    public String description;
    public byte[] data;
    public boolean active;
    public boolean hidden;
    /** The trash flag. */
    public boolean pinned;
    public int count;
    public Date createdAt;
    public Date updatedAt;
    public Date viewedAt;
    /** Cleared on the entries that TaskDao.query reads back. */
    public boolean dirty = true;

    public FileItem2() {
    }

    public FileItem2(Long id, String name, String description, byte[] data, boolean active, boolean hidden, boolean pinned, int count, Date createdAt, Date updatedAt, Date viewedAt) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.data = data;
        this.active = active;
        this.hidden = hidden;
        this.pinned = pinned;
        this.count = count;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.viewedAt = viewedAt;
    }

    @Override
    public String getItemKey() {
        return String.valueOf(id);
    }

    @Override
    public Long getItemId() {
        return id;
    }

    @Override
    public void setItemId(Long id) {
        this.id = id;
    }

    @Override
    public Date getItemDate() {
        return viewedAt;
    }

    @Override
    public void setItemDate(Date date) {
        this.viewedAt = date;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getParentPath() {
        return description;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public byte[] getData() {
        return data;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isPinned() {
        return pinned;
    }

    public int getCount() {
        return count;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public Date getViewedAt() {
        return viewedAt;
    }
}
