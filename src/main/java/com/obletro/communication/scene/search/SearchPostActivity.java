package com.obletro.communication.scene.search;

import android.app.Activity;
import android.content.Intent;
import app.ui.BaseActivity;

/**
 * The search over the user's posts, opened from SceneLauncher. Its content comes with the issue that
 * brings that screen into the build.
 */
public class SearchPostActivity extends BaseActivity {
    public static void startActivityFromLocation(int[] startingLocation, Activity activity) {
        Intent intent = new Intent(activity, SearchPostActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        activity.startActivity(intent);
    }
}
