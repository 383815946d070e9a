package app.decorators

import app.spans.DotListSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import parcel.Schedule

class DotListDecorator(private var databaseInfos: Map<CalendarDay, List<Schedule>>?, private var commonSchedule: List<Schedule>?) : DayViewDecorator {
    /**
     *
     * Applies the decoration to a day
     *
     * @param view the view to decorate
     */
    override fun decorate(view: DayViewFacade) {
        // Dot positions are 1-based, so the first schedule gets position 1; a null list adds no
        // dots.
        commonSchedule?.withIndex()?.forEach { (index, it) ->
            view.addSpan(DotListSpan(it.colorInt, index + 1))
        }
    }

    /**
     * Determine if this day should be decorated.
     *
     * @param day the day to possibly decorate
     * @return true if the day should be decorated
     */
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        val scheduleList = databaseInfos?.get(day) ?: return false
        // A day matches only when its list equals commonSchedule under List equality, which
        // includes order.
        return scheduleList == commonSchedule
    }

}
