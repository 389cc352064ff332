/*
 * Sends each ad impression's revenue to up to three analytics sinks, then feeds the same revenue
 * into two remote-config-driven accumulators persisted in SharedPreferences. The three sinks are a
 * bridge through ThinkingAnalytics, Firebase Analytics and a Facebook AppEventsLogger, each used
 * only when enabled or set. The 2.5 path keeps a running total since a stored start time, and it
 * emits a threshold's event on the impression that carries the total from below that threshold to
 * at or above it, within the threshold's day window. The 3.0 path reports its total and resets it
 * whenever the total reaches a configured target. Doubles are persisted as raw long bits through
 * readStoredRevenue and writeStoredRevenue.
 */
package ads.userlevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import analytics.ThinkingAnalytics;
import app.analytics.AnalyticsManager;

import com.applovin.mediation.MaxAd;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告收入追踪类。
 */
public class AdRevenueTracker {

    /**
     * Null until setFirebaseAnalytics is called; every Firebase logging call is guarded by a null
     * check on this field.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    private static boolean bridgeEnabled;

    private static AppEventsLogger facebookLogger;
    private static boolean initialized;

    /**
     * Each sink is checked on its own, so any combination of them receives the impression. The
     * user level accumulators run regardless of sink settings and take their context from
     * AnalyticsManager.
     */
    public static void trackAdRevenue(@NonNull MaxAd ad) {
        if(bridgeEnabled) {
            sendRevenueToBridge(ad);
        }
        if (firebaseAnalytics != null) {
            logFirebaseRevenue(ad);
        }

        if (facebookLogger != null) {
            logFacebookRevenue(ad);
        }

        trackUserLevelRevenue(AnalyticsManager.getInstance().getContext(), ad);
    }

