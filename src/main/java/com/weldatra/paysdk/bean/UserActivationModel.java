/*
 * Reports device activation to "device/activation" with the device id, the OAID held by
 * MCApiFactory and the device model. The reply is ignored.
 */
package com.weldatra.paysdk.bean;

import android.app.Activity;
import android.os.Build;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.http.HttpUtils;
import com.weldatra.paysdk.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备激活上报
 */
public class UserActivationModel {
    private static final UserActivationModel instance = new UserActivationModel();

    public static UserActivationModel getInstance() {
        return instance;
    }

    public void requestserActivation(Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", DeviceInfo.getDeviceId(activity));
        params.put("oaid", MCApiFactory.getMCApi().getDeviceOaid());
        params.put("model", Build.MODEL);
        // With a null handler, HttpUtils makes the request but no result is delivered anywhere.
        HttpUtils.post("device/activation", params, null, 0, 0);
    }
}
