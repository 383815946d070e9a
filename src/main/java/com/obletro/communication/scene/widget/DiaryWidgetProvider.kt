package com.obletro.communication.scene.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import app.widget.DiaryWidgetService
import com.obletro.communication.R
import com.obletro.communication.scene.main.MainActivity

/**
 * The diary-list home-screen widget: its list shows the diary's posts through DiaryWidgetService,
 * and a tapped row sends the main screen ACTION_POST_DETAIL with that post's key.
 */
class DiaryWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val serviceIntent = Intent(context, DiaryWidgetService::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // The data makes each widget's intent distinct, so each gets its own factory.
            serviceIntent.data = Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME))
            val views = RemoteViews(context.packageName, R.layout.widget_diary)
            views.setRemoteAdapter(R.id.diary_list, serviceIntent)

            // Each row's fill-in intent adds its post key (EXTRA_DIARY_CURRENT_PAGE_KEY).
            val postIntent = Intent(context, MainActivity::class.java).setAction("ACTION_POST_DETAIL")
            val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
            views.setPendingIntentTemplate(R.id.diary_list, PendingIntent.getActivity(context, appWidgetId, postIntent, flags))

            appWidgetManager.updateAppWidget(appWidgetId, views)
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.diary_list)
        }
    }
}
