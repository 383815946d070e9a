package com.obletro.communication.scene.setting;

import app.ui.BaseActivity;

/**
 * The settings screen, opened from SceneLauncher. Its content comes with the issue that brings that screen into the build.
 */
public class SettingActivity extends BaseActivity {
}
