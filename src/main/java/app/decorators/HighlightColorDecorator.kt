package app.decorators

import android.text.style.ForegroundColorSpan
import app.util.DeviceUtil
import com.obletro.communication.base.AppDailyLife
import com.prolificinteractive.materialcalendarview.DayViewFacade
import fi.a_2
import fi.b_2
import hn.c_2
import parcel.Config

class HighlightColorDecorator(private val color: Int, private val highlightWeekends: Boolean, private val databaseInfos: Map<a_2, Config>?) : b_2 {
    /**
     *
     * Applies the decoration to a day
     *
     * @param view the view to decorate
     */
    override fun a(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(color))
    }

    /**
     * Determine if this day should be decorated.
     *
     * @param day the day to possibly decorate
     * @return true if the day should be decorated
     */
    override fun b(day: a_2): Boolean {
        // Arabic locales highlight Saturday and other locales highlight Sunday, both only when
        // highlightWeekends is set.
        if (DeviceUtil.isArabic(AppDailyLife.getAppContext())) {
            if (day.e().S() == c_2.SATURDAY && highlightWeekends) {
                return true
            }
        } else {
            if (day.e().S() == c_2.SUNDAY && highlightWeekends) {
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
