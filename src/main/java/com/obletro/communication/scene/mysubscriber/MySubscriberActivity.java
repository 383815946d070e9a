package com.obletro.communication.scene.mysubscriber;

import android.app.Activity;
import android.content.Intent;
import app.ui.BaseActivity;

/**
 * The screen of the user's subscribers, opened from SceneLauncher. Its content comes with the issue
 * that brings that screen into the build.
 */
public class MySubscriberActivity extends BaseActivity {
    public static void startActivityFromLocation(int[] startingLocation, Activity activity) {
        Intent intent = new Intent(activity, MySubscriberActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        activity.startActivity(intent);
    }
}
