package org.obvivex.lib.h;

import android.util.Log;

/**
 * Debug log of the ad code.
 */
public class a_2 {

    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}
