// Stand-in for the Google Mobile Ads SDK (play-services-ads is not served on Maven Central): native
// ad options (none are used here).
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
