package com.obletro.communication.scene.main;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obletro.communication.scene.payment.PaymentActivity;

import app.user.UserManager;

/**
 * The banner under the toolbar that offers the premium upgrade: shown while the user is not
 * premium; a tap opens the payment screen.
 */
public class PremiumBanner extends LinearLayout {

    public PremiumBanner(Context context) {
        super(context);
        setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), PaymentActivity.class)));
    }

    public PremiumBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), PaymentActivity.class)));
    }

    public void refresh() {
        setVisibility(UserManager.getInstance().isPremium() ? GONE : VISIBLE);
    }
}
