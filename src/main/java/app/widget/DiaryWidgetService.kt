package app.widget

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Hands the diary-list widget (scene.widget.DiaryWidgetProvider) the factory of its rows.
 */
class DiaryWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = DiaryWidgetViewsFactory(applicationContext, intent)
}
