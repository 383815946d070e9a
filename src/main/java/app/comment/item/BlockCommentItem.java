/*
 * A comment-list row with no data, typed BLOCK_COMMENT.
 */
package app.comment.item;

public class BlockCommentItem extends CommentListItem {
    @Override
    public CommentItemType getType() {
        return CommentItemType.BLOCK_COMMENT;
    }
}
