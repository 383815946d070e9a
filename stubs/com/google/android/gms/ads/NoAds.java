// Part of the stand-in for the Google Mobile Ads SDK (play-services-ads is not served on Maven
// Central): no ad server is reached, so every load is answered, as the SDK answers, later on the
// main thread through the caller's own failure callback, with a "no fill" LoadAdError.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoAds {
    public interface FailureCallback {
        void onAdFailedToLoad(LoadAdError error);
    }

    private NoAds() {
    }

    public static void answer(FailureCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(
                new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")));
    }
}
