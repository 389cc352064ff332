/*
 * Forwards analytics to the TDAnalytics SDK, set up by init with app id, server URL and
 * auto-tracking.
 */
package analytics;

import android.content.Context;

import cn.thinkingdata.analytics.TDAnalytics;

import org.json.JSONObject;

public class ThinkingAnalytics {
    private static String appId;
    public static void track(String eventName, JSONObject properties) {
        // Spaces become underscores, so "Level Up" is sent as "Level_Up".
        TDAnalytics.track(eventName.replace(" ", "_"), properties);
    }

    public static void init(Context context, String appId, String url) {
        ThinkingAnalytics.appId = appId;
        TDAnalytics.init(context, appId, url);
        // bitmask of auto-tracked event types
        TDAnalytics.enableAutoTrack(39);
    }
}
