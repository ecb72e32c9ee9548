/*
 * Holds one menu entry: its display name, up to three sub-menu labels each with a target Screen,
 * an icon resource id, its row kind, its main click target and an expanded flag. The adapter reads
 * these to choose a layout, fill in text and route taps. The expanded flag is the only field the
 * adapter writes back, from the expandable rows.
 */
package in.alroto.trainee.app_v1.home;

import in.alroto.trainee.app_v1.core.Screen;

public class OptionModel {
    private String name;

    private String subMenu1;
    private String subMenu2;
    private String subMenu3;

    /**
     * A drawable resource id, given to setImageResource when the entry is shown as a section
     * header.
     */
    private int icon;

    private ItemType itemType;
    /**
     * On a section-header row, a null value makes a tap show "Pending".
     */
    private Screen clickType;


    private String apiUrl;
    private String externalLinkUrl;

    private Screen subMenu1ClickItem;
    private Screen subMenu2ClickItem;
    private Screen subMenu3ClickItem;

    /**
     * Starts false. When true, the adapter shows the sub-menu with the arrow turned; opening one
     * entry by tap clears the flag on every other entry in the list.
     */
    private boolean expanded;

    public String getName() {
        return name;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setClickType(Screen clickType) {
        this.clickType = clickType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setSubMenu1ClickItem(Screen subMenu1ClickItem) {
        this.subMenu1ClickItem = subMenu1ClickItem;
    }

    public void setSubMenu1(String subMenu1) {
        this.subMenu1 = subMenu1;
    }

    public void setSubMenu2ClickItem(Screen subMenu2ClickItem) {
        this.subMenu2ClickItem = subMenu2ClickItem;
    }

    public void setSubMenu2(String subMenu2) {
        this.subMenu2 = subMenu2;
    }

    public void setSubMenu3ClickItem(Screen subMenu3ClickItem) {
        this.subMenu3ClickItem = subMenu3ClickItem;
    }

    public void setSubMenu3(String subMenu3) {
        this.subMenu3 = subMenu3;
    }

    public Screen getClickType() {
        return clickType;
    }

    public int getIcon() {
        return icon;
    }

    public String getSubMenu1() {
        return subMenu1;
    }

    public String getSubMenu2() {
        return subMenu2;
    }

    public Screen getSubMenu1ClickItem() {
        return subMenu1ClickItem;
    }

    public Screen getSubMenu2ClickItem() {
        return subMenu2ClickItem;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public String getSubMenu3() {
        return subMenu3;
    }

    /**
     * Renders every field, including the two URLs, which have no accessors in this class.
     */
    @Override
    public String toString() {
        return "OptionModel{" +
                "name='" + name + '\'' +
                ", subMenu1='" + subMenu1 + '\'' +
                ", subMenu2='" + subMenu2 + '\'' +
                ", subMenu3='" + subMenu3 + '\'' +
                ", icon=" + icon +
                ", itemType=" + itemType +
                ", clickType=" + clickType +
                ", apiUrl='" + apiUrl + '\'' +
                ", externalLinkUrl='" + externalLinkUrl + '\'' +
                ", subMenu_1_click_item=" + subMenu1ClickItem +
                ", subMenu_2_click_item=" + subMenu2ClickItem +
                ", subMenu_3_click_item=" + subMenu3ClickItem +
                ", isExpanded=" + expanded +
                '}';
    }
}
