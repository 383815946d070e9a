package com.obletro.communication.scene.setting;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.obletro.communication.R;

import app.ui.BaseActivity;

/**
 * The sharing settings screen, opened from the settings list: the switches that PostActionHandler
 * reads before a post is made public, kept in SETTING_PREF under BLOCK_SHARE_DIALY_LIFE_KEY and
 * BLOCK_OTHER_POST_KEY.
 */
public class SettingShareDailyLifeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ShareSettingsFragment()).commit();
        }
    }

    public static class ShareSettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            getPreferenceManager().setSharedPreferencesName("SETTING_PREF");
            setPreferencesFromResource(R.xml.pref_share_dailylife, rootKey);
        }
    }
}
