/*
 * Feed row carrying one title string for a photo day heading, reported under PHOTO_DAY_TILE.
 */
package app.feed;

public class PhotoDayTitleItem extends ListItem {
    private String title;

    public PhotoDayTitleItem(String title) {
        this.title = title;
    }

    @Override
    public ItemType getType() {
        return ItemType.PHOTO_DAY_TILE;
    }

    public String getTitle() {
        return title;
    }
}
