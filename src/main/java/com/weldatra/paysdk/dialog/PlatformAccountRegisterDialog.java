/*
 * Shows a quick account registration form in a dialog fragment and passes the entered credentials
 * to a registration callback once they pass local checks. Builder puts the prefill account and
 * password into the arguments bundle and the listeners into fields, then shows the dialog.
 * onCreate resolves the context and dialog style. onCreateView inflates the layout by resource
 * name, prefills the inputs and wires the back, close, phone-register, submit and hardware Back
 * handlers. onStart sizes the window from the shorter screen side.
 */
package com.weldatra.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.callback.PlatformRegisterCallback;
import com.weldatra.paysdk.config.CTConstant;
import com.weldatra.paysdk.utils.CTInflaterUtils;
import com.weldatra.paysdk.utils.CTLog;
import com.weldatra.paysdk.utils.StrUtil;
import com.weldatra.paysdk.utils.TextUtils;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.utils.WebViewUtil;

/**
 * 平台账号快速注册弹窗
 */

@SuppressLint("NewApi")
public class PlatformAccountRegisterDialog extends DialogFragment {
    /**
     * Serves as the log tag and as the fragment tag that Builder.show passes to the fragment
     * manager.
     */
    private static final String TAG = "PlatformAccountRegisterDialog";
    /**
     * The views and the agreement checkbox are bound in onCreateView and stay null before it runs.
     */
    EditText txtAccount;
    EditText txtPassword;
    EditText txtRePassword;
    View view;
    private Context context;
    CheckBox rules_cb;

    public PlatformAccountRegisterDialog() {

    }

    /**
     * Every resource lookup in this class uses this context; after the no-arg constructor,
     * onCreate takes it from the activity.
     */
    @SuppressLint("ValidFragment")
    public PlatformAccountRegisterDialog(Context cx) {
        this.context = cx;
    }

    /**
     * All four listeners are optional; Builder.create passes them in before the dialog is shown,
     * and a null value turns off the matching action.
     */
    private DialogInterface.OnKeyListener mDialogKeyListener;
    private PlatformRegisterCallback mQuickRegisterCallback;
    private View.OnClickListener mBackClick;
    private View.OnClickListener mRegisterClick;

    /**
     * Overwritten with the trimmed input on every submit click, whether or not validation then
     * passes.
     */
    private String userName;
    private String password;
    private String rePassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every id are resolved by name through CTInflaterUtils with context, so
        // context must already be set; onCreate does this before onCreateView runs.
        view = inflater.inflate(CTInflaterUtils.getLayout(context, "dialog_mch_platform_quickregister"), container, false);
        txtAccount = view.findViewById(CTInflaterUtils.getIdByName(context, "id", "txt_mc_platform_quickregister_account"));
        txtPassword = view.findViewById(CTInflaterUtils.getIdByName(context, "id", "txt_mc_platform_quickregister_password"));
        txtRePassword = view.findViewById(CTInflaterUtils.getIdByName(context, "id", "txt_mc_platform_quickregister_password_two"));
        rules_cb = view.findViewById(CTInflaterUtils.getIdByName(context, "id", "rules_cb"));
        // Relies on the arguments bundle, which Builder.create always sets; a key that was never
        // put yields null and leaves the field empty.
        txtAccount.setText(getArguments().getCharSequence(KEY_ACCOUNT));
        txtPassword.setText(getArguments().getCharSequence(KEY_PASSWORD));

