/*
 * Base class for an ad source tied to one activity and one AdType. It holds the activity, the type
 * and the banner view, stores three optional listeners through setters, and declares the load,
 * show, readiness and destroy operations a subclass implements. Every listener may be left null,
 * so subclasses check each one before calling it.
 */
package app.ads2;

import android.app.Activity;
import android.view.View;

import app.ads.AdErrorCode;
import app.ads.AdRequestController;

public abstract class AdProvider {
    protected Activity activity;
    protected AdRequestController.AdType postType;
    /**
     * Set by a subclass once a banner loads; typed as View so any banner implementation can be
     * held.
     */
    protected View bannerView;

    protected InterstitialListener interstitialCallback;
    protected RewardListener rewardCallback;
    protected LoadCallback loadCallback;

    public AdProvider(Activity activity, AdRequestController.AdType postType) {
        this.activity = activity;
        this.postType = postType;
    }

    public void setListener(InterstitialListener listener) {
        this.interstitialCallback = listener;
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public void setRewardCallback(RewardListener callback) {
        this.rewardCallback = callback;
    }

    public abstract boolean isReady();

    public abstract void destroy();

    public abstract void loadBanner();

    public abstract void loadExitAd();

    public abstract void loadMiniAd();

    public abstract void loadInterstitial(boolean isPriorityAd);

    public abstract void loadPostAd(int adCount);

    public abstract void loadRewarded();

    public abstract void showInterstitial();

    /**
     * Receives a ready view or an error code. In AdManager it also gets load errors for the
     * interstitial and rewarded ads.
     */
    public interface LoadCallback {
        void onLoaded(View view);

        void onError(AdErrorCode errorCode);
    }

    public interface InterstitialListener {
        void onAdLoaded();

        void onAdShown();

        void onAdDismissed();
    }

    public interface RewardListener {
        void onRewardLoaded();

        void onRewardDismissed();

        void onRewardError(AdErrorCode adErrorCode);
    }
}
