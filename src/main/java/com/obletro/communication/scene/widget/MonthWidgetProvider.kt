/*
 * Redraws the month calendar widgets when the system asks. Previous and next button broadcasts
 * first change the shown month, then every widget is redrawn.
 */
package com.obletro.communication.scene.widget

import actions.WidgetAction
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import date.CalendarDate
import widget.WidgetRedrawer

/**
 * The month calendar home-screen widget; its previous/next month buttons come back here.
 */
class MonthWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        WidgetRedrawer.redrawWidgets(context, appWidgetManager, appWidgetIds)
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Any other action, including the update broadcasts that super already handled, stops
        // here.
        val step = listOf(WidgetAction.PreviousMonthButton, WidgetAction.NextMonthButton)
            .firstOrNull { it.action == intent.action } ?: return
        CalendarDate.stepMonth(context, step.months)
        WidgetRedrawer.redrawAll(context)
    }
}
