package com.obletro.communication.scene.map;

import app.ui.BaseActivity;

/**
 * The map of a post's place, opened from SceneLauncher. Its content comes with the issue that brings
 * that screen into the build.
 */
public class PostMapActivity extends BaseActivity {
}
