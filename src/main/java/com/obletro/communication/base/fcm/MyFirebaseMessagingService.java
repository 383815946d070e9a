package com.obletro.communication.base.fcm;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obletro.communication.base.database.firebase.datamodels.User;
import com.obletro.communication.base.database.firebase.operator.UserDBOperator;

import java.util.Map;

import app.database.DiaryDatabase;
import app.notification.Notification;
import app.notification.NotificationHelper;
import app.post.NotificationType;
import app.user.UserManager;
import login2.FirebaseAuthHelper;

/**
 * Receives the pushes that FcmPushSender sends to this device (like, comment, reply, scrap,
 * subscribe, message): each becomes a row of the notification inbox and a system notification.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Stores this device's token on the signed-in user, locally and in users/{uid}, where the
     * senders look it up.
     */
    public static void refreshFCMToken(Context context) {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            String uid = FirebaseAuthHelper.getUserId();
            if (uid == null) {
                return;
            }
            User user = UserManager.getInstance().getUser();
            user.fcmToken = token;
            UserManager.getInstance().setUser(user);
            UserDBOperator.setFcmToken(uid, token);
        });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Notification row = new Notification();
        DiaryDatabase db = DiaryDatabase.getInstance();
        row.dbIndex = db.getLastPostCount() + 1;
        row.type = NotificationType.valueOf(data.get("type"));
        // A message opens the chat, a subscription the subscriber's profile, the rest the post.
        row.inviteType = row.type == NotificationType.MESSAGE ? Notification.InviteType.MESSAGE
                : row.type == NotificationType.SUBSCRIBE ? Notification.InviteType.USER_PROFILE
                : Notification.InviteType.COMMUNICATION;
        row.isRead = false;
        row.uid = data.get("uid");
        row.userName = data.get("userName");
        row.postKey = data.get("postKey");
        row.message = data.get("message");
        row.postChannelName = data.get("channelName");
        row.postUid = data.get("postUid");
        row.timeStamp = (int) (System.currentTimeMillis() / 1000);
        db.addTheme(row);
        // A message has no post: its sender is the user whose chat the notification opens.
        NotificationHelper.showNotification(this, data.get("type"), row.message, row.postKey,
                TextUtils.isEmpty(row.postUid) ? row.uid : row.postUid, row.userName, row.postChannelName, null);
    }
}
