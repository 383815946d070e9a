package com.obletro.communication.scene.setting;

import app.ui.BaseActivity;

/**
 * The sharing settings screen, opened from the settings list. Its content comes with the issue that
 * brings that screen into the build.
 */
public class SettingShareDailyLifeActivity extends BaseActivity {
}
