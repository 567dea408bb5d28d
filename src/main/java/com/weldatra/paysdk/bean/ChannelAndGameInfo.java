/*
 * Keeps the channel and game settings for the whole process. InitModel fills it from
 * MCApiFactory's map. HttpUtils reads the server address, the sign key and the game fields from it
 * when it builds each request.
 */
package com.weldatra.paysdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道和游戏参数：初始化时从 MCApiFactory 的 map 复制
 */
public class ChannelAndGameInfo {
    private static final ChannelAndGameInfo instance = new ChannelAndGameInfo();
    private final Map<String, String> values = new HashMap<>();

    public static ChannelAndGameInfo getInstance() {
        return instance;
    }

    public void setValues(Map<String, String> map) {
        // Clearing first means that keys missing from a new map do not carry over from an earlier
        // call.
        values.clear();
        values.putAll(map);
    }

    public String get(String key) {
        String value = values.get(key);
        // A missing key reads as an empty string, so callers such as HttpUtils can append or
        // URL-encode the result without a null check.
        return value == null ? "" : value;
    }

    public String getGameId() {
        return get("paysdk_gameid");
    }
}
