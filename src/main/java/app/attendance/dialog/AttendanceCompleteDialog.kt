/*
 * Shows a dialog with no title bar that cannot be closed by touching outside it. Its confirm
 * button opens the sticker chooser screen, then dismisses the dialog. Once the host activity is
 * created, it stores the current time in the showcase preferences as the last time this dialog was
 * shown.
 */
package app.attendance.dialog

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.fragment.app.DialogFragment
import app.util.PrefUtils
import com.obletro.communication.R
import com.obletro.communication.scene.sticker.ChooseStickerActivity

class AttendanceCompleteDialog: DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogContentView = View.inflate(context, R.layout.dialog_attendance_complete, null)

        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE) //Remove title bar
        dialog.setContentView(dialogContentView)
        dialog.setCanceledOnTouchOutside(false)

        // The !! throws at once if the layout has no confirmBtn. The chooser is started from the
        // host activity before dismiss() runs, so requireActivity() is still attached when it is
        // called.
        dialogContentView.findViewById<View>(R.id.confirmBtn)!!.setOnClickListener {
            val stickerChooserIntent = Intent(requireActivity(), ChooseStickerActivity::class.java)
            requireActivity().startActivity(stickerChooserIntent)
            dismiss()
        }
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs each time onActivityCreated does, so a recreated dialog also updates the timestamp.
        PrefUtils.putLong(requireContext(), "SHOWCASE_PREF", "LAST_SHOWN_ATTENDEE_COMPLETE_TIME", System.currentTimeMillis())
    }

    companion object
}
