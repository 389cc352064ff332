package com.facebook.appevents;

import android.os.Bundle;
import android.util.Log;

/** Stand-in for the Facebook AppEventsLogger (not served): records each event to Logcat. */
public class AppEventsLogger {

    public void logEvent(String eventName, Bundle parameters) {
        Log.i("AppEventsLogger", "event " + eventName + " " + parameters);
    }
}
