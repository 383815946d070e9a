/*
 * Saves an anniversary through AnniversaryDialog and reads it back through HolidayManager. The
 * listener deletes the given entries and then saves them with their alarms. The test fills in the
 * name, picks the second alarm option, confirms, and looks the entry up by month and day. The
 * saved Config carries the year in marginTop and the alarm time in seconds in colorEnd. That time
 * must be 8:00 on the chosen day and must equal the next alarm in AlarmManager.
 */
package calendar.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.obletro.communication.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

import app.database.DiaryDatabase;
import app.holiday.HolidayManager;
import parcel.Config;

@RunWith(RobolectricTestRunner.class)
public class AnniversaryDialogTest {

    @After
    public void closeDatabase() {
        DiaryDatabase.getInstance().deleteDatabase();
    }

    @Test
    public void aSavedAnniversaryIsFoundForItsDayAndMonthWithItsAlarm() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HolidayManager holidays = new HolidayManager(activity);
        // A day one month ahead keeps the chosen day, and its 8:00 alarm, after now.
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.add(Calendar.MONTH, 1);
        CalendarDay day = CalendarDay.from(nextMonth);

        AnniversaryDialog dialog = new AnniversaryDialog(activity, day, null);
        // what CalendarPostFragment does with the entries
        dialog.setListener(new AnniversaryDialog.Listener() {
            @Override
            public void onSaveEntries(List<? extends Config> entries, boolean convertLuna) {
                holidays.deleteHolidays((List<Config>) entries);
                holidays.saveHolidaysAndSchedule((List<Config>) entries);
            }

            @Override
            public void onDeleteEntry(Config config) {
            }
        });
        dialog.showDialog();
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shown.findViewById(R.id.inputAnniversary)).setText("Wedding");
        shown.findViewById(R.id.alarmText).performClick();
        // The alarm choice opens its own list dialog, which is now the latest; item 1 is the
        // option that the asserts below show as 8:00 on the day itself.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The month from CalendarDay is taken as zero-based here, so 1 is added before the lookup
        // by month and day.
        List<Config> found = holidays.getHolidaysForYear(day.getMonth() + 1, day.getDay());
        assertEquals(1, found.size());
        assertEquals("Wedding", found.get(0).title);
        assertEquals(day.getYear(), (int) found.get(0).marginTop);
        Calendar alarm = Calendar.getInstance();
        // colorEnd holds seconds, so it is multiplied by 1000 both here and for the comparison
        // with the alarm trigger.
        alarm.setTimeInMillis(found.get(0).colorEnd * 1000L);
        assertEquals(8, alarm.get(Calendar.HOUR_OF_DAY));
        assertEquals(day.getDay(), alarm.get(Calendar.DAY_OF_MONTH));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        assertEquals(found.get(0).colorEnd * 1000L, alarms.getNextScheduledAlarm().triggerAtTime);
    }
}
