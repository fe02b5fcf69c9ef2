package app.db;

import app.backup.crypto.UiUtils;

import app.storage.ImageEntry;
import app.storage.ImageEntryDao;

import query.ReminderFilter;

import app.text.Strings;

import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Store for ImageEntry rows, filtered by ReminderFilter, with one shared instance.
 */
public class ReminderDao extends AbstractStore<ImageEntry, ReminderFilter, ImageEntryDao> {
    static ReminderDao instance;
    Pattern pattern = Pattern.compile(Strings.get(6031669827319743480L));

    public ReminderDao(ImageEntryDao imageEntryDao) {
        super(imageEntryDao);
    }

    public static ReminderDao getInstance() {
        if (instance == null) {
            instance = new ReminderDao(executor.getImageEntryDao());
        }
        return instance;
    }

    @Override
    void appendFilters(ReminderFilter imageEntryQuery, Collection<String> whereClauseBuffer, Collection<Object> whereArgsBuffer, Collection<String> orderByBuffer) {
        // Source is the only filter; when it is null, the query is unfiltered.
        if (imageEntryQuery.source != null) {
            whereClauseBuffer.add(String.format(Locale.ENGLISH, Strings.get(6031669814434841592L), ImageEntryDao.ImageEntryProperties.source.columnName));
            whereArgsBuffer.add(imageEntryQuery.source);
        }
    }

    @Override
    public void insert(ImageEntry imageEntry) {
        imageEntry.createdAt = new Date();
        super.insert(imageEntry);
    }

    @Override
    public void update(ImageEntry imageEntry) {
        imageEntry.createdAt = new Date();
        super.update(imageEntry);
    }

    @Override
    public void persist(ImageEntry imageEntry) {
        UiUtils.clearBlankStringFields(imageEntry);
    }

}
