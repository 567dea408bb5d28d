/*
 * Eager singleton that posts the user id to user/anti_addiction. On the main thread, it shows the
 * returned notice in an alert over the SDK's current activity.
 */
package com.weldatra.paysdk.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.http.HttpUtils;
import com.weldatra.paysdk.utils.TextUtils;

import org.json.JSONObject;

import java.util.Collections;

/**
 * 防沉迷提示：游戏主界面在前台时弹出服务器返回的提示
 */
public class AntiAddictionModel {
    private static final AntiAddictionModel instance = new AntiAddictionModel();

    public static AntiAddictionModel getInstance() {
        return instance;
    }

    public void requestAntiAddictionInfo() {
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A failed request counts as an empty notice, so nothing is shown.
                String notice = msg.what == 1 ? ((JSONObject) msg.obj).optString("notice") : "";
                // The alert appears only while FlagControl.isMainActivity is set; otherwise the
                // notice is dropped, not queued.
                if (!TextUtils.isEmpty(notice) && FlagControl.isMainActivity) {
                    Activity activity = MCApiFactory.getMCApi().getmActivity();
                    DialogUtil.showAlertMsg(activity, "防沉迷提示", notice, activity, "我知道了");
                }
            }
        };
        HttpUtils.post("user/anti_addiction", Collections.singletonMap("user_id", PersonalCenterModel.getInstance().getUserId()),
                handler, 1, 2);
    }
}
