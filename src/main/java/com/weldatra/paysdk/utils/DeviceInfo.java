/*
 * Gives device-level identity: it checks whether the WX app is installed and picks a device id,
 * preferring a cached OAID over ANDROID_ID.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.provider.Settings;

import com.weldatra.paysdk.bean.DeviceInfoModel;

public class DeviceInfo {
    public static boolean isWeixinAvilible(Context context) {
        return CommonUtils.checkAppInstalled(context, "com.tencent.mm");
    }

    /** 已缓存的 OAID，没有时用 ANDROID_ID */
    public static String getDeviceId(Context context) {
        // The cached object sits under DEVICE_INFO in the general cache, and a missing entry comes
        // back as null.
        DeviceInfoModel model = (DeviceInfoModel) CommonUtils.getAcache(context).getAsObject("DEVICE_INFO");
        // An OAID that is empty or null counts as absent, so the code falls through to ANDROID_ID.
        if (model != null && !TextUtils.isEmpty(model.getOAID())) {
            return model.getOAID();
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
