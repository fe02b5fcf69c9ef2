package app.storage;

import android.graphics.Bitmap;

import java.io.File;
import java.util.Date;

/**
 * A file row: its parent folder's path, its name, its thumbnail blob, its flags, checksum, MIME
 * type, size and dates. Written by FileColumns; FileStore.query fills only the selected columns.
 */
public class FileEntry extends FileItem {
    public Long id;
    public String name;
    /** The parent folder's path. */
    public String path;
    /** The thumbnail blob. */
    public byte[] data;
    public boolean onDisk;
    public boolean hidden;
    /** The trash flag. */
    public boolean downloaded;
    public boolean cleaned;
    public String checksum;
    /** The MIME type. */
    public String type;
    public long size;
    public Date modificationTime;
    public Date addedDate;
    public Date lastUpdate;
    /** Cleared on the entries that FileStore.query reads back. */
    public boolean isNew = true;
    /** Not stored: the decrypted content of a locked file, in memory or in a temporary file. */
    public byte[] decryptedBytes;
    public File decryptedFile;
    /** Not stored: the viewers' placeholder colour and the audio artwork. */
    public Integer placeholderColor;
    public Bitmap artwork;
    /** Not stored: set by FileManagerHelper's scan for the thumbnail that follows it. */
    public String extension;
    public boolean isArchive;

    public FileEntry() {
    }

    public FileEntry(Long id, String name, String path, byte[] data, boolean onDisk, boolean hidden, boolean downloaded, boolean cleaned, String checksum, String type, long size, Date modificationTime, Date addedDate, Date lastUpdate) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.data = data;
        this.onDisk = onDisk;
        this.hidden = hidden;
        this.downloaded = downloaded;
        this.cleaned = cleaned;
        this.checksum = checksum;
        this.type = type;
        this.size = size;
        this.modificationTime = modificationTime;
        this.addedDate = addedDate;
        this.lastUpdate = lastUpdate;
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
        return addedDate;
    }

    @Override
    public void setItemDate(Date date) {
        this.addedDate = date;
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
        return path;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * The viewers find an opened entry in a freshly queried list, so entries with the same id are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof FileEntry && id != null && id.equals(((FileEntry) o).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
