package app.config;

/**
 * A file operation, or the answer to a name clash during one.
 */
public enum OperationType implements ValueHolder<String> {
    COPY, MOVE, MOVE_TO_TRASH, DELETE, RESTORE, COMPRESS, EXTRACT, REPLACE, KEEP_BOTH, SKIP, IGNORE,
    CANCEL;

    @Override
    public String value() {
        return name();
    }
}
