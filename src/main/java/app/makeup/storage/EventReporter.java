/*
 * Wraps SharedPreferences opened in MODE_PRIVATE. Each getter alias delegates to getString and
 * each setter alias to putString, so they all read and write the same store. report forwards
 * straight to StatsTracker and does not use its context.
 */
package app.makeup.storage;

import android.content.Context;

import java.util.Map;

import app.makeup.stats.StatsTracker;

/**
 * Named preferences: a string value per (preferences file, key), null when absent.
 * Callers use it under several method names; each is the same get or put.
 */
public class EventReporter {

    /**
     * Each name selects its own preferences file. The null default argument is what makes a
     * missing key read as null.
     */
    public static String getString(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putString(Context context, String name, String key, String value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, so a
        // getString that follows in the same process already sees the value, and no success result
        // is returned.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * This and the next five methods are aliases of getString.
     */
    public static String get(Context context, String name, String key) {
        return getString(context, name, key);
    }

    public static String getValue(Context context, String name, String key) {
        return getString(context, name, key);
    }

    public static String getRecord(Context context, String name, String key) {
        return getString(context, name, key);
    }

    public static String readString(Context context, String name, String key) {
        return getString(context, name, key);
    }

    public static String readValue(Context context, String name, String key) {
        return getString(context, name, key);
    }

    public static String record(Context context, String name, String key) {
        return getString(context, name, key);
    }

    /**
     * This and the next five methods are aliases of putString.
     */
    public static void put(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }

    public static void putValue(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }

    public static void putRecord(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }

    public static void setRecord(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }

    public static void saveValue(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }

    public static void save(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }

    /** Reports an event with its parameters to the analytics. */
    public static void report(Context context, String eventName, Map<String, String> params) {
        // The context argument is unused; StatsTracker gets the application context itself.
        StatsTracker.logEvent(eventName, params);
    }
}
