/*
 * Rebuilds the month-calendar home screen widget. redrawAll finds every MonthWidgetProvider
 * instance, redrawWidgets loops over the ids, and redrawWidget builds a fresh RemoteViews for one
 * id. That build clears the day grid, sets the button icons, attaches click actions, and reads the
 * theme, text size, transparency and first day of week. The drawers then fill the views, and the
 * result is pushed to the widget on an IO coroutine. Errors during the build end up in the
 * returned Result, while errors during the push are swallowed by the shared handler.
 */
package widget

import actions.WidgetAction
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.res.Configuration
import android.widget.RemoteViews
import androidx.preference.PreferenceManager
import app.preferences.WidgetSetting
import appearance.Theme
import com.obletro.communication.R
import com.obletro.communication.scene.widget.MonthWidgetProvider
import date.CalendarDate
import draw.BackgroundDrawer
import draw.DaysDrawer
import draw.DaysHeaderDrawer
import draw.MonthYearHeaderDrawer
import java.time.DayOfWeek
import java.time.ZoneId
import java.time.temporal.WeekFields
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object WidgetRedrawer {

    fun redrawAll(context: Context) {
        val componentName = ComponentName(context, MonthWidgetProvider::class.java)
        val appWidgetManager = AppWidgetManager.getInstance(context)
        // If the id lookup throws, nothing is redrawn, and an empty id array redraws nothing as
        // well.
        runCatching { appWidgetManager.getAppWidgetIds(componentName) }
            .getOrNull()
            ?.let { widgetIds ->
                redrawWidgets(context, appWidgetManager, widgetIds)
            }
    }

    fun redrawWidgets(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        for (appWidgetId in appWidgetIds) {
            // Each Result is ignored, so one failing widget does not stop the others.
            redrawWidget(context, appWidgetManager, appWidgetId)
        }
    }

    fun redrawWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ): Result<Job> {
        return runCatching {
            val views = RemoteViews(context.packageName, R.layout.widget)

            // Queued first so the day layout starts empty before the drawers run.
            views.removeAllViews(R.id.calendar_days_layout)
            views.setImageViewResource(R.id.new_post_icon, R.drawable.ic_plus_primary_text_color_vector)
            views.setImageViewResource(R.id.go_prev_month_btn, R.drawable.ic_chevron_left_primary_text_color_vector)
            views.setImageViewResource(R.id.go_next_month_btn, R.drawable.ic_chevron_right_primary_text_color_vector)

            WidgetAction.NewPostButton.addListener(context, views)
            // The header action carries the instant of the first day of the shown month at 00:00
            // in the device's time zone.
            WidgetAction.MonthHeader.addListener(
                context,
                views,
                CalendarDate.shownMonth(context).atDay(1).atStartOfDay(ZoneId.systemDefault()).toInstant()
            )
            WidgetAction.PreviousMonthButton.addListener(context, views)
            WidgetAction.NextMonthButton.addListener(context, views)

            // uiMode is masked to its night bits, and only UI_MODE_NIGHT_YES selects the dark
            // theme, so an undefined night mode falls back to light.
            val isDarkModeEnabled = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            val theme = if (isDarkModeEnabled) Theme.DARK else Theme.LIGHT
            val widgetTextSize = WidgetSetting.WidgetTextSize.read(context)
            val widgetTransparency = WidgetSetting.WidgetTransparency.read(context)

            // "2" in the preference forces Monday, anything else follows the locale
            val startWeek = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("keyCalendarStartWeek", "0")
                ?.let { Integer.parseInt(it) } ?: 0
            // A stored value that is not an integer makes parseInt throw, which ends this redraw
            // inside runCatching; "0" and "1" both follow the locale.
            val firstDayOfWeek = if (startWeek == 2) DayOfWeek.MONDAY else WeekFields.of(Locale.getDefault()).firstDayOfWeek

            BackgroundDrawer.draw(context, views, theme, widgetTransparency)
            MonthYearHeaderDrawer.draw(context, views, widgetTextSize, theme)
            DaysHeaderDrawer.draw(context, views, firstDayOfWeek, theme, widgetTransparency, widgetTextSize)
            DaysDrawer.draw(context, views, firstDayOfWeek, theme, widgetTransparency, widgetTextSize)

            // The Result carries this Job; the update runs later on the IO dispatcher in a scope
            // created per call, and any exception goes to the silent handler.
            CoroutineScope(Dispatchers.IO).launch(CoroutineHandlers.handler) {
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }
}
