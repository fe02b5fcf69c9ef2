/*
 * Holds one image row as public fields that ImageEntryDao reads and writes, with getters used by
 * its bindValues. For SelectableItem, it keys items by name rather than id and exposes createdAt
 * as the item date.
 */
package app.storage;

import android.graphics.Bitmap;

import java.util.Date;

public class ImageEntry extends SelectableItem {

    /**
     * Not among the columns ImageEntryDao binds or reads, so it exists only in memory.
     */
    public Bitmap thumbnail;
    public Long id;
    public String label;
    public String source;

    public byte[] data;
    public byte[] previewData;

    /**
     * Optional, like previewData: ImageEntryDao leaves it NULL when absent and reads NULL back as
     * null.
     */
    public byte[] checksum;

    public String name;
    public String path;
    public Date createdAt;


    /**
     * Arguments follow the DAO column order 0 to 8, which differs from the field declaration
     * order.
     */
    public ImageEntry(Long id, String name, String label, String path, String source, byte[] data, byte[] previewData, byte[] checksum, Date createdAt) {
        this.id = id;
        this.name = name;
        this.label = label;
        this.path = path;
        this.source = source;

        this.data = data;
        this.previewData = previewData;
        this.checksum = checksum;

        this.createdAt = createdAt;
    }

    public ImageEntry() {
    }


    @Override
    public String getItemKey() {
        return name;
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
        return createdAt;
    }

    @Override
    public void setItemDate(Date date) {
        this.createdAt = date;
    }

    public String getLabel() {
        return label;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getPreviewData() {
        return previewData;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Long getId() {
        return this.id;
    }

    public String getSource() {
        return this.source;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public byte[] getChecksum() {
        return this.checksum;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
