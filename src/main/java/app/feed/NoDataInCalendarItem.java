/*
 * Feed row with no data that reports the NO_DATA_IN_CALENDAR item type.
 */
package app.feed;

public class NoDataInCalendarItem extends ListItem {
    @Override
    public ItemType getType() {
        return ItemType.NO_DATA_IN_CALENDAR;
    }
}
