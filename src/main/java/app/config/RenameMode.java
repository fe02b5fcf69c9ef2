package app.config;

/**
 * What RenameActivity renames.
 */
public enum RenameMode {
    FILE, FOLDER
}
