package app.decorators

import app.spans.DotSpan
import app.util.DeviceUtil
import com.obletro.communication.base.database.firebase.datamodels.Post
import com.prolificinteractive.materialcalendarview.DayViewFacade
import fi.a_2
import fi.b_2

class CategoryDotDecorator(private val mCategoryId: Int, private val mColor: Int, private var mPostsByDay: Map<a_2, Post>?) : b_2 {
    /**
     *
     * Applies the decoration to a day
     *
     * @param view the view to decorate
     */
    override fun a(view: DayViewFacade) {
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
    override fun b(day: a_2?): Boolean {
        // A null map or a day with no post is never decorated.
        val post = mPostsByDay?.get(day) ?: return false
        return post.memoryCategoryId == mCategoryId
    }

}
