package cn.thinkingdata.analytics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for ThinkingData analytics (not served): records its calls to Logcat. The distinct
 * id is a random id made once per process.
 */
public class TDAnalytics {
    private static final String TAG = "TDAnalytics";
    private static String distinctId;

    public static synchronized void init(Context context, String appId, String serverUrl) {
        if (distinctId == null) {
            distinctId = UUID.randomUUID().toString();
        }
        Log.i(TAG, "init " + appId + " " + serverUrl);
    }

    public static void enableAutoTrack(int types) {
        Log.i(TAG, "auto track " + types);
    }

    public static void enableThirdPartySharing(int types) {
        Log.i(TAG, "third-party sharing " + types);
    }

    public static void enableThirdPartySharing(int types, Object params) {
        Log.i(TAG, "third-party sharing " + types + " " + params);
    }

    /**
     * Only logs the event, whereas the ThinkingData SDK records it and uploads it to the server
     * given to init.
     */
    public static void track(String eventName, JSONObject properties) {
        Log.i(TAG, "event " + eventName + " " + properties);
    }

    public static synchronized String getDistinctId() {
        return distinctId;
    }
}
