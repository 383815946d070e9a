package com.obletro.communication.base.fcm;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import app.post.NotificationType;

/**
 * Sends a push to another user's device: the fields travel as the data of an FCM message addressed
 * to that device's token, where MyFirebaseMessagingService receives them. A user without a token
 * gets nothing.
 */
public class FcmPushSender {

    public static void pushFCMAsync(String token, NotificationType type, String fromUid, String message,
                                    String postKey, String fromName, String channelName, String postUid) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        FirebaseMessaging.getInstance().send(new RemoteMessage.Builder(token)
                .addData("type", type.toString())
                .addData("uid", fromUid)
                .addData("message", message)
                .addData("postKey", postKey)
                .addData("userName", fromName)
                .addData("channelName", channelName)
                .addData("postUid", postUid)
                .build());
    }
}
