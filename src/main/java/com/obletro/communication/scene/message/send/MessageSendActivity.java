package com.obletro.communication.scene.message.send;

import app.ui.BaseActivity;

/**
 * The screen that NotificationHelper's notifications open. Its fragment joins it in the issue that
 * brings that screen into the build.
 */
public class MessageSendActivity extends BaseActivity {
}
