/*
 * Third onboarding page: one button asks the navigator for password setup, and the next button
 * calls onNextRequested.
 */
package onboarding2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obletro.communication.R

class OnBoardingThirdFragment : OnBoardingBaseFragment() {
    private var tag = "NewOnBoarding3Fragment"

    private fun onNextClicked(view: View) {
        listener?.onNextRequested()
    }

    /**
     * This only forwards the request; both clicks are ignored while no listener is set.
     */
    private fun onSetPasswordClicked(view: View) {
        listener?.onPasswordSetupRequested()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_on_boarding_3, container, false)

        rootView.findViewById<View>(R.id.nextBtn)!!.setOnClickListener { view -> onNextClicked(view) }
        rootView.findViewById<View>(R.id.setPassword)!!.setOnClickListener { view -> onSetPasswordClicked(view) }

        return rootView
    }
}
