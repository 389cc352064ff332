/*
 * Tests the revenue thresholds of AdRevenueTracker by setting Remote Config defaults, reporting
 * fake paid ads and reading back the analytics events that Robolectric's ShadowLog captured.
 */
package ads.userlevel;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdRevenueTrackerTest {

    /**
     * Takes alternating key and value arguments; an odd count throws on the missing value.
     */
    private static void config(Object... keyValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put((String) keyValues[i], keyValues[i + 1]);
        }
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(values);
    }

    private static void paid(final double revenue) {
        AdRevenueTracker.trackAdRevenue(new MaxAd() {
            public double getRevenue() {
                return revenue;
            }

            public String getNetworkName() {
                return "test";
            }

            public MaxAdFormat getFormat() {
                return new MaxAdFormat("INTER");
            }
        });
    }

    /** The analytics events sent so far, but the impression events. */
    private static List<String> events() {
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // The event name is the second word of the log message; the regex appends its value=
            // number.
            String name = item.msg.split(" ")[1];
            if (!name.equals("Ad_Impression_Revenue")) names.add(name + item.msg.replaceAll(".*value=([0-9.]+).*", " $1"));
        }
        return names;
    }

    @After
    public void configOff() {
        // Turns both features off after each test so later tests start without them.
        config("uac_25_enable", 0, "uac_30_enable", 0);
    }

    @Test
    public void eachTroas25ThresholdFiresOnceWhenTheTotalCrossesIt() {
        // Clears the stored totals so revenue from earlier tests does not count.
        RuntimeEnvironment.getApplication().getSharedPreferences("UACPerf", Context.MODE_PRIVATE).edit().clear().commit();
        config("uac_25_enable", 1, "uac_25_total_revenue_thresholds", "[{\"interval\":3,\"thresholds\":"
                + "[{\"value\":0.01,\"event\":\"rev_01\"},{\"value\":0.05,\"event\":\"rev_05\"}]}]");
        paid(0.02);
        paid(0.02);
        paid(0.02);
        paid(0.02);
        // Totals run 0.02, 0.04, 0.06, 0.08: 0.01 is first passed at 0.02 and 0.05 at 0.06, and
        // neither fires again.
        assertEquals(List.of("rev_01 0.02", "rev_05 0.06"), events());
    }

    @Test
    public void troas30ReportsTheTotalAtItsTargetAndStartsAgain() {
        RuntimeEnvironment.getApplication().getSharedPreferences("UACPerf", Context.MODE_PRIVATE).edit().clear().commit();
        config("uac_30_enable", 1, "uac_30_total_revenue_threshold", 0.05, "uac_30_total_revenue_event_name", "rev_30");
        for (int i = 0; i < 6; i++) {
            paid(0.02);
        }
        // The total reaches 0.06 at the third payment and is reported; counting restarts, so the
        // sixth payment reports 0.06 again.
        assertEquals(List.of("rev_30 0.06", "rev_30 0.06"), events());
    }
}
