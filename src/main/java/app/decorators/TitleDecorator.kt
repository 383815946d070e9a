package app.decorators

import android.content.Context
import android.text.Html
import android.text.TextUtils
import app.spans.DotSpan
import app.spans.TitleSpan
import app.util.DeviceUtil
import com.obletro.communication.R
import com.obletro.communication.base.database.firebase.datamodels.Post
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class TitleDecorator(private val context: Context, titleName: String, private val color: Int, private var postsByDay: Map<CalendarDay, Post>?) : DayViewDecorator {

    /**
     * Titles are cut to 7 characters in Asian locales and 10 elsewhere; shouldDecorate applies the same cut so
     * the comparison lines up.
     */
    private val maxLength: Int = if (DeviceUtil.isAsianLocale(context)) 7 else 10

    private var titleText: String = if (titleName.length > maxLength) titleName.substring(0, maxLength) else titleName

    /**
     *
     * Applies the decoration to a day
     *
     * @param view the view to decorate
     */
    @Suppress("DEPRECATION")
    override fun decorate(view: DayViewFacade) {
        // An empty title shows a dot instead of text.
        if (titleText.isEmpty()) { //just show dot to indicate post in this day
            view.addSpan(DotSpan(DeviceUtil.dpToPx(5),
                    DeviceUtil.dpToPx(15),
                    context.resources.getColor(R.color.primary_text)))
        } else {
            // A color of 0 falls back to the primary text color.
            val textColor = if (color == 0) context.resources.getColor(R.color.primary_text) else color
            view.addSpan(TitleSpan(titleText, textColor))
        }
    }

    /**
     * Determine if this day should be decorated.
     *
     * @param day the day to possibly decorate
     * @return true if the day should be decorated
     */
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        val post = postsByDay?.get(day) ?: return false
        // An empty title falls back to the post body.
        val title = if (TextUtils.isEmpty(post.title)) post.body else post.title
                ?: return false
        // Markup is stripped before cutting, so "<b>Morning run</b>" becomes "Morning ru" under a
        // 10-character limit.
        var temp = Html.fromHtml(title).toString()
        if (temp.length > maxLength) {
            temp = temp.substring(0, maxLength)
        }
        return temp == titleText
    }

}
