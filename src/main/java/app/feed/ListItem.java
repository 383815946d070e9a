/*
 * Abstract base for feed rows; each concrete subclass must report its row kind through getType.
 */
package app.feed;

public abstract class ListItem {
    public abstract ItemType getType();
}
