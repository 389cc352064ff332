package photo.photoeditor.snappycamera.prettymakeup.ad;

import static org.junit.Assert.assertEquals;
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
        assertEquals(List.of(), results);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(List.of("failed"), results);
    }
}
