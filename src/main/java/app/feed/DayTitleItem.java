/*
 * Feed row for a day heading, with public mutable flags and a count. The two constructors differ
 * only in their first argument. One sets title and leaves holiday false; the other sets holiday
 * and leaves title null. pinned starts false in both.
 */
package app.feed;

public class DayTitleItem extends ListItem {
    private String title;
    public boolean holiday, selected, hasPosts, pinned;
    public int count;

    public DayTitleItem(String title, boolean selected, int count, boolean hasPosts) {
        this.title = title;
        this.selected = selected;
        this.count = count;
        this.hasPosts = hasPosts;
    }

    @Override
    public ItemType getType() {
        return ItemType.DAY_TITLE;
    }

    public String getTitle() {
        return title;
    }

    public DayTitleItem(boolean holiday, boolean selected, int count, boolean hasPosts) {
        this.holiday = holiday;
        this.selected = selected;
        this.count = count;
        this.hasPosts = hasPosts;
    }
}
