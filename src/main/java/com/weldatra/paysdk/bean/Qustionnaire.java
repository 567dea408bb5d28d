/*
 * Parses one questionnaire object from the init reply into a fixed id and url plus a join flag
 * that can change.
 */
package com.weldatra.paysdk.bean;

import org.json.JSONObject;

/**
 * 问卷调查
 */
public class Qustionnaire {
    private final String id;
    private final String url;
    private boolean canJoin;

    public Qustionnaire(JSONObject json) {
        // optString returns "" for a missing key, so id and url are never null.
        id = json.optString("id");
        url = json.optString("url");
        // Only the integer 1 counts as joinable. A missing key or any other value gives false.
        canJoin = json.optInt("can_join") == 1;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCanJoinQustionnaire() {
        return canJoin;
    }

    public void setCanJoin(boolean canJoin) {
        this.canJoin = canJoin;
    }
}
