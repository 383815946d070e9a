package com.obletro.communication.base.database.firebase;

/**
 * Node names of the Realtime Database. Paths used by the app:
 * users/{uid}, posts/{country}/{yyM}/{postKey}, user-posts/{uid}/{postKey},
 * hash-tag/{country}/{tag}/{postKey}, scrap/{uid}/{country}/{postKey},
 * following/{uid}/{targetUid}, follower/{uid}/{followerUid}, message/{roomKey}/{messageKey},
 * message-room/{uid}/{roomKey}, post-liked-people/{postKey}/{uid}, post-comment/{postKey}/{commentKey}
 * (each comment with its "ts" index child, the comment list's order), sticker/{category}/{index},
 * blocked-to-user/{uid}/{blockedUid}, blocked-from-user/{uid}/{blockerUid}, and the per-user sync,
 * backup and report nodes below.
 */
public class FbDBTable {
    public static final String T_USERS = "users";
    public static final String T_POSTS = "posts";
    public static final String T_USER_POSTS = "user-posts";
    public static final String T_HASH_TAG = "hash-tag";
    public static final String T_SCRAP = "scrap";
    public static final String T_FOLLOWING = "following";
    public static final String T_FOLLOWER = "follower";
    public static final String T_MESSAGE = "message";
    public static final String T_MESSAGE_ROOM = "message-room";
    public static final String T_POST_LIKED_PEOPLE = "post-liked-people";
    public static final String T_POST_COMMENT = "post-comment";
    public static final String T_STICKER = "sticker";
    public static final String T_BLOCKED_TO_USER = "blocked-to-user";
    public static final String T_BLOCKED_FROM_USER = "blocked-from-user";
    public static final String T_SUBSCRIBER_SHARE_USER = "subscriber-share-user";
    public static final String T_REPORT_USER = "report-user";
    public static final String T_BAN_DEVICE = "ban-device";
    public static final String T_WARNING_DEVICE = "warning-device";
    public static final String T_BACKUP_INFO = "backup-info";
    public static final String T_SYNC_EVENT = "sync-event";
    public static final String T_SYNC_INFO = "sync-info";
    public static final String T_SYNC_POST_LIST = "sync-post-list";
    public static final String T_PURCHASE_KEY = "purchase-key";
    public static final String T_DELETE_ACCOUNT_TIME = "delete-account-time";
}
