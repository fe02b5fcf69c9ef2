package app.menu;

/**
 * One entry of an ActionMenu: its title, icon resource and the id handed back on selection.
 */
public class MenuEntry {

    private String title;
    private int icon;
    private int id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
