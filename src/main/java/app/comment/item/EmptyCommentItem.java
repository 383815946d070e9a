/*
 * A comment-list row with no data, typed EMPTY_COMMENT.
 */
package app.comment.item;

public class EmptyCommentItem extends CommentListItem {
    @Override
    public CommentItemType getType() {
        return CommentItemType.EMPTY_COMMENT;
    }
}
