package app.decorators

import android.graphics.Typeface
import android.text.style.StyleSpan
import com.prolificinteractive.materialcalendarview.DayViewFacade
import fi.a_2
import fi.b_2

class TodayDecorator : b_2 {

    /**
     * Computed once when the decorator is built and reused for every b check.
     */
    private val today: a_2 = a_2.o()

    /**
     *
     * Applies the decoration to a day
     *
     * @param view the view to decorate
     */
    override fun a(view: DayViewFacade) {
        view.addSpan(StyleSpan(Typeface.BOLD))
    }

    /**
     * Determine if this day should be decorated.
     *
     * @param day the day to possibly decorate
     * @return true if the day should be decorated
     */
    override fun b(day: a_2) = today == day

}
