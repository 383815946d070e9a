/*
 * Callbacks the onboarding pages raise toward whatever drives the flow.
 */
package onboarding2

interface OnBoardingNavigator {
    fun onStartRequested()
    fun onColorChanged(color: Int)
    fun onPasswordSetupRequested()
    fun onNextRequested()
}
