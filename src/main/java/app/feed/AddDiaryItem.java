/*
 * Feed row with no data that reports the ADD_DIARY item type.
 */
package app.feed;

public class AddDiaryItem extends ListItem {
    @Override
    public ItemType getType() {
        return ItemType.ADD_DIARY;
    }
}
