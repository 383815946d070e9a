/*
 * Shows an attendance reward dialog with no title bar. Its title and second icon are filled from
 * an attendee count passed in the arguments. onCreateDialog must run first to bind the two
 * lateinit views. onActivityCreated then uses them to show progress out of three and, for the
 * second entry, a larger checked icon. The count is also saved to the showcase preferences. Two
 * helper methods, which the dialog does not call itself, decide whether a free sticker applies and
 * count distinct posting days among recent posts.
 */
package app.attendance.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.database.DiaryDatabase
import app.user.UserManager
import app.util.DeviceUtil
import app.util.Logger
import app.util.PrefUtils
import com.obletro.communication.R
import com.obletro.communication.base.database.firebase.datamodels.Post
import com.prolificinteractive.materialcalendarview.CalendarDay
import java.util.Calendar
import java.util.HashMap

class AttendanceRewardDialog: DialogFragment() {

    /**
     * Assigned in onCreateDialog; reading either field before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rewardTitleTextView: TextView
    lateinit var secondIconView: ImageView

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogContentView = View.inflate(context, R.layout.dialog_attendance_reward, null)

        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE) //Remove title bar
        dialog.setContentView(dialogContentView)
        dialog.setCanceledOnTouchOutside(false)

        rewardTitleTextView = dialogContentView.findViewById<TextView>(R.id.rewardTitle)!!
        secondIconView = dialogContentView.findViewById<ImageView>(R.id.second_icon)!!

        dialogContentView.findViewById<View>(R.id.confirmBtn)!!.setOnClickListener {
            dismiss()
        }
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With no arguments bundle the count falls back to 0, and a bundle without the key also
        // gives 0 through getInt's default.
        val attendeeCount = arguments?.getInt("EXTRA_ATTENDEE_COUNT") ?: 0

        PrefUtils.putInt(requireContext(), "SHOWCASE_PREF", "LAST_SHOWN_ATTENDEE_COUNT", attendeeCount)
        // Only 1 and 2 are handled; 0, 3 or more leave the title and icon as the layout sets them.
        // For example, 2 gives the second-entry message followed by "(2/3)".
        when (attendeeCount) {
            1 -> {
                val message = getString(R.string.recordedFirstEntry)
                rewardTitleTextView.text = "$message ($attendeeCount/3)"
            }
            2 -> {
                val message = getString(R.string.recordedsecondEntry)
                rewardTitleTextView.text = "$message ($attendeeCount/3)"
                secondIconView.setImageResource(R.drawable.checked)
                // Both sides are set to 45 dp converted to pixels. The params are then assigned
                // back so the view lays out again at the new size.
                val params = secondIconView.layoutParams
                params.width = DeviceUtil.dpToPx(45)
                params.height = DeviceUtil.dpToPx(45)
                secondIconView.layoutParams = params
            }
        }
    }

    fun shouldShowFreeSticker(): Boolean{
        // 프리미엄 유저의 경우 스티커 성공 노출할 필요없음
        if (UserManager.getInstance().isPremium())
            return false

        // For non-premium users, returns true only while freeStickerIndex is still 0.
        return UserManager.getInstance().user.freeStickerIndex == 0
    }

    /**
     * Counts distinct calendar days among the posts from getRecentPosts(25), stopping as soon as
     * three are found, so the result is between 0 and 3. A null list returns 0.
     */
    fun countAttendeeDays(): Int {
        val now = System.currentTimeMillis()
        val postList = DiaryDatabase.getInstance().getRecentPosts(25) ?: return 0
        val map = HashMap<CalendarDay, Post>()
        val calendar = Calendar.getInstance()
        for(post in postList) {
            // timeStamp is read as seconds and scaled to milliseconds; for example, 1700 becomes
            // 1,700,000 ms.
            calendar.timeInMillis = 1000L * post.timeStamp
            // Posts with equal keys collapse into one entry.
            val day = CalendarDay.from(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
            map[day] = post
            if (map.keys.size >= 3) {
                // diff is the time spent since the loop began; it is logged only when the loop
                // exits early.
                val diff = System.currentTimeMillis() - now
                Logger.logInfo("count", "time - $diff")
                break
            }
        }
        return map.keys.size
    }

    companion object
}
