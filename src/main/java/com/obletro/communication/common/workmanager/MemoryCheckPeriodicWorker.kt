/*
 * A WorkManager job that hands each run to a MemoryChecker built from the app context and reports
 * its result.
 */
package com.obletro.communication.common.workmanager

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

class MemoryCheckPeriodicWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    private val memoryChecker = MemoryChecker(appContext)

    /**
     * Worker calls this on a background thread, and the returned Result tells WorkManager whether
     * the run succeeded, failed or should retry.
     */
    override fun doWork(): ListenableWorker.Result = memoryChecker.check()

}
