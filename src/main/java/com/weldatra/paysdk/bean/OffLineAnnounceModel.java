/*
 * Reports an account as offline with a post that expects no reply. The Context given to the
 * constructor is not kept.
 */
package com.weldatra.paysdk.bean;

import android.content.Context;

import com.weldatra.paysdk.http.HttpUtils;

import java.util.Collections;

/**
 * 离线上报
 */
public class OffLineAnnounceModel {
    public OffLineAnnounceModel(Context context) {
    }

    public void offLineAnnouce(String account) {
        // With a null handler, HttpUtils makes the request but delivers no result.
        HttpUtils.post("user/offline", Collections.singletonMap("account", account), null, 0, 0);
    }
}
