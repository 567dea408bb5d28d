/*
 * Screen with no UI that builds a WeChat webpage share of Constant.SHARE_URL, titled from the
 * act_name extra, with a thumbnail from the SDK's shareBitmap. It sends the share to a chat
 * session and finishes at once.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.common.Constant;

/**
 * 分享活动页到微信，截图作缩略图
 */
public class ShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = Constant.SHARE_URL;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = getIntent().getStringExtra("act_name");
        // shareBitmap must be set on the SDK before this activity starts; it is scaled to a 120 by
        // 120 thumbnail.
        message.setThumbImage(Bitmap.createScaledBitmap(MCApiFactory.getMCApi().shareBitmap, 120, 120, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A missing act_id gives 0, so the transaction is share0; act_id 7 gives share7.
        req.transaction = "share" + getIntent().getIntExtra("act_id", 0);
        req.message = message;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.WX_APPID, true);
        api.registerApp(Constant.WX_APPID);
        // Only a failed send is reported here, as false, and only if the game registered a share
        // callback.
        if (!api.sendReq(req) && MCApiFactory.getMCApi().shareToWxCallback != null) {
            MCApiFactory.getMCApi().shareToWxCallback.onShareResult(false);
        }
        finish();
    }
}
