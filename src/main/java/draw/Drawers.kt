/*
 * Fills a home-screen calendar widget's RemoteViews in layers: the root's background colour, the
 * "month year" title, a row of weekday names and then the shown month's week rows. Each drawer is
 * a stateless object whose draw only adds to the views it is given, and all views work goes
 * through CalendarRemoteViews. Rows are appended in call order, so the weekday header has to be
 * drawn before the days to sit above them. The weekday header and the days both begin at the same
 * firstDayOfWeek, which keeps the names lined up with the date columns.
 */
package draw

import android.content.Context
import android.widget.RemoteViews
import app.database.DiaryDatabase
import app.widget.TextSize
import app.widget.Transparency
import appearance.Theme
import calendar.widget.CalendarRemoteViews
import com.obletro.communication.R
import date.CalendarDate
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.TemporalAdjusters
import java.util.Locale

object BackgroundDrawer {
    fun draw(context: Context, views: RemoteViews, theme: Theme, transparency: Transparency) {
        // The alpha goes into the top byte of an ARGB int and the theme colour is ORed under it:
        // alpha 128 with a background of 0xFFFFFF gives 0x80FFFFFF.
        CalendarRemoteViews.applyBackgroundColor(views, R.id.widget_root, (transparency.alpha shl 24) or theme.background)
    }
}

object MonthYearHeaderDrawer {
    fun draw(context: Context, views: RemoteViews, textSize: TextSize, theme: Theme) {
        // The month is spelled out in full in the device locale, giving for example "May 2024" in
        // English.
        val yearMonth = CalendarDate.shownMonth(context).format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault()))
        CalendarRemoteViews.setMonthAndYearHeader(context, views, yearMonth, theme.textColour, 1.5f, textSize.scale)
    }
}

object DaysHeaderDrawer {
    fun draw(context: Context, views: RemoteViews, firstDayOfWeek: DayOfWeek, theme: Theme,
             transparency: Transparency, textSize: TextSize) {
        val row = CalendarRemoteViews.createHeaderRow(context)
        // DayOfWeek.plus wraps around the week, so with SATURDAY first the seven labels run
        // SATURDAY, SUNDAY, MONDAY and on to FRIDAY.
        for (i in 0L until 7L) {
            val name = firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault())
            CalendarRemoteViews.addDayHeader(context, row, name, theme.textColour, R.layout.cell_day_header,
                R.id.day_header, null, textSize.scale)
        }
        CalendarRemoteViews.addCalendarDays(views, row)
    }
}

/**
 * The shown month's weeks; under each week a row marks the days with a post by its mood icon.
 */
object DaysDrawer {
    fun draw(context: Context, views: RemoteViews, firstDayOfWeek: DayOfWeek, theme: Theme,
             transparency: Transparency, textSize: TextSize) {
        val month = CalendarDate.shownMonth(context)
        val today = CalendarDate.today()
        // A null result becomes an empty map, and that draws a month with no icons. Grouping by
        // day of month keeps every post of a day, but only the first one is used below.
        val posts = DiaryDatabase.getInstance().getPostsByMonth(month.year, month.monthValue).orEmpty()
            .groupBy { it.day }
        val textColour = CalendarRemoteViews.resolveColor(context, theme.textColour)
        // Moves back to the first weekday on or before the 1st. May 2024 begins on a Wednesday, so
        // with Monday first the grid starts at 29 April.
        var day = month.atDay(1).with(TemporalAdjusters.previousOrSame(firstDayOfWeek))
        // Each pass uses exactly seven days, so the last week runs into the next month. In May
        // 2024 the week from 27 May ends on 2 June, and the loop stops after it.
        while (!day.isAfter(month.atEndOfMonth())) {
            val weekRow = CalendarRemoteViews.createWeekRow(context)
            val decorateRow = CalendarRemoteViews.createWeekDecorateRow(context)
            for (i in 0 until 7) {
                // Days of the neighbouring months keep their cells but get blank text and no post,
                // so the grid stays seven columns wide.
                val inMonth = day.monthValue == month.monthValue
                val post = if (inMonth) posts[day.dayOfMonth]?.first() else null
                CalendarRemoteViews.addDayOfMonth(context, weekRow,
                    CalendarRemoteViews.createLayout(context, R.layout.cell_day), R.id.day_of_month,
                    if (inMonth) day.dayOfMonth.toString() else "", textColour, day == today, null, textSize.scale)
                CalendarRemoteViews.addWeekDecoration(context, decorateRow,
                    CalendarRemoteViews.createLayout(context, R.layout.cell_decoration), R.id.day_decoration,
                    post != null, post)
                day = day.plusDays(1)
            }
            CalendarRemoteViews.addCalendarDays(views, weekRow)
            // The decoration row goes in right after its week row, which places each icon under
            // its own date.
            CalendarRemoteViews.addCalendarDays(views, decorateRow)
        }
    }
}
