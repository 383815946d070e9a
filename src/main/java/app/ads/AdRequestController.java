/*
 * Wraps one AdManager for a single AdType and turns requestAd into the matching load call on it.
 * Every load and showAd registers this object as the loader's LoadCallback, so results come back
 * through onError and onLoaded. Interstitial and rewarded loads also hand over viewCallback or
 * failListener at request time, so setViewCallback and setRewardCallback must be called before
 * requestAd to affect that load. Failures go to AdListener2 when one is set and otherwise to the
 * reward listener; successes reach AdListener2 only. requestCount counts requests and is passed to
 * post ad loads.
 */
package app.ads;

import android.app.Activity;
import android.view.View;

import app.ads2.AdManager;
import app.ads2.AdProvider;
import app.util.Logger;

public class AdRequestController implements AdProvider.LoadCallback {

    private static final String TAG = "b";
    private Activity activity;
    private AdType adType;
    private AdProvider.InterstitialListener viewCallback;
    /**
     * Holds the listener given to setRewardCallback; it is passed to rewarded loads and also
     * receives load errors when no AdListener2 is set.
     */
    private AdProvider.RewardListener failListener;
    private AdProvider loader;
    private AdListener2 listener;
    /**
     * Counts requestAd calls since the loader was created; it is reset only in createLoader, which
     * only the constructor calls.
     */
    private int requestCount;

    public AdRequestController(Activity activity, AdType adType) {
        this.activity = activity;
        this.adType = adType;
        createLoader();

    }

    private void createLoader() {
        requestCount = 0;
        loader = new AdManager(activity, adType);
    }

    /**
     * 메세지 광고 가져오기
     */
    private void loadMessageAd() {
        if (loader == null) return;
        loader.setLoadCallback(this);
        loader.loadBanner();
    }

    /**
     * 종료 광고 가져오기
     */
    private void loadExitAd() {
        if (loader == null) return;
        loader.setLoadCallback(this);
        loader.loadExitAd();
    }

    /**
     * 미니광고를 가져오는 메소드.
     */
    private void loadCommentPostAd() {
        if (loader == null) return;
        loader.setLoadCallback(this);
        loader.loadMiniAd();
    }

    /**
     * 전면형 광고 가져오기
     */
    private void loadInterstitialAd(boolean isContainMovie) {
        if (loader == null) return;
        // The callback is read when the load starts rather than in setViewCallback, so a callback
        // set after requestAd does not reach this load.
        loader.setListener(viewCallback);
        loader.setLoadCallback(this);
        loader.loadInterstitial(isContainMovie);
    }

    private void loadPostAd() {
        if (loader == null) return;
        loader.setLoadCallback(this);
        // Receives the count before requestAd increments it: the first post request passes 0, the
        // second 1, and so on.
        loader.loadPostAd(requestCount);
    }

    /**
     * 보상형 광고 가져오기
     */
    private void loadRewardedAd() {
        if (loader == null) return;
        loader.setRewardCallback(failListener);
        loader.setLoadCallback(this);
        loader.loadRewarded();
    }

    /**
     * AdProvider.LoadCallback 구현
     */
    @Override
    public void onError(AdErrorCode errorCode) {
        Logger.logInfo(TAG, "onFailAd : " + errorCode.getLabel());

        // AdListener2 takes priority; the reward listener gets the error code only when no
        // AdListener2 is set, and with neither set the error is only logged.
        if (listener != null) {
            //광고 로드 실패 처리
            listener.onNoAdAvailable();
        } else if (failListener != null) {
            failListener.onRewardError(errorCode);
        }
    }

    /**
     * AdProvider.LoadCallback 구현
     */
    @Override
    public void onLoaded(View view) {
        //광고 로드 성공 처리
        if (listener != null) {
            listener.onAdLoaded(view);
        }
    }

    public int getRequestCount() {
        return requestCount;
    }

    public boolean isAdLoaded() {
        if (loader == null) {
            return false;
        }
        return loader.isReady();
    }

    public void showAd() {
        if (loader == null) return;
        // Showing re-registers this object as the load callback, so errors raised while showing
        // also flow through onError.
        loader.setLoadCallback(this);
        loader.showInterstitial();
    }

    public void requestAd() {
        // Each of the ten AdType constants has a case; the four post-like types share loadPostAd,
        // and the two interstitial types differ only in the movie flag.
        switch (adType) {
            case MyPost:
            case OtherPost:
            case OtherPost2:
            case UserProfile:
                loadPostAd();
                break;
            case Exit:
                loadExitAd();
                break;
            case CommentPost:
                loadCommentPostAd();
                break;
            case Message:
                loadMessageAd();
                break;
            case RewardedAd:
                loadRewardedAd();
                break;
            case Interstitial:
                loadInterstitialAd(false);
                break;
            case InterstitialContainMovie:
                loadInterstitialAd(true);
                break;
        }

        // Incremented after dispatch, so the loader always sees the count from before this
        // request.
        requestCount++;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public void setViewCallback(AdProvider.InterstitialListener viewCallback) {
        this.viewCallback = viewCallback;
    }

    public void setRewardCallback(AdProvider.RewardListener rewardCallback) {
        this.failListener = rewardCallback;
    }

    public void destroy() {
        if (loader == null) return;
        loader.destroy();
    }

    /**
     * Receives load results when set through setListener; onNoAdAvailable carries no error code,
     * which is only logged.
     */
    public interface AdListener2 {
        /**
         * 광고 로드 실패
         */
        void onNoAdAvailable();

        /**
         * @param ad 광고 로드 성공
         */
        void onAdLoaded(View ad);
    }

    public enum AdType {
        MyPost,
        OtherPost,
        OtherPost2,
        UserProfile,
        Exit,
        Message,
        RewardedAd,
        CommentPost,
        Interstitial,
        InterstitialContainMovie,
    }
}
