package com.obletro.communication.common.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * A preference that may carry a badge (pref_general's purchase_ad_free). The badge itself is
 * drawn once its layout comes with its issue; until then only its state is kept.
 */
public class BadgePreference extends Preference {
    private boolean showBadge;
    private String badgeText;

    public BadgePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
        notifyChanged();
    }

    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
        notifyChanged();
    }
}
