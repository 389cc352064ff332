/*
 * Robolectric tests for the settings screen. Each tap on a row is checked against the intent that
 * row started, with chooser intents unwrapped through chosen to reach the real intent. A second
 * test counts quick taps on the version label until the ad toast switch turns on.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeSettingsActivityTest {

    /**
     * Because getNextStartedActivity removes what it returns, each tap is checked only against
     * what that tap started; the result is null when the row started nothing.
     */
    private static Intent tap(HomeSettingsActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The feedback and rate rows wrap their real intent in a chooser; this checks the wrapper and
     * returns the intent held in EXTRA_INTENT.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void eachRowDoesItsJob() {
        HomeSettingsActivity activity = Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        Intent mail = chosen(tap(activity, R.id.feedback_ll));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Feedback goes out as a SENDTO intent with a mailto address.
        assertEquals("mailto", mail.getData().getScheme());

        Intent share = chosen(tap(activity, R.id.rate_ll));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The rate row shares text that must contain the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=photo.photoeditor.snappycamera.prettymakeup"));

        Intent instagram = tap(activity, R.id.share_ins);
        assertEquals("http://instagram.com/_u/sample_account", instagram.getDataString());
        // With no matching app installed, the profile intent targets no package, so it opens as a
        // plain view link.
        assertNull("no Instagram app here", instagram.getPackage());

        assertEquals("http://legal.example/PrivacyPolicy/", tap(activity, R.id.hone_privacy_ll).getDataString());
        assertEquals("http://legal.example/TermsofService/", tap(activity, R.id.hone_terms_ll).getDataString());

        // The more row starts nothing here.
        assertNull(tap(activity, R.id.hone_more_ll));
        tap(activity, R.id.back_config);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void elevenQuickTapsOnTheVersionSwitchAdToastsOn() {
        HomeSettingsActivity activity = Robolectric.buildActivity(HomeSettingsActivity.class).setup().get();
        // The first ten taps show no toast at all, so getLatestToast is still null.
        for (int i = 0; i < 10; i++) {
            activity.findViewById(R.id.tv_version).performClick();
        }
        assertNull(ShadowToast.getLatestToast());
        // The eleventh tap turns the ad toast switch on and shows its message; the clock never
        // advances, so all eleven taps count as quick.
        activity.findViewById(R.id.tv_version).performClick();
        assertEquals("ad toast switch on", ShadowToast.getTextOfLatestToast());
    }
}
