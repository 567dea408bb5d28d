/*
 * Uploads the current role to "role/update" together with the logged-in user id and a
 * first-creation flag. It then reports the outcome on the main thread to the game's
 * UpdateRoleInfoCallBack, if one is set.
 */
package com.weldatra.paysdk.bean;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.open.MCApiFactory;
import com.weldatra.open.UpdateRoleInfoCallBack;
import com.weldatra.paysdk.entity.RoleInfo;
import com.weldatra.paysdk.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色信息上传
 */
public class UpdateRoleModel {
    private static final UpdateRoleModel instance = new UpdateRoleModel();

    public static UpdateRoleModel getInstance() {
        return instance;
    }

    public void updateRoleInof(RoleInfo roleInfo) {
        Map<String, String> params = new HashMap<>();
        // This is "" when nobody is logged in.
        params.put("user_id", PersonalCenterModel.getInstance().getUserId());
        // RoleInfo values go to HttpUtils unchanged. A field left null makes URLEncoder.encode
        // throw inside HttpUtils, and the callback then gets false.
        params.put("server_id", roleInfo.getServerID());
        params.put("server_name", roleInfo.getServerName());
        params.put("role_id", roleInfo.getGameRoleID());
        params.put("role_name", roleInfo.getGameRoleName());
        params.put("role_level", roleInfo.getGameUserLevel());
        // Read from MCApiFactory when this method is called and sent as "1" or "0".
        params.put("is_create", MCApiFactory.getMCApi().isFirstCreateRole() ? "1" : "0");
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                UpdateRoleInfoCallBack callBack = MCApiFactory.getMCApi().getUpdateRoleInfoCallBack();
                if (callBack != null) {
                    // Any what other than 1 maps to false, whether it came from the server's
                    // failure status or from an exception. The error text in obj is dropped.
                    callBack.onUpdateRoleInfo(msg.what == 1);
                }
            }
        };
        HttpUtils.post("role/update", params, handler, 1, 2);
    }
}
