package com.obletro.communication.scene.likepost;

import android.app.Activity;
import android.content.Intent;
import app.ui.BaseActivity;

/**
 * The screen of the posts the user liked, opened from SceneLauncher. Its content comes with the issue that brings that screen into the build.
 */
public class MyLikePostActivity extends BaseActivity {
    public static void startActivityFromLocation(int[] startingLocation, Activity activity) {
        Intent intent = new Intent(activity, MyLikePostActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        activity.startActivity(intent);
    }
}
