/*
 * Reads and writes single ints in private SharedPreferences files named per call.
 */
package util;

import android.content.Context;

/**
 * An int per (preferences file, key); 0 when absent.
 */
public class PrefsUtils {

    public static int getInt(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putInt(Context context, String name, String key, int value) {
        // apply() writes in the background, but a following getInt already sees the value.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
