package app.query;

import app.filter.Filter;

import java.util.Collection;
import java.util.List;

/**
 * What TaskDao.query selects: the columns to read (all when null), the conditions (a null or
 * empty one is left out) and the order.
 */
public class FolderQuery implements Filter {
    public List<String> columns;
    public Long id;
    public List<Long> ids;
    /** The parent folder's path. */
    public String description;
    /** Full paths of folders, each matched by its parent path and name. */
    public Collection<String> paths;
    public String pathPrefix;
    public String name;
    public Collection<String> names;
    /** The trash flag. */
    public Boolean pinned;
    public Boolean active;
    public Boolean hidden;
    public String nameSearch;
    public boolean sortByName;
    public boolean sortByUpdated;
    public boolean sortByUpdatedReversed;
    public boolean sortByCreated;
    public boolean sortByCreatedReversed;
}
