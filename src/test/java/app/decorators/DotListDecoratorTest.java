/*
 * Checks the calendar decorator that draws one dot per schedule. It is built from a map of days to
 * schedules plus one day's schedule list, and it should mark only the day whose schedules are that
 * list. DayViewFacade has no public constructor or span getter, so the test reaches both by
 * reflection and counts the spans that decorate added.
 */
package app.decorators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import parcel.Schedule;

@RunWith(RobolectricTestRunner.class)
public class DotListDecoratorTest {

    @Test
    public void dayOfItsSchedulesGetsOneDotEach() throws Exception {
        CalendarDay day = CalendarDay.from(2030, 0, 7);
        List<Schedule> schedules = Arrays.asList(new Schedule(), new Schedule());
        Map<CalendarDay, List<Schedule>> byDay = new HashMap<>();
        byDay.put(day, schedules);
        byDay.put(CalendarDay.from(2030, 0, 8), Collections.singletonList(new Schedule()));
        // The 8th has its own schedule in the map, yet must not be decorated. Matching goes by the
        // given list, not by having any entry in the map.
        DotListDecorator decorator = new DotListDecorator(byDay, schedules);

        assertTrue(decorator.shouldDecorate(day));
        assertFalse(decorator.shouldDecorate(CalendarDay.from(2030, 0, 8)));
        assertFalse(decorator.shouldDecorate(CalendarDay.from(2030, 0, 9)));

        // The facade's constructor is not public, so reflection builds a bare one for decorate to
        // fill.
        Constructor<DayViewFacade> create = DayViewFacade.class.getDeclaredConstructor();
        create.setAccessible(true);
        DayViewFacade facade = create.newInstance();
        decorator.decorate(facade);
        Method spans = DayViewFacade.class.getDeclaredMethod("getSpans");
        spans.setAccessible(true);
        // Two schedules on the day give two spans, one dot each.
        assertEquals(2, ((List<?>) spans.invoke(facade)).size());
    }
}
