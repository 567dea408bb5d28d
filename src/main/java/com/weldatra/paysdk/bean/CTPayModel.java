/*
 * Payment in two requests sharing the SDK's sdk order id. pay posts the order to pay/order and
 * opens the returned pay_url in WebViewActivity with isPay set. That activity's onDestroy calls
 * queryPayResult, which asks pay/query whether the order was paid. The query result and both
 * request failures reach the game's PayCallback through payResult.
 */
package com.weldatra.paysdk.bean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldatra.open.MCApiFactory;
import com.weldatra.open.PayCallback;
import com.weldatra.paysdk.activity.WebViewActivity;
import com.weldatra.paysdk.entity.PayInfo;
import com.weldatra.paysdk.http.HttpUtils;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付：下单后在 WebViewActivity 打开支付页，支付页关闭时查询订单结果
 */
public class CTPayModel {
    /**
     * Created eagerly, so Instance() never returns null.
     */
    private static final CTPayModel instance = new CTPayModel();

    public static CTPayModel Instance() {
        return instance;
    }

    public void pay(final Activity activity, PayInfo payInfo) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", PersonalCenterModel.getInstance().getUserId());
        // Both order ids are read from the SDK, so they must be set before pay is called;
        // queryPayResult later reads the same sdk order id.
        params.put("cp_order_id", MCApiFactory.getMCApi().getCpOrderID());
        params.put("sdk_order_id", MCApiFactory.getMCApi().getSdkOrderID());
        params.put("amount", String.valueOf(payInfo.getAmount()));
        params.put("goods_name", payInfo.getGoodsName());
        params.put("goods_desc", payInfo.getGoodsDesc());
        params.put("server_id", payInfo.getGameServerId());
        params.put("server_name", payInfo.getServerName());
        params.put("role_id", payInfo.getRoleId());
        params.put("role_name", payInfo.getRoleName());
        params.put("extras", payInfo.getExtrasParams());
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // The pay page is started from the caller's activity, and its result is only
                    // queried once that page is destroyed.
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("title", "支付");
                    intent.putExtra("url", ((JSONObject) msg.obj).optString("pay_url"));
                    intent.putExtra("isPay", true);
                    activity.startActivity(intent);
                } else {
                    payResult(false, (String) msg.obj);
                }
            }
        };
        HttpUtils.post("pay/order", params, handler, 1, 2);
    }

    /** 支付页关闭后查询订单是否已支付 */
    public void queryPayResult() {
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    // Only paid equal to 1 counts as paid; a missing field or any other value
                    // reports the payment as not completed.
                    boolean isPaid = ((JSONObject) msg.obj).optInt("paid") == 1;
                    payResult(isPaid, isPaid ? "支付成功" : "支付未完成");
                } else {
                    payResult(false, (String) msg.obj);
                }
            }
        };
        HttpUtils.post("pay/query", Collections.singletonMap("sdk_order_id", MCApiFactory.getMCApi().getSdkOrderID()),
                handler, 1, 2);
    }

    /**
     * Does nothing when the game registered no pay callback.
     */
    private void payResult(boolean isPaid, String msg) {
        PayCallback payCallback = MCApiFactory.getMCApi().getPayCallback();
        if (payCallback != null) {
            payCallback.onPayResult(isPaid, msg);
        }
    }
}
