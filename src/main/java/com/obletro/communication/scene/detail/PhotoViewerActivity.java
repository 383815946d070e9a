package com.obletro.communication.scene.detail;

import app.ui.BaseActivity;

/**
 * The full-screen photo viewer, opened from PostActionHandler. Its content comes with the issue that
 * brings that screen into the build.
 */
public class PhotoViewerActivity extends BaseActivity {
}
