/*
 * Receives results from the WX open SDK and routes them. Auth results go to the login flow; other
 * results go to the share callback, if one is set. The activity closes as soon as the intent is
 * handled.
 */
package com.weldatra.paysdk.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.common.Constant;

/**
 * 接收微信登录授权和分享的结果
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent calls onReq or onResp on this thread, before finish, using the app id that
        // init stored.
        WXAPIFactory.createWXAPI(this, Constant.WX_APPID, true).handleIntent(getIntent(), this);
        // The activity has no UI, so it finishes straight after dispatching.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only SendAuth responses belong to login, and every other response type is treated as a
        // share result.
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // On success, the one-time auth code goes to the login screen held by
                // TransparencyActivity.instance. That screen must still exist when the reply
                // arrives.
                TransparencyActivity.instance.loginActivity.wxCodeLogin(((SendAuth.Resp) resp).code);
            } else {
                // Any non-OK code, including a denial, cancels the login.
                TransparencyActivity.instance.loginActivity.cancel();
            }
        } else if (MCApiFactory.getMCApi().shareToWxCallback != null) {
            MCApiFactory.getMCApi().shareToWxCallback.onShareResult(resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
    }
}
