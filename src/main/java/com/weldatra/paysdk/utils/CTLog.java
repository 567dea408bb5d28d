/*
 * Wraps android.util.Log so debug, info and error lines are written only while isDebug is on.
 */
package com.weldatra.paysdk.utils;

import android.util.Log;

public class CTLog {
    /**
     * This is off by default, and because it is a public static field, setting it changes logging
     * for every caller.
     */
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg);
        }
    }
}
