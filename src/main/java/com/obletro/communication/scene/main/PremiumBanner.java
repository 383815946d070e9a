package com.obletro.communication.scene.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The banner under the toolbar that offers the premium upgrade.
 */
public class PremiumBanner extends LinearLayout {

    public PremiumBanner(Context context) {
        super(context);
    }

    public PremiumBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
