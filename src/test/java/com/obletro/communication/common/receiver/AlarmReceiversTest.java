/*
 * Robolectric tests for the alarm-driven receivers: each test seeds state (a diary post or
 * reminder preferences), triggers a receiver either by firing the scheduled alarm through the
 * shadow alarm manager or by calling onReceive directly, then checks the shadow notification
 * manager for the posted notification and the alarm manager for the next trigger. The diary
 * database is a shared singleton, so it is deleted after each test to keep the tests independent.
 */
package com.obletro.communication.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

import app.database.DiaryDatabase;
import app.lifecycle.ForegroundTracker;
import app.util.CommonUtils;
import app.util.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiversTest {

    /**
     * The shadows wrap the application's own system services, so alarms and notifications set by
     * the code under test are visible here without a device.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @After
    public void closeDatabase() {
        DiaryDatabase.getInstance().deleteDatabase();
    }

    /**
     * Turns an alarm's trigger time in epoch milliseconds into a Calendar in the default time
     * zone, so the tests can read its hour and minute fields.
     */
    private static Calendar at(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    @Test
    public void theMemoryAlarmShowsAPostOfThisDayFromAnEarlierYearAndSetsTheNextCheck() {
        // Dated one year before today, the post's month and day match today while its year is
        // earlier; Calendar.MONTH is zero-based, hence the +1, and timeStamp is in seconds, epoch
        // milliseconds divided by 1000.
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
        // The manifest's startup provider does this in the app; Robolectric starts no providers.
        WorkManager.initialize(app, new Configuration.Builder().build());

        CommonUtils.scheduleMemoryCheck(app);
        // Fires whatever alarm scheduleMemoryCheck set, then idles the main looper so work the
        // receiver posts runs before the assertions.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(notifications.getNotification(2346));
        // After firing, the receiver must have set the next check, whose hour is expected to be
        // 22.
        assertEquals(22, at(alarms.peekNextScheduledAlarm().getTriggerAtMs()).get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void theDailyReminderIsShownAndSetAgainUntilPutOff() {
        PrefUtils.putBoolean(app, "SETTING_PREF", "DIARY_ALARM_ENABLE_KEY", true);
        PrefUtils.putString(app, "SETTING_PREF", "DIARY_ALARM_HOUR_KEY", "21");
        PrefUtils.putString(app, "SETTING_PREF", "DIARY_ALARM_MIN_KEY", "15");
        // The reminder comes while no screen of the app shows (the tracker's state is static, so an
        // earlier test's screen would otherwise still count).
        ForegroundTracker.inForeground = false;

        // An intent aimed at the receiver class stands in for the alarm's delivery; the receiver
        // is expected to show the reminder and set the next one at the stored 21:15.
        new RecommendWritDailyReceiver().onReceive(app, new Intent(app, RecommendWritDailyReceiver.class));

        assertNotNull(notifications.getNotification(2348));
        Calendar next = at(alarms.peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(21, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, next.get(Calendar.MINUTE));

        // An ACTION_DELETE intent, as sent when the notification is dismissed, is expected to
        // remove notification 2348.
        new RecommendWritDailyReceiver().onReceive(app, new Intent(Intent.ACTION_DELETE));

        assertNull(notifications.getNotification(2348));
    }
}
