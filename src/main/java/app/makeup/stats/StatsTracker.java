package app.makeup.stats;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import photo.photoeditor.snappycamera.prettymakeup.PrettyMakeupApplication;

/**
 * Sends an app event with its parameters to the analytics. Callers use it under several
 * method names; each is the same call.
 */
public class StatsTracker {

    public static void logEvent(String eventId, Map<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        FirebaseAnalytics.getInstance(PrettyMakeupApplication.getAppContext()).logEvent(eventId, bundle);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        logEvent(eventId, params);
    }

    public static void track(String eventId, Map<String, String> params) {
        logEvent(eventId, params);
    }

    public static void trackEvent(String eventId, Map<String, String> params) {
        logEvent(eventId, params);
    }
}
