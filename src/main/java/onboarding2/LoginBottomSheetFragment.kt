/*
 * Shows the login choices as a bottom sheet dialog, with the content view inflated and wired in
 * setupDialog. The sheet's behavior gets a callback that dismisses the fragment once the sheet is
 * hidden. Its peek height is set to 90 percent of the screen height, and when the dialog is shown
 * its container height is set to the same value. The Google, Apple and guest buttons only forward
 * to the optional LoginListener. The title is tinted with the primary color once the activity is
 * created.
 */
package onboarding2

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.util.CommonUtils
import com.obletro.communication.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class LoginBottomSheetFragment : BottomSheetDialogFragment() {
    private var tag = "NewLoginFragment"
    lateinit var rootView: View
    lateinit var loginTitle: TextView

    var listener: LoginListener? = null
    /**
     * Read only once in setupDialog, so it has to be set before the dialog is set up; changing it
     * later does not update the guest button.
     */
    var guestLoginVisible = false

    /**
     * Ties hiding the sheet by dragging to dismissing the fragment; slide progress is ignored.
     */
    private val sheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if(newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // loginTitle is lateinit and is assigned in setupDialog, which runs while the dialog is
        // created, before this point.
        loginTitle.setTextColor(CommonUtils.getPrimaryColor(requireContext()))
    }

    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        rootView = View.inflate(context, R.layout.fragment_new_login, null)
        dialog.setContentView(rootView)

        // bottom sheet의 부모를 가져온다 (behavior를 지정하기 위해 필요)
        val parent = rootView.parent as View
        // 부모의 레이아웃 파라미터를 가져온다.
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        // 레이아웃 파라미터의 행동을 가져온다.
        val behavior = params.behavior;   // 부모에 적용시켜놓은 behavior를 가져오는 메소드
        if (behavior is BottomSheetBehavior<*>) {   // behavior가 BottomSheetBehavior라면
            behavior.addBottomSheetCallback(sheetCallback)   // behavior에 콜백을 설정한다.
            behavior.setPeekHeight(calculatePeekHeight())   // behavior의 높이를 설정한다.
        }

        // The sheet container is resized only after the dialog is shown, in applySheetHeight.
        dialog.setOnShowListener { dialog: DialogInterface -> onSheetShown(dialog) }
        loginTitle = rootView.findViewById<TextView>(R.id.loginTitle)!!
        rootView.findViewById<ImageButton>(R.id.close_btn)!!.setOnClickListener { view -> onCloseClicked(view) }
        rootView.findViewById<View>(R.id.loginGoogleBtn)!!.setOnClickListener { view -> onGoogleLoginClicked(view) }
        rootView.findViewById<View>(R.id.logingAppleBtn)!!.setOnClickListener { view ->  onAppleLoginClicked(view) }
        rootView.findViewById<View>(R.id.guestLoginBtn)!!.apply {
            // Hidden with GONE, so the button takes no space when guest login is off.
            visibility = if(guestLoginVisible) View.VISIBLE else View.GONE
            setOnClickListener { view -> onGuestLoginClicked(view) }
        }
    }

    interface LoginListener {
        fun onGuestLoginRequested()
        fun onGoogleLoginRequested()
        fun onAppleLoginRequested()
    }

    //기기 높이를 가져오는데 사용
    private fun getScreenHeight(): Int {
        val displayMetrics = DisplayMetrics()
        // Casts the fragment's context to Activity, so this needs the fragment to be attached to
        // an Activity when called.
        val windowManager = (context as Activity).windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    //bottomsheet 최대 높이를 결정
    private fun calculatePeekHeight(): Int {
        val screenHeight = getScreenHeight()
        // Integer math with the multiplication first: 2000 px gives 1800, and 1999 px gives 1799
        // because the fraction is dropped.
        return screenHeight * 90 / 100
    }

    private fun onSheetShown(di: DialogInterface) {
        applySheetHeight(di as BottomSheetDialog)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onGoogleLoginClicked(view: View) {
        // Clicks do nothing while no listener is set.
        listener?.onGoogleLoginRequested()
    }

    private fun onAppleLoginClicked(view: View) {
        listener?.onAppleLoginRequested()
    }

    private fun onGuestLoginClicked(view: View) {
        listener?.onGuestLoginRequested()
    }

    private fun applySheetHeight(sheet: BottomSheetDialog) {
        // Looks up the dialog's sheet container by the material library's design_bottom_sheet id
        // and gives it the same 90 percent height, so the sheet height equals its peek height.
        val frameLayout = sheet.findViewById<View>(R.id.design_bottom_sheet)!! as FrameLayout
        val layoutParams = frameLayout.layoutParams
        layoutParams.height = calculatePeekHeight()
        // Reassigning layoutParams makes the view apply the new height.
        frameLayout.layoutParams = layoutParams
    }
}
