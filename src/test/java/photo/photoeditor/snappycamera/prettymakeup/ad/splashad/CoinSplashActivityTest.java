/*
 * Robolectric tests of the coin splash screen: that it falls through both splash ad sources and
 * then finishes, and that an ad-free user skips it at once. Each test counts how often the
 * splash-finished listener fires.
 */
package photo.photoeditor.snappycamera.prettymakeup.ad.splashad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.makeup.unlock.AdFreeState;

@RunWith(RobolectricTestRunner.class)
public class CoinSplashActivityTest {
    /**
     * The counter is held in an array so the lambda can increment it; JUnit creates a new instance
     * for each test, so every test starts from zero.
     */
    private final int[] finished = {0};

    private CoinSplashActivity open() {
        // The listener is a static field, so each test reassigns it before the activity is built.
        CoinSplashActivity.onSplashFinishListener = () -> finished[0]++;
        return Robolectric.buildActivity(CoinSplashActivity.class).setup().get();
    }

    @Test
    public void triesBothSplashAdsThenLeavesAndBackCannotSkipIt() {
        CoinSplashActivity activity = open();
        // Pangle and GDT both answer no fill; GDT keeps the splash up to 3 s (wall clock) in all
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Advancing the looper to 3100 ms goes just past the 3 s that the second ad source may
        // hold the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(activity.isFinishing());
        assertEquals(1, finished[0]);
    }

    @Test
    public void adFreeUserLeavesAtOnce() {
        // The ad-free flag is set before launch, so the activity sees it during setup and finishes
        // without waiting for any ad.
        AdFreeState.setNoAdPurchased(RuntimeEnvironment.getApplication(), true);
        CoinSplashActivity activity = open();
        assertTrue(activity.isFinishing());
        assertEquals(1, finished[0]);
    }
}
