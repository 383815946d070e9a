/*
 * Shows MyStarredPostFragment full screen and gives it the intent's extras as arguments.
 * startActivityFromLocation puts the caller's reveal start location into those extras.
 */
package com.obletro.communication.scene.mystarred;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obletro.communication.scene.main.fragment.MyStarredPostFragment;
import app.ui.BaseActivity;

/**
 * The screen of the user's starred posts, opened from SceneLauncher: it shows MyStarredPostFragment.
 */
public class MyStarredPostActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on the first start; after recreation the fragment manager restores the existing
        // fragment.
        if (savedInstanceState == null) {
            Fragment fragment = new MyStarredPostFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    public static void startActivityFromLocation(int[] startingLocation, Activity activity) {
        Intent intent = new Intent(activity, MyStarredPostActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        activity.startActivity(intent);
    }
}
