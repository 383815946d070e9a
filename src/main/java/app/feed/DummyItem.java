/*
 * Feed row with no data that reports the DUMMY item type.
 */
package app.feed;

public class DummyItem extends ListItem {
    @Override
    public ItemType getType() {
        return ItemType.DUMMY;
    }
}
