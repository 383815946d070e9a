package com.obletro.communication.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.database.DiaryDatabase;
import app.notification.NotificationHelper;
import parcel.Schedule;

/**
 * Fired by the alarm that CommonUtils.scheduleEventAlarm sets for one schedule. Shows the
 * schedule's name and memo.
 */
public class ScheduleAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int scheduleId = intent.getIntExtra("EXTRA_SCHEDULE_ID", -1);

        // The schedule may have been deleted after the alarm was set.
        Schedule schedule = DiaryDatabase.getInstance().getEmojiItem(scheduleId);
        if (schedule == null) return;

        NotificationHelper.showScheduleNotification(context, schedule.getScheduleName(), schedule.getMemoText(), scheduleId);
    }
}
