/*
 * Shows a titleless dialog that recommends setting a password, with a set-password button and a
 * later button. Each button calls the matching method on the optional listener and then dismisses
 * the dialog. Once the fragment's activity is created, it records in preferences that this popup
 * was shown. The listener must be given through setListener before the user taps; without one, a
 * tap only closes the dialog.
 */
package com.obletro.communication.scene.main

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.obletro.communication.R
import app.util.PrefUtils

class RecommendPasswordDialogFragment : DialogFragment() {
    /**
     * This is a plain field and is not saved in instance state, so after recreation it stays null
     * until setListener is called again.
     */
    private var listener: RecommendPasswordListener? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Build View
        val view = View.inflate(context, R.layout.dialog_recommend_password, null)

        // Build Dialog
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(view)
        // A tap outside the dialog does not close it, so the user must pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false)

        // Find View
        val btnSetPassword = view.findViewById<View>(R.id.setPassword)!!
        val tvLater = view.findViewById<View>(R.id.later)!!

        // Register Button
        btnSetPassword.setOnClickListener { view1: View? ->
            if (listener != null) listener!!.onSetPassword()
            dismiss()
        }
        tvLater.setOnClickListener { view1: View? ->
            if (listener != null) listener!!.onLater()
            dismiss()
        }
        return dialog
    }

    /**
     * The flag is written every time this runs, including after recreation, not only on the first
     * display.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // 팝업 활성화 되었다는 기록
        PrefUtils.putBoolean(
            requireContext(),
            "SHOWCASE_PREF",
            "IS_SHOW_RECOMMEND_PASSWORD_POPUP",
            true
        )
    }

    fun setListener(listener: RecommendPasswordListener?) {
        this.listener = listener
    }

    interface RecommendPasswordListener {
        fun onLater()
        fun onSetPassword()
    }

    companion object
}
