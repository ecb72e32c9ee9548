/*
 * A list row model with an int id, name, subtitle and description, used by SelectableItemAdapter
 * to fill and select rows.
 */
package in.alroto.trainee.app_v1.core;

public class ListItem {
    private String name;
    private String subtitle;
    private String description;
    /**
     * An id of -1 makes SelectableItemAdapter draw this item as a header row.
     */
    private int id;

    public ListItem() {
    }

    public ListItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public ListItem(int id, String name, String subtitle) {
        this(id, name);
        this.subtitle = subtitle;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns only the name, so string conversion shows the name; it returns null when no name was
     * set.
     */
    @Override
    public String toString() {
        return name;
    }
}
