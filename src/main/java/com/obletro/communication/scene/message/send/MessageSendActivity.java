package com.obletro.communication.scene.message.send;

import android.app.Activity;
import android.content.Intent;
import app.ui.BaseActivity;

/**
 * The screen that NotificationHelper's notifications open. Its fragment joins it in the issue that
 * brings that screen into the build.
 */
public class MessageSendActivity extends BaseActivity {
    public static void launch(int[] startingLocation, Activity activity, String userId, String userName, String userThumbnail) {
        Intent intent = new Intent(activity, MessageSendActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_ARG_USER_ID", userId);
        intent.putExtra("EXTRA_ARG_USER_NAME", userName);
        intent.putExtra("EXTRA_ARG_USER_THUMBNAIL", userThumbnail);
        activity.startActivity(intent);
    }
}
