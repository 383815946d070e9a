package com.obletro.communication.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletro.communication.common.workmanager.MemoryChecker;

import app.util.CommonUtils;
import app.util.PrefUtils;

/**
 * Fired at 22:00 by the alarm that CommonUtils.scheduleMemoryCheck sets. It runs the memory check
 * (MemoryChecker), then sets the alarm again for the next day.
 */
public class MemoryServiceCheckReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"ACTION_CHECK_MEMORY".equals(intent.getAction())) return;
        // The memory notification's switch in the settings list.
        if (!PrefUtils.getBoolean(context, "SETTING_PREF", "MEMORY_ALARM", true)) return;

        new MemoryChecker(context).check();

        CommonUtils.scheduleMemoryCheck(context);
    }
}
