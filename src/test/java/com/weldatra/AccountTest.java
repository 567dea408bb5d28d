/*
 * Drives account flows end to end against a stub server and checks the results through dialogs,
 * toasts, the events list and the request fields the server received. The flows covered are phone
 * registration, guest login and its reuse, WX login, and upgrading a visitor by binding a phone.
 * Each test builds on the state that SdkTestBase prepares.
 */
package com.weldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.weldatra.paysdk.activity.BindPhoneActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AccountTest extends SdkTestBase {

    /**
     * Types a phone number, asks for a code and waits for the success toast, so later steps can
     * rely on the server having sent the code.
     */
    void getCode(View root, String phone) throws Exception {
        type(root, "edt_mch_phone", phone);
        find(root, "btn_mch_get_code").performClick();
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneRegistrationDialog() throws Exception {
        api.showRegisterVerifyCodeDialog(activity, (account, password) -> events.add(account + " " + password));
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // Pressing the button with an empty phone number must show the error toast and must not
        // send an SMS request.
        find(root, "btn_mch_get_code").performClick();
        assertEquals("手机号不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(received("user/sms").isEmpty());
        getCode(root, "13800000001");
        // A wrong code has to be refused before the correct one is tried, so the same dialog is
        // shown to recover from a failed attempt.
        type(root, "edt_mch_code", "wrong");
        type(root, "edt_mch_password", "secret1");
        find(root, "btn_mch_confirm").performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The real code is read back from the stub server for that phone number.
        type(root, "edt_mch_code", server.smsCode("13800000001"));
        find(root, "btn_mch_confirm").performClick();
        // The register callback gets "account password". After success, the dialog must be closed.
        await(() -> events.contains("13800000001 secret1"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneRegistrationFromTheRegisterDialogLogsIn() throws Exception {
        // This reaches phone registration through the login dialog and then the register dialog,
        // not through the standalone dialog.
        find(openRegisterDialog(showLoginDialog()), "btn_reg_phone").performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        getCode(root, "13800000002");
        type(root, "edt_mch_code", server.smsCode("13800000002"));
        type(root, "edt_mch_password", "secret2");
        find(root, "btn_mch_confirm").performClick();
        await(() -> "13800000002".equals(PersonalCenterModel.getInstance().getAccount()));
        // Registration ends in a login request that carries the password that was just chosen.
        assertEquals("secret2", received("user/login").get(0).get("password"));
    }

    @Test
    public void guestLoginMakesAndReusesAVisitor() throws Exception {
        // An empty account asks for a new guest. The test then waits until a user id is set.
        api.useGuestLogin(activity, "");
        launchStarted(TransparencyActivity.class);
        await(() -> !PersonalCenterModel.getInstance().getUserId().isEmpty());
        assertTrue(api.isVisitor());
        String guest = PersonalCenterModel.getInstance().getAccount();
        String userId = PersonalCenterModel.getInstance().getUserId();
        // The guest is certified directly on the server, so the second login is not held up by the
        // certification dialog.
        call("user/certificate", Map.of("user_id", userId, "real_name", "张三", "idcard", "110101199001011234"));
        PersonalCenterModel.getInstance().clearInfoNoDialog();
        // Logging in again with the saved guest account must restore the same user id, which shows
        // up in the first event.
        api.useGuestLogin(activity, guest);
        launchStarted(TransparencyActivity.class);
        await(() -> events.size() == 1);
        assertTrue(events.get(0), events.get(0).startsWith("login " + userId));
        assertTrue(api.isVisitor());

        // After re-initialising with a different game id and key, the test waits for the init
        // result as the second event.
        api.setParams("9", "promoter", "12", "other game", "app12", "test_key", server.address());
        api.init(activity, true);
        await(() -> events.size() == 2);
        api.useGuestLogin(activity, "");
        api.useWxLogin(activity);
        // Once that re-init has happened, neither guest login nor WX login starts any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wechatLogin() throws Exception {
        api.setWXUserInfoCallback((nickname, head) -> events.add("wx " + nickname));
        api.useWxLogin(activity);
        // Without the WX app installed, login stops at a toast.
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[] { new Signature("0a0b") };
        // Installing a package under the WX package name makes the installed check pass.
        shadowOf(activity.getPackageManager()).installPackage(wechat);

        api.useWxLogin(activity);
        launchStarted(TransparencyActivity.class);
        // After the install, the first attempt ends with the failure toast and one cancel event.
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals("[cancel]", events.toString());

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // A denied auth response sent straight to WXEntryActivity adds a second cancel.
        entry.onResp(denied);
        assertEquals("[cancel, cancel]", events.toString());
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "c0de";
        entry.onResp(granted);
        // The granted code "c0de" leads to the WX user-info callback, and the account is then
        // named after that code.
        await(() -> events.contains("wx 微信用户c0de"));
        assertEquals("wx_c0de", PersonalCenterModel.getInstance().getAccount());
    }

    @Test
    public void visitorUpgradesByBindingAPhone() throws Exception {
        // A member who is not a visitor gets nothing from upgradeAccount, and no activity is
        // started.
        loggedIn("member", null);
        api.upgradeAccount(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        JSONObject guest = call("user/guest", Map.of("account", ""));
        // A fresh guest from the server becomes the current user, and the visitor flag is set by
        // hand to allow the upgrade.
        PersonalCenterModel.getInstance().channelAndGame = new ChannelAndGameinfo(guest);
        api.setVisitor(true);
        api.upgradeAccount(activity);
        BindPhoneActivity bind = launchStarted(BindPhoneActivity.class);
        View root = bind.getWindow().getDecorView();
        getCode(root, "13800000003");
        type(root, "edt_mch_code", "wrong");
        // Binding with a wrong code must fail before the correct code is tried.
        find(root, "btn_mch_bind").performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(root, "edt_mch_code", server.smsCode("13800000003"));
        find(root, "btn_mch_bind").performClick();
        // Success is detected when BindPhoneActivity finishes.
        await(bind::isFinishing);
        assertFalse(api.isVisitor());
        assertEquals("13800000003", PersonalCenterModel.getInstance().getAccount());
        // The upgrade keeps the guest's user id but replaces the account with the phone number and
        // clears the visitor flag.
        assertEquals(guest.optString("user_id"), PersonalCenterModel.getInstance().getUserId());
    }
}
