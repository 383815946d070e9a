// Part of the replacement for Firebase Cloud Messaging (firebase-messaging is not served here):
// the base of the app's messaging service. FirebaseMessaging hands it each message sent to this
// device's token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    void deliver(Context context, RemoteMessage message) {
        attachBaseContext(context);
        onMessageReceived(message);
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
