/*
 * Collects a user's real name and ID card number in a dialog, checks their format locally, then
 * sends them for real-name verification and updates the cached anti-addiction state from the
 * reply. Builder.show creates the fragment, passes in the callback, key listener and user ID
 * through setters, and adds it with a transaction. onCreateView then inflates the layout and wires
 * the views, styled dark or light by isInGame. A confirm click runs check, which validates the
 * input and, if it passes, calls certificateRequest; the outcome is handled as messages on
 * certificateHandler. On success a user under 18 is reported to the callback at once, while an
 * adult first sees a success dialog whose close icon reports the age.
 */
package com.weldatra.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.callback.CertificationCallback;
import com.weldatra.paysdk.entity.LoginAntiaddiction;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.http.process.CertificateProcess;
import com.weldatra.paysdk.utils.CTInflaterUtils;
import com.weldatra.paysdk.utils.CTLog;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.TextUtils;
import com.weldatra.paysdk.view.CustomDialog;

/**
 * 实名认证
 */

public class PlatformCertificationDialog extends DialogFragment {

    /**
     * 菊花对话框
     */
    private CustomDialog loadingDialog;

    /**
     * Picks the dark in-game look over the light one. initViews reads it only once, so it must be
     * set before the view is created, as Builder.create does.
     */
    private boolean isInGame = false;

    private Context mContext;
    private static String TAG = "PlatformCertificationDialog";
    /**
     * 输入框用户输入姓名
     */
    private EditText etBindName;

    /**
     * 输入框用户输入证件号
     */
    private EditText etBindIdCard;

    /**
     * Shows both the local validation errors and the server's failure text; it is cleared on every
     * confirm click.
     */
    private TextView error_tips_tv;

    /**
     * 用户输入姓名
     */
    private String name = "";
    /**
     * 用户输入证件号
     */
    private String idCard = "";

    /**
     * Sent with the verification request alongside the name and ID card number.
     */
    private String userID = "";

    /**
     * 实名认证完成回调
     */
    private CertificationCallback certificationCallback;

    /**
     * Optional; called after the dialog has dismissed itself on Back, so the owner learns that the
     * dialog was left that way.
     */
    private DialogInterface.OnKeyListener mDialogKeyListener;


    /**
     * The framework uses this constructor when it recreates the fragment. onCreate then takes
     * mContext from the activity.
     */
    public PlatformCertificationDialog() {

    }

