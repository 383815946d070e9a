/*
 * Feed row with no data that reports the ENABLE_PHOTO_RECOMMEND item type.
 */
package app.feed;

public class EnablePhotoRecommendItem extends ListItem {
    @Override
    public ItemType getType() {
        return ItemType.ENABLE_PHOTO_RECOMMEND;
    }
}
