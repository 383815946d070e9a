// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served on Maven Central): the
// listener of banner and native ad loads; every event does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }
}
