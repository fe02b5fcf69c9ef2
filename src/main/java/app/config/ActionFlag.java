package app.config;

/**
 * An action offered for the selected items.
 */
public enum ActionFlag {
    COPY, MOVE, RENAME, DELETE, SELECT_ALL, HIDE, UNHIDE, SHARE, INFO, RESTORE
}
