/*
 * Loads the Google Mobile Ads formats for one activity: an adaptive banner, native ads for an exit
 * dialog, a mini post and feed posts, an interstitial and a rewarded interstitial. Each load
 * method builds a request and returns at once. The SDK callbacks store the loaded ad in a field or
 * in nativeAds, then report to the loadCallback, interstitialCallback or rewardCallback inherited
 * from AdProvider. Native ads are inflated into a layout, wrapped in a NativeAdView and bound to
 * their asset views. The finished view reaches loadCallback.onLoaded after a short RxJava timer on
 * the main thread. destroy releases the banner and the native ads collected so far, and drops both
 * full-screen ads.
 */
package app.ads2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obletro.communication.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.AdErrorCode;
import app.ads.AdRequestController;
import app.post.FontType;
import app.util.CommonUtils;
import app.util.Logger;
import app.util.PrefUtils;
import config.RemoteConfigManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

public class AdManager extends AdProvider {
    private static final String TAG = "h";

    /**
     * Read once in the constructor; loadInterstitial uses it to choose between muting app audio
     * and lowering its volume.
     */
    private final boolean muteAds;
    /**
     * Non-null from a successful interstitial load until dismissal or destroy; isReady and
     * showInterstitial both depend on it.
     */
    private InterstitialAd interstitialAd;
    /**
     * Holds the loaded rewarded ad until its full-screen content is dismissed or destroy runs.
     */
    private RewardedInterstitialAd rewardedInterstitialAd;

    /**
     * Shared guard for OtherPost and OtherPost2 loads. loadPostAd sets it, and it is cleared when
     * a post ad arrives in inflatePostAd or when the post loader reports a failure.
     */
    private boolean postLoading;
    /**
     * Set once RewardedInterstitialAd.load has been started and cleared by either of its load
     * callbacks.
     */
    private boolean rewardedLoading;
    /**
     * Each native ad delivered to any of the three inflate methods is appended here so destroy can
     * call NativeAd.destroy on it; the list only shrinks in destroy.
     */
    private final List<NativeAd> nativeAds = new ArrayList<>();

    public AdManager(Activity activity, AdRequestController.AdType postType) {
        super(activity, postType);
        // Boolean.parseBoolean gives true only for "true" in any letter case; any other value,
        // empty or null, gives false, so ads play at reduced volume instead of muted.
        muteAds = Boolean.parseBoolean(RemoteConfigManager.getInstance().getString("is_apply_mute_ad"));
    }

    @Override
    public boolean isReady() {
        // Readiness covers only the interstitial; banner, native and rewarded ads have no
        // readiness check here.
        return interstitialAd != null;
    }

    @Override
    public void loadBanner() {
        // A new AdView is built on each call, and bannerView points to it only after onAdLoaded
        // fires.
        final AdView adView = new AdView(activity);
        // Width comes from getAdSize, which gives the full screen width in dp.
        adView.setAdSize(getAdSize());
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Clearing bannerView on failure means destroy will not call destroy on a view
                // that never loaded.
                bannerView = null;
                if (loadCallback != null) {
                    loadCallback.onError(toErrorCode(adError.getCode()));
                }
            }

