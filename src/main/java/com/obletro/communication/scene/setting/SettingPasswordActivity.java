package com.obletro.communication.scene.setting;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.BaseActivity;
import settings.PasswordSettingsFragment;

/**
 * The password settings screen, opened from the settings list: it shows PasswordSettingsFragment.
 */
public class SettingPasswordActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new PasswordSettingsFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment starts the check (12) and number (35) screens through this activity, so
        // their results are handed on to it.
        if (requestCode == 12 || requestCode == 35) {
            getSupportFragmentManager().findFragmentById(android.R.id.content)
                    .onActivityResult(requestCode, resultCode, data);
        }
    }
}