    /**
     * Keeps the context for the resource lookups by name. The lint check is suppressed because the
     * framework does not recreate a fragment through this constructor.
     */
    @SuppressLint("ValidFragment")
    public PlatformCertificationDialog(Context context) {
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CTInflaterUtils.getLayout(mContext, "dialog_mch_platform_certification"), container, false);
        // Created once per view; certificateRequest shows it, and handler codes 88 and 89 dismiss
        // it.
        loadingDialog = new CustomDialog(mContext);
        loadingDialog.setDialogCanceledOnTouchOutside(false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            mContext = getActivity();
        }
        // STYLE_NO_FRAME drops the default frame, so the layout's own background is what shows.
        // The theme is looked up by name.
        setStyle(DialogFragment.STYLE_NO_FRAME, CTInflaterUtils.getIdByName(mContext, "style", "MCCustomDialog"));
    }

    private void initViews(View view) {
        etBindName = view.findViewById(CTInflaterUtils.getIdByName(mContext, "id", "edt_mc_platform_bind_name"));
        etBindIdCard = view.findViewById(CTInflaterUtils.getIdByName(mContext, "id", "edt_mc_platform_bind_idcard"));

        ImageView cancle  = view.findViewById(CTInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_bind_cancle"));
        ImageView close  = view.findViewById(CTInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_bind_close"));
        error_tips_tv = view.findViewById(CTInflaterUtils.getIdByName(mContext, "id", "error_tips_tv"));

        cancle.setOnClickListener(cancleClickListener);
        close.setOnClickListener(cancleClickListener);

        Button btnPlatformBindConfirm = view.findViewById(CTInflaterUtils.getIdByName(mContext, "id", "btn_mc_platform_bind"));
        TextView dialog_title_tv = view.findViewById(CTInflaterUtils.getIdByName(mContext, "id", "dialog_title_tv"));
        View line_view = view.findViewById(CTInflaterUtils.getIdByName(mContext, "id", "line_view"));

        // Dark look: black background, white close icon and title, no cancel icon and a dimmed
        // divider. The light branch reverses each of these settings.
        if (isInGame) {
            view.setBackgroundResource(CTInflaterUtils.getDrawable(mContext, "mch_cricle_10dp_bg_black"));
            close.setImageResource(CTInflaterUtils.getDrawable(mContext, "ic_close_dialog_white"));
            cancle.setVisibility(View.GONE);
            btnPlatformBindConfirm.setTextColor(Color.parseColor("#000000"));
            dialog_title_tv.setTextColor(Color.parseColor("#ffffff"));
            line_view.setAlpha(0.2f);
        } else {
            view.setBackgroundResource(CTInflaterUtils.getDrawable(mContext, "mch_cricle_10dp_bg_white"));
            close.setImageResource(CTInflaterUtils.getDrawable(mContext, "ic_close_dialog"));
            cancle.setVisibility(View.VISIBLE);
            btnPlatformBindConfirm.setTextColor(Color.parseColor("#ffffff"));
            dialog_title_tv.setTextColor(Color.parseColor("#333333"));
            line_view.setAlpha(1.0f);

        }
        // Touching outside or pressing Back no longer cancels the dialog. Back is handled by
        // onKeyListener instead, which dismisses the dialog and forwards the key.
        setCancelable(false);

        btnPlatformBindConfirm.setOnClickListener(bindClickListener);
        // getDialog() is already set at this point because DialogFragment creates its dialog
        // before inflating the view, so the listener can be attached during onCreateView.
        this.getDialog().setOnKeyListener(onKeyListener);
    }

    /**
     * 设置实名认证完成回调
     */
    public void setCertificationCallback(CertificationCallback certificationCallback) {
        this.certificationCallback = certificationCallback;
    }

    public void setmDialogKeyListener(DialogInterface.OnKeyListener mDialogKeyListener) {
        this.mDialogKeyListener = mDialogKeyListener;
    }

    public void setInGame(boolean inGame) {
        isInGame = inGame;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    private View.OnClickListener bindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            error_tips_tv.setText("");
            check();

        }
    };

    private View.OnClickListener cancleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // If the login flow already allows starting the game, leaving here skips verification
            // and continues the normal login. Otherwise this dialog closes, the stored personal
            // info is cleared and the login dialog is shown again. Both branches dereference
            // TransparencyActivity.instance.
            if (TransparencyActivity.instance.loginActivity.isAllowStartGame) {
                TransparencyActivity.instance.loginActivity.normalLogin();
            } else {
                dismissAllowingStateLoss();
                PersonalCenterModel.getInstance().clearInfoNoDialog();
                TransparencyActivity.instance.showLoginDialog();
            }
        }
    };

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Dialog key listeners get both key down and key up. Back acts on key down only, so
            // one press dismisses and forwards once. Returning true consumes the key.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissAllowingStateLoss();
                if (mDialogKeyListener != null) {
                    mDialogKeyListener.onKey(dialog, keyCode, event);
                }
                return true;
            }
            return false;
        }
    };


    /**
     * A Handler built without a Looper binds to the constructing thread's looper. handleMessage
     * updates views, so the fragment must be built on the main thread.
     */
    @SuppressLint("all")
    private Handler certificateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 88: {  //实名认证接口成功返回
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // For result 88, msg.obj holds the ID card string. The age is derived from it.
                    String certifiedIdCard = (String) msg.obj;

                    PersonalCenterModel.getInstance().channelAndGame.setIdcard(certifiedIdCard);
                    NewAntiaddicationEntity antiaddicationEntity = PersonalCenterModel.getInstance().getNewAntiaddication();

                    // Marks the login anti-addiction data as verified, with the age derived from
                    // the card, then writes the entity back to the model.
                    LoginAntiaddiction loginAntiaddiction = antiaddicationEntity.getLogin();
                    loginAntiaddiction.setIs_real(1);
                    loginAntiaddiction.setAge(CommonUtils.getPersonAgeFromIdCard(certifiedIdCard));
                    PersonalCenterModel.getInstance().setNewAntiaddication(antiaddicationEntity);

                    // Example: an age of 16 goes straight to the callback with 16. An age of 30
                    // shows the success dialog instead, and the callback with 30 runs only when
                    // its close icon is tapped.
                    if (CommonUtils.getPersonAgeFromIdCard(certifiedIdCard) < 18) {//未成年的话即可进入游戏 - 回调方法
                        certificationCallback.onCertificationiComplete(CommonUtils.getPersonAgeFromIdCard(certifiedIdCard));

                    } else { //成年的话，需要提示实名认证完成
                        showCertifactionSuccess(mContext, CommonUtils.getPersonAgeFromIdCard(certifiedIdCard));
                    }
                }
                break;
                case 89: { //实名认证接口调接口错误
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    String errorMsg = (String) msg.obj;
                    // Falls back to the certificate_real_name_fail string when the server text is
                    // empty. The dialog stays open so the user can correct the input and retry.
                    errorMsg = TextUtils.isEmpty(errorMsg) ? getString(CTInflaterUtils.getIdByName(mContext, "string", "certificate_real_name_fail")) : errorMsg;
                    error_tips_tv.setText(errorMsg);
                }
                break;
                case 118: { //调防沉迷接口成功
                    // Replaces the cached anti-addiction entity as a whole with the one carried in
                    // the message.
                    NewAntiaddicationEntity data = (NewAntiaddicationEntity) msg.obj;
                    PersonalCenterModel.getInstance().setNewAntiaddication(data);
                }
                break;
                // This failure is only logged; the certificate step itself has already succeeded,
                // so nothing on screen changes.
                case 119:
                    CTLog.i(TAG,"绑定身份证成功后，请求新防沉迷接口结果失败。");
                    break;
            }
        }
    };

    private void certificateRequest() {
        // The loading dialog appears first. The request is queued with post, so it runs on the
        // handler's thread after the current click returns, and certificateHandler is handed to
        // the process to receive codes 88 to 119.
        loadingDialog.showDialog();
        certificateHandler.post(new Runnable() {
            @Override
            public void run() {
                // A new process is built per request. It reads name and idCard from the fields
                // that check filled in, so those must be set before this runnable runs.
                CertificateProcess process = new CertificateProcess();
                process.setIdcard(idCard);
                process.setRealName(name);
                process.setUserID(userID);
                process.post(certificateHandler);
            }
        });
    }

    /**
     * 判断绑定姓名和身份证号
     */
    private void check() {
        //用户输入姓名
        name = etBindName.getText().toString().trim();
        //用户输入身份证号
        idCard = etBindIdCard.getText().toString().trim();

        // The trimmed values are stored in fields first because certificateRequest reads them from
        // there rather than from the inputs.
        if (checkNameIdcard()) { //检测姓名和身份证号格式是否正确
            certificateRequest();
       }
    }

    /**
     * 检查姓名和身份证号
     */
    private boolean checkNameIdcard() {
        // The checks run in order and stop at the first failure, leaving one message: empty name,
        // name format, empty ID, then ID length and format.
        if (TextUtils.isEmpty(name)) {
            error_tips_tv.setText("请输入姓名");
            return false;
        }

        //判断是否为正规的姓名
        if (!name.matches("[\\u4E00-\\u9FA5]{2,5}(?:·[\\u4E00-\\u9FA5]{2,5})*")) {
            // The pattern accepts 2 to 5 CJK characters, optionally joined by a middle dot to
            // further groups of 2 to 5. A single character, Latin letters or spaces fail.
            error_tips_tv.setText("请输入正确的姓名");
            return false;
        }

        //判断身份证是否为空
        if (TextUtils.isEmpty(idCard)) {
            error_tips_tv.setText("请输入身份证号");
            return false;
        }

        //判断身份证位数
        if (idCard.length() == 15) {
            // The 15-digit form is a non-zero digit, 7 digits, a month up to 12, a day up to 31
            // and 3 digits, giving 1+7+2+2+3 = 15. Only the shape is checked, not whether the date
            // exists.
            if (!idCard.matches("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$")) {
                error_tips_tv.setText("请输入正确的身份证号");
                return false;
            }
        } else if (idCard.length() == 18) {
            // The 18-digit form is a 6-digit region starting non-zero, a 4-digit year starting
            // non-zero, month, day, 3 digits and a final digit or X/x, giving 6+4+2+2+3+1 = 18.
            // The final character is matched by shape, not computed.
            if (!idCard.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$")) {
                error_tips_tv.setText("请输入正确的身份证号");
                return false;
            }
        } else {
            // Any other length, such as 16 or 17 characters, fails without a pattern check.
            error_tips_tv.setText("请输入正确的身份证号");
            return false;
        }
        return true;
    }

    @Override
    @SuppressLint("all")
    public void onStart() {
        // The width is 92.8% of the shorter screen side in either orientation, so rotating keeps
        // the same size. For example, 1080×1920 or 1920×1080 both give (int)(1080 × 0.928) = 1002
        // px, and the height wraps the content.
        Window window = getDialog().getWindow();
        WindowManager windowManager = window.getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        if (point.x >= point.y) {
            window.getAttributes().width = (int) (point.y * 0.928f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            window.getAttributes().width = (int) (point.x * 0.928f);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        window.setGravity(Gravity.CENTER);
        // The window attributes are set before super.onStart, which shows the dialog, so the size
        // and centering apply on first display.
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
    }

    /**
     * Collects the callback, user ID and key listener and hands them to a new fragment. create is
     * private, so show is the only way to build one.
     */
    public static class Builder {
        private CertificationCallback certificationCallback;

        private boolean isInGame = false;

        //用户id
        private String uID;

        private DialogInterface.OnKeyListener mmDialogKeyListener;

        /**
         * An empty bundle, set as the fragment's arguments.
         */
        private Bundle mBundle = null;

        public Builder() {
            mBundle = new Bundle();
        }

        public Builder setCertificationCallback(CertificationCallback certificationCallback) {
            this.certificationCallback = certificationCallback;
            return this;
        }

        public Builder setuID(String uID) {
            this.uID = uID;
            return this;
        }

        public Builder setDialogKeyListener(DialogInterface.OnKeyListener keyListener) {
            mmDialogKeyListener = keyListener;
            return this;
        }

        /**
         * 创建对象
         */
        private PlatformCertificationDialog create(Context activity) {

            PlatformCertificationDialog platformCertificationDialog = new PlatformCertificationDialog(activity);
            platformCertificationDialog.setArguments(mBundle);
            platformCertificationDialog.setmDialogKeyListener(mmDialogKeyListener);
            platformCertificationDialog.setInGame(isInGame);
            platformCertificationDialog.setCertificationCallback(certificationCallback);
            platformCertificationDialog.setUserID(uID);
            return platformCertificationDialog;
        }

        /**
         * 展示实名认证对话框
         */
        public PlatformCertificationDialog show(Context context, FragmentManager fragmentManager) {
            PlatformCertificationDialog platformCertificationDialog = null;
            // With a null FragmentManager nothing is created and null is returned, so callers must
            // check the result.
            if (fragmentManager != null) {
                platformCertificationDialog = create(context);
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(platformCertificationDialog, TAG);
                ft.show(platformCertificationDialog);
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, at the cost of the transaction being lost if that state is
                // restored.
                ft.commitAllowingStateLoss();
            }
            return platformCertificationDialog;
        }
    }


    //恭喜已完成实名认证
    public void showCertifactionSuccess(Context context,int age) {
        // A separate plain Dialog that Back or an outside touch cannot cancel; its close icon is
        // the only way out.
        final Dialog dialog = new Dialog(context, CTInflaterUtils.getIdByName(context, "style", "MCSelectPTBTypeDialog"));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(CTInflaterUtils.getLayout(context, "dialog_mch_certifaction_success"));
        final ImageView btnMcPlatformCloseIv = dialog.findViewById(CTInflaterUtils.getIdByName(context, "id", "btn_mc_platform_close_iv"));
        btnMcPlatformCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the success dialog and this fragment, then reports the age that was
                // passed in, which completes the adult path from code 88.
                dialog.dismiss();
                dismissAllowingStateLoss();
                certificationCallback.onCertificationiComplete(age);
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
