package app.config;

/**
 * What a backup goes to (DRIVE) or which record kind a sync entry is about (BOOK, the settings).
 */
public enum BackupTarget {
    DRIVE, BOOK;

    public String getKey() {
        return name();
    }
}
