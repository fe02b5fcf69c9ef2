package app.query;

import app.filter.Filter;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * What FileStore.query selects: the columns to read (all when null), the conditions (a null or
 * empty one is left out) and the order.
 */
public class FileQuery implements Filter {
    public List<String> columns;
    public Long id;
    public List<Long> ids;
    /** The parent folder's path. */
    public String path;
    public String pathFilter;
    public String pathPrefix;
    public String typePrefix;
    public Collection<String> types;
    public Collection<String> typePrefixes;
    public String name;
    public Collection<String> names;
    /** The trash flag. */
    public Boolean downloaded;
    public Boolean onDisk;
    public Boolean cleaned;
    public Boolean hidden;
    public String search;
    public Date addedDate;
    public boolean orderByName;
    public boolean orderByAddedDate;
    public boolean orderByAddedDateAndName;
    public boolean orderBySize;
    public boolean orderBySizeReverse;
    public boolean orderByChecksum;
    public boolean orderByChecksumReverse;
    public boolean orderByModificationTime;
    public boolean orderByModificationTimeReverse;
    public boolean sortByPath;
}
