/*
 * Hands the whole launch intent on to a single public-hashtag fragment.
 */
package com.obletro.communication.scene.hashtag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.hashtag2.OtherHashTagFragment;
import app.ui.BaseActivity;

/**
 * The screen of one hashtag's public posts, opened from SceneLauncher: it shows OtherHashTagFragment.
 */
public class OtherHashTagActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored fragment already exists after recreation, so a new one is made only on first
        // creation.
        if (savedInstanceState == null) {
            Fragment fragment = new OtherHashTagFragment();
            // Arguments are the extras from startActivityFromLocation: the hashtag and reveal
            // origin.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    public static void startActivityFromLocation(int[] startingLocation, Activity activity, String hashTag) {
        Intent intent = new Intent(activity, OtherHashTagActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_HASH_TAG_KEY", hashTag);
        activity.startActivity(intent);
    }
}
