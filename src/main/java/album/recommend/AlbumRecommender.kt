/*
 * Builds a per-day index of the device's images and picks one day's images to suggest for a diary
 * entry. load starts the album loader. Its callback onAlbumLoad passes the selected album to the
 * media loader. onAlbumMediaLoad then groups every readable image by day into mediaByDate, shuts
 * both loaders down and notifies the listener once. shouldRecommend later checks that index
 * against the diary database and stores its pick in currentMedia. A single shared instance from
 * getShared keeps the index.
 */
package album.recommend

import android.database.Cursor
import androidx.loader.app.LoaderManager
import app.database.DiaryDatabase
import app.util.CommonUtils
import app.util.Logger
import app.util.PrefUtils
import com.obletro.communication.base.AppDailyLife
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.Album
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.entity.SelectionSpec
import com.zhihu.matisse.internal.model.AlbumCollection
import com.zhihu.matisse.internal.model.AlbumMediaCollection
import java.util.Collections
import java.util.Date

class AlbumRecommender : AlbumCollection.AlbumCallbacks, AlbumMediaCollection.AlbumMediaCallbacks {
    /**
     * Maps each day to its images, newest first because items are added after sorting. Once it is
     * filled, load no longer queries again.
     */
    private val mediaByDate = HashMap<CalendarDay, ArrayList<Item>>()
    private val mediaLoader = AlbumCollection()
    private val secondaryLoader = AlbumMediaCollection()

    private val database by lazy {
        DiaryDatabase.getInstance()
    }

    private var listener: Listener? = null

    /**
     * Only shouldRecommend sets this. It is left unchanged when a call with a nonzero dateTaken
     * returns false.
     */
    private var currentMedia: List<Item>? = null

    fun getCurrentMedia(): List<Item>? {
        return currentMedia
    }

    interface Listener {
        fun onAlbumReady()
    }

    override fun onAlbumMediaLoad(cursor: Cursor?) {
        if (cursor == null || cursor.isClosed) return

        val photos = arrayListOf<Item>()

        if (cursor.moveToFirst()) {
            do {
                var item: Item? = null
                try {
                    item = Item.valueOf(cursor)
                } catch (e: IllegalStateException) {
                    // Rows that cannot be read are skipped
                }

                if (item != null) {
                    photos.add(item)
                }

            } while (cursor.moveToNext())
        }

        // Sorting before grouping keeps each day's list in newest-first order.
        Collections.sort(photos, NewestFirstComparator())
        for (item in photos) {
            // Falls back to dateAdded when dateTaken is 0. The same rule applies in the comparator and sets the
            // day key.
            var timeInSeconds = item.dateTaken

            if (timeInSeconds == 0) {
                timeInSeconds = item.dateAdded
            }
            // Stamps are in seconds, so they are multiplied by 1000 for Date.
            val day = CalendarDay.from(Date(timeInSeconds.toLong() * 1000))
            val dateAlbum = mediaByDate[day] ?: ArrayList<Item>().also {
                mediaByDate[day] = it
            }
            dateAlbum.add(item)
        }

        // Both loaders are released after the first result. The listener is cleared after one
        // call, so onAlbumReady fires at most once per setListener.
        mediaLoader.onDestroy()
        secondaryLoader.onDestroy()
        Logger.logNoop(TAG, "onAlbumMediaLoad")
        listener?.onAlbumReady()
        listener = null
    }

