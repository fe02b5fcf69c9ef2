package app.filter;

/**
 * Filter of the sync tombstones (ReplaceTask rows) by id.
 */
public class RecordFilter implements Filter {
    public Long id;
}
