package com.effect.ai.utis;

import app.makeup.util.EventTracker;

/**
 * Sends an AI-box event (event name, parameter, value) to the analytics.
 */
public class FlurryEventUtils {

    public static void sendFlurryEvent(String event, String key, String value) {
        EventTracker.logEvent(event, key, value);
    }
}
