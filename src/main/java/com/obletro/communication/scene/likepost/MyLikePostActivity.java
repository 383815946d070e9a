/*
 * Hosts a single fragment listing the user's liked posts, passing the launch extras to it.
 */
package com.obletro.communication.scene.likepost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import likepost.MyLikePostFragment;
import app.ui.BaseActivity;

/**
 * The screen of the posts the user liked, opened from SceneLauncher: it shows MyLikePostFragment.
 */
public class MyLikePostActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the restored fragment is kept instead of adding
        // a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = new MyLikePostFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Needs no post or user key; only the reveal start location is passed on.
     */
    public static void startActivityFromLocation(int[] startingLocation, Activity activity) {
        Intent intent = new Intent(activity, MyLikePostActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        activity.startActivity(intent);
    }
}
