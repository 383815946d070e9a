package app.decorators

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.spans.DrawablesSpan
import app.util.DeviceUtil
import com.obletro.communication.base.database.firebase.datamodels.Post
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class ImageDecorator(private val context: Context, private val imageUrl: String, private val bitmapDrawable: BitmapDrawable, private val mPostsByDay: Map<CalendarDay, Post>?) : DayViewDecorator {

    /**
     *
     * Applies the decoration to a day
     *
     * @param view the view to decorate
     */
    override fun decorate(view: DayViewFacade) {
        // Every matching day gets the same preloaded bitmap at 42 dp; any failure is logged and
        // the day stays undecorated.
        try {
            val drawableList = ArrayList<Drawable>()
            drawableList.add(bitmapDrawable)
            view.addSpan(DrawablesSpan(drawableList,
                    DeviceUtil.dpToPx(42)))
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
        val post = mPostsByDay?.get(day) ?: return false // no post, no decorate
        // Only the first image URL of a post is compared; later images are ignored.
        return if (post.imageUrlList.size == 0) {
            false //no image
        } else imageUrl == post.imageUrlList[0]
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

        // Equality and hashCode depend on imageUrl alone, so decorators with different bitmaps or
        // maps but the same URL are equal.
        return (other as ImageDecorator).imageUrl == imageUrl
    }

    override fun hashCode(): Int {
        // The hash is 527 plus the hash of imageUrl.
        var result = 17
        result = 31 * result + imageUrl.hashCode()
        return result
    }
}
