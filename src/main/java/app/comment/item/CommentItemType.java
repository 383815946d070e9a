package app.comment.item;

/**
 * One constant per comment-screen row kind.
 */
public enum CommentItemType {
    POST, COMMENT, PROGRESS, LIKED_PEOPLE, OTHER_POST, EMPTY_COMMENT, BLOCK_COMMENT, MORE_COMMENT,
}
