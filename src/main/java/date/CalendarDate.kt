package date

import android.content.Context
import app.preferences.getPrefs
import calendar.widget.TimeProvider
import java.time.LocalDate
import java.time.YearMonth

/**
 * Today's date and the month the widget shows: the current month moved by the steps of its
 * previous/next month buttons.
 */
object CalendarDate {
    private const val MONTH_OFFSET = "WIDGET_MONTH_OFFSET"

    fun today(): LocalDate = TimeProvider.utcNow.atZone(TimeProvider.defaultZone()).toLocalDate()

    fun shownMonth(context: Context): YearMonth =
        YearMonth.from(today()).plusMonths(getPrefs(context).getLong(MONTH_OFFSET, 0))

    fun stepMonth(context: Context, months: Long) {
        val prefs = getPrefs(context)
        prefs.edit().putLong(MONTH_OFFSET, prefs.getLong(MONTH_OFFSET, 0) + months).apply()
    }
}
