/*
 * Feed row holding a list of MediaItem photos under the PHOTO_RECOMMEND type; the list is stored
 * and returned by reference.
 */
package app.feed;

import java.util.List;

import app.media.MediaItem;

public class PhotoRecommendItem extends ListItem {
    private List<MediaItem> photos;

    public PhotoRecommendItem(List<MediaItem> photos) {
        this.photos = photos;
    }

    @Override
    public ItemType getType() {
        return ItemType.PHOTO_RECOMMEND;
    }

    public List<MediaItem> getPhotos() {
        return photos;
    }
}
