package app.makeup.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.makeup.stats.StatsTracker;

/** Short forms of app events: an event name with one parameter, sent through StatsTracker. */
public class EventTracker {

    /** Nothing to set up: the events go to the application's analytics. */
    public static void init(Context context) {
    }

    public static void trackClick(Context context, String name) {
        logEvent("click", "name", name);
    }

    public static void trackFeature(Context context, String name) {
        logEvent("feature", "name", name);
    }

    public static void logAction(Context context, String action, boolean done) {
        logEvent("action", action, String.valueOf(done));
    }

    public static void logEvent(Context context, String eventId) {
        StatsTracker.logEvent(eventId, null);
    }

    /** An event with one value, keyed by the event name. */
    public static void logEvent(String eventId, String value) {
        logEvent(eventId, eventId, value);
    }

    public static void logEvent(String eventId, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        StatsTracker.logEvent(eventId, params);
    }

    public static void sendEvent(String eventId, String key, String value) {
        logEvent(eventId, key, value);
    }
}
