package app.storage;

import java.util.Date;

/**
 * Sync tombstone: the backup target's key and the id of a deleted row, written by RecordStore
 * when a removal asks for a sync.
 */
public class ReplaceTask extends SelectableItem {
    public Long id;
    public String key;
    public Long entityId;
    public Date addedAt;

    public ReplaceTask() {
    }

    public ReplaceTask(Long id, String key, Long entityId, Date addedAt) {
        this.id = id;
        this.key = key;
        this.entityId = entityId;
        this.addedAt = addedAt;
    }

    @Override
    public String getItemKey() {
        return key;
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
        return addedAt;
    }

    @Override
    public void setItemDate(Date date) {
        this.addedAt = date;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }
}
