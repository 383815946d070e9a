/*
 * Lists the home tabs, each with an icon and a title resource used by the menu rows. HomeMenuStore
 * saves and restores tabs by constant name, so renaming a constant makes older saved orders fail
 * in valueOf. A new constant also needs its own branch in each when there before it can be loaded
 * and saved.
 */
package app.homescene

import com.obletro.communication.R

enum class HomeSceneType(
    private val id: Int,
    private val iconRes: Int,
    private val titleRes: Int
) {
    CATEGORY(
        1,
        R.drawable.ic_folder_primary_text_vector,
        R.string.viewMyMemoryPost
    ),
    RECENT(
        2,
        R.drawable.ic_recent_black_vector,
        R.string.timeline
    ),
    CALENDAR(
        3,
        R.drawable.ic_calendar_black_vector,
        R.string.calendar
    ),
    MOOD(
        4,
        R.drawable.ic_emoticon_happy_black_vector,
        R.string.feeling
    ),
    PHOTO(
        5,
        R.drawable.ic_multiple_image_black_vector,
        R.string.photo
    ),
    HASHTAG(
        6,
        R.drawable.ic_my_hashtag_premary_text_vector,
        R.string.myHashTagList
    ),
    SUBSCRIBE_DAILY(
        7,
        R.drawable.ic_rss_primary_vector,
        R.string.subscribeDailyLife
    );

    fun getIconRes(): Int {
        return iconRes
    }

    fun getTitleRes(): Int {
        return titleRes
    }
}
