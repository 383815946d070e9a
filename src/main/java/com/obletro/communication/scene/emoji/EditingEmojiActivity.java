package com.obletro.communication.scene.emoji;

import app.ui.BaseActivity;

/**
 * The mood emoji editing screen, opened from the settings list. Its content comes with the issue that brings that screen into the build.
 */
public class EditingEmojiActivity extends BaseActivity {
}
