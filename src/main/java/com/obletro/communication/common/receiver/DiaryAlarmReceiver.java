package com.obletro.communication.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.notification.NotificationHelper;

/**
 * Shows the diary reminder. CommonUtils.cancelDiaryAlarm removes a pending alarm of this receiver.
 */
public class DiaryAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.showDiaryAlarmNotification(context, false);
    }
}
