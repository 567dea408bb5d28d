/*
 * Shows the account and password login dialog as a DialogFragment set up through its Builder. The
 * Builder puts the prefilled account and password in the arguments Bundle and passes three
 * listeners to the fragment before showing it. onCreateView fills the fields from those arguments
 * and checks the input on login. For register and close, the dialog dismisses itself and then runs
 * the caller's listener. Back and outside touches cannot close it, and resource ids are looked up
 * by name through the Context passed to the constructor.
 */
package com.weldatra.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.weldatra.paysdk.utils.CTInflaterUtils;
import com.weldatra.paysdk.utils.TextUtils;
import com.weldatra.paysdk.utils.ToastUtil;

/**
 * 平台账号登录弹窗
 */
@SuppressLint("NewApi")
public class PlatformLoginDialog extends DialogFragment {
    private static final String TAG = "PlatformLoginDialog";
    /**
     * Set only by the one-argument constructor. It is used for every resource lookup in onCreate
     * and onCreateView.
     */
    private Context context;
    /**
     * All three listeners are plain fields set by Builder.show; they are not kept in the arguments
     * Bundle.
     */
    private LoginCallback mLoginCallback;
    private View.OnClickListener mRegisterClick;
    private View.OnClickListener mCloseClick;

    /**
     * The framework needs this no-argument constructor to re-create the fragment. It sets no
     * fields.
     */
    public PlatformLoginDialog() {

    }

    @SuppressLint("ValidFragment")
    public PlatformLoginDialog(Context cx) {
        this.context = cx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses no frame and the MCCustomDialog theme, found by name at run time.
        setStyle(DialogFragment.STYLE_NO_FRAME, CTInflaterUtils.getIdByName(context, "style", "MCCustomDialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CTInflaterUtils.getLayout(context, "dialog_mch_platform_login"), container, false);
        final EditText txtAccount = view.findViewById(CTInflaterUtils.getIdByName(context, "id", "txt_mc_platform_login_account"));
        final EditText txtPassword = view.findViewById(CTInflaterUtils.getIdByName(context, "id", "txt_mc_platform_login_password"));
        // Reads the value that Builder.setAccount stored. If no value was set, getCharSequence
        // returns null and the field shows empty.
        txtAccount.setText(getArguments().getCharSequence(KEY_ACCOUNT));
        txtPassword.setText(getArguments().getCharSequence(KEY_PASSWORD));

        view.findViewById(CTInflaterUtils.getIdByName(context, "id", "btn_mc_platform_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = txtAccount.getText().toString().trim();
                String password = txtPassword.getText().toString().trim();
                // Both trimmed values must pass TextUtils.isEmpty before the callback runs. The
                // account is checked first, so only one toast shows per tap.
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.show(context, "用户名不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(context, "密码不能为空!");
                    return;
                }
                // The dialog is not dismissed here. It stays open while the callback handles the
                // login.
                mLoginCallback.onLogin(account, password);
            }
        });
        //注册
        view.findViewById(CTInflaterUtils.getIdByName(context, "id", "btn_mc_platform_register")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before the listener runs. dismissAllowingStateLoss avoids the
                // exception that a plain dismiss can raise after the host's state has been saved.
                dismissAllowingStateLoss();
                mRegisterClick.onClick(view);
            }
        });
        //关闭
        view.findViewById(CTInflaterUtils.getIdByName(context, "id", "btn_mc_platform_close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                mCloseClick.onClick(view);
            }
        });
        // Back and outside touches are ignored, so only the close and register buttons remove the
        // dialog.
        setCancelable(false);
        return view;
    }

    public interface LoginCallback {
        void onLogin(String account, String password);
    }

    /**
     * Collects the prefilled text and the listeners. Every setter returns this, so calls can be
     * chained before show.
     */
    public static class Builder {
        /**
         * Passed to the dialog as its arguments when show is called.
         */
        private final Bundle mmBundle = new Bundle();
        private LoginCallback mmLoginCallback;
        private View.OnClickListener mmRegisterClick;
        private View.OnClickListener mmCloseClick;

        public Builder setAccount(CharSequence account_) {
            mmBundle.putCharSequence(KEY_ACCOUNT, account_);
            return this;
        }

        public Builder setPassword(CharSequence password_) {
            mmBundle.putCharSequence(KEY_PASSWORD, password_);
            return this;
        }

        public Builder setLoginCallback(LoginCallback loginCallback) {
            this.mmLoginCallback = loginCallback;
            return this;
        }

        public Builder setRegisterClick(View.OnClickListener registerClick) {
            this.mmRegisterClick = registerClick;
            return this;
        }

        public Builder setCloseClick(View.OnClickListener closeClick) {
            this.mmCloseClick = closeClick;
            return this;
        }

        /**
         * Each call creates and shows a new dialog under TAG and sets its arguments and listeners
         * first. The dialog is returned so the caller can close it later, for example after a
         * successful login.
         */
        public PlatformLoginDialog show(Context cx, FragmentManager fm) {
            PlatformLoginDialog dialog = new PlatformLoginDialog(cx);
            dialog.setArguments(mmBundle);
            dialog.mLoginCallback = mmLoginCallback;
            dialog.mRegisterClick = mmRegisterClick;
            dialog.mCloseClick = mmCloseClick;
            dialog.show(fm, TAG);
            return dialog;
        }
    }

    /**
     * Keys for the account and password in the arguments Bundle.
     */
    protected static final String KEY_ACCOUNT = "mc_account";
    protected static final String KEY_PASSWORD = "mc_password";
}
