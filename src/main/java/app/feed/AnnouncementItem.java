/*
 * Feed row for an announcement whose variant, one of four AnnouncementKind values, is fixed at
 * construction and read back through getKind.
 */
package app.feed;

public class AnnouncementItem extends ListItem {
    public enum AnnouncementKind {
        RECOMMEND_POST, RECOMMEND_PHOTO_POST, RECOMMEND_CHANGE_THEME, RECOMMEND_SYNC
    }

    private AnnouncementKind kind;

    public AnnouncementItem(AnnouncementKind kind) {
        this.kind = kind;
    }

    @Override
    public ItemType getType() {
        return ItemType.ANNOUNCEMENT;
    }

    public AnnouncementKind getKind() {
        return kind;
    }
}
