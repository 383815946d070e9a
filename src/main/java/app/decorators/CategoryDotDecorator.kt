package app.decorators

import app.spans.DotSpan
import app.util.DeviceUtil
import com.obletro.communication.base.database.firebase.datamodels.Post
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

class CategoryDotDecorator(private val mCategoryId: Int, private val mColor: Int, private var mPostsByDay: Map<CalendarDay, Post>?) : DayViewDecorator {
    /**
     *
     * Applies the decoration to a day
     *
     * @param view the view to decorate
     */
    override fun decorate(view: DayViewFacade) {
        // The dot size and offset are fixed, so only mColor differs between category decorators.
        view.addSpan(DotSpan(DeviceUtil.dpToPx(3),
                DeviceUtil.dpToPx(4),
                mColor))
    }

    /**
     * Determine if this day should be decorated.
     *
     * @param day the day to possibly decorate
     * @return true if the day should be decorated
     */
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        // A null map or a day with no post is never decorated.
        val post = mPostsByDay?.get(day) ?: return false
        return post.memoryCategoryId == mCategoryId
    }

}
