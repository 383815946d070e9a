/*
 * Feed row for the bottom of the calendar; its expanded flag is public and can be changed after
 * construction.
 */
package app.feed;

public class CalendarBottomItem extends ListItem {
    public boolean expanded;

    public CalendarBottomItem(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public ItemType getType() {
        return ItemType.CALENDAR_BOTTOM;
    }
}
