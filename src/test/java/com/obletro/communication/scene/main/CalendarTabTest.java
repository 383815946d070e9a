/*
 * Robolectric tests of the calendar and mood tabs, driven through MainActivity with
 * MainActivityTest's helpers: posts are saved straight into the diary database, a tab is selected,
 * and the tests tap day cells, sheet rows and dialog buttons, settling the main looper after each
 * tap. Each test starts signed in anonymously with an empty diary database and ends by signing out
 * and deleting it again. The holiday server rule wraps each test and answers the calendar's public
 * holiday lookup.
 */
package com.obletro.communication.scene.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.obletro.communication.R;
import com.obletro.communication.scene.main.adapter.CardAdapter;
import com.obletro.communication.scene.send.NewPostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import app.database.DiaryDatabase;
import app.feed.FeelingListItem;
import app.post.EmojiType;
import app.spans.CompactDrawablesSpan;
import app.util.DeviceUtil;
import calendar.schedule.CalendarDetailBottomSheetDialog;
import holidayserver.HolidayServerRule;

/**
 * The My diary calendar tab, from the app's start: moods on the days, the day sheet's add rows, the
 * write button under a chosen day, the country's public holidays; and the mood tab's period.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTabTest {
    @Rule
    public final HolidayServerRule holidayServer = new HolidayServerRule();

    @Before
    public void signedInWithAFreshDatabase() {
        FirebaseAuth.getInstance().signInAnonymously();
        DiaryDatabase.getInstance().deleteDatabase();
    }

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
        DiaryDatabase.getInstance().deleteDatabase();
    }

    /**
     * Selects tab index 1 and finds today's cell in the first list item, which holds the month
     * grid; the text matched is the day of month without padding, for example "7".
     */
    private static TextView todayOnTheCalendar(MainActivity activity) {
        RecyclerView list = MainActivityTest.selectTab(activity, 1);
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        return (TextView) MainActivityTest.dayView(list.getChildAt(0), today);
    }

    @Test
    public void aPostsMoodShowsOnItsDay() {
        MainActivityTest.savePost("a", "Picnic", Calendar.getInstance(), null, EmojiType.EMOJI_2.getCode(), -1);
        // A post saved for today with mood EMOJI_2 should put exactly one CompactDrawablesSpan
        // into today's cell text.
        Spanned day = (Spanned) todayOnTheCalendar(MainActivityTest.start()).getText();
        assertEquals(1, day.getSpans(0, day.length(), CompactDrawablesSpan.class).length);
    }

    /** Taps the sheet's row that shows the text. */
    private static void tapRow(RecyclerView rows, String text) {
        // Clicks each child that shows the text, not only the first, and settles once after the
        // loop.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (MainActivityTest.shows(rows.getChildAt(i), text)) {
                rows.getChildAt(i).performClick();
            }
        }
        MainActivityTest.settle();
    }

    @Test
    public void aScheduleAndAnAnniversaryAddedFromTheDaySheetListUnderTheDay() {
        MainActivity activity = MainActivityTest.start();
        todayOnTheCalendar(activity).performClick();
        MainActivityTest.settle();
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // The day sheet is the last fragment added after the tap on today's cell.
        CalendarDetailBottomSheetDialog sheet = (CalendarDetailBottomSheetDialog) shown.get(shown.size() - 1);
        RecyclerView rows = sheet.requireDialog().findViewById(R.id.detailList);

        // The add-schedule row opens a DialogFragment, again the last fragment added; its dialog
        // is an AlertDialog whose positive button saves the entered name.
        tapRow(rows, activity.getString(R.string.addSchedule));
        shown = activity.getSupportFragmentManager().getFragments();
        android.app.Dialog editor = ((DialogFragment) shown.get(shown.size() - 1)).requireDialog();
        ((EditText) editor.findViewById(R.id.inputScheduleName)).setText("Dentist");
        ((AlertDialog) editor).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivityTest.settle();
        // The same rows list is checked again: after saving, it is expected to list the new
        // schedule.
        assertTrue(MainActivityTest.shows(rows, "Dentist"));

        // The anniversary row opens a plain AlertDialog rather than a fragment, so it is read as
        // the shadow's latest alert dialog.
        tapRow(rows, activity.getString(R.string.addAnniversary));
        AlertDialog anniversary = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) anniversary.findViewById(R.id.inputAnniversary)).setText("Wedding day");
        anniversary.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivityTest.settle();
        assertTrue(MainActivityTest.shows(rows, "Wedding day"));
        // Once an anniversary exists, the sheet is expected to offer its edit row as well.
        assertTrue(MainActivityTest.shows(rows, activity.getString(R.string.editAnniversary)));
    }
    @Test
    public void theWriteButtonUnderAChosenDayOpensTheEditorDatedOnIt() {
        MainActivity activity = MainActivityTest.start();
        RecyclerView list = MainActivityTest.selectTab(activity, 1);
        Calendar chosen = Calendar.getInstance();
        // Chooses the 1st of the current month, or the 2nd when today is the 1st, so the chosen
        // day always differs from today.
        chosen.set(Calendar.DAY_OF_MONTH, chosen.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        MainActivityTest.dayView(list.getChildAt(0), String.valueOf(chosen.get(Calendar.DAY_OF_MONTH))).performClick();
        MainActivityTest.settle();
        // The button is under the month: the user scrolls down to it.
        list.scrollToPosition(1);
        MainActivityTest.settle();
        // The write button starts NewPostActivity for a result; building it from that intent lets
        // the test read its date view, expected to show the chosen day in the "yMMMdEEE" skeleton.
        list.findViewById(R.id.btn_new_post).performClick();
        NewPostActivity editor = Robolectric.buildActivity(NewPostActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        assertEquals(DeviceUtil.formatDateLocalized(editor, chosen.getTimeInMillis(), "yMMMdEEE"),
                ((TextView) editor.findViewById(R.id.date_view)).getText().toString());
    }

    /** The first view under the given one that passes the check. */
    private static View find(View view, Predicate<View> check) {
        // Depth-first, testing the view itself before its children in order; returns null when
        // nothing matches, so callers that chain a call on the result throw NullPointerException.
        if (check.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), check);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aNewUsersCalendarShowsTheCountrysPublicHolidaysOnTheirDays() {
        // The device is en-US: the tab asks the holiday server for the holidays of USA.
        MainActivity activity = MainActivityTest.start();
        // calendarView in the first list item is the month view that the searches below walk.
        View calendar = MainActivityTest.selectTab(activity, 1).getChildAt(0).findViewById(R.id.calendarView);
        // The month picker (a tap on the month's title, the calendar's one text with a tap action
        // that is not a day) moves the calendar to July 2024 and selects its first day.
        find(calendar, v -> v instanceof TextView && !(v instanceof CheckedTextView) && v.hasOnClickListeners()).performClick();
        MainActivityTest.settle();
        AlertDialog picker = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("MonthYearPickerDialog")).requireDialog();
        ((NumberPicker) picker.findViewById(R.id.picker_year)).setValue(2024);
        ((NumberPicker) picker.findViewById(R.id.picker_month)).setValue(7);
        // Confirming the picker moves the calendar to the picked year and month.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivityTest.settle();

        // The pager holds other months' pages too: July's is the one with the selected day.
        View july = (View) find(calendar, v -> v instanceof CheckedTextView && v.isEnabled() && ((CheckedTextView) v).isChecked()).getParent();
        // Tapping day "4" of that month opens the day sheet, which is expected to list the public
        // holiday served for it.
        MainActivityTest.dayView(july, "4").performClick();
        MainActivityTest.settle();
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        CalendarDetailBottomSheetDialog sheet = (CalendarDetailBottomSheetDialog) shown.get(shown.size() - 1);
        assertTrue(MainActivityTest.shows(sheet.requireDialog().findViewById(R.id.detailList), "Independence Day"));
    }

    @Test
    public void theMoodTabsPeriodButtonCountsAllPeriods() {
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // Two posts with mood code 1, one today and one a year ago, so only a period spanning both
        // years counts two.
        MainActivityTest.savePost("a", "Picnic", Calendar.getInstance(), null, 1, -1);
        MainActivityTest.savePost("b", "Snow walk", lastYear, null, 1, -1);
        MainActivity activity = MainActivityTest.start();
        RecyclerView mood = MainActivityTest.selectTab(activity, 2);
        mood.findViewById(R.id.setting_period).performClick();
        MainActivityTest.settle();
        // The period dialog's neutral button chooses all periods, after which the tab shows the
        // all-period label.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        MainActivityTest.settle();

        FeelingListItem counts = (FeelingListItem) ((CardAdapter) mood.getAdapter()).getCardItem(0);
        // The first card holds the mood counts; its entry at index 1 is expected to reach height
        // 2, one for each post.
        assertEquals(2, counts.getFeelings().get(1).height);
        assertTrue(MainActivityTest.shows(mood, activity.getString(R.string.allPeriod)));
    }
}
