/*
 * Hosts MyScrapPostFragment full-screen and passes the starting intent's extras on as its
 * arguments.
 */
package com.obletro.communication.scene.scrap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.scrap.MyScrapPostFragment;
import app.ui.BaseActivity;

/**
 * The screen of the user's scrapped posts, opened from SceneLauncher: it shows MyScrapPostFragment.
 */
public class MyScrapPostActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = new MyScrapPostFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    public static void startActivityFromLocation(int[] startingLocation, Activity activity) {
        Intent intent = new Intent(activity, MyScrapPostActivity.class);
        // Only the reveal start location is put, so it is the only extra the fragment receives on
        // this path.
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        activity.startActivity(intent);
    }
}
