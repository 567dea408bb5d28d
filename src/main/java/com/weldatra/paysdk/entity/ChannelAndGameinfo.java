/*
 * Serializable record of a logged-in user, parsed from a user JSON object. PersonalCenterModel
 * keeps it and reads the id and account from it. Only idcard can change after construction.
 */
package com.weldatra.paysdk.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 登录用户信息，缓存为 local_userinfo
 */
public class ChannelAndGameinfo implements Serializable {
    private final String userId;
    private final String account;
    private final String token;
    private String idcard;

    public ChannelAndGameinfo(JSONObject user) {
        // optString returns "" for missing keys, so no field starts as null.
        userId = user.optString("user_id");
        account = user.optString("account");
        token = user.optString("token");
        idcard = user.optString("idcard");
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
}
