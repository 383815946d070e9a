/*
 * Checks that an ad request with no fill reaches the listener the caller supplied, both for a post
 * ad and for a rewarded ad. The failure arrives asynchronously, so each test polls with awaitNoAd
 * before asserting. JUnit makes a new instance for each test, so the counter starts at zero in
 * both.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads2.AdProvider;

@RunWith(RobolectricTestRunner.class)
public class AdRequestControllerTest {

    /**
     * This counter is shared by the callbacks and awaitNoAd: each no-fill callback adds one, and
     * the helper waits for a given total.
     */
    private int noAd;
    private View loaded;

    @Test
    public void postAdRequestWithNoFillReachesTheFragmentsNoAdCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As RecentPostsFragment does: request first, then set itself as the listener.
        AdRequestController controller = new AdRequestController(activity, AdRequestController.AdType.OtherPost);
        controller.requestAd();
        // The listener is set only after requestAd, so the test shows a failure still reaches a
        // listener attached late.
        controller.setListener(new AdRequestController.AdListener2() {
            @Override
            public void onNoAdAvailable() {
                noAd++;
            }

            @Override
            public void onAdLoaded(View ad) {
                loaded = ad;
            }
        });

        awaitNoAd(1);
        assertEquals(1, noAd);
        // A no-fill must not also deliver a view.
        assertNull(loaded);

        // A later request loads again once the first has failed.
        controller.requestAd();
        // If the first failure left the controller stuck, this second request would never bring
        // the count to 2.
        awaitNoAd(2);
        assertEquals(2, noAd);
    }

    @Test
    public void aRewardedAdWithNoFillReachesTheRewardCallback() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdRequestController controller = new AdRequestController(activity, AdRequestController.AdType.RewardedAd);
        controller.setRewardCallback(new AdProvider.RewardListener() {
            @Override
            public void onRewardLoaded() {
            }

            @Override
            public void onRewardDismissed() {
            }

            @Override
            public void onRewardError(AdErrorCode adErrorCode) {
                noAd++;
            }
        });
        controller.requestAd();
        awaitNoAd(1);
        assertEquals(1, noAd);
    }

    /** The failure goes through an Rx timer on another thread, then back to the main thread. */
    private void awaitNoAd(int count) throws InterruptedException {
        // This polls at most 200 times at 10 ms each, roughly two seconds, and stops early once
        // the count is reached. The helper never fails by itself; the assertEquals after it does.
        for (int i = 0; i < 200 && noAd < count; i++) {
            Thread.sleep(10);
            // Runs the main-thread tasks that the background timer has posted by now.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
