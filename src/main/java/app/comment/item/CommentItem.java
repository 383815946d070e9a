/*
 * A comment-list row wrapping one Comment and typed COMMENT, so an adapter can switch on getType
 * and then read getComment.
 */
package app.comment.item;

import com.obletro.communication.base.database.firebase.datamodels.Comment;

public class CommentItem extends CommentListItem {
    private Comment comment;

    public CommentItem(Comment comment) {
        this.comment = comment;
    }

    @Override
    public CommentItemType getType() {
        return CommentItemType.COMMENT;
    }

    public Comment getComment() {
        return comment;
    }
}
