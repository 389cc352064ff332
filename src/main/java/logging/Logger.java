/*
 * Static wrappers over android.util.Log, one level per method; log and debug both write at debug
 * level, so either may be used.
 */
package logging;

import android.util.Log;

/**
 * Writes tagged lines to Logcat.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
