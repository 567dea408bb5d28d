/*
 * Read-only screen that fills three text views with the current account, user id and real-name
 * state. The values come from PersonalCenterModel and the SDK when the screen is created and are
 * not refreshed afterwards.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.utils.CTInflaterUtils;

/**
 * 个人中心：账号、用户 ID 和实名状态
 */
public class PersonalInfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation follows the value the SDK holds, as on the other SDK screens.
        setRequestedOrientation(MCApiFactory.getMCApi().getSCREEN_ORIENTATION());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The views are looked up by resource name after this layout is set, so those ids must
        // exist in it.
        setContentView(CTInflaterUtils.getLayout(this, "activity_mch_personal_info"));
        ((TextView) findViewById(CTInflaterUtils.getIdByName(this, "id", "tv_mch_account")))
                .setText("账号：" + PersonalCenterModel.getInstance().getAccount());
        ((TextView) findViewById(CTInflaterUtils.getIdByName(this, "id", "tv_mch_user_id")))
                .setText("用户ID：" + PersonalCenterModel.getInstance().getUserId());
        ((TextView) findViewById(CTInflaterUtils.getIdByName(this, "id", "tv_mch_real_state")))
                .setText(MCApiFactory.getMCApi().isReal() ? "已实名认证" : "未实名认证");
    }
}
