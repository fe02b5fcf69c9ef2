package query;

import app.filter.Filter;

/**
 * Filter of the settings rows (BookEntity) by id.
 */
public class ArchiveFilter implements Filter {
    public Long id;
}
