package com.obletro.communication.scene.scrap;

import android.app.Activity;
import android.content.Intent;
import app.ui.BaseActivity;

/**
 * The screen of the user's scrapped posts, opened from SceneLauncher. Its content comes with the issue that brings that screen into the build.
 */
public class MyScrapPostActivity extends BaseActivity {
    public static void startActivityFromLocation(int[] startingLocation, Activity activity) {
        Intent intent = new Intent(activity, MyScrapPostActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        activity.startActivity(intent);
    }
}
