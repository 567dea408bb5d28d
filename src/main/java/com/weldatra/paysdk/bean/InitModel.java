/*
 * Runs SDK start-up. It copies MCApiFactory's parameter map into ChannelAndGameInfo, then posts
 * the "init" request through HttpUtils and applies the reply on the main thread. The copy must
 * come first, because HttpUtils reads the server address, the sign key and the game fields from
 * ChannelAndGameInfo while it builds the request. On success the reply fills shared preferences,
 * Constant, CTConstant and MCApiFactory's questionnaire list, and only then does the game's
 * InitCallback get true. On failure the callback gets false with the error text.
 */
package com.weldatra.paysdk.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.open.InitCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.config.CTConstant;
import com.weldatra.paysdk.http.HttpUtils;
import com.weldatra.paysdk.utils.PreSharedManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SDK 初始化：复制游戏参数，向服务器取配置
 */
public class InitModel {
    private static final InitModel instance = new InitModel();

    public static InitModel init() {
        return instance;
    }

    public void doInit(final Context context) {
        ChannelAndGameInfo.getInstance().setValues(MCApiFactory.getMCApi().getMap());
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                InitCallback initCallback = MCApiFactory.getMCApi().getInitCallback();
                switch (msg.what) {
                    case 1: {
                        // For what 1, HttpUtils puts the reply's "data" object in obj.
                        JSONObject data = (JSONObject) msg.obj;
                        PreSharedManager.setString("SDK_H5", data.optString("sdk_h5"), context);
                        Constant.SHARE_URL = data.optString("share_url");
                        Constant.WX_APPID = data.optString("wx_appid");
                        CTConstant.getInstance().setUserAgreementUrl(data.optString("user_agreement_url"));
                        CTConstant.getInstance().setPrivacy_agreement(data.optString("privacy_url"));
                        List<String> banners = new ArrayList<>();
                        JSONArray bannerArray = data.optJSONArray("banners");
                        // The null check sits in the loop condition, so a missing "banners" array
                        // gives an empty list, not null. Constant.BANNER_IMG_LIST is therefore
                        // replaced on every successful init.
                        for (int i = 0; bannerArray != null && i < bannerArray.length(); i++) {
                            banners.add(bannerArray.optString(i));
                        }
                        Constant.BANNER_IMG_LIST = banners;
                        List<Qustionnaire> qustionnaires = new ArrayList<>();
                        JSONArray qustionnaireArray = data.optJSONArray("questionnaires");
                        // Each array element becomes one Qustionnaire. A missing "questionnaires"
                        // array also gives an empty list.
                        for (int i = 0; qustionnaireArray != null && i < qustionnaireArray.length(); i++) {
                            qustionnaires.add(new Qustionnaire(qustionnaireArray.optJSONObject(i)));
                        }
                        MCApiFactory.getMCApi().setQustionnaireList(qustionnaires);
                        if (initCallback != null) {
                            initCallback.onInitComplete(true, "初始化成功");
                        }
                    }
                    break;
                    case 2:
                        if (initCallback != null) {
                            // For what 2, obj holds either the server's "msg" text or the
                            // network-error text with the exception message, both built in
                            // HttpUtils.post.
                            initCallback.onInitComplete(false, (String) msg.obj);
                        }
                        break;
                }
            }
        };
        // The empty map still gets the game fields and the sign added by HttpUtils. The codes 1
        // and 2 are the what values that the handler above switches on.
        HttpUtils.post("init", new HashMap<String, String>(), handler, 1, 2);
    }
}
