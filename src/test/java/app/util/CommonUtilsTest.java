/*
 * Tests two parts of CommonUtils: the share text and alarm scheduling. buildPostText is checked on
 * a fixed post before and after the HIDE_DATE setting is turned on. The alarm tests schedule
 * through CommonUtils and then read the AlarmManager queue through Robolectric's shadow. They
 * check that cancelling removes the matching alarm and, for anniversaries, leaves the alarm of the
 * other date in place.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.obletro.communication.base.database.firebase.datamodels.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    private static Post post() {
        Calendar at = Calendar.getInstance();
        at.set(2024, Calendar.MARCH, 5, 14, 7, 0);
        Post post = new Post();
        // Seconds since the epoch, cast to int, for 14:07 on 5 March 2024 in the default time
        // zone; this gives the "2 : 07 PM" expected below.
        post.timeStamp = (int) (at.getTimeInMillis() / 1000);
        post.title = "<b>Trip</b>";
        post.body = "Line one\nLine two";
        return post;
    }

    @Test
    public void shareTextStartsWithTheDateUnlessHideDateIsSet() {
        // The title's bold tags do not appear in the text, and the body's newline is kept, so the
        // result is the date line followed by three lines.
        assertEquals("Tue, Mar 5, 2024 2 : 07 PM\nTrip\nLine one\nLine two", CommonUtils.buildPostText(app, post()));

        PrefUtils.putBoolean(app, "SETTING_PREF", "HIDE_DATE", true);

        assertEquals("Trip\nLine one\nLine two", CommonUtils.buildPostText(app, post()));
    }

    @Test
    public void aCancelledScheduleAlarmIsGone() {
        // One hour ahead, so the trigger lies in the future when it is scheduled.
        long at = System.currentTimeMillis() + 60 * 60 * 1000L;
        CommonUtils.scheduleEventAlarm(app, 12, at);
        assertEquals(at, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        CommonUtils.cancelScheduleAlarm(app, 12);

        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void cancellingAnAnniversaryLeavesTheOtherDays() {
        long at = System.currentTimeMillis() + 60 * 60 * 1000L;
        // The two anniversaries are keyed by different date strings, and the second fires one
        // second later, so after the first is cancelled the remaining alarm must be at + 1000.
        CommonUtils.scheduleAnniversaryAlarm(app, "20301224", at);
        CommonUtils.scheduleAnniversaryAlarm(app, "20301225", at + 1000);

        CommonUtils.cancelAnniversaryAlarm(app, "20301224");

        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(at + 1000, alarms.peekNextScheduledAlarm().getTriggerAtMs());
    }
}
