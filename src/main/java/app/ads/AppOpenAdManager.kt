/*
 * Loads one app-open ad, keeps it for up to four hours, and shows it full screen on request.
 * loadAd starts a request unless one is already running or a fresh ad is held, and the load
 * callback stores the ad with its load time. showAdIfAvailable shows the stored ad; when none is
 * fresh, it reports completion at once and starts a new load. After the ad is dismissed or fails
 * to show, the ad is dropped, the listener is told, and another load begins so an ad can be ready
 * for the next call.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class AppOpenAdManager {
    private var appOpenAd: AppOpenAd? = null
    private var isLoading = false
    var isShowingAd = false
    private var loadTime: Long = 0
    private val isAdAvailable: Boolean
        /**
         * An ad older than four hours counts as absent, so loadAd will request a replacement for
         * it.
         */
        private get() = appOpenAd != null && wasLoadTimeWithinHours(4)

    private fun wasLoadTimeWithinHours(hours: Long): Boolean {
        // Before the first load loadTime is 0, so the difference is the whole epoch time and the
        // check fails; with hours = 4 the limit is 14,400,000 ms.
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        return dateDifference < numMilliSecondsPerHour * hours
    }

    fun loadAd(context: Context) {
        // Prevents overlapping requests and keeps a still-fresh ad from being replaced.
        if (isLoading || isAdAvailable) return
        isLoading = true
        val request = AdRequest.Builder().build()
        AppOpenAd.load(
            context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
            request,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    this@AppOpenAdManager.appOpenAd = ad
                    isLoading = false
                    // Starts the four-hour window that isAdAvailable checks.
                    loadTime = Date().time
                    Log.d(LOG_TAG, "onAdLoaded.")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    isLoading = false
                    Log.d(LOG_TAG, "onAdFailedToLoad: " + loadAdError.message)
                }
            }
        )
    }

    fun showAdIfAvailable(
        activity: Activity,
        onShowAdCompleteListener: OnShowAdCompleteListener
    ) {
        if (isShowingAd) {
            Log.d(LOG_TAG, "The app open ad is already showing.")
            return
        }
        if (!isAdAvailable) {
            Log.d(LOG_TAG, "The app open ad is not ready yet.")
            // The listener runs before the load starts, so the caller can go on without waiting
            // for an ad.
            onShowAdCompleteListener.onShowAdComplete()
            loadAd(activity)
            return
        }
        Log.d(LOG_TAG, "Will show ad.")
        appOpenAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // Clearing the ad makes isAdAvailable false, so the loadAd call below is not
                // skipped.
                appOpenAd = null
                isShowingAd = false
                Log.d(LOG_TAG, "onAdDismissedFullScreenContent.")
                onShowAdCompleteListener.onShowAdComplete()
                loadAd(activity)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                appOpenAd = null
                isShowingAd = false
                Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.message)
                onShowAdCompleteListener.onShowAdComplete()
                loadAd(activity)
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(LOG_TAG, "onAdShowedFullScreenContent.")
            }
        }
        // Set before show, so a second call while the ad is on screen returns at the first check.
        isShowingAd = true
        appOpenAd!!.show(activity)
    }

    interface OnShowAdCompleteListener {
        /**
         * Called when the ad is dismissed, fails to show or is not ready.
         */
        fun onShowAdComplete()
    }

    companion object {
        private const val LOG_TAG = "AppOpenAdManager"
    }
}
