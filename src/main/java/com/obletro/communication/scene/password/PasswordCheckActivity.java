package com.obletro.communication.scene.password;

import app.ui.BaseActivity;

/**
 * The screen that checks the current password (extra EXTRA_PASSWORD_CANCELABLE), opened from the
 * password settings. Its content comes with the issue that brings that screen into the build.
 */
public class PasswordCheckActivity extends BaseActivity {
}
