package com.obletro.communication.scene.setting;

import app.ui.BaseActivity;

/**
 * The export screen, opened from the settings list. Its content comes with the issue that brings that
 * screen into the build.
 */
public class SettingExportActivity extends BaseActivity {
}
