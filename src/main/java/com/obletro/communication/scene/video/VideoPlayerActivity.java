package com.obletro.communication.scene.video;

import app.ui.BaseActivity;

/**
 * The video player, opened from PostActionHandler. Its content comes with the issue that brings that
 * screen into the build.
 */
public class VideoPlayerActivity extends BaseActivity {
}
