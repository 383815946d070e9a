/*
 * Feed row wrapping one Post as a photo search result under the SEARCH_PHOTO type, returned
 * unchanged by getPost.
 */
package app.feed;

import com.obletro.communication.base.database.firebase.datamodels.Post;

public class PhotoSearchItem extends ListItem  {
    private Post post;

    public PhotoSearchItem(Post post) {
        this.post = post;
    }

    @Override
    public ItemType getType() {
        return ItemType.SEARCH_PHOTO;
    }

    public Post getPost() {
        return post;
    }
}
