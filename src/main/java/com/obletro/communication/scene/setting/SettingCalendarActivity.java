package com.obletro.communication.scene.setting;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.BaseActivity;
import settings.CalendarSettingFragment;

/**
 * The calendar settings screen, opened from CalendarPostFragment and the settings list: it shows
 * CalendarSettingFragment.
 */
public class SettingCalendarActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new CalendarSettingFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
