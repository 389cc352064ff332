/*
 * Checks the work that the application object does at start: remote config defaults, the analytics
 * context and the back-save interstitial. It also checks that the stored ad-free purchase is read
 * back from shared preferences. Writing the preference changes nothing until onCreate runs again,
 * so the restore happens only at start.
 */
package photo.photoeditor.snappycamera.prettymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.AnalyticsManager;
import app.makeup.unlock.AdFreeState;

@RunWith(RobolectricTestRunner.class)
public class PrettyMakeupApplicationTest {

    @Test
    public void startsTheServicesAndRestoresThePaidState() {
        // Robolectric creates the application class named in the manifest, which is what makes
        // this cast hold.
        PrettyMakeupApplication app = (PrettyMakeupApplication) RuntimeEnvironment.getApplication();
        // remote config answers from the app's defaults, else empty
        assertEquals("100", FirebaseRemoteConfig.getInstance().getString("new_prettymakeup_backsave_all_rate"));
        assertEquals("", FirebaseRemoteConfig.getInstance().getString("uac_30_total_revenue_event_name"));
        assertEquals(app, AnalyticsManager.getInstance().getContext());
        assertNotNull(PrettyMakeupApplication.from(app).backSaveInterstitial);
        // unpaid is FALSE, not unknown; a stored purchase comes back at the next start
        assertEquals(Boolean.FALSE, AdFreeState.state.getValue());
        // commit() writes the preference synchronously, so the onCreate on the next line reads the
        // new value.
        app.getSharedPreferences("ad_free_state", Context.MODE_PRIVATE).edit().putBoolean("no_ad_purchased", true).commit();
        app.onCreate();
        // A stored no-ad purchase sets INSTANCE to TRUE but leaves premium FALSE, so the two
        // states are restored separately.
        assertEquals(Boolean.TRUE, AdFreeState.INSTANCE.getValue());
        assertEquals(Boolean.FALSE, AdFreeState.premium.getValue());
    }
}
