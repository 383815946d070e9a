package app.decorators

import android.graphics.Typeface
import android.text.style.StyleSpan
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class TodayDecorator : DayViewDecorator {

    /**
     * Computed once when the decorator is built and reused for every shouldDecorate check.
     */
    private val today: CalendarDay = CalendarDay.today()

    /**
     *
     * Applies the decoration to a day
     *
     * @param view the view to decorate
     */
    override fun decorate(view: DayViewFacade) {
        view.addSpan(StyleSpan(Typeface.BOLD))
    }

    /**
     * Determine if this day should be decorated.
     *
     * @param day the day to possibly decorate
     * @return true if the day should be decorated
     */
    override fun shouldDecorate(day: CalendarDay) = today == day

}
