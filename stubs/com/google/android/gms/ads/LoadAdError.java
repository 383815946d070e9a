// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served on Maven Central): the
// error an ad load fails with. NoAds.answer hands the "no fill" one to every load here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
