package com.obletro.communication.scene.blockuser;

import app.ui.BaseActivity;

/**
 * The blocked users screen, opened from the settings list. Its content comes with the issue that
 * brings that screen into the build.
 */
public class BlockUserActivity extends BaseActivity {
}
