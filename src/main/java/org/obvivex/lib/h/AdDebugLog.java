package org.obvivex.lib.h;

import android.util.Log;

/**
 * Debug log of the ad code.
 */
public class AdDebugLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
