package com.obletro.communication.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletro.communication.R;

import app.notification.NotificationHelper;

/**
 * Fired by the alarm that CommonUtils.scheduleRecommendBackup sets: a notification that leads to
 * the backup settings.
 */
public class RecommendBackupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationHelper.showBackupNotification(context, NotificationHelper.notiBackupTitle, context.getString(R.string.recommendBackupMessage));
    }
}
