package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Stand-in for ByteDance's channel reader, which no registry serves: the channel is the zip comment
 * of the installed APK, "" when there is none.
 */
public class HumeSDK {
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            return apk.getComment() == null ? "" : apk.getComment();
        } catch (IOException e) {
            return "";
        }
    }
}
