/*
 * Screen that lets a guest account bind a phone number. One button asks DialogUtil to send an SMS
 * code to the typed number, and the other posts user id, phone and code to user/bind_phone. A
 * successful reply replaces the stored channel and game info with the response, clears the SDK's
 * visitor flag and closes the screen. A failure shows the server's message and leaves the form
 * open for another try.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.http.HttpUtils;
import com.weldatra.paysdk.utils.CTInflaterUtils;
import com.weldatra.paysdk.utils.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 游客账号绑定手机号转为正式账号
 */
public class BindPhoneActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(MCApiFactory.getMCApi().getSCREEN_ORIENTATION());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and view ids are looked up by name at run time through CTInflaterUtils, so
        // these names must exist among the resources.
        setContentView(CTInflaterUtils.getLayout(this, "activity_mch_bind_phone"));
        final EditText phone = findViewById(CTInflaterUtils.getIdByName(this, "id", "edt_mch_phone"));
        final EditText code = findViewById(CTInflaterUtils.getIdByName(this, "id", "edt_mch_code"));
        findViewById(CTInflaterUtils.getIdByName(this, "id", "btn_mch_get_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.sendSmsCode(BindPhoneActivity.this, phone.getText().toString().trim());
            }
        });
        findViewById(CTInflaterUtils.getIdByName(this, "id", "btn_mch_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                // The user id comes from the current login held in PersonalCenterModel.
                params.put("user_id", PersonalCenterModel.getInstance().getUserId());
                params.put("phone", phone.getText().toString().trim());
                params.put("code", code.getText().toString().trim());
                @SuppressLint("HandlerLeak")
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            // msg.obj holds the JSON reply on success and the error text on
                            // failure, matching the what codes 1 and 2 given to HttpUtils.post.
                            PersonalCenterModel.getInstance().channelAndGame = new ChannelAndGameinfo((JSONObject) msg.obj);
                            MCApiFactory.getMCApi().setVisitor(false);
                            ToastUtil.show(BindPhoneActivity.this, "绑定成功");
                            finish();
                        } else {
                            ToastUtil.show(BindPhoneActivity.this, (String) msg.obj);
                        }
                    }
                };
                HttpUtils.post("user/bind_phone", params, handler, 1, 2);
            }
        });
    }
}
