package com.obletro.communication.scene.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.ui.BaseActivity;

/**
 * The search over the user's posts, opened from SceneLauncher: it shows SearchPostFragment.
 */
public class SearchPostActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SearchPostFragment()).commit();
        }
    }

    public static void startActivityFromLocation(int[] startingLocation, Activity activity) {
        Intent intent = new Intent(activity, SearchPostActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        activity.startActivity(intent);
    }
}
