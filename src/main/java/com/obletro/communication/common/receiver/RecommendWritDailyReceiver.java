package com.obletro.communication.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.notification.NotificationHelper;
import app.post.PostConstants;
import app.util.CommonUtils;
import app.util.PrefUtils;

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

        // Empty stored values fall back to the same defaults as the alarm settings screen.
        String hour = PrefUtils.getString(context, "SETTING_PREF", "DIARY_ALARM_HOUR_KEY");
        String minute = PrefUtils.getString(context, "SETTING_PREF", "DIARY_ALARM_MIN_KEY");
        if (TextUtils.isEmpty(hour)) {
            hour = PostConstants.defaultReminderTime;
        }
        if (TextUtils.isEmpty(minute)) {
            minute = "00";
        }
        CommonUtils.scheduleRecommendWrit(context, Integer.valueOf(hour), Integer.valueOf(minute));
    }
}
