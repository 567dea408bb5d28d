/*
 * Runs the login flow inside TransparencyActivity, by account, register, guest or WeChat. Every
 * request goes through one helper whose main-thread handler branches on success and failure. On
 * success it stores the user in PersonalCenterModel, moves the account to the front of the saved
 * list and dismisses the dialogs. A user who is not real-name verified must first pass a
 * certification dialog. Success and cancel both end in closeActivity, along with the game's
 * onSuccess or onCancel.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.weldatra.open.LogingCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.WXUserInfoObsv;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.callback.CertificationCallback;
import com.weldatra.paysdk.callback.PlatformRegisterCallback;
import com.weldatra.paysdk.callback.PlatformRegisterVerifyCodeCallback;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.dialog.PlatformAccountRegisterDialog;
import com.weldatra.paysdk.dialog.PlatformCertificationDialog;
import com.weldatra.paysdk.dialog.PlatformLoginDialog;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.http.HttpUtils;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录流程：账号、注册、游客和微信登录，登录成功后保存账号并按需实名认证
 */
public class LoginActivity {
    /**
     * Whether play may continue without certification. It is set from isCanPlay just before the
     * certification dialog opens and read when that dialog's back key fires.
     */
    public boolean isAllowStartGame = true;
    private final TransparencyActivity activity;
    /**
     * The dialogs stay referenced after showing, so loginSuccess can dismiss them and request can
     * tell whether a login dialog was already shown.
     */
    private PlatformLoginDialog loginDialog;
    private PlatformAccountRegisterDialog registerDialog;

    public LoginActivity(TransparencyActivity activity) {
        this.activity = activity;
    }

    /** 已保存的账号，最近登录的在前 */
    private JSONArray accountList() {
        // Any failure to read or parse the cached list, including a missing entry, yields an empty
        // array, so callers see no saved accounts rather than an error.
        try {
            return new JSONArray(CommonUtils.getAccountAcache(activity).getAsString(CommonUtils.GAME_ACCOUNT_LIST_KEY));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * The same two-key map serves as the request body and, in loginSuccess, as the entry saved to
     * the account list.
     */
    private static Map<String, String> accountParams(String account, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        return params;
    }

    /** 对话框转交的返回键，每按一次转交一次 */
    private static DialogInterface.OnKeyListener onBack(final Runnable action) {
        // Consumes each key event the dialog hands over by returning true, so the dialog does not
        // handle it further.
        return new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                action.run();
                return true;
            }
        };
    }

