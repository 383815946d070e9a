/*
 * Last onboarding page: it inflates its layout and sends the start button's clicks to the
 * navigator's onStartRequested.
 */
package onboarding2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obletro.communication.R

class OnBoardingFourthFragment: OnBoardingBaseFragment() {
    private var tag = "NewOnBoarding4Fragment"

    /**
     * Does nothing while no navigator listener is set.
     */
    private fun onStartClicked(view: View) {
        listener?.onStartRequested()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_on_boarding_4, container, false)

        rootView.findViewById<View>(R.id.startBtn)!!.setOnClickListener { view -> onStartClicked(view) }

        return rootView
    }
}
