package com.obletro.communication.scene.payment;

import app.ui.BaseActivity;

/**
 * The premium purchase screen, opened from the post lists and the drawer. Its content comes with the
 * issue that brings that screen into the build.
 */
public class PaymentActivity extends BaseActivity {
}
