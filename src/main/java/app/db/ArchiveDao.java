package app.db;

import app.backup.crypto.UiUtils;

import app.storage.BookEntity;
import app.storage.BookEntityDao;

import query.ArchiveFilter;

import app.text.Strings;

import java.util.Collection;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Store for BookEntity rows, filtered by ArchiveFilter, with one shared instance.
 */
public class ArchiveDao extends AbstractStore<BookEntity, ArchiveFilter, BookEntityDao> {
    static ArchiveDao instance;
    Pattern pattern = Pattern.compile(Strings.get(6031671394982806520L));

    public ArchiveDao(BookEntityDao bookEntity) {
        super(bookEntity);
    }

    public static ArchiveDao getInstance() {
        if (instance == null) {
            instance = new ArchiveDao(executor.getBookEntityDao());
        }
        return instance;
    }

    @Override
    void appendFilters(ArchiveFilter bookEntityQuery, Collection<String> whereClauseBuffer, Collection<Object> whereArgsBuffer, Collection<String> orderByBuffer) {
        // Id is the only filter; when it is null, all rows match.
        if (bookEntityQuery.id != null) {
            whereClauseBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031671382097904632L), BookEntityDao.BookEntityProperties.id.columnName));
            whereArgsBuffer.add(bookEntityQuery.id);
        }
    }

    @Override
    public void persist(BookEntity bookEntity) {
        UiUtils.clearBlankStringFields(bookEntity);
    }
}
