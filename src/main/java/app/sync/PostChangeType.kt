/*
 * Five constants naming kinds of change a post can undergo.
 */
package app.sync

enum class PostChangeType {
    ADDED,
    DELETED,
    UPDATED,
    PRE_EDIT_POST,
    EDITED
}
