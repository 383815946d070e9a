/*
 * Feed row grouping PostItem entries under the RECOMMEND_SUBSCRIBE_POST type; the list is stored
 * and returned by reference.
 */
package app.feed;

import java.util.List;

public class RecommendSubscribePostItem extends ListItem {
    private List<PostItem> posts;

    public RecommendSubscribePostItem(List<PostItem> posts) {
        this.posts = posts;
    }

    @Override
    public ItemType getType() {
        return ItemType.RECOMMEND_SUBSCRIBE_POST;
    }

    public List<PostItem> getPosts() {
        return posts;
    }
}
