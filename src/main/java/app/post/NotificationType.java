/*
 * Maps each kind of notification to the string resource id used for its text.
 */
package app.post;

import com.obletro.communication.R;

public enum NotificationType {
    REPLY(R.string.notificationReply),
    LIKE(R.string.notificationLike),
    COMMENT_LIKE(R.string.notificationCommentLike),
    SCRAP(R.string.notificationScrap),
    MESSAGE(R.string.notificationMessage),
    SUBSCRIBE(R.string.notificationSubscribe),
    FEED_MY_POST(R.string.notificationFeedPost),
    COMMENT_REPLY(R.string.notificationCommentReply),
    INVITE(R.string.invitedSubscriber),
    /**
     * COLLECT_MEMORY and NONE share the app name resource, so the id alone cannot tell them apart.
     */
    COLLECT_MEMORY(R.string.app_name),
    NONE(R.string.app_name);

    private int stringResId;

    NotificationType(int stringResId) {
        this.stringResId = stringResId;
    }

    public int getStringResId() {
        return stringResId;
    }
}
