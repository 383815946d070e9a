/*
 * Second onboarding page, where a theme color is picked. The theme button opens a color picker
 * dialog that offers the colors from the rainbow array and has the current primary color
 * preselected. A chosen color is stored and passed to the navigator through onColorChanged. The
 * next button forwards to onNextRequested.
 */
package onboarding2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.util.CommonUtils
import com.obletro.communication.R
import org.xdty.preference.colorpicker.ColorPickerDialog
import org.xdty.preference.colorpicker.ColorPickerSwatch

class OnBoardingSecondFragment: OnBoardingBaseFragment(), View.OnClickListener, ColorPickerSwatch.OnColorSelectedListener {

    private var tag = "NewOnBoarding2Fragment"

    private var selectedColor: Int = 0
    private var pickerWidth = 0
    private var pickerHeight = 0

    private lateinit var colors: IntArray

    private fun onNextClicked(view: View) {
        listener?.onNextRequested()
    }

    override fun onColorSelected(color: Int) {
        selectedColor = color
        listener?.onColorChanged(selectedColor)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // colors is lateinit and is only filled here, and onClick passes it to the picker.
        colors = resources.getIntArray(R.array.rainbow)
    }

    override fun onClick(view: View) {
        // Reset from the stored primary color on every open, so the preselection follows that
        // value rather than the last picked color.
        selectedColor = CommonUtils.getPrimaryColor(activity)
        val dialog = ColorPickerDialog.newInstance(
            R.string.settingThemeColor,
            colors,
            selectedColor,
            4,
            2,
            true,
            pickerWidth,
            pickerHeight
        )
        dialog.setOnColorSelectedListener(this)
        dialog.show((activity as AppCompatActivity).supportFragmentManager, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_on_boarding_2, container, false)

        rootView.findViewById<View>(R.id.nextBtn)!!.setOnClickListener { view -> onNextClicked(view) }
        // The fragment itself is the click listener, and onClick handles the click.
        rootView.findViewById<View>(R.id.setThemeBtn)!!.setOnClickListener(this)

        return rootView
    }
}
