package com.obletro.communication.scene.setting;

import app.ui.BaseActivity;

/**
 * The theme screen, opened from PostActionHandler. Its content comes with the issue that brings that
 * screen into the build.
 */
public class SettingChangeThemeActivity extends BaseActivity {
}
