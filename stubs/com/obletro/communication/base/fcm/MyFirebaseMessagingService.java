// Stand-in for the app's FCM service (Firebase Cloud Messaging can't be reached here): there is no
// FCM registration, so no new push token is handed out and refreshing leaves the stored one as it is.
package com.obletro.communication.base.fcm;

import android.content.Context;

public class MyFirebaseMessagingService {
    public static void refreshFCMToken(Context context) {
    }
}
