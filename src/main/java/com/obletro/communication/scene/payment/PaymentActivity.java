package com.obletro.communication.scene.payment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.BaseActivity;

/**
 * The premium purchase screen, opened from the post lists, the editor, the drawer and the settings
 * (extra EXTRA_FROM_PAGE, request code 28): it shows PaymentFragment.
 */
public class PaymentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new PaymentFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
