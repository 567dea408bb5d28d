/*
 * Opens WebViewActivity with a title and a URL.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.Intent;

import com.weldatra.paysdk.activity.WebViewActivity;

public class WebViewUtil {
    public static void read(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // The title and url are passed as string extras under exactly those keys.
        context.startActivity(intent);
    }
}
