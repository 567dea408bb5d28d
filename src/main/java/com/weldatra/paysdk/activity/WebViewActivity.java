/*
 * Shows the url extra in a JavaScript-enabled WebView under the title extra. Online service pages
 * get user, game, server and role values appended as query parameters. A questionnaire page
 * signals completion by navigating to a URL containing questionnaire_complate, which closes the
 * screen. A pay page starts a payment query in CTPayModel when the activity is destroyed.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.CTPayModel;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.Qustionnaire;
import com.weldatra.paysdk.utils.CTInflaterUtils;

/**
 * 网页：协议、客服、问卷和支付页
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(MCApiFactory.getMCApi().getSCREEN_ORIENTATION());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(CTInflaterUtils.getLayout(this, "activity_mch_webview"));
        Intent intent = getIntent();
        ((TextView) findViewById(CTInflaterUtils.getIdByName(this, "id", "tv_mch_title"))).setText(intent.getStringExtra("title"));
        findViewById(CTInflaterUtils.getIdByName(this, "id", "iv_mch_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String url = intent.getStringExtra("url");
        // Each value is appended as its own encoded query parameter, so a url with query a=1
        // becomes a=1&user_id=…&game_id=… through role_name.
        if (intent.getBooleanExtra("isOnlineService", false)) {
            MCApiFactory api = MCApiFactory.getMCApi();
            url = Uri.parse(url).buildUpon()
                    .appendQueryParameter("user_id", PersonalCenterModel.getInstance().getUserId())
                    .appendQueryParameter("game_id", ChannelAndGameInfo.getInstance().getGameId())
                    .appendQueryParameter("server_id", api.getServerID())
                    .appendQueryParameter("server_name", api.getServerName())
                    .appendQueryParameter("role_id", api.getRoleID())
                    .appendQueryParameter("role_name", api.getRoleName()).build().toString();
        }
        WebView webView = findViewById(CTInflaterUtils.getIdByName(this, "id", "wv_mch_content"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load ordinary links itself.
                if (!url.contains("questionnaire_complate")) {
                    return false;
                }
                // 问卷提交完成
                String questionnaireID = getIntent().getStringExtra("questionnaire_id");
                // Each questionnaire whose id matches the questionnaire_id extra is marked as no
                // longer joinable before the game is told.
                for (Qustionnaire qustionnaire : MCApiFactory.getMCApi().getQustionnaireList()) {
                    if (qustionnaire.getId().equals(questionnaireID)) {
                        qustionnaire.setCanJoin(false);
                    }
                }
                if (MCApiFactory.getMCApi().getQuestionnaireComplateCallback() != null) {
                    MCApiFactory.getMCApi().getQuestionnaireComplateCallback().onQuestionnaireComplate(questionnaireID);
                }
                finish();
                // Returning true keeps the completion URL from loading, since the page is already
                // finishing.
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // 支付页关闭后查询支付结果
        if (getIntent().getBooleanExtra("isPay", false)) {
            CTPayModel.Instance().queryPayResult();
        }
        super.onDestroy();
    }
}
