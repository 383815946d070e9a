package com.obletro.communication.scene.userprofile;

import android.app.Activity;
import android.content.Intent;
import app.ui.BaseActivity;

/**
 * A user's profile, opened from PostActionHandler. Its content comes with the issue that brings that
 * screen into the build.
 */
public class UserProfileActivity extends BaseActivity {
    public static void startUserProfile(int[] startingLocation, Activity activity, String userId) {
        Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_ARG_USER_ID", userId);
        activity.startActivity(intent);
    }
}
