/*
 * Builds the calendar widget's RemoteViews: it inflates layouts, styles text with size, bold,
 * centring and colour spans, and nests views into their parent containers. The caller makes rows
 * with the create methods and fills them through addDayHeader, addDayOfMonth or addWeekDecoration.
 * It then attaches rows to the days container with addCalendarDays. No state is kept between
 * calls. Colours come in two forms: some parameters are colour resource ids passed through
 * resolveColor, and others are colour ints applied as given.
 */
package calendar.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.widget.RemoteViews

import androidx.core.content.ContextCompat

import com.obletro.communication.R
import com.obletro.communication.base.database.firebase.datamodels.Post

import app.util.CommonUtils

object CalendarRemoteViews {

    /**
     * Each call builds a new RemoteViews for this app's package and the given layout, so callers
     * never share a view tree.
     */
    private fun createViews(context: Context, layoutId: Int) = RemoteViews(context.packageName, layoutId)

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException on a string it cannot parse.
     */
    fun parseColour(colourString: String): Int {
        return Color.parseColor(colourString)
    }

    fun setMonthAndYearHeader(context: Context,
                              widgetRemoteView: RemoteViews,
                              yearMonth: String,
                              textColor: Int,
                              sizeIndex: Float,
                              scaling: Float) {
        // The size is relative to the header view's own text size: sizeIndex 1.5 with scaling 0.8
        // gives 1.2 times that size.
        val headingText = yearMonth
            .run(::SpannableString)
            .also { spannableString ->
                val size: RelativeSizeSpan = RelativeSizeSpan(sizeIndex * scaling)
                spannableString.setSpan(size, 0, yearMonth.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // textColor is a colour resource id here and is resolved to a colour int before
                // use.
                spannableString.setSpan(ForegroundColorSpan(resolveColor(context, textColor)),
                    0,
                    yearMonth.length,
                    0)
            }
        // RemoteViews records this text and applies it to month_and_year_header when the widget
        // host renders the views.
        widgetRemoteView.setTextViewText(R.id.month_and_year_header, headingText)
    }

    /**
     * Takes a colour resource id and returns the colour int from the context's resources.
     */
    fun resolveColor(context: Context, colour: Int) = ContextCompat.getColor(context, colour)


    fun applyBackgroundColor(remoteViews: RemoteViews,
                             viewId: Int,
                             backgroundColor: Int) {
        // The setter is called by name when the views are applied, so the string must match a
        // method on the target view that RemoteViews can invoke; backgroundColor is a colour int,
        // not a resource id.
        remoteViews.setInt(viewId, "setBackgroundColor", backgroundColor)
    }

    fun createLayout(context: Context, layoutId: Int): RemoteViews = createViews(context, layoutId)

    fun createHeaderRow(context: Context): RemoteViews = createViews(context, R.layout.row_header)

    fun createWeekRow(context: Context): RemoteViews = createViews(context, R.layout.row_week)

    fun createWeekDecorateRow(context: Context): RemoteViews = createViews(context, R.layout.row_week_decorate)

    fun addCalendarDays(widgetRemoteView: RemoteViews, remoteView: RemoteViews) {
        // Adds one row to calendar_days_layout; rows appear in the order of these calls.
        widgetRemoteView.addView(R.id.calendar_days_layout, remoteView)
    }

    /**
     * Styles one day cell and then appends it to the week row. Day cells appear left to right in
     * call order.
     */
    fun addDayOfMonth(
        context: Context,
        weekRowRemoteView: RemoteViews,
        dayOfMonthRemoteView: RemoteViews,
        dayOfMonthId: Int,
        dayOfMonth: String,
        dayOfMonthText: Int,
        isBold: Boolean,
        backgroundColor: Int?,
        scale: Float
    ) {

        val headingText = dayOfMonth
            .run(::SpannableString)
            .also { spannableString ->
                if (isBold) {
                    val styleSpan: StyleSpan = StyleSpan(Typeface.BOLD)
                    spannableString.setSpan(styleSpan, 0, dayOfMonth.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                val size: RelativeSizeSpan = RelativeSizeSpan(scale)

                spannableString.setSpan(size, 0, dayOfMonth.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val spanAlignment: AlignmentSpan = AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER)
                spannableString.setSpan(spanAlignment, 0, dayOfMonth.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        dayOfMonthRemoteView.setTextViewText(dayOfMonthId, headingText)
        // dayOfMonthText is applied directly as a colour int; unlike addDayHeader, it is not
        // resolved.
        dayOfMonthRemoteView.setTextColor(dayOfMonthId, dayOfMonthText)
        // A null background leaves the background from the cell's layout unchanged.
        if (backgroundColor != null) {
            applyBackgroundColor(dayOfMonthRemoteView, dayOfMonthId, backgroundColor)
        }
        weekRowRemoteView.addView(R.id.row_week, dayOfMonthRemoteView)
    }

    fun addDayHeader(
        context: Context,
        daysHeaderRowRemoteView: RemoteViews,
        text: String,
        textColor: Int,
        layoutId: Int,
        headerId: Int,
        backgroundColor: Int?,
        scale: Float
    ) {
        val headingText = text
            .run(::SpannableString)
            .also { spannableString ->
                val size: RelativeSizeSpan = RelativeSizeSpan(scale)
                spannableString.setSpan(size, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

        // Each header cell is inflated from layoutId, so callers can pass different cell layouts
        // for different weekdays.
        val headerRemoteView = createViews(context, layoutId).apply {
            setTextViewText(headerId, headingText)
            // Here textColor is a colour resource id, resolved the same way as in the month
            // header.
            setTextColor(headerId, resolveColor(context, textColor))
            if (backgroundColor != null) {
                applyBackgroundColor(this, headerId, backgroundColor)
            }
        }
        daysHeaderRowRemoteView.addView(R.id.row_header, headerRemoteView)
    }

    fun addWeekDecoration(
        context: Context,
        weekRowDecorateRemoteView: RemoteViews,
        decorateRemoteView: RemoteViews,
        imageViewId: Int,
        hasDecoration: Boolean,
        targetPost: Post?
    ) {
        // The decoration cell is added to the row before the early return, so every cell takes its
        // place in the row even when it has no image.
        weekRowDecorateRemoteView.addView(R.id.row_week, decorateRemoteView)

        if (!hasDecoration) return
        // A null post or null index gives 0, meaning no image. An index of -1 gives the medium
        // circle drawable. Any other index is mapped through CommonUtils.getItemValue to a
        // drawable resource.
        val newEmojiIndex = targetPost?.newEmojiIndex.run {
            return@run if (this == null) 0 else if (this == -1) R.drawable.ic_medium_circle_vector else CommonUtils.getItemValue(this)
        }
        // When the result is 0, the ImageView keeps whatever image its layout defines.
        if (newEmojiIndex != 0) decorateRemoteView.setImageViewResource(imageViewId, newEmojiIndex)
    }

    fun getStringResource(context: Context, stringResource: Int): String = context.resources.getString(stringResource)
}
