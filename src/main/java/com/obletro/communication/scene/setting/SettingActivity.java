package com.obletro.communication.scene.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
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

    /**
     * The pages start their screens and the Google sign-in (7) through this activity: each result
     * is handed on to the page shown, and a change made on a screen (RESULT_OK) becomes this
     * screen's result, which the main screen takes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
        getSupportFragmentManager().findFragmentById(android.R.id.content)
                .onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The list's switches ask for the notification (9) and media (8) permissions through this
     * activity and wait for the answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (fragment instanceof GeneralSettingFragment && requestCode == 9) {
            ((GeneralSettingFragment) fragment).onMemoryAlarmPermissionResult(granted);
        } else if (fragment instanceof GeneralSettingFragment && requestCode == 8) {
            ((GeneralSettingFragment) fragment).onPhotoRecommendResult(granted);
        }
    }
}
