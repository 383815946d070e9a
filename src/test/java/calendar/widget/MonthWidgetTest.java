package calendar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletro.communication.R;
import com.obletro.communication.base.database.firebase.datamodels.Post;
import com.obletro.communication.scene.widget.MonthWidgetProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import app.database.DiaryDatabase;
import app.post.EmojiType;

/**
 * The month widget: onUpdate draws the current month with the day's post and its mood, the next-month button redraws and the header then opens that month.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthWidgetTest {

    @After
    public void clearDatabase() {
        DiaryDatabase.getInstance().deleteDatabase();
    }

    @Test
    public void drawsTheMonthWithPostsAndStepsToTheNextMonth() throws Exception {
        LocalDate today = LocalDate.now();
        Post post = new Post();
        post.key = "k1";
        post.title = post.body = "today";
        post.year = today.getYear();
        post.month = today.getMonthValue();
        post.day = today.getDayOfMonth();
        post.newEmojiIndex = EmojiType.EMOJI_2.getCode();
        post.timeStamp = (int) (System.currentTimeMillis() / 1000L);
        post.dbIndex = DiaryDatabase.getInstance().getLastDbIndex() + 1;
        assertTrue(DiaryDatabase.getInstance().insertPost(post));

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = widgets.createWidget(MonthWidgetProvider.class, R.layout.widget);
        ViewGroup days = awaitMonth(widgets, id, YearMonth.now());
        // the day names, then per week a row of days and a row marking the days with a post
        int marked = 0;
        for (int row = 2; row < days.getChildCount(); row += 2) {
            ViewGroup marks = (ViewGroup) days.getChildAt(row);
            for (int i = 0; i < marks.getChildCount(); i++) {
                if (((ImageView) marks.getChildAt(i)).getDrawable() != null) marked++;
            }
        }
        assertEquals(1, marked);

        widgets.getViewFor(id).findViewById(R.id.go_next_month_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitMonth(widgets, id, YearMonth.now().plusMonths(1));

        // the month header opens the device's calendar at the month shown
        widgets.getViewFor(id).findViewById(R.id.month_and_year_header).performClick();
        String millis = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getLastPathSegment();
        assertEquals(YearMonth.now().plusMonths(1), YearMonth.from(Instant.ofEpochMilli(Long.parseLong(millis)).atZone(ZoneId.systemDefault())));
    }

    /**
     * The widget is pushed from a background coroutine, so the drawing is awaited: the month's header,
     * and last the marks row under the week of the month's last day.
     */
    private static ViewGroup awaitMonth(ShadowAppWidgetManager widgets, int id, YearMonth month) throws Exception {
        String header = month.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault()));
        String lastDay = String.valueOf(month.lengthOfMonth());
        for (int i = 0; i < 500; i++) {
            View view = widgets.getViewFor(id);
            ViewGroup days = view.findViewById(R.id.calendar_days_layout);
            int rows = days.getChildCount();
            if (header.equals(((TextView) view.findViewById(R.id.month_and_year_header)).getText().toString())
                    && rows > 2 && rows % 2 == 1) {
                ViewGroup lastWeek = (ViewGroup) days.getChildAt(rows - 2);
                for (int d = 0; d < lastWeek.getChildCount(); d++) {
                    if (lastDay.equals(((TextView) lastWeek.getChildAt(d)).getText().toString())) return days;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the widget does not show " + header);
    }
}
