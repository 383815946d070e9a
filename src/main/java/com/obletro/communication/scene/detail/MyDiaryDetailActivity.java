package com.obletro.communication.scene.detail;

import app.ui.BaseActivity;

/**
 * The detail screen of the user's own post, opened from PostActionHandler. Its content comes with the issue that brings that screen into the build.
 */
public class MyDiaryDetailActivity extends BaseActivity {
}
