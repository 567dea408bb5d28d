/*
 * Fetches the current user's anti-addiction state from "user/new_anti_addiction". On success it
 * stores the reply's "login" object in PersonalCenterModel as a NewAntiaddicationEntity.
 */
package com.weldatra.paysdk.bean;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.http.HttpUtils;

import org.json.JSONObject;

import java.util.Collections;

/**
 * 新防沉迷状态
 */
public class NewAntiAddictionModel {
    private static final NewAntiAddictionModel instance = new NewAntiAddictionModel();

    public static NewAntiAddictionModel getInstance() {
        return instance;
    }

    public void requestNewAntiAddictionInfo() {
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only what 1 is handled, so a failed request leaves any earlier entity in place
                // and reports nothing.
                if (msg.what == 1) {
                    PersonalCenterModel.getInstance().setNewAntiaddication(
                            new NewAntiaddicationEntity(((JSONObject) msg.obj).optJSONObject("login")));
                }
            }
        };
        // When no user is logged in, getUserId returns "" and that empty id is what gets sent.
        HttpUtils.post("user/new_anti_addiction",
                Collections.singletonMap("user_id", PersonalCenterModel.getInstance().getUserId()), handler, 1, 2);
    }
}