        TextView txt_mc_agreement = view.findViewById(CTInflaterUtils.getIdByName(context, "id", "txt_mc_agreement"));
        // Returning true consumes the long press, so no default long-press handling on the
        // agreement text runs.
        txt_mc_agreement.setOnLongClickListener(new View.OnLongClickListener()  {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        addClickablePart(txt_mc_agreement);

        //返回
        view.findViewById(CTInflaterUtils.getIdByName(context, "id", "btn_mc_platform_bind_cancle")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no back listener set, the button does nothing at all; otherwise the dialog
                // is dismissed first and then the listener is run.
                if (mBackClick != null) {
                    dismissAllowingStateLoss();
                    mBackClick.onClick(view);
                }
            }
        });
        //关闭
        view.findViewById(CTInflaterUtils.getIdByName(context, "id", "btn_mc_platform_close_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not dismiss this dialog directly: it closes the host activity through its
                // static instance, then reports a cancel to the login callback if one is
                // registered.
                TransparencyActivity.instance.closeActivity();
                if (MCApiFactory.getMCApi().getLoginCallback() != null) {
                    MCApiFactory.getMCApi().getLoginCallback().onCancel();
                }
            }
        });
        //手机快速注册
        Button btn_reg_phone = view.findViewById(CTInflaterUtils.getIdByName(context, "id", "btn_reg_phone"));
        btn_reg_phone.setText(StrUtil.addLine(btn_reg_phone.getText().toString().trim()));
        btn_reg_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the back button: nothing happens without a listener, and the
                // dialog is dismissed before it is called.
                if (mRegisterClick != null) {
                    dismissAllowingStateLoss();
                    mRegisterClick.onClick(view);
                }
            }
        });

        view.findViewById(CTInflaterUtils.getIdByName(context, "id", "btn_mc_platform_quickregister")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input is trimmed, so a value of only spaces counts as empty and the password
                // length is measured without edge spaces.
                userName = txtAccount.getText().toString().trim();
                password = txtPassword.getText().toString().trim();
                rePassword = txtRePassword.getText().toString().trim();

                // Checks run in this order; the first one that fails shows its toast and returns,
                // leaving the dialog open for correction.
                if (TextUtils.isEmpty(userName)) {
                    ToastUtil.show(context, "用户名不能为空!");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(context, "密码不能为空!");
                    return;
                }
                // Accepts 6 to 16 characters inclusive: a 5-character password is rejected, 6 and
                // 16 pass, 17 is rejected.
                if (password.length() < 6 || password.length() > 16) {
                    ToastUtil.show(context, "密码有效长度为6---16位!");
                    return;
                }
                if (TextUtils.isEmpty(rePassword)) {
                    ToastUtil.show(context, "确认密码不能为空!");
                    return;
                }
                if (!rePassword.equals(password)) {
                    ToastUtil.show(context, "两次输入密码不一致!");
                    return;
                }

                // The agreement checkbox is checked last, only after all field checks pass.
                if (!rules_cb.isChecked()) {
                    ToastUtil.show(context, "请阅读并同意用户协议和隐私协议!");
                    return;
                }

                // The dialog stays open after a valid submit; any error reported back can be shown
                // through setErrorMsg. Without a callback, a valid submit does nothing.
                if (mQuickRegisterCallback != null) {
                    mQuickRegisterCallback.platformRegister(userName, password, rePassword, "", "");
                }
            }
        });

        // Cancel-on-back is off, so the key listener below alone handles Back: on key down it
        // dismisses, forwards the event to mDialogKeyListener if set, and consumes it.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-down of Back is acted on; the matching key-up falls through and
                // returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    PlatformAccountRegisterDialog.this.dismissAllowingStateLoss();
                    if (mDialogKeyListener != null)
                        mDialogKeyListener.onKey(dialog, keyCode, event);
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Shows msg as a toast using this dialog's context, without changing the form.
     */
    public void setErrorMsg(String msg) {
        ToastUtil.show(context, msg);
    }

    /**
     * Builds the agreement sentence with two orange, non-underlined clickable spans, each opening
     * one agreement page in a web view.
     */
    private void addClickablePart(TextView textView) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String text = "同意《用户协议》和《隐私协议》";
        spannableStringBuilder.append(text);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                WebViewUtil.read(context, "用户协议", CTConstant.getInstance().getUserAgreementUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF8900"));
                ds.setUnderlineText(false);    //去掉下划线
            }
        };
        // The first 《 is at index 2, so the span covers indices 2 to 8, the six characters of the
        // first bracketed title.
        int index1 = text.indexOf("《");
        spannableStringBuilder.setSpan(clickableSpan, index1, index1 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                WebViewUtil.read(context, "隐私协议", CTConstant.getInstance().getPrivacy_agreement());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FF8900"));
                ds.setUnderlineText(false);    //去掉下划线
            }
        };
        // The last 《 is at index 9, so the span covers 9 to 15, which is the end of the
        // 15-character string.
        int index2 = text.lastIndexOf("《");
        spannableStringBuilder.setSpan(clickableSpan2, index2, index2 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Appends instead of replacing, so any text the layout already gives the view is kept in
        // front.
        textView.append(spannableStringBuilder);
        // Without LinkMovementMethod the clickable spans would not receive touches.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        //把高亮颜色去掉
        textView.setHighlightColor(Color.parseColor("#00000000"));
    }

    public void setmDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
        this.mDialogKeyListener = mDialogKeyListener;
    }

    public void setmQuickRegisterCallback(PlatformRegisterCallback mQuickRegisterCallback) {
        this.mQuickRegisterCallback = mQuickRegisterCallback;
    }

    public void setmBackClick(View.OnClickListener mBackClick) {
        this.mBackClick = mBackClick;
    }

    public void setmRegisterClick(View.OnClickListener mRegisterClick) {
        this.mRegisterClick = mRegisterClick;
    }

    /**
     * Collects prefill values and listeners. Only show creates the dialog.
     */
    public static class Builder {
        private Bundle mmBundle;
        private DialogInterface.OnKeyListener mmDialogKeyListener;
        private PlatformRegisterCallback mmQuickRegisterCallback;
        private View.OnClickListener mmBackdClick;
        private View.OnClickListener mmRegisterClick;

        public Builder() {
            mmBundle = new Bundle();
        }

        /**
         * Stored under the keys that onCreateView reads back into the input fields.
         */
        public Builder setAccount(CharSequence account_) {
            mmBundle.putCharSequence(KEY_ACCOUNT, account_);
            return this;
        }

        public Builder setPassword(CharSequence password_) {
            mmBundle.putCharSequence(KEY_PASSWORD, password_);
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener dialogKeyListener) {
            this.mmDialogKeyListener = dialogKeyListener;
            return this;
        }

        public Builder setQuickRegisterCallback(PlatformRegisterCallback quickRegisterCallback) {
            this.mmQuickRegisterCallback = quickRegisterCallback;
            return this;
        }

        public Builder setBackdClick(View.OnClickListener backClick) {
            this.mmBackdClick = backClick;
            return this;
        }

        public Builder setRegisterClick(View.OnClickListener registerClick) {
            this.mmRegisterClick = registerClick;
            return this;
        }


        /**
         * Uses the context constructor so resources resolve in onCreate. The listeners are set as
         * plain fields and are not saved in the bundle.
         */
        private PlatformAccountRegisterDialog create(Context cx) {
            PlatformAccountRegisterDialog dialog = new PlatformAccountRegisterDialog(cx);
            dialog.setArguments(mmBundle);
            dialog.setmDialogKeyListener(mmDialogKeyListener);
            dialog.setmQuickRegisterCallback(mmQuickRegisterCallback);
            dialog.setmBackClick(mmBackdClick);
            dialog.setmRegisterClick(mmRegisterClick);
            return dialog;
        }

        /**
         * With a null fragment manager it logs an error, shows nothing and returns null, so
         * callers must check the result.
         */
        public PlatformAccountRegisterDialog show(Context cx, FragmentManager fm) {
            if (fm == null) {
                CTLog.e(TAG, "show error : fragment manager is null.");
                return null;
            }
            PlatformAccountRegisterDialog dialog = create(cx);
            dialog.show(fm, TAG);
            return dialog;
        }
    }

    //设置Fragment布局的样式
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A context from the constructor is kept; only a null one is replaced by the host
        // activity. The custom style is looked up by name and has to be set here, before the
        // dialog is built.
        if (context == null) {
            context = getActivity();
        }
        //设置布局的样式
        setStyle(DialogFragment.STYLE_NO_FRAME, CTInflaterUtils.getIdByName(context, "style", "MCCustomDialog"));
    }

    @Override
    public void onStart() {
        //设置布局所占屏幕比例
        Window window = getDialog().getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point outPoint = new Point();
        windowManager.getDefaultDisplay().getSize(outPoint);
        // Both branches use the shorter side: on a 1920x1080 screen, or on 1080x1920, the width is
        // (int)(1080 * 0.88) = 950 pixels, and the height wraps the content.
        if (outPoint.x >= outPoint.y) {
            window.getAttributes().width = (int) (outPoint.y * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            window.getAttributes().width = (int) (outPoint.x * 0.88f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setGravity(Gravity.CENTER);
        // Called after the attributes are changed, because DialogFragment.onStart is where the
        // dialog is shown.
        super.onStart();
    }

    /**
     * Keys that Builder uses to write to the arguments bundle and onCreateView uses to read from
     * it.
     */
    protected static final String KEY_ACCOUNT = "mc_account";
    protected static final String KEY_PASSWORD = "mc_password";
}
