/*
 * Feed row with no data that reports the LOADING item type.
 */
package app.feed;

public class LoadingItem extends ListItem {
    @Override
    public ItemType getType() {
        return ItemType.LOADING;
    }
}
