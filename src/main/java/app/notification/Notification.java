package app.notification;

import app.post.NotificationType;

/**
 * One row of the local notification inbox (NOTIFICATION table).
 */
public class Notification {
    public int dbIndex;
    public NotificationType type;
    public String uid;
    public String userName;
    public String postKey;
    public int timeStamp;
    public String imageUrl;
    public boolean isRead;
    public String message;
    public InviteType inviteType;
    public String postChannelName;
    public String postUid;
    /** Read by NotificationFragment for comment notifications; no NOTIFICATION column holds it. */
    public String commentKey;

    public enum InviteType {
        COMMUNICATION, MESSAGE, BACKUP, CHANGE_THEME, NEW_POST, PHOTO_POST, DIARY_ALARM, COLLECT_MEMORY, USER_PROFILE
    }
}
