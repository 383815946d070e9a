// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served on Maven Central): a plain
// banner view; loadAd answers through the AdListener's onAdFailedToLoad (no ads here, see NoAds).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        NoAds.answer(error -> {
            if (adListener != null) adListener.onAdFailedToLoad(error);
        });
    }

    /** Drops the listener; a banner that served nothing holds nothing else. */
    public void destroy() {
        adListener = null;
    }
}
