/*
 * Maps BookEntity objects to rows of one SQLite table through greenDAO's AbstractDao, keyed by the
 * Long id. The 19 Properties ordinals fix a layout shared by bindValues and the read methods.
 * bindValues writes field n to statement index n+1, while readKey and both readEntity methods read
 * field n from cursor column offset+n. Booleans travel as 1 or 0 and addedAt as epoch
 * milliseconds. After an insert, updateKeyAfterInsert writes the row id back into the entity so
 * that getKey and hasKey then see it.
 */
package app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Date;
import app.text.Strings;

public class BookEntityDao extends AbstractDao<BookEntity, Long> {

    public static final String TABLENAME = Strings.get(6031697989420303352L);
    // Holder of the column descriptors of this table
    public static Class propertiesClass = BookEntityProperties.class;

    /**
     * Each Property gives ordinal, Java type, property name, primary-key flag and column name; the
     * ordinal must equal the cursor offset in readEntity and be one less than the bind index in
     * bindValues.
     */
    public static class Properties {
        /**
         * Only id is flagged as primary key, matching hasKey and getKey, which look at id alone.
         */
        public final static Property id = new Property(0, Long.class, Strings.get(6031688458887873528L), true, Strings.get(6031688411643233272L));
        public final static Property title = new Property(1, String.class, Strings.get(6031688360103625720L), false, Strings.get(6031688334333821944L));
        public final static Property author = new Property(2, String.class, Strings.get(6031688308564018168L), false, Strings.get(6031688257024410616L));
        public final static Property publisher = new Property(3, String.class, Strings.get(6031688201189835768L), false, Strings.get(6031688179714999288L));
        public final static Property pages = new Property(4, Integer.class, Strings.get(6031688158240162808L), false, Strings.get(6031688059455915000L));
        public final static Property rating = new Property(5, Integer.class, Strings.get(6031687943491798008L), false, Strings.get(6031687849002517496L));
        public final static Property language = new Property(6, String.class, Strings.get(6031687737333367800L), false, Strings.get(6031687621369250808L));
        public final static Property cover = new Property(7, String.class, Strings.get(6031687483930297336L), false, Strings.get(6031687393735984120L));
        public final static Property summary = new Property(8, String.class, Strings.get(6031687290656769016L), false, Strings.get(6031687204757423096L));
        public final static Property note = new Property(9, String.class, Strings.get(6031687105973175288L), false, Strings.get(6031687028663763960L));
        public final static Property source = new Property(10, String.class, Strings.get(6031686938469450744L), false, Strings.get(6031686865455006712L));
        public final static Property link = new Property(11, String.class, Strings.get(6031686779555660792L), false, Strings.get(6031686689361347576L));
        public final static Property format = new Property(12, String.class, Strings.get(6031686586282132472L), false, Strings.get(6031686547627426808L));
        public final static Property chapter = new Property(13, int.class, Strings.get(6031686504677753848L), false, Strings.get(6031686453138146296L));
        public final static Property favorite = new Property(14, boolean.class, Strings.get(6031686397303571448L), false, Strings.get(6031686350058931192L));
        public final static Property read = new Property(15, boolean.class, Strings.get(6031686298519323640L), false, Strings.get(6031686199735075832L));
        public final static Property archived = new Property(16, boolean.class, Strings.get(6031686096655860728L), false, Strings.get(6031685959216907256L));
        public final static Property tags = new Property(17, String.class, Strings.get(6031685808893051896L), false, Strings.get(6031685675749065720L));
        public final static Property addedAt = new Property(18, Date.class, Strings.get(6031685534015144952L), false, Strings.get(6031685469590635512L));
    }

    /** The name the stores use for the properties. */
    public static class BookEntityProperties extends Properties {
    }


    /**
     * Hands the config and session straight to AbstractDao, which runs the statements and calls
     * back into the binding and reading methods below.
     */
    public BookEntityDao(DaoConfig config, DbExecutor session) {
        super(config, session);
    }

