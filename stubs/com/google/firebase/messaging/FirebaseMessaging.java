// Replacement for Firebase Cloud Messaging (com.google.firebase:firebase-messaging is not served
// here, and FCM's servers can't be reached): it hands this device a token, kept in the app's
// preferences, and delivers each message sent to that token, later on the main thread, to the
// messaging service that the manifest declares for com.google.firebase.MESSAGING_EVENT. A message
// to any other token finds no device here and is dropped.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.obletro.communication.base.AppDailyLife;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    private static synchronized String token(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token(AppDailyLife.getAppContext()));
    }

    public void send(RemoteMessage message) {
        Context context = AppDailyLife.getAppContext();
        if (!token(context).equals(message.getTo())) {
            return;
        }
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(event, 0);
        if (service == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                FirebaseMessagingService receiver = (FirebaseMessagingService)
                        Class.forName(service.serviceInfo.name).getDeclaredConstructor().newInstance();
                receiver.deliver(context, message);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
