/*
 * Submits a real-name check for a user and, if it succeeds, chains a request for the user's
 * anti-addiction status. Both results reach the caller's Handler as messages. The three setters
 * must run before post, since post reads the fields at that moment.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.http.HttpUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证：成功 88（身份证号），失败 89（错误信息）；成功后查询新防沉迷状态：118（NewAntiaddicationEntity）或 119
 */
public class CertificateProcess {
    private String idcard;
    private String realName;
    private String userID;

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void post(final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userID);
        params.put("real_name", realName);
        params.put("idcard", idcard);
        // One main-looper Handler takes both replies: the certificate call resolves to 88 or 89,
        // and the follow-up started inside it resolves to 118 or 119.
        HttpUtils.post("user/certificate", params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 88) {
                    handler.obtainMessage(88, idcard).sendToTarget();
                    // The id card is handed to the caller before the status query is sent, so the
                    // caller sees 88 first and 118 or 119 afterwards.
                    HttpUtils.post("user/new_anti_addiction", Collections.singletonMap("user_id", userID), this, 118, 119);
                } else if (msg.what == 118) {
                    handler.obtainMessage(118, new NewAntiaddicationEntity(((JSONObject) msg.obj).optJSONObject("login")))
                            .sendToTarget();
                } else {
                    // 89, 119 and any other code are relayed with their payload unchanged.
                    handler.obtainMessage(msg.what, msg.obj).sendToTarget();
                }
            }
        }, 88, 89);
    }
}
