package com.obletro.communication.scene.subscribing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.BaseActivity;
import subscribe.SubscribeDailyFragment;

/**
 * The posts of the users the user subscribes to, opened from SceneLauncher (the drawer's entry for
 * the subscribe page when that My diary tab is off): it shows SubscribeDailyFragment.
 */
public class SubscribingPostActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new SubscribeDailyFragment();
            Bundle arguments = new Bundle();
            arguments.putBoolean("EXTRA_IS_MY_POST_FRAGMENT", true);
            arguments.putBoolean("EXTRA_IS_DATA_LOCK", false);
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    public static void startActivityFromLocation(int[] startingLocation, Activity activity) {
        Intent intent = new Intent(activity, SubscribingPostActivity.class);
        intent.putExtra("EXTRA_ARG_REVEAL_START_LOCATION", startingLocation);
        activity.startActivity(intent);
    }
}
