/*
 * A comment-list row with no data, typed PROGRESS.
 */
package app.comment.item;

public class ProgressItem extends CommentListItem {
    @Override
    public CommentItemType getType() {
        return CommentItemType.PROGRESS;
    }
}
