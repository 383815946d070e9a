package com.obletro.communication.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import java.util.Calendar;
import java.util.List;

import app.database.DiaryDatabase;
import app.notification.NotificationHelper;
import app.util.CommonUtils;
import app.util.PrefUtils;

/**
 * Fired at 22:00 by the alarm that CommonUtils.scheduleMemoryCheck sets. When a post was written on
 * this month and day in an earlier year, the newest such post is shown as a memory. The alarm is
 * then set again for the next day.
 */
public class MemoryServiceCheckReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"ACTION_CHECK_MEMORY".equals(intent.getAction())) return;
        // The memory notification's switch in the settings list.
        if (!PrefUtils.getBoolean(context, "SETTING_PREF", "MEMORY_ALARM", true)) return;

        Calendar today = Calendar.getInstance();
        List<Post> posts = DiaryDatabase.getInstance().getPostsByMonthDay(today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        if (posts != null) {
            // The list is newest first.
            for (Post post : posts) {
                if (post.year < today.get(Calendar.YEAR)) {
                    NotificationHelper.showMemoryNotification(context, post);
                    break;
                }
            }
        }

        CommonUtils.scheduleMemoryCheck(context);
    }
}
