package query;

import app.filter.Filter;

/**
 * Filter of the promoted app rows (ImageEntry) by source.
 */
public class ReminderFilter implements Filter {
    public String source;
}
