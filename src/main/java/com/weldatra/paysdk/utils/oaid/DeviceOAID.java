/*
 * Reads the OAID from a ROM content provider on a background thread. It then reports either the
 * value or an error through IGetter on the UI thread. Instances come only from with, one per
 * Activity.
 */
package com.weldatra.paysdk.utils.oaid;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.weldatra.paysdk.utils.TextUtils;

/**
 * 从系统 ROM 的 OAID 内容提供者读取 OAID
 */
public class DeviceOAID {
    /**
     * This is the provider URI that is queried. Tests register a stub provider under the same
     * authority.
     */
    private static final Uri OAID_URI = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID");
    /**
     * The Activity supplies the ContentResolver and the UI thread, and it is held until the
     * background query ends.
     */
    private final Activity activity;

    private DeviceOAID(Activity activity) {
        this.activity = activity;
    }

    public static DeviceOAID with(Activity activity) {
        return new DeviceOAID(activity);
    }

    /** 在子线程查询，结果回到主线程 */
    public void doGet(final IGetter getter) {
        // Each doGet starts a new thread, and concurrent calls are not merged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String oaid = null;
                // try-with-resources accepts a null cursor, so a missing provider leaves oaid null
                // instead of failing the close.
                try (Cursor cursor = activity.getContentResolver().query(OAID_URI, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        // The value comes from the first row's "value" column. A missing column
                        // gives index -1, and the resulting exception is caught below.
                        oaid = cursor.getString(cursor.getColumnIndex("value"));
                    }
                } catch (Exception e) {
                    // Any query failure is only printed and then reported like an empty result.
                    e.printStackTrace();
                }
                final String result = oaid;
                // Callbacks are posted to the UI thread, so IGetter code may touch views.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // null and "" both count as failure, and the getter gets exactly one
                        // callback per doGet.
                        if (TextUtils.isEmpty(result)) {
                            getter.onDeviceIdGetError(new IllegalStateException("OAID not supported"));
                        } else {
                            getter.onDeviceIdGetComplete(result);
                        }
                    }
                });
            }
        }).start();
    }
}
