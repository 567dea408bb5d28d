/*
 * Looks up resource ids at run time from a type name and a resource name in the host app's
 * package.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * 按名称查找资源，SDK 以源码或 jar 接入时 R 不可用
 */
public class CTInflaterUtils {
    public static int getIdByName(Context context, String type, String name) {
        // getIdentifier returns 0 when nothing matches, so a wrong name gives 0 rather than an
        // exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return getIdByName(context, "layout", name);
    }

    public static int getDrawable(Context context, String name) {
        return getIdByName(context, "drawable", name);
    }
}
