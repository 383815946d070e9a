package app.comment.item;

import com.obletro.communication.base.database.firebase.datamodels.PostIxtaRex;

import java.util.List;

/**
 * The row of people who liked a post. The keyword is that post's key. The list is kept by reference.
 */
public class IxtaRexItem extends CommentListItem {
    private List<PostIxtaRex> items;
    private String keyword;

    public IxtaRexItem(List<PostIxtaRex> items, String keyword) {
        this.items = items;
        this.keyword = keyword;
    }

    public List<PostIxtaRex> getItems() {
        return items;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public CommentItemType getType() {
        return CommentItemType.LIKED_PEOPLE;
    }
}
