/*
 * Inflates the feed's calendar item in a real activity, binds one post to a day and checks the
 * day's cell. The cell for that day should carry a TitleSpan and the next day's cell should not.
 * The cells are found by walking the view tree for views whose class is named DayView and reading
 * each one's date by reflection. The main looper is idled after paging and after binding, so the
 * calendar has built its cells and run its decorators before the check.
 */
package app.feed.holder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;

import app.spans.TitleSpan;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewHolderTest {

    /** The calendar's cell (a DayView) for the day, with the spans its decorators gave it. */
    private static CharSequence dayCellText(View view, CalendarDay day) throws Exception {
        // Depth-first search that returns the first matching cell, or null once every branch is
        // exhausted.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CharSequence found = dayCellText(((ViewGroup) view).getChildAt(i), day);
                if (found != null) return found;
            }
        } else if (view.getClass().getSimpleName().equals("DayView")) {
            Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            // The text is returned as displayed, so any spans the decorators set on it are still
            // there.
            if (day.equals(getDate.invoke(view))) return ((TextView) view).getText();
        }
        return null;
    }

    private static boolean hasTitle(CharSequence text) {
        // A plain String is not Spanned and so counts as untitled. A Spanned text needs at least
        // one TitleSpan over its whole length.
        return text instanceof Spanned && ((Spanned) text).getSpans(0, text.length(), TitleSpan.class).length > 0;
    }

    @Test
    public void dayWithPostIsMarkedWithItsTitle() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View item = activity.getLayoutInflater().inflate(R.layout.item_calendar, null);
        // The item has to be the activity's content so the calendar is attached and lays out its
        // day cells.
        activity.setContentView(item);
        CalendarViewHolder holder = new CalendarViewHolder(item);
        CalendarDay day = CalendarDay.from(2030, 3, 14);
        ((MaterialCalendarView) item.findViewById(R.id.calendarView)).setCurrentDate(day);
        shadowOf(Looper.getMainLooper()).idle();
        Post post = new Post();
        post.title = "Picnic";

        // One post on the day, and an empty second map.
        holder.bind(Collections.singletonMap(day, post), new HashMap<>());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(hasTitle(dayCellText(item, day)));
        // The neighbouring day has no post, so it must not get the title.
        assertFalse(hasTitle(dayCellText(item, CalendarDay.from(2030, 3, 15))));
    }
}
