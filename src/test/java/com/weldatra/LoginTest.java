/*
 * Robolectric tests of the login flow, driving the login, register and certification dialogs that
 * the facade shows inside a TransparencyActivity. Each test types into dialog fields and clicks
 * buttons by resource name. It then checks the toasts, the login or cancel entries recorded in
 * events, the requests the test server received and the cached user state. Accounts are created on
 * the server first through registered or loggedIn, so each scenario starts from a known user.
 * logIn, register and certification fill a showing dialog, and back sends a back key press to a
 * dialog's window.
 */
package com.weldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class LoginTest extends SdkTestBase {

    /**
     * Fills the account and password fields of the login dialog and presses its login button; the
     * dialog must already be showing in login, since dialog returns null otherwise.
     */
    void logIn(TransparencyActivity login, String account, String password) {
        View view = dialog(login, "PlatformLoginDialog");
        type(view, "txt_mc_platform_login_account", account);
        type(view, "txt_mc_platform_login_password", password);
        find(view, "btn_mc_platform_login").performClick();
    }

    static void back(View dialog) {
        // Both a down and an up event are dispatched so the window receives a complete back key
        // press rather than half of one.
        for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
            dialog.getRootView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
    }

    @Test
    public void accountLogsInFromTheDialog() throws Exception {
        // bob is registered with an ID card, so he is real-named and login can finish without the
        // certification dialog; his user_id and token are what the login callback must report.
        JSONObject bob = registered("bob", "110101199001011234");
        TransparencyActivity login = showLoginDialog();
        logIn(login, "bob", "secret1");
        // The callback fires only after the server replies, so the test polls for the entry in the
        // format the base class's login callback writes.
        await(() -> events.contains("login " + bob.optString("user_id") + " " + bob.optString("token")));
        assertTrue(login.isFinishing());
        assertEquals(bob.optString("user_id"), PersonalCenterModel.getInstance().getUserId());
        // After success the account is kept in the app cache under local_userinfo and put first in
        // the saved account list, and both are read back here.
        ChannelAndGameinfo cached = (ChannelAndGameinfo) CommonUtils.getAcache(activity).getAsObject("local_userinfo");
        assertEquals("bob", cached.getAccount());
        JSONArray accounts = new JSONArray(CommonUtils.getAccountAcache(activity).getAsString(CommonUtils.GAME_ACCOUNT_LIST_KEY));
        assertEquals("bob", accounts.getJSONObject(0).getString("account"));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() throws Exception {
        // No ID card is needed because no login in this test is meant to succeed.
        registered("bob", null);
        TransparencyActivity login = showLoginDialog();
        // An empty password is refused locally: the toast shows and no user/login request reaches
        // the server.
        logIn(login, "bob", "");
        assertEquals("密码不能为空!", ShadowToast.getTextOfLatestToast());
        assertTrue(received("user/login").isEmpty());
        // A wrong password does reach the server; its error becomes the toast, no login or cancel
        // entry is recorded and the activity stays open.
        logIn(login, "bob", "wrong1");
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(events.isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void closingEitherDialogCancels() throws Exception {
        TransparencyActivity login = showLoginDialog();
        // Closing the login dialog with its close icon records one cancel and finishes the first
        // activity.
        find(dialog(login, "PlatformLoginDialog"), "btn_mc_platform_close_iv").performClick();
        TransparencyActivity again = showLoginDialog();
        openRegisterDialog(again);
        // After recreate the register dialog is looked up in TransparencyActivity.instance, the
        // rebuilt activity, rather than in again.
        again.recreate();
        settle();
        find(dialog(TransparencyActivity.instance, "PlatformAccountRegisterDialog"), "btn_mc_platform_close_iv").performClick();
        // Each close records exactly one cancel, so two closes give two entries and both
        // activities finish.
        assertEquals("[cancel, cancel]", events.toString());
        assertTrue(login.isFinishing() && TransparencyActivity.instance.isFinishing());
    }

    @Test
    public void startloginUsesTheSavedAccountOrShowsTheDialog() throws Exception {
        // With nobody logged in and no saved account, startlogin starts TransparencyActivity
        // showing the login dialog.
        api.startlogin(activity);
        TransparencyActivity first = launchStarted(TransparencyActivity.class);
        await(() -> dialog(first, "PlatformLoginDialog") != null);
        // Once a user is set in PersonalCenterModel, a further startlogin only toasts that a user
        // is already logged in.
        loggedIn("bob", "110101199001011234");
        api.startlogin(activity);
        assertEquals("已经登录了！", ShadowToast.getTextOfLatestToast());
        // Clearing the model lets the still-open dialog log bob in, which records the first login
        // entry and saves his account on the device.
        PersonalCenterModel.getInstance().clearInfoNoDialog();
        logIn(first, "bob", "secret1");
        await(() -> events.size() == 1);
        PersonalCenterModel.getInstance().clearInfoNoDialog();
        // With a saved account and nobody logged in, startlogin logs in with it directly: a second
        // login entry arrives and no login dialog is shown.
        api.startlogin(activity);
        TransparencyActivity second = launchStarted(TransparencyActivity.class);
        await(() -> events.size() == 2);
        assertNull(dialog(second, "PlatformLoginDialog"));
    }

    /**
     * Fills the quick register form with the account and the password secret1 twice, ticks
     * rules_cb and submits; the register dialog must be showing in login.
     */
    void register(TransparencyActivity login, String account) {
        View view = dialog(login, "PlatformAccountRegisterDialog");
        type(view, "txt_mc_platform_quickregister_account", account);
        type(view, "txt_mc_platform_quickregister_password", "secret1");
        type(view, "txt_mc_platform_quickregister_password_two", "secret1");
        find(view, "rules_cb").performClick();
        find(view, "btn_mc_platform_quickregister").performClick();
    }

    @Test
    public void registerFromTheLoginDialog() throws Exception {
        registered("bob", null);
        TransparencyActivity login = showLoginDialog();
        // Submitting the empty form is refused locally with the empty-username toast.
        find(openRegisterDialog(login), "btn_mc_platform_quickregister").performClick();
        assertEquals("用户名不能为空!", ShadowToast.getTextOfLatestToast());
        // bob already exists on the server, so registering him again yields the server's
        // account-exists toast and the register dialog stays open.
        register(login, "bob");
        await(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        // Both the cancel button and the back key lead from the register dialog back to the login
        // dialog.
        find(dialog(login, "PlatformAccountRegisterDialog"), "btn_mc_platform_bind_cancle").performClick();
        await(() -> dialog(login, "PlatformLoginDialog") != null);
        back(openRegisterDialog(login));
        await(() -> dialog(login, "PlatformLoginDialog") != null);

        openRegisterDialog(login);
        // dave is new, so registration succeeds and logs him in, which the model's account shows.
        register(login, "dave");
        await(() -> "dave".equals(PersonalCenterModel.getInstance().getAccount()));
    }

    /**
     * Logs in as erin, who has no real name on record, and returns the certification dialog that
     * this login leads to; callers must register erin first.
     */
    View certification(TransparencyActivity login) throws InterruptedException {
        logIn(login, "erin", "secret1");
        await(() -> dialog(login, "PlatformCertificationDialog") != null);
        return dialog(login, "PlatformCertificationDialog");
    }

    @Test
    public void userWithoutRealNameGetsTheCertificationDialog() throws Exception {
        registered("erin", null);
        TransparencyActivity login = showLoginDialog();
        // Cancelling certification returns to the login dialog with no user id stored and no
        // callback fired.
        find(certification(login), "btn_mc_platform_bind_cancle").performClick();
        await(() -> dialog(login, "PlatformLoginDialog") != null);
        assertEquals("", PersonalCenterModel.getInstance().getUserId());
        assertTrue(events.isEmpty());

        back(certification(login));
        await(() -> dialog(login, "PlatformLoginDialog") != null);

        View dialog = certification(login);
        // With isAllowStartGame set, leaving certification by the back key lets the game start; no
        // wait follows, so the single entry and the finish happen during the key dispatch.
        login.loginActivity.isAllowStartGame = true;
        back(dialog);
        assertEquals(1, events.size());
        assertTrue(login.isFinishing());
    }

    @Test
    public void logoutAsksFirstThenClearsTheUser() throws Exception {
        api.setLogoutCallback(() -> events.add("logout"));
        loggedIn("bob", null);
        // With true, loginout first asks for confirmation, so nothing is reported until the
        // positive button is clicked.
        api.loginout(activity, true);
        assertTrue(events.isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // settle lets pending work run, so the check also shows that logout was reported only
        // once.
        settle();
        assertEquals("[logout]", events.toString());
        assertEquals("", PersonalCenterModel.getInstance().getUserId());
    }

    @Test
    public void switchAccountShowsTheLoginDialogExceptForGuestAccounts() throws Exception {
        api.setSwitchAccountCallback(() -> events.add("switch"));
        loggedIn("bob", null);
        // Switching from a normal account fires the switch callback, clears the user and starts
        // TransparencyActivity, which launchStarted consumes.
        api.switchAccount(activity, false);
        assertEquals("[switch]", events.toString());
        assertEquals("", PersonalCenterModel.getInstance().getUserId());
        launchStarted(TransparencyActivity.class);

        // useGuestLogin also starts an activity, discarded here; after that, switching leaves
        // carol logged in.
        api.useGuestLogin(activity, "");
        shadowOf(activity).getNextStartedActivity();
        loggedIn("carol", null);
        api.switchAccount(activity, false);
        assertEquals("carol", PersonalCenterModel.getInstance().getAccount());
    }
}
