/*
 * Checks the periodic WorkManager path of the memory check: a post from this day a year ago is
 * stored, scheduleMemoryCheck enqueues unique work named "MemoryCheckWorker", and no notification
 * may appear before a period has passed. The test then moves the work's period start back in
 * WorkManager's own database, asks it to reschedule, and polls the main looper until notification
 * 2346 shows. The WorkManagerImpl delegate is static, so teardown clears it along with the diary
 * database.
 */
package com.obletro.communication.common.workmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.List;

import app.database.DiaryDatabase;
import app.util.CommonUtils;

@RunWith(RobolectricTestRunner.class)
public class MemoryCheckPeriodicWorkerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @After
    public void closeDatabase() {
        DiaryDatabase.getInstance().deleteDatabase();
        WorkManagerImpl.setDelegate(null);
    }

    @Test
    public void theMemoryCheckWorkerShowsAPostOfThisDayFromAnEarlierYearOnceADayHasPassed() throws Exception {
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        Post post = new Post();
        post.key = "k1";
        post.body = "a year ago";
        post.year = lastYear.get(Calendar.YEAR);
        post.month = lastYear.get(Calendar.MONTH) + 1;
        post.day = lastYear.get(Calendar.DAY_OF_MONTH);
        post.timeStamp = (int) (lastYear.getTimeInMillis() / 1000);
        DiaryDatabase.getInstance().insertPost(post);
        // The manifest's startup provider sets WorkManager up in the app; Robolectric starts none,
        // and leaves the application's process name unset.
        Configuration configuration = new Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build();
        // Building WorkManagerImpl directly and installing it as the delegate makes
        // WorkManager.getInstance return this instance, and keeps its task executor and work
        // database at hand for the later time shift.
        WorkManagerImpl workManager = new WorkManagerImpl(app, configuration, new WorkManagerTaskExecutor(configuration.getTaskExecutor()));
        WorkManagerImpl.setDelegate(workManager);

        CommonUtils.scheduleMemoryCheck(app);
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("MemoryCheckWorker").get();
        // The unique-work lookup returns a list; after one enqueue its entry at index 0 is the
        // memory check.
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // Up to 20 polls, about 400 ms of sleep, give a run that came too early time to post
        // before the null check.
        awaitNotification(20);
        // The 22:00 alarm checks first: the worker's first run is a day away.
        assertNull(notifications.getNotification(2346));

        // A day passes with no alarm (a restart clears alarms, WorkManager keeps its work).
        String id = work.get(0).getId().toString();
        workManager.getWorkTaskExecutor().executeOnBackgroundThread(() -> {
            // Moving the period start back 25 hours (25 * 3600 * 1000 = 90,000,000 ms) makes a
            // one-day period overdue; the update and reschedule run on WorkManager's background
            // executor, where its own database work runs.
            workManager.getWorkDatabase().workSpecDao().setPeriodStartTime(id, System.currentTimeMillis() - 25 * 3600 * 1000L);
            workManager.rescheduleEligibleWork();
        });
        // Up to 200 polls, roughly four seconds, leave time for the rescheduled work to run and
        // start the worker.
        awaitNotification(200);

        assertNotNull(notifications.getNotification(2346));
    }

    /** The work runs on WorkManager's threads and starts the worker from the main thread. */
    private void awaitNotification(int tries) throws InterruptedException {
        // Stops as soon as the notification exists, so tries is only an upper bound; each round
        // sleeps 20 ms for the background threads, then drains the main looper.
        for (int i = 0; i < tries && notifications.getNotification(2346) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
