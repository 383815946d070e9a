/*
 * Takes one schedule through add, edit and delete. EditScheduleDialog adds it with an alarm for a
 * day three days ahead. CalendarDetailBottomSheetDialog then lists it and reopens the editor to
 * rename it. Finally the editor's neutral button deletes it after a confirmation dialog. After
 * each step the test checks the rows from getEmojis, the AlarmManager queue and the sheet's list.
 * The editor helper picks the newest fragment's dialog, so it must be called after that dialog has
 * been shown.
 */
package calendar.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obletro.communication.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import app.database.DiaryDatabase;
import parcel.Schedule;

@RunWith(RobolectricTestRunner.class)
public class EditScheduleDialogTest {

    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));

    @After
    public void closeDatabase() {
        DiaryDatabase.getInstance().deleteDatabase();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types the name into the shown editor (the one the fragment manager holds) and returns its
     * dialog, once the editor's delayed name selection (200 ms, RxJava timer) has run.
     */
    private AlertDialog editor(String name) throws InterruptedException {
        // The 300 ms sleep outlasts that timer by 100 ms; the idle before it lets the dialog show,
        // and the idle after it runs what the timer posted to the main thread.
        idle();
        Thread.sleep(300);
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the manager is the most recently shown one, so once the sheet is
        // open a newly opened editor is still chosen over the sheet.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog();
        EditText nameEdit = dialog.findViewById(R.id.inputScheduleName);
        nameEdit.setText(name);
        return dialog;
    }

    private RecyclerView dayList(CalendarDetailBottomSheetDialog sheet) {
        idle();
        // Idling first lets the sheet's list bind its rows before it is read.
        return sheet.getDialog().findViewById(R.id.detailList);
    }

    @Test
    public void aScheduleIsAddedWithItsAlarmEditedInPlaceFromTheDaySheetAndDeleted() throws Exception {
        Calendar in3Days = Calendar.getInstance();
        // Three days ahead, so the 9:00 start and its alarm are in the future when scheduled.
        in3Days.add(Calendar.DAY_OF_MONTH, 3);
        CalendarDay day = CalendarDay.from(in3Days);
        DiaryDatabase db = DiaryDatabase.getInstance();

        // add, as CalendarPostFragment.openScheduleEditor does for the selected day; alarm "at the start" (9:00)
        EditScheduleDialog add = new EditScheduleDialog();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_SELECT_CALENDAR_DAY", day);
        add.setArguments(args);
        add.show(activity.getSupportFragmentManager(), null);
        AlertDialog addDialog = editor("Dentist");
        addDialog.findViewById(R.id.alarmText).performClick();
        // Item 1 is the "at the start" choice; the asserts below tie the single alarm to the saved
        // alarm time and the start to 9:00.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        addDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        List<Schedule> saved = db.getEmojis();
        assertEquals(1, saved.size());
        Schedule schedule = saved.get(0);
        assertEquals("Dentist", schedule.getScheduleName());
        assertEquals(1, alarms.getScheduledAlarms().size());
        // getAlarmTime is in seconds, while the AlarmManager trigger is in milliseconds.
        assertEquals(schedule.getAlarmTime() * 1000L, alarms.getNextScheduledAlarm().triggerAtTime);
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(schedule.getStartScheduleTime() * 1000L);
        assertEquals(9, start.get(Calendar.HOUR_OF_DAY));

        // the day sheet lists it under its add anniversary and add schedule rows; tapping the row opens the editor with it
        CalendarDetailBottomSheetDialog sheet = new CalendarDetailBottomSheetDialog();
        sheet.setArguments(args);
        sheet.show(activity.getSupportFragmentManager(), null);
        // Index 2 skips the two fixed rows at 0 and 1 and lands on the first schedule.
        dayList(sheet).getChildAt(2).performClick();
        editor("Dentist at 10").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        saved = db.getEmojis();
        assertEquals(1, saved.size());
        // Same id, still one row and still one alarm: the rename updated the stored schedule
        // instead of adding a second one.
        assertEquals(schedule.getScheduleId(), saved.get(0).getScheduleId());
        assertEquals("Dentist at 10", saved.get(0).getScheduleName());
        assertEquals(1, alarms.getScheduledAlarms().size());
        TextView row = dayList(sheet).getChildAt(2).findViewById(android.R.id.text1);
        assertEquals("Dentist at 10", row.getText().toString());

        // delete from the editor, confirmed
        dayList(sheet).getChildAt(2).performClick();
        // The neutral button only asks first; that confirmation is an appcompat AlertDialog,
        // unlike the framework dialogs above, so it is fetched through ShadowDialog.
        editor("Dentist at 10").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertTrue(db.getEmojis().isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Once the schedule is gone, only the two fixed rows remain in the sheet.
        assertEquals(2, dayList(sheet).getAdapter().getItemCount());
    }
}
