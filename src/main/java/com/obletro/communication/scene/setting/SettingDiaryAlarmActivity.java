package com.obletro.communication.scene.setting;

import android.content.pm.PackageManager;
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

    /**
     * The reminder switch asks for the notification permission (9) through this activity and is
     * turned on once it is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((DiaryAlarmFragment) getSupportFragmentManager().findFragmentById(android.R.id.content)).setAlarmEnabled(true);
        }
    }
}
