/*
 * Reads and writes strings in the SDK's own private SharedPreferences file.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreSharedManager {
    private static SharedPreferences preferences(Context context) {
        // Every call asks for the same file by name, so all callers share one store.
        return context.getSharedPreferences("mch_paysdk", Context.MODE_PRIVATE);
    }

    /** 未设置时返回 "" */
    public static String getString(String key, Context context) {
        return preferences(context).getString(key, "");
    }

    public static void setString(String key, String value, Context context) {
        // apply commits asynchronously: a read in the same process sees the new value at once, but
        // the disk write may still be pending.
        preferences(context).edit().putString(key, value).apply();
    }
}
