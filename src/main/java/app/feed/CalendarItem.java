/*
 * Feed row with no data that reports the CALENDAR item type.
 */
package app.feed;

public class CalendarItem extends ListItem {
    @Override
    public ItemType getType() {
        return ItemType.CALENDAR;
    }
}
