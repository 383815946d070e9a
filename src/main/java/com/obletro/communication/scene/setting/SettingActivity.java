package com.obletro.communication.scene.setting;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.BaseActivity;
import settings.GeneralSettingFragment;

/**
 * The settings screen, opened from SceneLauncher: it shows GeneralSettingFragment.
 */
public class SettingActivity extends BaseActivity {
    /** Set to -1 by GeneralSettingFragment when the language changes. */
    public int resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new GeneralSettingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
