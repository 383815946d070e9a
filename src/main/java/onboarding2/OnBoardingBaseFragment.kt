/*
 * Base for onboarding pages, holding the navigator their buttons report to.
 */
package onboarding2

import androidx.fragment.app.Fragment

abstract class OnBoardingBaseFragment : Fragment() {
    var listener: OnBoardingNavigator? = null
}
