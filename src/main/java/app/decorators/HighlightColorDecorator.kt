package app.decorators

import android.text.style.ForegroundColorSpan
import app.util.DeviceUtil
import com.obletro.communication.base.AppDailyLife
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import parcel.Config
import java.util.Calendar

class HighlightColorDecorator(private val color: Int, private val highlightWeekends: Boolean, private val databaseInfos: Map<CalendarDay, Config>?) : DayViewDecorator {
    /**
     *
     * Applies the decoration to a day
     *
     * @param view the view to decorate
     */
    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(color))
    }

    /**
     * Determine if this day should be decorated.
     *
     * @param day the day to possibly decorate
     * @return true if the day should be decorated
     */
    override fun shouldDecorate(day: CalendarDay): Boolean {
        // Arabic locales highlight Saturday and other locales highlight Sunday, both only when
        // highlightWeekends is set.
        if (DeviceUtil.isArabic(AppDailyLife.getAppContext())) {
            if (day.calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY && highlightWeekends) {
                return true
            }
        } else {
            if (day.calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && highlightWeekends) {
                return true
            }
        }
        val config = databaseInfos?.get(day) ?: return false

        // A stored colorStart of 0 counts as a weekend highlight; otherwise only an equal color
        // matches, and null never does.
        return if (config.colorStart != null && config.colorStart == 0 && highlightWeekends) {
            true
        } else {
            config.colorStart != null && config.colorStart == color
        }
    }
}
