package app.comment.item;

import java.util.List;

import app.feed.PostItem;

/**
 * The row of an author's other posts. The list is kept by reference.
 */
public class OtherPostItem extends CommentListItem {
    private List<PostItem> postItems;
    private String extraInfo;

    public OtherPostItem(List<PostItem> postItems, String extraInfo) {
        this.postItems = postItems;
        this.extraInfo = extraInfo;
    }

    public List<PostItem> getPostItems() {
        return postItems;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public CommentItemType getType() {
        return CommentItemType.OTHER_POST;
    }
}
