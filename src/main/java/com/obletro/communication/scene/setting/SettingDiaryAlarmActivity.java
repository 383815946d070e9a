package com.obletro.communication.scene.setting;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.BaseActivity;
import settings.DiaryAlarmFragment;

/**
 * The diary reminder screen, opened from the settings list and from NotificationHelper's
 * notifications: it shows DiaryAlarmFragment.
 */
public class SettingDiaryAlarmActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new DiaryAlarmFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
