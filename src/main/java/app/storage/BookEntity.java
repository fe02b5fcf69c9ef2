/*
 * Holds one book row as public mutable fields that BookEntityDao reads and writes directly, plus
 * the getters its bindValues uses. The SelectableItem hooks map the item id to id and the item
 * date to addedAt. Generic code that calls setItemId or setItemDate therefore changes the same
 * fields the DAO persists.
 */
package app.storage;

import java.util.Date;
import app.text.Strings;

public class BookEntity extends SelectableItem {
    /**
     * Null until the row is inserted; BookEntityDao.hasKey treats null as no key, and
     * updateKeyAfterInsert fills it with the new row id.
     */
    public Long id;
    public String title;
    public String author;
    public String publisher;
    public Integer pages;
    public Integer rating;
    public String language;
    public String cover;
    public String summary;
    public String note;
    public String source;
    public String link;
    public String format;
    /**
     * Primitive, so unlike pages and rating it cannot be null and is stored as zero when never
     * set.
     */
    public int chapter;
    /**
     * Stored by BookEntityDao as 1 or 0 and read back as true for any non-zero value; the same
     * holds for read and archived.
     */
    public boolean favorite;
    public boolean read;
    public boolean archived;
    public String tags;
    /**
     * Must be non-null before a save, since BookEntityDao.bindValues calls getTime on it.
     */
    public Date addedAt;

    public BookEntity() {
    }

    /**
     * Parameter order matches the column order 0 to 18 used by BookEntityDao.readEntity, so
     * swapping two parameters of the same type would silently swap fields.
     */
    public BookEntity(Long id, String title, String author, String publisher, Integer pages, Integer rating, String language, String cover, String summary, String note, String source, String link, String format, int chapter, boolean favorite, boolean read, boolean archived, String tags, Date addedAt) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.publisher = publisher;
        this.pages = pages;
        this.rating = rating;
        this.language = language;
        this.cover = cover;
        this.summary = summary;
        this.note = note;
        this.source = source;
        this.link = link;
        this.format = format;
        this.chapter = chapter;
        this.favorite = favorite;
        this.read = read;
        this.archived = archived;
        this.tags = tags;
        this.addedAt = addedAt;
    }

    @Override
    public String getItemKey() {
        // Uses the id text as the key once an id is assigned; before insert, all unsaved books
        // share the same fallback key from Strings.get.
        return id != null ? id.toString() : Strings.get(6031693213416670200L);
    }

    @Override
    public Long getItemId() {
        return id;
    }

    @Override
    public void setItemId(Long id) {
        this.id = id;
    }

    @Override
    public Date getItemDate() {
        return addedAt;
    }

    @Override
    public void setItemDate(Date addedAt) {
        this.addedAt = addedAt;
    }

    public String getAuthor() {
        return author;
    }

    public int getChapter() {
        return chapter;
    }

    public String getPublisher() {
        return publisher;
    }

    public Date getAddedAt() {
        return addedAt;
    }

    public Long getId() {
        return id;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getSource() {
        return source;
    }

    public String getLink() {
        return link;
    }

    public String getCover() {
        return cover;
    }

    public String getLanguage() {
        return language;
    }

    public String getSummary() {
        return summary;
    }

    public String getNote() {
        return note;
    }

    public boolean isRead() {
        return read;
    }

    public String getTags() {
        return tags;
    }

    public boolean isArchived() {
        return archived;
    }

    public Integer getRating() {
        return rating;
    }

    public Integer getPages() {
        return pages;
    }

    public String getTitle() {
        return title;
    }

    public String getFormat() {
        return format;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