    /**
     * Takes dateTaken in seconds. A nonzero value checks only that day: it returns false if the
     * day already has posts or no images. Zero tries today first, then any day without posts, in
     * random order.
     */
    fun shouldRecommend(dateTaken: Int): Boolean {
        if (!PrefUtils.getBoolean(AppDailyLife.getAppContext(), "SETTING_PREF", "SHOW_PHOTO_RECOMMEND", true)) {
            return false
        }

        if (dateTaken != 0) {
            val day = CalendarDay.from(Date(dateTaken.toLong() * 1000))
            // Every getPostsByDate call in this method adds 1 to CalendarDay's month, so keep them
            // consistent.
            val diaryPosts = database.getPostsByDate(day.year, day.month + 1, day.day)

            if (diaryPosts.size > 0) {
                return false
            }

            val dateAlbum = mediaByDate[day]
            if (dateAlbum != null) {
                this.currentMedia = dateAlbum
                return true
            }
            return false
        }

        // Prefer today's media when there is no diary post for today
        val day = CalendarDay.from(Date(System.currentTimeMillis()))
        val dateAlbum = mediaByDate[day]
        if (dateAlbum != null) {
            val diaryPosts = database.getPostsByDate(day.year, day.month + 1, day.day)

            if (dateAlbum.size > 0 && diaryPosts.size == 0) {
                this.currentMedia = dateAlbum
                return true
            }
        }

        // Get a random date album has no diary post
        val candidates = ArrayList<CalendarDay>(mediaByDate.keys)
        // Shuffling makes the fallback pick a random qualifying day. Each candidate costs one
        // database query, so the loop may query every day in the index.
        Collections.shuffle(candidates)

        for (calendarDay in candidates) {
            val diaryPosts = database.getPostsByDate(calendarDay.year, calendarDay.month + 1, calendarDay.day)
            if (diaryPosts.size != 0) {
                continue
            }

            this.currentMedia = mediaByDate[calendarDay]
            return true
        }

        this.currentMedia = null
        return false
    }

    /**
     * Does nothing without media permission, when the recommendation setting is off, or when the
     * index is already filled.
     */
    fun load(loaderManager: LoaderManager) {
        if (!CommonUtils.hasMediaPermission(AppDailyLife.getAppContext())) {
            return
        }
        if (!PrefUtils.getBoolean(AppDailyLife.getAppContext(), "SETTING_PREF", "SHOW_PHOTO_RECOMMEND", true)) {
            return
        }
        if (mediaByDate.isNotEmpty()) {
            return
        }

        val query = SelectionSpec.getCleanInstance().apply {
            mimeTypeSet = MimeType.ofImage()
            mediaTypeExclusive = true
            showSingleMediaType = true
        }

        mediaLoader.onCreate(AppDailyLife.getAppContext(), loaderManager, this)
        mediaLoader.loadAlbums()

        // onAlbumLoad forwards to secondaryLoader, so secondaryLoader needs onCreate too.
        secondaryLoader.onCreate(AppDailyLife.getAppContext(), loaderManager, this)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onAlbumLoad(cursor: Cursor) {
        if (cursor.isClosed) {
            return
        }
        // Reads the album at the loader's current selection.
        cursor.moveToPosition(mediaLoader.getCurrentSelection())
        val detail = Album.valueOf(cursor)
        secondaryLoader.load(detail)
    }

    /**
     * Clearing the listener on reset keeps a later onAlbumReady from reaching it.
     */
    override fun onAlbumMediaReset() {
        listener = null
    }

    override fun onAlbumReset() {
    }

    /**
     * Orders items by dateTaken, or by dateAdded when dateTaken is 0, in descending order.
     * Example: stamps 200 and 100 give -1, so the item stamped 200 comes first.
     */
    private class NewestFirstComparator : Comparator<Item> {
        override fun compare(lhs: Item, rhs: Item): Int {
            var leftStamp = lhs.dateTaken

            if (leftStamp == 0) {
                leftStamp = lhs.dateAdded
            }

            var rightStamp = rhs.dateTaken

            if (rightStamp == 0) {
                rightStamp = rhs.dateAdded
            }

            if (leftStamp == rightStamp) {
                return 0
            }

            // Descending order
            return if (leftStamp > rightStamp) -1 else 1
        }
    }

    companion object {
        private val TAG = "AlbumDateChecker"

        private var instance: AlbumRecommender? = null

        @JvmStatic
        fun getShared(): AlbumRecommender {
            if (instance == null) {
                instance = AlbumRecommender()
            }
            return instance!!
        }
    }
}
