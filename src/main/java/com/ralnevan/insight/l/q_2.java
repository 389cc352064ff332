/*
 * Static logging helpers that each first check i_2.i().isDebugMode(). The overloads a(String,
 * Object, Throwable), a(String, Throwable) and a(Throwable) then write an error-level entry with
 * the throwable's stack trace to the Android log under the tag "npth".
 */
package com.ralnevan.insight.l;

import android.util.Log;

public final class q_2 {
    public static void a(Object obj) {
        if (com.ralnevan.insight.i_2.i().isDebugMode()) {
            String.valueOf(obj);
        }
    }

    public static void a(String str) {
        com.ralnevan.insight.i_2.i().isDebugMode();
    }

    public static void a(String str, Object obj) {
        if (com.ralnevan.insight.i_2.i().isDebugMode()) {
            new StringBuilder().append(str).append(" ").append(obj);
        }
    }

    public static void a(String str, Object obj, Throwable th) {
        if (com.ralnevan.insight.i_2.i().isDebugMode()) {
            // Message and object are joined by a space, e.g. ("load", 5) logs "load 5".
            Log.e("npth", str + " " + obj, th);
        }
    }

    public static void a(String str, Throwable th) {
        if (com.ralnevan.insight.i_2.i().isDebugMode()) {
            // The fixed suffix " NPTH Catch Error" is appended to the caller's text.
            Log.e("npth", str + " NPTH Catch Error", th);
        }
    }

    public static void a(Throwable th) {
        if (com.ralnevan.insight.i_2.i().isDebugMode()) {
            Log.e("npth", "NPTH Catch Error", th);
        }
    }

    public static void b(Object obj) {
        if (com.ralnevan.insight.i_2.i().isDebugMode()) {
            String.valueOf(obj);
        }
    }

    public static void b(Throwable th) {
        com.ralnevan.insight.i_2.i().isDebugMode();
    }
}
