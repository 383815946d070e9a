/*
 * A Preference whose row shows a plain TextView badge in its widget frame while showBadge is set,
 * and hides the frame otherwise. Both setters call notifyChanged, so the row is bound again and
 * onBindViewHolder redraws the badge from the current fields.
 */
package com.obletro.communication.common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/**
 * A preference that may carry a badge (pref_general's purchase_ad_free): while shown, the badge
 * text stands in the row's widget area.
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

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // A row layout without a widget frame gets no badge.
        ViewGroup widgetFrame = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        if (widgetFrame == null) {
            return;
        }
        // A bound row can be bound again, so the frame is cleared first. Otherwise each bind would
        // add one more badge.
        widgetFrame.removeAllViews();
        if (showBadge) {
            TextView badge = new TextView(getContext());
            badge.setText(badgeText);
            widgetFrame.addView(badge);
        }
        // GONE frees the frame's space for the rest of the row when there is no badge.
        widgetFrame.setVisibility(showBadge ? View.VISIBLE : View.GONE);
    }
}
