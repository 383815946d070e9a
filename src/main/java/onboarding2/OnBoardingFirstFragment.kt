/*
 * First onboarding page. It inflates its layout, builds the subtitle from two string resources,
 * and forwards the next button to the navigator listener. Once the activity is created, the
 * background, title, subtitle and next button each fade in from transparent.
 */
package onboarding2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.obletro.communication.R

class OnBoardingFirstFragment : OnBoardingBaseFragment() {
    private var tag = "NewOnBoarding1Fragment"

    lateinit var rootView: View

    /**
     * Each fade lasts 1500 ms, with start delays of 300, 400, 500 and 600 ms, so the views finish
     * one after another between 1800 and 2100 ms. The decelerating interpolator makes each fade
     * quick at first and slower at the end.
     */
    private fun animateIntro() {
        rootView.findViewById<View>(R.id.background)!!.apply {
            alpha = 0.0f
            animate()
                .alpha(1.0f)
                .setInterpolator(DecelerateInterpolator(1.0f))
                .setStartDelay(300)
                .setDuration(1500)
                .start()
        }

        rootView.findViewById<View>(R.id.title)!!.apply {
            alpha = 0.0f
            animate()
                .alpha(1.0f)
                .setInterpolator(DecelerateInterpolator(1.0f))
                .setStartDelay(400)
                .setDuration(1500)
                .start()
        }

        rootView.findViewById<View>(R.id.subTitle)!!.apply {
            alpha = 0.0f
            animate()
                .alpha(1.0f)
                .setInterpolator(DecelerateInterpolator(1.0f))
                .setStartDelay(500)
                .setDuration(1500)
                .start()
        }

        rootView.findViewById<View>(R.id.nextBtn)!!.apply {
            alpha = 0.0f
            animate()
                .alpha(1.0f)
                .setInterpolator(DecelerateInterpolator(1.0f))
                .setStartDelay(600)
                .setDuration(1500)
                .start()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so rootView is already inflated when the animations look up
        // their views.
        animateIntro()
    }

    private fun onNextClicked(view: View) {
        listener?.onNextRequested()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = inflater.inflate(R.layout.fragment_on_boarding_1, container, false)

        rootView.findViewById<TextView>(R.id.subTitle)!!.apply {
            // The two strings are joined with a single space between them.
            text = getString(R.string.shareYourDaily) + " " + getString(R.string.announceMemorySubTitle2)
        }

        rootView.findViewById<View>(R.id.nextBtn)!!.setOnClickListener { view -> onNextClicked(view) }

        return rootView
    }
}
