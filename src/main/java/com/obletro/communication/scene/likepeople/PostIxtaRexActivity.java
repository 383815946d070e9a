/*
 * Shows a single fragment listing a post's likers, fed the post key through the launch extras.
 */
package com.obletro.communication.scene.likepeople;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ixtarex.IxtaRexFragment;
import app.ui.BaseActivity;

/**
 * The people who liked a post, opened from PostActionHandler: it shows IxtaRexFragment for the
 * post key it is given.
 */
public class PostIxtaRexActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, since the fragment manager restores the fragment already shown.
        if (savedInstanceState == null) {
            Fragment fragment = new IxtaRexFragment();
            // The extras carry the post key and reveal start location that startIxtaRex puts in.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    /**
     * Packs the tapped view's screen location and the post key into the intent.
     */
    public static void startIxtaRex(int[] startingLocation, Activity activity, String postKey) {
        Intent intent = new Intent(activity, PostIxtaRexActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        intent.putExtra("EXTRA_POST_KEY", postKey);
        activity.startActivity(intent);
    }
}
