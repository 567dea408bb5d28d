/*
 * Posts one ad event, made of a position id and a type code, without watching the reply.
 */
package com.weldatra.paysdk.http.process;

import com.weldatra.paysdk.http.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告曝光/点击上报，type：0 曝光，1 点击
 */
public class SubmitAdProgress {
    public void submitAdinfo(String posId, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("pos_id", posId);
        params.put("type", type);
        HttpUtils.post("ad/submit", params, null, 0, 0);
    }
}
