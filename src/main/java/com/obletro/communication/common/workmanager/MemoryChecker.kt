package com.obletro.communication.common.workmanager

import android.content.Context
import androidx.work.ListenableWorker
import app.database.DiaryDatabase
import app.notification.NotificationHelper
import java.util.Calendar

/**
 * The memory check that the 22:00 alarm (MemoryServiceCheckReceiver) and MemoryCheckPeriodicWorker
 * run: when a post was written on this month and day in an earlier year, the newest such post is
 * shown as a memory.
 */
class MemoryChecker(private val context: Context) {

    fun check(): ListenableWorker.Result {
        val today = Calendar.getInstance()
        val posts = DiaryDatabase.getInstance().getPostsByMonthDay(today[Calendar.MONTH] + 1, today[Calendar.DAY_OF_MONTH])
        // The list is newest first.
        posts?.firstOrNull { it.year < today[Calendar.YEAR] }?.let { NotificationHelper.showMemoryNotification(context, it) }
        return ListenableWorker.Result.success()
    }
}
