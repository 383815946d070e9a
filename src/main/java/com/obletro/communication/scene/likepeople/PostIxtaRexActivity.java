package com.obletro.communication.scene.likepeople;

import android.app.Activity;
import android.content.Intent;
import app.ui.BaseActivity;

/**
 * The people who reacted to a post, opened from PostActionHandler. Its content comes with the issue
 * that brings that screen into the build.
 */
public class PostIxtaRexActivity extends BaseActivity {
    public static void startIxtaRex(int[] startingLocation, Activity activity, String postKey) {
        Intent intent = new Intent(activity, PostIxtaRexActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_POST_KEY", postKey);
        activity.startActivity(intent);
    }
}
