// Stand-in for the app's FCM push sender (Firebase Cloud Messaging can't be reached here): takes
// each push message the app sends to another user's device and keeps it in memory for the
// process, in sending order, instead of posting it to FCM.
package com.obletro.communication.base.fcm;

import java.util.ArrayList;
import java.util.List;

import app.post.NotificationType;

public class FcmPushSender {
    public static class PushMessage {
        public final String token;
        public final NotificationType type;
        public final String fromUid;
        public final String message;
        public final String postKey;
        public final String fromName;
        public final String channelName;
        public final String postUid;

        PushMessage(String token, NotificationType type, String fromUid, String message, String postKey,
                    String fromName, String channelName, String postUid) {
            this.token = token;
            this.type = type;
            this.fromUid = fromUid;
            this.message = message;
            this.postKey = postKey;
            this.fromName = fromName;
            this.channelName = channelName;
            this.postUid = postUid;
        }
    }

    public static final List<PushMessage> sent = new ArrayList<>();

    public static void pushFCMAsync(String token, NotificationType type, String fromUid, String message,
                                    String postKey, String fromName, String channelName, String postUid) {
        synchronized (sent) {
            sent.add(new PushMessage(token, type, fromUid, message, postKey, fromName, channelName, postUid));
        }
    }
}
