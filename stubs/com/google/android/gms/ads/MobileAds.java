// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served on Maven Central): the
// app-wide ad volume settings; with no ads here they change nothing.
package com.google.android.gms.ads;

public class MobileAds {
    private MobileAds() {
    }

    public static void setAppMuted(boolean muted) {
    }

    public static void setAppVolume(float volume) {
    }
}
