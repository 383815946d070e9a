package com.obletro.communication.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notification.NotificationHelper;
import app.util.CommonUtils;

/**
 * Fired by the daily reminder alarm that CommonUtils.scheduleRecommendWrit sets: shows the
 * reminder and sets the alarm again for the same time on the next day. ACTION_DELETE comes from
 * the reminder's "after" action and only removes the reminder.
 */
public class RecommendWritDailyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_DELETE.equals(intent.getAction())) {
            NotificationHelper.cancelNotification(context, 2348);
            return;
        }

        NotificationHelper.showDiaryAlarmNotification(context, false);
        CommonUtils.scheduleRecommendWrit(context);
    }
}
