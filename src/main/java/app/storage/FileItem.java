package app.storage;

/**
 * Common base of the file and the folder entity: both are stored by their parent folder's path and
 * their name.
 */
public abstract class FileItem extends SelectableItem {

    public abstract String getParentPath();

    public abstract String getName();
}
