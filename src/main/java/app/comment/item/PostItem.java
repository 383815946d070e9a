package app.comment.item;

import com.obletro.communication.base.database.firebase.datamodels.Post;

/**
 * The post the comments belong to, shown as the list's first row.
 */
public class PostItem extends CommentListItem {
    private Post post;

    public PostItem(Post post) {
        this.post = post;
    }

    @Override
    public CommentItemType getType() {
        return CommentItemType.POST;
    }

    public Post getPost() {
        return post;
    }
}
