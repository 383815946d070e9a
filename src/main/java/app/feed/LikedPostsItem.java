/*
 * Feed row grouping PostItem entries under the LIKED_POST type; the list is stored and returned by
 * reference.
 */
package app.feed;

import java.util.List;

public class LikedPostsItem extends ListItem {
    private List<PostItem> posts;

    public LikedPostsItem(List<PostItem> posts) {
        this.posts = posts;
    }

    @Override
    public ItemType getType() {
        return ItemType.LIKED_POST;
    }

    public List<PostItem> getPosts() {
        return posts;
    }
}
