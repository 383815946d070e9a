/*
 * A comment-list row with no data, typed MORE_COMMENT.
 */
package app.comment.item;

public class MoreCommentItem extends CommentListItem {
    @Override
    public CommentItemType getType() {
        return CommentItemType.MORE_COMMENT;
    }
}