            @Override
            public void onAdLoaded() {
                // The loaded view is both kept for destroy and passed to the caller to place in
                // its layout.
                bannerView = adView;
                if (loadCallback != null) {
                    loadCallback.onLoaded(adView);
                }
            }
        });
    }

    /**
     * Timer target used by bindMiniAd. The tick value is ignored; the throws clause matches
     * RxJava's Consumer so the method can serve as the subscribe lambda body.
     */
    private void updateMiniAdView(NativeAdView adView, Long tick) throws Throwable {
        if (loadCallback != null) {
            loadCallback.onLoaded(adView);
        }
    }

    /**
     * Timer target used by bindAd for the exit ad; it does the same hand-off to loadCallback as
     * the other two update methods.
     */
    private void updateAdView(NativeAdView adView, Long tick) throws Throwable {
        if (loadCallback != null) {
            loadCallback.onLoaded(adView);
        }
    }

    /**
     * Timer target used by bindPostAd for feed post ads; it passes the bound view to loadCallback.
     */
    private void updateAdStars(NativeAdView adView, Long tick) throws Throwable {
        if (loadCallback != null) {
            loadCallback.onLoaded(adView);
        }
    }

    @Override
    public void loadExitAd() {
        // forNativeAd routes each delivered exit ad to inflateExitAd, which binds it with bindAd.
        AdLoader.Builder builder = new AdLoader.Builder(activity, "YOUR_EXIT_NATIVE_AD_UNIT_ID")
                .forNativeAd(this::inflateExitAd);

        // AdLoader.Builder methods configure the builder itself, so the listener and options set
        // in this chain are also carried by the loader that is built again below for the request.
        builder.withAdListener(new AdListener() {
            private void reportError(LoadAdError loadAdError, Long tick) throws Throwable {
                if (loadCallback != null) {
                    loadCallback.onError(toErrorCode(loadAdError.getCode()));
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Logger.logNoop(TAG, "onAdFailedToLoad : " + loadAdError.getCode());
                // The error is reported through a 1 ms timer observed on the main thread.
                // loadCallback.onError therefore runs in a later main-thread task instead of
                // inside this SDK callback.
                Observable.timer(1, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> reportError(loadAdError, tick));
            }

            @Override
            public void onAdClicked() {
                // This analytics event is specific to clicks on the exit-dialog ad.
                CommonUtils.logAnalyticsEvent(activity, "click_exit_ad", null);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        builder.build().loadAd(adBuilder.build());
    }

    @Override
    public void destroy() {
        if (bannerView instanceof AdView) {
            ((AdView) bannerView).destroy();
        }
        bannerView = null;
        for (NativeAd nativeAd : nativeAds) {
            nativeAd.destroy();
        }
        nativeAds.clear();
        interstitialAd = null;
        rewardedInterstitialAd = null;
    }

    private void inflateExitAd(NativeAd nativeAd) {
        // The ad is recorded before any view work, so destroy can release it whatever happens
        // during binding.
        nativeAds.add(nativeAd);
        LayoutInflater systemService = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        RelativeLayout view = (RelativeLayout) systemService.inflate(R.layout.dialog_exit_advertisement, null);
        NativeAdView adView = new NativeAdView(activity);
        adView.addView(view);
        bindAd(nativeAd, adView);
    }

    @Override
    public void loadMiniAd() {
        // Mini native ads go to inflateMiniAd, which binds them with bindMiniAd; this loader has
        // no click listener.
        AdLoader.Builder builder = new AdLoader.Builder(activity, "YOUR_MINI_NATIVE_AD_UNIT_ID")
                .forNativeAd(this::inflateMiniAd);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            private void reportError(LoadAdError loadAdError, Long tick) throws Throwable {
                if (loadCallback != null) {
                    loadCallback.onError(toErrorCode(loadAdError.getCode()));
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Logger.logNoop(TAG, "onAdFailedToLoad : " + loadAdError.getCode());
                // Mini ad failures are reported after 50 ms instead of the 1 ms used by the other
                // native loaders.
                Observable.timer(50, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tick -> reportError(loadAdError, tick));
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adLoader.loadAd(adBuilder.build());
    }

    private void inflateMiniAd(NativeAd nativeAd) {
        // The NativeAdView wraps the inflated mini-post layout in the same way as in
        // inflateExitAd.
        nativeAds.add(nativeAd);
        LayoutInflater systemService = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        RelativeLayout view = (RelativeLayout) systemService.inflate(R.layout.item_post_mini_advertisement, null);
        NativeAdView adView = new NativeAdView(activity);
        adView.addView(view);
        bindMiniAd(nativeAd, adView);
    }

    private void inflatePostAd(NativeAd nativeAd) {
        nativeAds.add(nativeAd);
        // postLoading is cleared as soon as any one ad arrives. For an OtherPost2 request of two
        // ads, a new request may start before the second ad arrives.
        postLoading = false;
        LayoutInflater systemService = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams")
        RelativeLayout view = (RelativeLayout) systemService.inflate(R.layout.item_post_advertisement, null);
        NativeAdView adView = new NativeAdView(activity);
        adView.addView(view);
        bindPostAd(nativeAd, adView);
    }

    /**
     * Registers the headline, body, call-to-action and icon views with the NativeAdView, then
     * fills them from the ad's assets. If the ad has no icon, the layout's own image is left in
     * place.
     */
    private void bindMiniAd(NativeAd nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.google_media_view);

        TextView username = adView.findViewById(R.id.post_author);
        TextView text = adView.findViewById(R.id.post_body);
        TextView more = adView.findViewById(R.id.more_view);
        ImageView postProfileImage = adView.findViewById(R.id.post_author_photo);

        adView.setHeadlineView(username);
        adView.setBodyView(text);
        adView.setCallToActionView(more);
        adView.setIconView(postProfileImage);

        username.setText(nativeAd.getHeadline());
        text.setText(nativeAd.getBody());
        more.setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() != null)
            postProfileImage.setImageDrawable(nativeAd.getIcon().getDrawable());

        // The body is capped at three lines, and both body and headline are set to 15 dip
        // regardless of the layout's sizes.
        text.setMaxLines(3);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        username.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        mediaView.setVisibility(View.VISIBLE);
        adView.setMediaView(mediaView);
        // setNativeAd comes after every asset view and the media view are registered, since the
        // SDK uses those registrations for the ad it is given.
        adView.setNativeAd(nativeAd);

        // The bound view reaches loadCallback 50 ms later on the main thread through
        // updateMiniAdView.
        Observable.timer(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> AdManager.this.updateMiniAdView(adView, tick));
    }

    private void bindAd(NativeAd nativeAd, NativeAdView adView) {
        FontType fontType = FontType.DEFAULT;
        // The font saved under POST_PREF is reused for the ad text. A null or empty name keeps
        // DEFAULT, and a name that is not a FontType constant, such as "FOO", makes valueOf throw,
        // which also falls back to DEFAULT.
        String fontName = PrefUtils.getString(activity, "POST_PREF", "LAST_WRITE_FONT_NAME");
        try {
            if (!TextUtils.isEmpty(fontName)) {
                fontType = FontType.valueOf(fontName);
            }
        } catch (IllegalArgumentException e) {
            fontType = FontType.DEFAULT;
        }
        MediaView mediaView = adView.findViewById(R.id.google_media_view);

        ImageView background = adView.findViewById(R.id.ad_image);

        TextView adTitle = adView.findViewById(R.id.adTitle);
        TextView store = adView.findViewById(R.id.ad_store);
        TextView more = adView.findViewById(R.id.ad_bodytext);
        TextView call = adView.findViewById(R.id.ad_call_to_action);
        ImageView postProfileImage = adView.findViewById(R.id.adIcon);

        adView.setHeadlineView(adTitle);
        adView.setBodyView(more);
        adView.setCallToActionView(call);
        adView.setStoreView(store);
        adView.setIconView(postProfileImage);
        // The star rating view is registered straight from the layout; its value and visibility
        // are set further down.
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

        // CommonUtils.getTypeface is called once per text view with the same font type.
        adTitle.setTypeface(CommonUtils.getTypeface(fontType), Typeface.NORMAL);
        store.setTypeface(CommonUtils.getTypeface(fontType), Typeface.NORMAL);
        more.setTypeface(CommonUtils.getTypeface(fontType), Typeface.NORMAL);
        call.setTypeface(CommonUtils.getTypeface(fontType), Typeface.NORMAL);

        adView.findViewById(R.id.iconAdBadge).setVisibility(View.VISIBLE);
        adTitle.setText(nativeAd.getHeadline());
        more.setText(nativeAd.getBody());
        call.setText(nativeAd.getCallToAction());

        if (nativeAd.getIcon() != null)
            postProfileImage.setImageDrawable(nativeAd.getIcon().getDrawable());

        adView.setMediaView(mediaView);
        // The static ad_image view is hidden so that the media view shows the ad's image or video.
        background.setVisibility(View.GONE);
        mediaView.setVisibility(View.VISIBLE);

        // The null check covers a layout without ad_store. When it exists, it is hidden if the ad
        // has no store and shows the store name otherwise.
        if (adView.getStoreView() != null) {
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
        }
        // A null rating hides the bar. A rating of exactly 0 is shown as 4.6, and any other value
        // is shown as given; for example, 0.0 displays 4.6 and 3.5 displays 3.5.
        if (adView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                if (nativeAd.getStarRating().floatValue() == 0.0F) {
                    ((RatingBar) adView.getStarRatingView()).setRating(4.6F);
                } else {
                    ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                }
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        // setNativeAd runs only after every view's text and visibility have been settled.
        adView.setNativeAd(nativeAd);

        // After 1 ms on the main thread, updateAdView hands the view to loadCallback.
        Observable.timer(1, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> AdManager.this.updateAdView(adView, tick));
    }

    /**
     * Binds a feed post ad. It sets the same four assets as bindMiniAd, but keeps the layout's
     * text sizes and adds the star rating and store views.
     */
    private void bindPostAd(NativeAd nativeAd, NativeAdView adView) {
        MediaView mediaView = adView.findViewById(R.id.google_media_view);

        TextView username = adView.findViewById(R.id.post_author);
        TextView text = adView.findViewById(R.id.post_body);
        TextView more = adView.findViewById(R.id.more_view);
        ImageView postProfileImage = adView.findViewById(R.id.post_author_photo);

        RatingBar ratingBar = adView.findViewById(R.id.ad_stars);
        TextView tvStore = adView.findViewById(R.id.ad_store);

        adView.setHeadlineView(username);
        adView.setBodyView(text);
        adView.setCallToActionView(more);
        adView.setIconView(postProfileImage);
        adView.setStarRatingView(ratingBar);
        adView.setStoreView(tvStore);

        username.setText(nativeAd.getHeadline());
        text.setText(nativeAd.getBody());
        more.setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() != null)
            postProfileImage.setImageDrawable(nativeAd.getIcon().getDrawable());

        mediaView.setVisibility(View.VISIBLE);
        adView.setMediaView(mediaView);
        // Here setNativeAd runs before the rating and store contents are filled. Those views are
        // already registered, so only their values and visibility change afterwards.
        adView.setNativeAd(nativeAd);

        if (adView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                // As in bindAd, a 0 rating is displayed as 4.6 and a null rating hides the bar.
                if (nativeAd.getStarRating().floatValue() == 0.0F) {
                    ((RatingBar) adView.getStarRatingView()).setRating(4.6F);
                } else {
                    ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                }
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getStoreView() != null) {
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
        }

        // The view reaches loadCallback through updateAdStars after a 1 ms main-thread timer.
        Observable.timer(1, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> AdManager.this.updateAdStars(adView, tick));
    }

    /**
     * Shared by every post ad type. Each delivered ad goes to inflatePostAd, and failures clear
     * postLoading and report through loadCallback.
     */
    private void loadNativeAds(String adId, int adCount) {
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(activity, adId)
                .forNativeAd(this::inflatePostAd)
                .withAdListener(new AdListener() {
                    private void reportError(LoadAdError loadAdError, Long tick) throws Throwable {
                        if (loadCallback != null) {
                            loadCallback.onError(toErrorCode(loadAdError.getCode()));
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Logger.logNoop(TAG, "onAdFailedToLoad : " + loadAdError.getCode());
                        // Clearing the guard here lets the next loadPostAd call for OtherPost or
                        // OtherPost2 send a new request after a failure.
                        postLoading = false;
                        Observable.timer(1, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(tick -> reportError(loadAdError, tick));
                    }

                    @Override
                    public void onAdClicked() {
                        // Clicks on any feed post ad are logged under one analytics event name.
                        CommonUtils.logAnalyticsEvent(activity, "click_post_advertisement", null);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build());
        AdLoader adLoader = adLoaderBuilder
                .build();

        AdRequest.Builder adBuilder = new AdRequest.Builder();

        // A count of 1 uses loadAd; any other count asks for that many ads in one loadAds call.
        // inflatePostAd runs once for each ad delivered.
        if (adCount == 1) {
            adLoader.loadAd(adBuilder.build());
        } else {
            adLoader.loadAds(adBuilder.build(), adCount);
        }
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // The pixel width is converted to dp and truncated; for example, 1080 px at density 2.75
        // gives 392.7, which becomes 392.
        int adWidth = (int) (adWidthPixels / density);

        // Here, an adaptive banner is requested for the device's current
        // orientation and the width in DP specified above.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);

    }

    /**
     * showReloadedAd selects the ad unit: true loads the first interstitial unit and false loads
     * the second. A success is reported to interstitialCallback, while a failure goes to
     * loadCallback.
     */
    @Override
    public void loadInterstitial(boolean showReloadedAd) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, showReloadedAd ? "YOUR_INTERSTITIAL_AD_UNIT_ID_1" : "YOUR_INTERSTITIAL_AD_UNIT_ID_2", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        // Storing the ad first makes isReady return true before
                        // interstitialCallback.onAdLoaded runs, so a listener can call
                        // showInterstitial right away.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                if (interstitialCallback != null)
                                    interstitialCallback.onAdDismissed();
                                // The ad is dropped after dismissal, so isReady is false and
                                // showInterstitial does nothing until the next load succeeds.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                if (interstitialCallback != null)
                                    interstitialCallback.onAdShown();
                            }
                        });
                        Log.i(TAG, "onAdLoaded");

                        if (interstitialCallback != null) {
                            interstitialCallback.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        // Load failures are reported through loadCallback, because
                        // InterstitialListener has no error method.
                        interstitialAd = null;
                        if (loadCallback != null) {
                            loadCallback.onError(toErrorCode(loadAdError.getCode()));
                        }
                    }
                });

        // These calls set audio for all Mobile Ads content in the app, not just this interstitial.
        // They run as soon as the load is started; 0.2 is the app volume on the SDK's 0 to 1
        // scale.
        if (muteAds) {
            MobileAds.setAppMuted(true);
        } else {
            MobileAds.setAppVolume(0.2f);
        }
    }

    /**
     * The adCount argument is replaced by a count fixed per postType: OtherPost requests 1,
     * OtherPost2 requests 2 and UserProfile requests 1. Only the first two are held back by
     * postLoading.
     */
    @Override
    public void loadPostAd(int adCount) {
        String unitId = null;
        if (postType == AdRequestController.AdType.OtherPost) {
            // One guard is shared by both post types. While either is loading, later calls of
            // either type return early.
            if (postLoading) {
                return;
            }
            postLoading = true;
            unitId = "YOUR_POST_NATIVE_AD_UNIT_ID_1";
            adCount = 1;
        } else if (postType == AdRequestController.AdType.OtherPost2) {
            if (postLoading) {
                return;
            }
            postLoading = true;
            unitId = "YOUR_POST_NATIVE_AD_UNIT_ID_2";
            adCount = 2;
        } else if (postType == AdRequestController.AdType.UserProfile) {
            unitId = "YOUR_POST_NATIVE_AD_UNIT_ID_3";
            adCount = 1;
        }

        // A postType that matches none of the three cases leaves unitId null, and nothing is
        // requested.
        if (unitId == null) {
            return;
        }
        loadNativeAds(unitId, adCount);
    }

    @Override
    public void loadRewarded() {
        // The loaded ad is reported to rewardCallback, while load failures go to loadCallback.
        // Only the dismissal of the full-screen content is passed on to the caller.
        RewardedInterstitialAd.load(activity, "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e(TAG, "onAdFailedToLoad");
                        rewardedLoading = false;
                        if (loadCallback != null) {
                            loadCallback.onError(toErrorCode(loadAdError.getCode()));
                        }
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        rewardedInterstitialAd = ad;
                        Log.e(TAG, "onAdLoaded");
                        rewardedLoading = false;
                        if (rewardCallback != null) {
                            // rewardCallback is told about the ad before its full-screen callback
                            // is attached a few lines below.
                            rewardCallback.onRewardLoaded();
                        }
                        //FullScreen을 해지할때 이벤트발생
                        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                if (rewardCallback != null) {
                                    rewardCallback.onRewardDismissed();
                                }
                                // Dropping the ad on dismissal means a new loadRewarded call is
                                // needed before there is another rewarded ad.
                                rewardedInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.i(TAG, "onAdFailedToShowFullScreenContent");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.i(TAG, "onAdShowedFullScreenContent");
                            }
                        });
                    }
                });
        // The flag is set after load returns, so the asynchronous callbacks that clear it run
        // later.
        rewardedLoading = true;
    }

    @Override
    public void showInterstitial() {
        // Does nothing when no interstitial is loaded; callers can check isReady first.
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    /**
     * Maps the four SDK request error codes to AdErrorCode; for example, ERROR_CODE_NO_FILL
     * becomes NO_FILLED_AD, and any other code becomes UNKNOWN_ERROR.
     */
    protected AdErrorCode toErrorCode(int admobErrorCode) {
        switch (admobErrorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return AdErrorCode.INTERNAL_ERROR;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return AdErrorCode.INVALID_REQUEST;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return AdErrorCode.NETWORK_ERROR;
            case AdRequest.ERROR_CODE_NO_FILL:
                return AdErrorCode.NO_FILLED_AD;
            default:
                break;
        }
        return AdErrorCode.UNKNOWN_ERROR;
    }
}
