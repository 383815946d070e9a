/*
 * Marks calendar days whose post carries one exact pair of emoji indices, where -1 means no emoji.
 * shouldDecorate looks up the day's post in the map and requires both indices to match. decorate
 * then adds a plain dot, or a span with one or two emoji drawables in compact or full size. equals
 * and hashCode use only the two indices, so decorators with the same pair are equal whatever their
 * context, map or compact flag.
 */
package app.decorators

import android.content.Context
import android.graphics.drawable.Drawable
import app.spans.CompactDrawablesSpan
import app.spans.DotSpan
import app.spans.DrawablesSpan
import app.util.CommonUtils
import app.util.DeviceUtil
import androidx.core.content.res.ResourcesCompat
import com.obletro.communication.R
import com.obletro.communication.base.database.firebase.datamodels.Post
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class EmojiDecorator(private val context: Context, private val firstEmojiIndex: Int, private val secondEmojiIndex: Int, private val mPostsByDay: Map<CalendarDay, Post>?) : DayViewDecorator {

    /**
     * Set only by the secondary constructor; the primary constructor leaves it false.
     */
    private var compact = false

    constructor(context: Context, firstEmojiIndex: Int, secondEmojiIndex: Int, posts: Map<CalendarDay, Post>?, compact: Boolean) : this(context, firstEmojiIndex, secondEmojiIndex, posts) {
        this.compact = compact
    }

    /**
     *
     * Applies the decoration to a day
     *
     * @param view the view to decorate
     */
    override fun decorate(view: DayViewFacade) {
        // A first index of -1 means no emoji: compact mode adds nothing, other modes add a dot in
        // the primary text colour.
        if (firstEmojiIndex == -1) {
            if (compact) return
            view.addSpan(
                DotSpan(
                    DeviceUtil.dpToPx(5),
                    DeviceUtil.dpToPx(18),
                    context.resources.getColor(R.color.primary_text)
                )
            )
            return
        }
        val drawableList = ArrayList<Drawable>()
        try {
            // The !! throws if no drawable comes back, and the catch below only prints it, so that
            // day gets no span.
            val drawable = ResourcesCompat.getDrawable(context.resources,
                CommonUtils.getItemValue(firstEmojiIndex),
                context.theme
            )!!
            drawableList.add(drawable)

            // A second index of -1 leaves the list with one drawable.
            if (secondEmojiIndex != -1) {
                val d = ResourcesCompat.getDrawable(context.resources,
                    CommonUtils.getItemValue(secondEmojiIndex),
                    context.theme
                )!!
                drawableList.add(d)
            }
            // Size depends on mode and count: compact uses 16dp for one drawable and 15dp for two;
            // full size uses 18dp and 16dp.
            if (compact) {
                view.addSpan(CompactDrawablesSpan(drawableList, DeviceUtil.dpToPx(if (drawableList.size == 1) 16 else 15)))
            } else {
                view.addSpan(DrawablesSpan(drawableList, DeviceUtil.dpToPx(if (drawableList.size == 1) 18 else 16)))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Determine if this day should be decorated.
     *
     * @param day the day to possibly decorate
     * @return true if the day should be decorated
     */
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        val post = mPostsByDay?.get(day) ?: return false
        // A decorator built with (3, -1) matches only posts with exactly (3, -1), not (3, 5).
        return post.newEmojiIndex == firstEmojiIndex
                && post.secondEmojiIndex == secondEmojiIndex
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        if (other.javaClass != this.javaClass) {
            return false
        }

        if (this === other) {
            return true
        }

        // The class check above means this cast cannot fail.
        val b = other as EmojiDecorator
        return b.firstEmojiIndex == firstEmojiIndex && b.secondEmojiIndex == secondEmojiIndex
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + firstEmojiIndex
        // Example: indices (2, 4) give 31*17+2 = 529, then 17*529+4 = 8997.
        result = 17 * result + secondEmojiIndex
        return result
    }
}
