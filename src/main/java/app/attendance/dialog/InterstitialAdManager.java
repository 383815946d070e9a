/*
 * Decides whether and when an interstitial ad is shown, and drives its loading.
 * canShowInterstitial gates display by premium status, two remote-config post-count thresholds and
 * account age. tryShowInterstitial only preloads when allowed. showIfDue enforces a minimum gap
 * since the last display, which is kept in the shared PostConstants.lastUpdated. If a loaded ad is
 * over an hour old, showIfDue reloads it first and defers display to onAdLoaded through
 * pendingShow.
 */
package app.attendance.dialog;

import android.app.Activity;

import app.ads.AdRequestController;
import app.ads2.AdProvider;
import app.database.DiaryDatabase;
import app.post.PostConstants;
import app.user.UserManager;
import app.util.PrefUtils;
import config.RemoteConfigManager;

public class InterstitialAdManager implements AdProvider.InterstitialListener {
    private Activity activity;
    private AdRequestController adLoader;
    private boolean pendingShow;
    /**
     * Set when an ad finishes loading, not when it is shown.
     */
    private long lastShownAtMillis;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
        this.adLoader = new AdRequestController(this.activity, AdRequestController.AdType.Interstitial);
        this.adLoader.setViewCallback(this);
    }

    /**
     * Integer.parseInt throws if the config value is not numeric. A value of 0 disables
     * interstitials entirely.
     */
    private boolean hasMinPostCount() {
        int minCount = Integer.parseInt(
                RemoteConfigManager.getInstance().getString("resume_interstitial_ad_min_post_count"));
        if (minCount == 0) return false;
        int count = DiaryDatabase.getInstance().getPostCount();
        return (minCount <= count);
    }

    @Override
    public void onAdShown() {
        // Records the display time that showIfDue measures its minimum interval from.
        PostConstants.lastUpdated = System.currentTimeMillis();
        pendingShow = false;
    }

    /**
     * All conditions must hold. For example, a resume minimum of 5, a show minimum of 10 and 7
     * posts pass the first check but fail the second. The user must also have been registered for
     * at least 3,600,000 ms.
     */
    protected boolean canShowInterstitial() {
        if (UserManager.getInstance().isPremium()) {
            return false;
        }

        if (!hasMinPostCount()) {
            return false;
        }

        int minCount = Integer.parseInt(
                RemoteConfigManager.getInstance().getString("show_interstitial_ad_min_post_count"));

        if (minCount == 0) return false;

        int count = DiaryDatabase.getInstance().getPostCount();
        if (minCount <= count) {
            var registeredTime = PrefUtils.getLong(activity,
                    "Common_pref",
                    "USER_REGISTRATION_TIME", 0);
            return (System.currentTimeMillis() - registeredTime) >= 1000 * 60 * 60; // 한시간 이후부터 보여줌.
        } else{
            return false;
        }
    }

    /**
     * Returning true means the user is eligible, not that an ad was shown; this only starts a load
     * when none is ready.
     */
    public boolean tryShowInterstitial() {
        if (canShowInterstitial()) {
            if (!adLoader.isAdLoaded()) {
                adLoader.requestAd();
            }
            return true;
        }

        return false;
    }

    @Override
    public void onAdLoaded() {
        lastShownAtMillis = System.currentTimeMillis();
        // showIfDue runs before pendingShow is cleared. Its staleness check cannot fire again here
        // because the load time was just reset.
        if (this.pendingShow) {
            showIfDue();
            this.pendingShow = false;
        }
    }

    @Override
    public void onAdDismissed() {

    }

    public void showIfDue() {
        if (UserManager.getInstance().isPremium()) {
            return;
        }

        int minDiff = Integer.parseInt(
                RemoteConfigManager.getInstance().getString("interstitial_show_interval_min_time")
        );
        long currentTime = System.currentTimeMillis();

        // The interval is in minutes. For example, a value of 3 requires 180,000 ms since the last
        // display.
        if (currentTime - PostConstants.lastUpdated < (minDiff * 60 * 1000)) {
            return;
        }


        final int RETRY_LOAD_TIME = 1000 * 60 * 60;
        if (lastShownAtMillis != 0 && (System.currentTimeMillis() - lastShownAtMillis) > RETRY_LOAD_TIME) {
            adLoader.requestAd();
            this.pendingShow = true;
            return;
        }

        if (adLoader.isAdLoaded()) {
            adLoader.showAd();
        }
    }
}
