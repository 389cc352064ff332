/*
 * Tests that drive four ad paths against an ad network that never fills, and check what each
 * caller's listener hears: an interstitial load, a rewarded unlock, a timed interstitial show, and
 * a native load for a placement missing from the config. Paths that read the config on a worker
 * thread are polled by sleeping briefly in real time and then draining the main looper, up to 400
 * times. The timed paths instead use idleFor to advance the main looper's clock by an exact
 * amount.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** With the app's ad config and an ad network that never fills, the callers hear of the failure. */
@RunWith(RobolectricTestRunner.class)
public class NoFillTest {

    @Test
    public void anInterstitialLoadWithoutFillReachesTheLoadListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every onAdLoad value is collected, so the final assertion fails on a repeated callback
        // as well as on a missing one.
        final List<Boolean> loads = new ArrayList<>();
        AdMobInterstitial interstitial = new AdMobInterstitial(activity, "download_int");
        interstitial.setInterstitialAdLoadListener(new AdMobInterstitial.InterstitialAdLoadListener() {
            @Override
            public void onAdLoad(boolean isAdLoaded) {
                loads.add(isAdLoaded);
            }
        });
        interstitial.loadAd(activity);
        // the config is read on a worker thread, the rest runs on the main looper
        for (int i = 0; i < 400 && loads.isEmpty(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one callback must arrive, and it must report that no ad loaded.
        assertEquals(List.of(false), loads);
    }

    @Test
    public void theRewardedUnlockFailsWhenNoAdComes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<>();
        VideoADUnclockUtil unlock = VideoADUnclockUtil.getUnclockUtil(activity);
        unlock.setVideoADUnclockInterface(new VideoADUnclockUtil.VideoADUnclockInterface() {
            @Override
            public void unclockResSuccess() {
                results.add("success");
            }

            @Override
            public void unclockResFaild() {
                results.add("failed");
            }
        });
        unlock.startUnclockRes(activity);
        // At 9.5 s of looper time the unlock must still be silent; the next second must bring the
        // failure, so it is reported after more than 9.5 s and by 10.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
        assertEquals(List.of(), results);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("failed"), results);
    }

    @Test
    public void aSecondShowWaitsItsWholeTimeOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> timeouts = new ArrayList<>();
        ads2.InterstitialAdManager manager = ads2.InterstitialAdManager.getInstance("backsave_int");
        // The first show starts at 0 ms with an 1800 ms timeout, and the second starts at 900 ms.
        manager.show(activity, 1800L, timeoutListener("first", timeouts));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        manager.show(activity, 1800L, timeoutListener("second", timeouts));
        // At 2600 ms the second show has waited only 1700 ms, so it must not have timed out yet,
        // even though the first show's deadline of 1800 ms has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertFalse(timeouts.contains("second"));
        // At 2800 ms the second show has waited 1900 ms, so its own timeout must have fired; this
        // shows its timer counts from its own call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(timeouts.contains("second"));
    }

    /**
     * Builds a listener that records only timeouts, under the given name, and ignores every other
     * event.
     */
    private static ads2.InterstitialAdManager.AdShowListener timeoutListener(final String name, final List<String> timeouts) {
        return new ads2.InterstitialAdManager.AdShowListener() {
            public void onAdColse() {}
            public void onAdClick() {}
            public void showSucc() {}
            public void showFail(int reason) {}
            public void onAdTimeOut() { timeouts.add(name); }
            public void reloadAd() {}
        };
    }

    @Test
    public void aNativePlacementWithoutLevelsFailsEveryLoad() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        app.ads2.AdManager.LoadCallback callback = new app.ads2.AdManager.LoadCallback() {
            public void loadSucc() { heard.add("loaded"); }
            public void loadFail(int code) { heard.add("fail " + code); }
            public void HaveValidAd() { heard.add("valid"); }
            public void AdNowLoading() { heard.add("loading"); }
        };
        // "share_native" has no entry in the app's ad config
        app.ads2.AdManager manager = app.ads2.AdManager.getInstance(activity, "share_native");
        // Two loads run back to back, and each round waits until one more callback has arrived, so
        // the second load must also fail with code -1 rather than report that an ad is loading or
        // valid.
        for (int round = 1; round <= 2; round++) {
            manager.loadAd(activity, callback);
            // Each wait is capped at 400 polls of 5 ms of sleep plus a drain of the main looper.
            for (int i = 0; i < 400 && heard.size() < round; i++) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals(List.of("fail -1", "fail -1"), heard);
    }
}