    public void showLoginDialog() {
        // The newest saved account fills the form; with none saved, both fields start empty.
        JSONObject newest = accountList().optJSONObject(0);
        loginDialog = new PlatformLoginDialog.Builder()
                .setAccount(newest == null ? "" : newest.optString("account"))
                .setPassword(newest == null ? "" : newest.optString("password"))
                .setLoginCallback(new PlatformLoginDialog.LoginCallback() {
                    @Override
                    public void onLogin(String account, String password) {
                        login(account, password);
                    }
                })
                .setRegisterClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRegisterDialog();
                    }
                })
                .setCloseClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancel();
                    }
                })
                .show(activity, activity.getFragmentManager());
    }

    private void showRegisterDialog() {
        // Quick register posts only account and password; the repeated password, phone and code
        // are not sent. The back button and back key both return to the login dialog, and the
        // verify-code route logs in with the credentials that dialog hands back.
        registerDialog = new PlatformAccountRegisterDialog.Builder()
                .setQuickRegisterCallback(new PlatformRegisterCallback() {
                    @Override
                    public void platformRegister(String account, String password, String rePassword, String phone, String code) {
                        request("user/register", accountParams(account, password), password);
                    }
                })
                .setBackdClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoginDialog();
                    }
                })
                .setDialogKeyListener(onBack(new Runnable() {
                    @Override
                    public void run() {
                        showLoginDialog();
                    }
                }))
                .setRegisterClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MCApiFactory.getMCApi().showRegisterVerifyCodeDialog(activity, new PlatformRegisterVerifyCodeCallback() {
                            @Override
                            public void onVerifyCodeRegister(String account, String password) {
                                login(account, password);
                            }
                        });
                    }
                })
                .show(activity, activity.getFragmentManager());
    }

    /** 用最近登录的账号直接登录，没有时显示登录框 */
    public void autoLogin() {
        JSONObject newest = accountList().optJSONObject(0);
        if (newest == null) {
            showLoginDialog();
        } else {
            login(newest.optString("account"), newest.optString("password"));
        }
    }

    private void login(String account, String password) {
        request("user/login", accountParams(account, password), password);
    }

    public void guestLogin(String ddzYkAccount) {
        // A null guest account is sent as an empty string, and the empty password means the saved
        // entry for this account holds no password.
        request("user/guest", Collections.singletonMap("account", ddzYkAccount == null ? "" : ddzYkAccount), "");
    }

    public void wxLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, Constant.WX_APPID, true);
        api.registerApp(Constant.WX_APPID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "mch_wx_login";
        // When sendReq reports failure, the flow is cancelled at once, closing the host and
        // calling onCancel.
        if (!api.sendReq(req)) {
            ToastUtil.show(activity, "微信登录失败");
            cancel();
        }
    }

    /** 微信授权返回的 code 登录 */
    public void wxCodeLogin(String code) {
        // As with guest login, a WeChat login saves no password.
        request("user/wx_login", Collections.singletonMap("code", code), "");
    }

    /**
     * The password travels only so loginSuccess can save it. HttpUtils.post gets 1 and 2 as the
     * what values for success and failure.
     */
    private void request(final String path, Map<String, String> params, final String password) {
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    JSONObject user = (JSONObject) msg.obj;
                    loginSuccess(user, password);
                    WXUserInfoObsv wxUserInfoObsv = MCApiFactory.getMCApi().getWxUserInfoObsv();
                    // The WeChat observer is told only when the reply has a nickname and an
                    // observer is registered; a missing headimgurl arrives as an empty string.
                    if (user.has("nickname") && wxUserInfoObsv != null) {
                        wxUserInfoObsv.onWxUserInfo(user.optString("nickname"), user.optString("headimgurl"));
                    }
                } else if (path.equals("user/register")) {
                    registerDialog.setErrorMsg((String) msg.obj);
                } else {
                    ToastUtil.show(activity, (String) msg.obj);
                    if (loginDialog == null) {
                        showLoginDialog();
                    }
                }
            }
        };
        HttpUtils.post(path, params, handler, 1, 2);
    }

    private void loginSuccess(JSONObject user, String password) {
        ChannelAndGameinfo info = new ChannelAndGameinfo(user);
        PersonalCenterModel.getInstance().channelAndGame = info;
        MCApiFactory.getMCApi().setVisitor(user.optInt("is_visitor") == 1);
        // The account just used goes first and older entries with the same account are dropped, so
        // each login leaves one entry for it, at the front: saved [b, a] plus a login as a gives
        // [a, b].
        JSONArray accounts = new JSONArray().put(new JSONObject(accountParams(info.getAccount(), password)));
        JSONArray saved = accountList();
        for (int i = 0; i < saved.length(); i++) {
            if (!info.getAccount().equals(saved.optJSONObject(i).optString("account"))) {
                accounts.put(saved.opt(i));
            }
        }
        CommonUtils.getAccountAcache(activity).put(CommonUtils.GAME_ACCOUNT_LIST_KEY, accounts.toString());
        CommonUtils.getAcache(activity).put("local_userinfo", info);
        // Anti-addiction data comes from the reply's login object and decides below whether
        // certification is needed.
        NewAntiaddicationEntity antiaddication = new NewAntiaddicationEntity(user.optJSONObject("login"));
        PersonalCenterModel.getInstance().setNewAntiaddication(antiaddication);
        // A dialog that was never shown is null and skipped; state loss is allowed because this
        // may run after the activity saved its state.
        for (DialogFragment dialog : new DialogFragment[] { loginDialog, registerDialog }) {
            if (dialog != null) {
                dialog.dismissAllowingStateLoss();
            }
        }
        // is_real equal to 1 skips certification; any other value shows the certification dialog.
        if (antiaddication.getLogin().getIs_real() == 1) {
            normalLogin();
            return;
        }
        isAllowStartGame = MCApiFactory.getMCApi().isCanPlay();
        new PlatformCertificationDialog.Builder().setuID(info.getUserId())
                .setCertificationCallback(new CertificationCallback() {
                    @Override
                    public void onCertificationiComplete(int age) {
                        normalLogin();
                    }
                })
                .setDialogKeyListener(onBack(new Runnable() {
                    @Override
                    public void run() {
                        // Back on the certification dialog goes on only if isCanPlay allowed play;
                        // otherwise the stored login is cleared and the login dialog reopens.
                        if (isAllowStartGame) {
                            normalLogin();
                        } else {
                            PersonalCenterModel.getInstance().clearInfoNoDialog();
                            showLoginDialog();
                        }
                    }
                })).show(activity, activity.getFragmentManager());
    }

    public void normalLogin() {
        // Reads user id and token from PersonalCenterModel, so this must run after loginSuccess
        // has stored the user. The host is closed even when no callback is registered.
        LogingCallback logingCallback = MCApiFactory.getMCApi().getLoginCallback();
        if (logingCallback != null) {
            logingCallback.onSuccess(PersonalCenterModel.getInstance().getUserId(),
                    PersonalCenterModel.getInstance().channelAndGame.getToken());
        }
        activity.closeActivity();
    }

    public void cancel() {
        // Closes the host first, then tells the game the login was cancelled, if it registered a
        // callback.
        activity.closeActivity();
        if (MCApiFactory.getMCApi().getLoginCallback() != null) {
            MCApiFactory.getMCApi().getLoginCallback().onCancel();
        }
    }
}
