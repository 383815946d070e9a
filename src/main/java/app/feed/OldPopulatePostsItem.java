/*
 * Feed row grouping PostItem entries under the OLD_POPULATE_POST type; the list is stored and
 * returned by reference.
 */
package app.feed;

import java.util.List;

public class OldPopulatePostsItem extends ListItem {
    private List<PostItem> posts;

    public OldPopulatePostsItem(List<PostItem> posts) {
        this.posts = posts;
    }

    @Override
    public ItemType getType() {
        return ItemType.OLD_POPULATE_POST;
    }

    public List<PostItem> getPosts() {
        return posts;
    }
}
