/*
 * Hosts a single settings fragment as the activity's whole content, handing it whatever extras
 * started the activity.
 */
package com.obletro.communication.scene.setting;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.BaseActivity;
import settings.HideEntrySettingsFragment;

/**
 * The screen of the hide switches for entries: it shows HideEntrySettingsFragment.
 */
public class SettingHideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, because after recreation the fragment manager has already
        // restored the earlier fragment with its state, which a new replace would throw away.
        if (savedInstanceState == null) {
            Fragment fragment = new HideEntrySettingsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
