package com.obletro.communication.scene.password;

import app.ui.BaseActivity;

/**
 * The screen that sets the password number, opened from the password settings. Its content comes with
 * the issue that brings that screen into the build.
 */
public class PasswordNumSettingActivity extends BaseActivity {
}