    public static  void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Chooses the fragment placed between the fixed prefix and suffix of the statement
        // according to ifNotExists.
        final String IF_NOT_EXISTS = ifNotExists ? Strings.get(6031701339494794232L) : Strings.get(6031701275070284792L);
        db.execSQL(Strings.get(6031701270775317496L) + IF_NOT_EXISTS + Strings.get(6031701210645775352L));
    }

    @Override
    protected void bindValues(SQLiteStatement statement, BookEntity entity) {
        // Cleared first because the statement is reused; the optional columns below are skipped
        // when null and would otherwise keep the previous entity's values.
        statement.clearBindings();
        Long id = entity.getId();
        // A null id leaves index 1 unbound, so it is NULL after clearBindings.
        if (id != null) {
            statement.bindLong(1, id);
        }
        // Title and author are bound without a null check, so both must be non-null, as Android's
        // bindString rejects null.
        statement.bindString(2, entity.getTitle());
        statement.bindString(3, entity.getAuthor());

        // Publisher, pages, rating and tags are optional: when null, their index stays NULL, and
        // readEntity maps a NULL column back to null.
        String publisher = entity.getPublisher();
        if (publisher != null) {
            statement.bindString(4, publisher);
        }

        Integer pages = entity.getPages();
        if (pages != null) {
            statement.bindLong(5, pages);
        }

        Integer rating = entity.getRating();
        if (rating != null) {
            statement.bindLong(6, rating);
        }

        // Indices 7 to 13 are bound unchecked, so language through format must all be non-null
        // before a save.
        statement.bindString(7, entity.getLanguage());
        statement.bindString(8, entity.getCover());
        statement.bindString(9, entity.getSummary());
        statement.bindString(10, entity.getNote());
        statement.bindString(11, entity.getSource());
        statement.bindString(12, entity.getLink());
        statement.bindString(13, entity.getFormat());

        statement.bindLong(14, entity.getChapter());

        // For example, favorite true binds index 15 as 1, and readEntity's getShort at offset+14
        // returns 1, which becomes true again.
        statement.bindLong(15, entity.isFavorite() ? 1L : 0L);
        statement.bindLong(16, entity.isRead() ? 1L : 0L);
        statement.bindLong(17, entity.isArchived() ? 1L : 0L);

        String tags = entity.getTags();
        if (tags != null) {
            statement.bindString(18, tags);
        }

        // A null addedAt throws here, so it must be set before insert or update.
        statement.bindLong(19, entity.getAddedAt().getTime());
    }

    /**
     * The key is the first column of the entity within the cursor row; a NULL there yields a null
     * key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * offset lets the entity start anywhere in the cursor row, with field n read from offset+n;
     * with offset 3, for example, tags comes from column 20.
     */
    @Override
    public BookEntity readEntity(Cursor cursor, int offset) {
        // Only the columns that bindValues may leave NULL are checked with isNull; the rest are
        // read as bindValues wrote them.
        BookEntity entity = new BookEntity(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // title
                cursor.getString(offset + 2), // author
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // publisher
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // pages
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // rating
                cursor.getString(offset + 6), // language
                cursor.getString(offset + 7), // cover
                cursor.getString(offset + 8), // summary
                cursor.getString(offset + 9), // note
                cursor.getString(offset + 10), // source
                cursor.getString(offset + 11), // link
                cursor.getString(offset + 12), // format
                cursor.getInt(offset + 13), // chapter

                cursor.getShort(offset + 14) != 0, // favorite
                cursor.getShort(offset + 15) != 0, // read
                cursor.getShort(offset + 16) != 0, // archived

                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // tags
                new Date(cursor.getLong(offset + 18)) // addedAt
        );
        return entity;
    }

    /**
     * Stores the database row id in the entity so later calls find it through getKey, and returns
     * that same value as the key.
     */
    @Override
    protected Long updateKeyAfterInsert(BookEntity entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one that has not been inserted yet.
     */
    @Override
    public Long getKey(BookEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unwraps greenDAO's statement to the Android one so both bind paths share one body; the cast
     * requires the wrapper to hold a SQLiteStatement.
     */
    @Override
    protected void bindValues(DatabaseStatement statement, BookEntity entity) {
        bindValues((SQLiteStatement) statement.getRawStatement(), entity);
    }

    /**
     * Refills an existing entity in place from the same positions as the constructor path; any
     * column change must be made here, in the other readEntity and in bindValues together.
     */
    @Override
    public void readEntity(Cursor cursor, BookEntity entity, int offset) {
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.getString(offset + 1);
        entity.author = cursor.getString(offset + 2);
        entity.publisher = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.pages = cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4);
        entity.rating = cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5);
        entity.language = cursor.getString(offset + 6);
        entity.cover = cursor.getString(offset + 7);
        entity.summary = cursor.getString(offset + 8);
        entity.note = cursor.getString(offset + 9);
        entity.source = cursor.getString(offset + 10);
        entity.link = cursor.getString(offset + 11);
        entity.format = cursor.getString(offset + 12);
        entity.chapter = cursor.getInt(offset + 13);
        entity.favorite = cursor.getShort(offset + 14) != 0;
        entity.read = cursor.getShort(offset + 15) != 0;
        entity.archived = cursor.getShort(offset + 16) != 0;
        entity.tags = cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17);
        entity.addedAt = new Date(cursor.getLong(offset + 18));
    }

    @Override
    public boolean hasKey(BookEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