    private static void logFacebookRevenue(@NonNull MaxAd ad) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", ad.getRevenue());
        bundle.putString("currency", "USD");
        bundle.putString("adNetwork", ad.getNetworkName());
        bundle.putString("adFormat", ad.getFormat().getLabel());
        facebookLogger.logEvent("Ad_Impression_Revenue", bundle);
    }

    private static void logFirebaseRevenue(@NonNull MaxAd ad) {
        Bundle bundle = new Bundle();
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, ad.getRevenue());
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        bundle.putString("adNetwork", ad.getNetworkName());
        bundle.putString("adFormat", ad.getFormat().getLabel());
        firebaseAnalytics.logEvent("Ad_Impression_Revenue", bundle);
    }

    /**
     * A JSONException, such as org.json rejecting a NaN or infinite revenue, only prints a trace
     * and drops this bridge event; the other sinks are unaffected.
     */
    private static void sendRevenueToBridge(@NonNull MaxAd ad) {
        JSONObject json = new JSONObject();
        try {
            json.put("value", ad.getRevenue());
            json.put("currency", "USD");
            json.put("adNetwork", ad.getNetworkName());
            json.put("adFormat", ad.getFormat().getLabel());
            ThinkingAnalytics.track("Ad_Impression_Revenue", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The thresholds JSON is an array of objects, each with an interval in days and a list of
     * value/event pairs. An event fires only when this impression crosses its value. For example,
     * initial 0.8 and current 1.1 fire the event for threshold 1.0, while a later move from 1.1 to
     * 1.3 does not.
     */
    private static void checkRevenueThresholds(long startTime, double initialRevenue, double currentRevenue) {
        String jsonStr = FirebaseRemoteConfig.getInstance().getString("uac_25_total_revenue_thresholds");
        if (TextUtils.isEmpty(jsonStr)) {
            Log.e("UserLevel", "Invalid tROAS 2.5 revenue thresholds");
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() == 0) {
                Log.e("UserLevel", "Empty tROAS 2.5 revenue thresholds");
                return;
            }
            long currentTime = new Date().getTime();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Days become milliseconds, so interval 7 gives 604,800,000 ms; the window is live
                // only while the elapsed time is strictly below that.
                long intervalMillis = jsonArray.getJSONObject(i).getLong("interval") * 86_400_000L;
                if (currentTime - startTime >= intervalMillis) {
                    continue;
                }

                JSONArray thresholdArr = jsonArray.getJSONObject(i).getJSONArray("thresholds");
                for (int j = 0; j < thresholdArr.length(); j++) {
                    double threshold = thresholdArr.getJSONObject(j).getDouble("value");
                    String eventName = thresholdArr.getJSONObject(j).getString("event");
                    if (initialRevenue < threshold && currentRevenue >= threshold) {
                        if (bridgeEnabled) {
                            sendEventToBridge(eventName, currentRevenue, "USD");
                        }
                        if (firebaseAnalytics != null) {
                            logFirebaseEvent(eventName, currentRevenue, "USD");
                        }
                        if (facebookLogger != null) {
                            logFacebookEvent(eventName, currentRevenue, "USD");
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed entry aborts the remaining entries, but events already sent for earlier
            // entries stay sent.
            Log.e("UserLevel", "Invalid tROAS 2.5 revenue thresholds json");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e("UserLevel", "tROAS 2.5 revenue thresholds log error");
            e.printStackTrace();
        }
    }

    /**
     * The 2.5 window starts on the first impression recorded. The new total is written before the
     * thresholds are checked, and the previous total is passed along so the check can detect a
     * crossing.
     */
    private static void accumulateUac25Revenue(Context context, double revenue) {
        SharedPreferences sp = context.getSharedPreferences("UACPerf", Context.MODE_PRIVATE);
        double cachedRevenue = readStoredRevenue(sp, "UAC25AdRevenueCache", 0.0);
        long startDate = sp.getLong("UAC25AdRevenueStart", -1L);
        SharedPreferences.Editor editor = sp.edit();
        if (startDate == -1L) {
            startDate = new Date().getTime();
            editor.putLong("UAC25AdRevenueStart", startDate);
            // Any cached total without a start time is discarded, so the window and the total
            // always begin together.
            cachedRevenue = 0.0;
        }
        double newRevenue = cachedRevenue + revenue;
        writeStoredRevenue(editor, "UAC25AdRevenueCache", newRevenue);
        editor.apply();
        checkRevenueThresholds(startDate, cachedRevenue, newRevenue);
    }

    private static void reportUac30Revenue(double revenue) {
        String eventName = FirebaseRemoteConfig.getInstance().getString("uac_30_total_revenue_event_name");
        if (TextUtils.isEmpty(eventName)) {
            Log.e("UserLevel", "Invalid tROAS 3.0 revenue event name");
            return;
        }

        if (bridgeEnabled) {
            sendEventToBridge(eventName, revenue, "USD");
        }
        if (firebaseAnalytics != null) {
            logFirebaseEvent(eventName, revenue, "USD");
        }
        if (facebookLogger != null) {
            logFacebookEvent(eventName, revenue, "USD");
        }
    }

    /**
     * Once cache plus revenue reaches the target, the whole total is reported and the cache
     * restarts at zero, with no overshoot carried. For example, target 0.5, cache 0.4 and revenue
     * 0.15 report 0.55 and store 0.0. If the event name is empty, the report is dropped but the
     * cache is still reset.
     */
    private static void accumulateUac30Revenue(Context context, double revenue) {
        double target = FirebaseRemoteConfig.getInstance().getValue("uac_30_total_revenue_threshold").asDouble();
        // A zero or negative target disables this path entirely, so nothing is cached either.
        if (target <= 0) {
            Log.e("UserLevel", "Invalid tROAS 3.0 revenue computing threshold");
            return;
        }

        SharedPreferences sp = context.getSharedPreferences("UACPerf", Context.MODE_PRIVATE);
        double cache = readStoredRevenue(sp, "UAC30AdRevenueCache", 0.0);
        double total = cache + revenue;
        SharedPreferences.Editor editor = sp.edit();
        if (total >= target) {
            reportUac30Revenue(total);
            writeStoredRevenue(editor, "UAC30AdRevenueCache", 0.0);
        } else {
            writeStoredRevenue(editor, "UAC30AdRevenueCache", total);
        }
        editor.apply();
    }

    private static void logFacebookEvent(String eventName, double value, String currency) {
        Bundle params = new Bundle();
        params.putDouble("value", value);
        params.putString("currency", currency);
        facebookLogger.logEvent(eventName, params);
    }

    private static void logFirebaseEvent(String eventName, double value, String currency) {
        Bundle params = new Bundle();
        params.putDouble(FirebaseAnalytics.Param.VALUE, value);
        params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        firebaseAnalytics.logEvent(eventName, params);
    }

    private static void sendEventToBridge(String eventName, double value, String currency) {
        JSONObject json = new JSONObject();
        try {
            json.put("value", value);
            json.put("currency", currency);
            ThinkingAnalytics.track(eventName, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each path runs only when its remote flag is exactly 1. Both paths share the UACPerf
     * preferences file under different keys.
     */
    public static void trackUserLevelRevenue(Context context, @NonNull MaxAd ad) {
        double revenue = ad.getRevenue();

        // tROAS 2.5
        if (FirebaseRemoteConfig.getInstance().getValue("uac_25_enable").asLong() == 1L) {
            accumulateUac25Revenue(context, revenue);
        }

        // tROAS 3.0
        if (FirebaseRemoteConfig.getInstance().getValue("uac_30_enable").asLong() == 1L) {
            accumulateUac30Revenue(context, revenue);
        }
    }

    /**
     * SharedPreferences has no double type, so values are stored as raw IEEE 754 bits in a long.
     * contains is checked first so that a missing key returns the caller's defaultValue.
     */
    public static double readStoredRevenue(SharedPreferences sp, String dataKey, double defaultValue) {
        if (!sp.contains(dataKey)) {
            return defaultValue;
        }
        long rawLongBits = sp.getLong(dataKey, 0);
        return Double.longBitsToDouble(rawLongBits);
    }

    public static SharedPreferences.Editor writeStoredRevenue(
            SharedPreferences.Editor editor, String dataKey, double data) {
        // Raw bits round-trip through longBitsToDouble to the exact value written. The returned
        // editor still needs apply or commit.
        long dataToLongBits = Double.doubleToRawLongBits(data);
        return editor.putLong(dataKey, dataToLongBits);
    }

    public static void setFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics) {
        AdRevenueTracker.firebaseAnalytics = firebaseAnalytics;
    }
    public static void setBridgeEnabled(boolean enabled) {
        bridgeEnabled = enabled;
    }
    public static boolean isInitialized() {
        return initialized;
    }
}
