package app.comment.item;

/**
 * The base of every comment-screen row. Each subclass returns one fixed CommentItemType.
 */
public abstract class CommentListItem {
    public abstract CommentItemType getType();
}
