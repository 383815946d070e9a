package com.obletro.communication.scene.password;

import app.ui.BaseActivity;

/**
 * The security question screen, opened from the password settings. Its content comes with the issue
 * that brings that screen into the build.
 */
public class PasswordQuestionActivity extends BaseActivity {
}
