/*
 * Wires click handlers onto the month widget's RemoteViews. Each subtype's addListener builds an
 * Intent, wraps it in a PendingIntent and binds it to one view id. The post button and the month
 * header start activities. The two step buttons send broadcasts to MonthWidgetProvider and are
 * told apart only by their action string. addListener must run on the views before they are pushed
 * to the widget.
 */
package actions

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.CalendarContract
import android.widget.RemoteViews
import com.obletro.communication.R
import com.obletro.communication.scene.send.NewPostActivity
import com.obletro.communication.scene.widget.MonthWidgetProvider
import java.time.Instant

/**
 * FLAG_UPDATE_CURRENT makes a later call with an equal Intent refresh the existing PendingIntent
 * instead of keeping stale contents, and FLAG_IMMUTABLE stops the receiver from changing it.
 */
private const val FLAGS = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

/**
 * Click actions of the month widget's buttons.
 */
sealed class WidgetAction {

    /** Opens the post editor. */
    object NewPostButton : WidgetAction() {
        fun addListener(context: Context, views: RemoteViews) {
            val intent = Intent(context, NewPostActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            views.setOnClickPendingIntent(R.id.new_post_icon, PendingIntent.getActivity(context, 0, intent, FLAGS))
        }
    }

    /** Opens the calendar at the given time. */
    object MonthHeader : WidgetAction() {
        fun addListener(context: Context, views: RemoteViews, instant: Instant) {
            // E.g. an instant of 1000 ms gives the calendar provider URI ending in /time/1000,
            // which calendar apps open at that moment.
            val uri: Uri = CalendarContract.CONTENT_URI.buildUpon().appendPath("time")
                .appendPath(instant.toEpochMilli().toString()).build()
            val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            views.setOnClickPendingIntent(R.id.month_and_year_header, PendingIntent.getActivity(context, 0, intent, FLAGS))
        }
    }

    /** Sends [action] to MonthWidgetProvider, which steps the shown month by [months] and redraws. */
    sealed class MonthStep(val action: String, val months: Long, private val viewId: Int) : WidgetAction() {
        fun addListener(context: Context, views: RemoteViews) {
            // Previous and next both use request code 0 but differ by action, so each keeps its
            // own PendingIntent.
            val intent = Intent(context, MonthWidgetProvider::class.java).setAction(action)
            views.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, 0, intent, FLAGS))
        }
    }

    object PreviousMonthButton : MonthStep("widget.action.PREVIOUS_MONTH", -1, R.id.go_prev_month_btn)

    object NextMonthButton : MonthStep("widget.action.NEXT_MONTH", 1, R.id.go_next_month_btn)
}
