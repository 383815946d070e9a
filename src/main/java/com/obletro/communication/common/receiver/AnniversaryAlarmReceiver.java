package com.obletro.communication.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notification.NotificationHelper;
import app.util.CommonUtils;
import parcel.Config;

/**
 * Fired by the alarm that CommonUtils.scheduleAnniversaryAlarm sets. The extra holds the yyyyMMdd
 * key of the anniversary, whose title is shown in the notification.
 */
public class AnniversaryAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String key = intent.getStringExtra("EXTRA_ALARM_ANNIVERSARY_KEY");
        if (key == null) return;

        // The anniversary may have been deleted after the alarm was set.
        Config day = CommonUtils.getDayByKey(key);
        if (day == null) return;

        NotificationHelper.showAnniversaryNotification(context, NotificationHelper.appName, day.title, key);
    }
}
