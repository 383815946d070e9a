package com.obletro.communication.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletro.communication.R;

import app.notification.NotificationHelper;
import app.user.UserManager;

/**
 * Fired by the alarm that CommonUtils.scheduleDiscountPromotion sets. Premium users already have
 * what the promotion offers and get no notification.
 */
public class DiscountPromotionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (UserManager.getInstance().isPremium()) return;

        NotificationHelper.showPromotionNotification(context, NotificationHelper.appName, context.getString(R.string.discountPromotionMessage));
    }
}
