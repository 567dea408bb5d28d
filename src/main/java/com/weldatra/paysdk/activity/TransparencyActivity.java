/*
 * Host activity for the login flow. onCreate stores itself in the static instance, creates a
 * LoginActivity bound to it and starts one login mode chosen from the intent extras. LoginActivity
 * calls closeActivity when a login succeeds or is cancelled.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weldatra.open.MCApiFactory;

/**
 * 透明的登录承载页，按启动参数选择登录方式
 */
public class TransparencyActivity extends Activity {
    public static TransparencyActivity instance;
    public LoginActivity loginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(MCApiFactory.getMCApi().getSCREEN_ORIENTATION());
        instance = this;
        loginActivity = new LoginActivity(this);
        Intent intent = getIntent();
        // The extras are checked in the order guest, WeChat, dialog; if none is true, auto login
        // uses the newest saved account.
        if (intent.getBooleanExtra("isGuestLogin", false)) {
            loginActivity.guestLogin(intent.getStringExtra("ddzYkAccount"));
        } else if (intent.getBooleanExtra("isWxLogin", false)) {
            loginActivity.wxLogin();
        } else if (intent.getBooleanExtra("isShowDialog", false)) {
            showLoginDialog();
        } else {
            loginActivity.autoLogin();
        }
    }

    public void showLoginDialog() {
        loginActivity.showLoginDialog();
    }

    public void closeActivity() {
        finish();
    }
}
