package com.obletro.communication.scene.hashtag;

import android.app.Activity;
import android.content.Intent;
import app.ui.BaseActivity;

/**
 * The screen of one hashtag's own posts, opened from SceneLauncher. Its content comes with the issue that brings that screen into the build.
 */
public class HashTagDiaryActivity extends BaseActivity {
    public static void startActivityFromLocation(int[] startingLocation, Activity activity, String hashTag) {
        Intent intent = new Intent(activity, HashTagDiaryActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_HASH_TAG_KEY", hashTag);
        activity.startActivity(intent);
    }
}
