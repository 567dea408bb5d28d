/*
 * Collects app-wide helpers: it opens the two file caches, checks, launches or shows other apps in
 * the store, captures the window, and works out an age from the birth date inside an id-card
 * number.
 */
package com.weldatra.paysdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.util.Calendar;

public class CommonUtils {
    /**
     * These two strings are cache keys shared by callers, so renaming one loses access to data
     * already stored under it.
     */
    public static final String GAME_ACCOUNT_LIST_KEY = "GAME_ACCOUNT_LIST_KEY";
    public static final String IS_HIDE_FLOATING_DIALOG = "IS_HIDE_FLOATING_DIALOG";

    public static CacheInfo getAcache(Context context) {
        // Each call builds a new CacheInfo over the same directory, so the two caches stay apart
        // only because their folder names differ.
        return new CacheInfo(new File(context.getFilesDir(), "mch_cache"));
    }

    public static CacheInfo getAccountAcache(Context context) {
        return new CacheInfo(new File(context.getFilesDir(), "mch_account"));
    }

    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            // Only the lookup's success matters here. NameNotFoundException is the sole signal
            // that the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void openApp(Activity activity, String packageName) {
        activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage(packageName));
    }

    /** 打开应用商店的下载页 */
    public static void downLoadGameApp(Activity activity, String packageName) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /** 截取整个窗口（含状态栏区域） */
    public static Bitmap snapShotWithStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap rejects a width or height
        // of zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** 按 15 位或 18 位身份证号中的出生日期计算周岁 */
    public static int getPersonAgeFromIdCard(String idCard) {
        // The input needs at least 15 characters. A 15-digit number holds a six-digit date, which
        // is given the century 19, while longer numbers supply eight digits from index 6. For
        // example, 900101 becomes 19900101.
        String birth = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4));
        int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        // Birthday and today are compared as month*100+day. With a birth of 615 and today at 614,
        // 614 < 615, so one year is taken off.
        return today < Integer.parseInt(birth.substring(4)) ? age - 1 : age;
    }
}
