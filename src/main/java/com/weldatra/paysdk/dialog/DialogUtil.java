/*
 * Groups the SDK's small dialogs: a generic alert, a banner viewer that steps through
 * Constant.BANNER_IMG_LIST, an exit confirmation, and a phone-registration dialog with its
 * SMS-code request. Requests go through HttpUtils, whose results arrive on main-looper handlers
 * that show a toast or close the dialog. Banner images are downloaded on their own threads and
 * posted back to the ImageView. Layouts, view ids and the dialog style are looked up by resource
 * name through CTInflaterUtils at run time.
 */
package com.weldatra.paysdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.http.HttpUtils;
import com.weldatra.paysdk.utils.CTInflaterUtils;
import com.weldatra.paysdk.utils.TextUtils;
import com.weldatra.paysdk.utils.ToastUtil;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DialogUtil {
    private static final DialogUtil instance = new DialogUtil();

    public static DialogUtil getInstance() {
        return instance;
    }

    public static void showAlertMsg(Context context, String title, String msg, Activity activity, String button) {
        // The dialog is built from context, but only the activity decides whether it is shown.
        // When the activity is finishing, the alert is skipped silently.
        if (activity.isFinishing()) {
            return;
        }
        // The button has a null listener, so a tap only closes the alert.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(button, null).show();
    }

    /** 热点图片依次展示，点击看下一张，最后一张后关闭 */
    public void showBannerImg(Activity activity) {
        // BANNER_IMG_LIST must hold at least one URL, because item 0 is loaded without a check
        // before the dialog is shown.
        final Dialog dialog = new Dialog(activity, CTInflaterUtils.getIdByName(activity, "style", "MCCustomDialog"));
        final ImageView imageView = new ImageView(activity);
        dialog.setContentView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            // Each dialog keeps its own position, starting at 0 for the first image. The
            // pre-increment moves to the next image on each tap. Example with 3 URLs: taps one and
            // two show items 1 and 2. Tap three makes index 3, which is not below 3, so the dialog
            // closes.
            private int index = 0;

            @Override
            public void onClick(View v) {
                if (++index < Constant.BANNER_IMG_LIST.size()) {
                    loadImage(imageView, Constant.BANNER_IMG_LIST.get(index));
                } else {
                    dialog.dismiss();
                }
            }
        });
        loadImage(imageView, Constant.BANNER_IMG_LIST.get(0));
        dialog.show();
    }

    /**
     * Downloads and decodes the image on a new thread, because Android forbids network I/O on the
     * main thread. Any failure only prints a stack trace and leaves the current image in the view.
     */
    private void loadImage(final ImageView imageView, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream returns null for data it cannot decode, and setting a null
                    // bitmap clears the view.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Views may only be changed on their UI thread, so the bitmap is handed over
                    // through post.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** 退出游戏确认框 */
    public static void mch_alert_exit(Activity activity) {
        // Only the confirm button does anything. It calls the game's exit observer if one is set.
        // Nothing here closes the activity.
        new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (MCApiFactory.getMCApi().getExitObsv() != null) {
                            MCApiFactory.getMCApi().getExitObsv().onExit();
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    /** 发送短信验证码，失败时提示服务器信息 */
    public static void sendSmsCode(final Context context, String phone) {
        // A phone that TextUtils.isEmpty rejects gets a toast, and no request is sent.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(context, "手机号不能为空!");
            return;
        }
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Success shows a fixed toast. Failure shows the server's msg or the network-error
                // text from HttpUtils.
                ToastUtil.show(context, msg.what == 1 ? "验证码已发送" : (String) msg.obj);
            }
        };
        HttpUtils.post("user/sms", Collections.singletonMap("phone", phone), handler, 1, 2);
    }

    /** 手机号注册 */
    public static void showVrifyCodeDialog(final Activity activity) {
        // Builds the registration dialog from a named layout. The get-code button sends an SMS for
        // the phone as it is typed, after trimming.
        final Dialog dialog = new Dialog(activity, CTInflaterUtils.getIdByName(activity, "style", "MCCustomDialog"));
        dialog.setContentView(CTInflaterUtils.getLayout(activity, "dialog_mch_phone_register"));
        final EditText phone = dialog.findViewById(CTInflaterUtils.getIdByName(activity, "id", "edt_mch_phone"));
        final EditText code = dialog.findViewById(CTInflaterUtils.getIdByName(activity, "id", "edt_mch_code"));
        final EditText password = dialog.findViewById(CTInflaterUtils.getIdByName(activity, "id", "edt_mch_password"));
        dialog.findViewById(CTInflaterUtils.getIdByName(activity, "id", "btn_mch_get_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode(activity, phone.getText().toString().trim());
            }
        });
        dialog.findViewById(CTInflaterUtils.getIdByName(activity, "id", "btn_mch_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept final so the handler can later pass the typed password to the registration
                // callback.
                final String pwd = password.getText().toString().trim();
                Map<String, String> params = new HashMap<>();
                params.put("phone", phone.getText().toString().trim());
                params.put("code", code.getText().toString().trim());
                params.put("password", pwd);
                // Phone and code are checked before the password length, so the player sees one
                // toast per tap.
                if (TextUtils.isEmpty(params.get("phone")) || TextUtils.isEmpty(params.get("code"))) {
                    ToastUtil.show(activity, "手机号和验证码不能为空!");
                    return;
                }
                // Allows 6 to 16 characters, counted after trimming. Example: "12345" (5
                // characters) is rejected, "123456" is accepted.
                if (pwd.length() < 6 || pwd.length() > 16) {
                    ToastUtil.show(activity, "密码有效长度为6---16位!");
                    return;
                }
                @SuppressLint("HandlerLeak")
                Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // On success the dialog closes, then the callback gets the account from
                        // the reply and the typed password. On failure the dialog stays open with
                        // a toast so the player can correct the input.
                        if (msg.what == 1) {
                            dialog.dismiss();
                            MCApiFactory.getMCApi().getRegisterVerifyCodeCallback()
                                    .onVerifyCodeRegister(((JSONObject) msg.obj).optString("account"), pwd);
                        } else {
                            ToastUtil.show(activity, (String) msg.obj);
                        }
                    }
                };
                HttpUtils.post("user/phone_register", params, handler, 1, 2);
            }
        });
        // Only when the host is a TransparencyActivity does cancelling return to that activity's
        // login dialog. With other hosts, cancelling just closes this dialog.
        if (activity instanceof TransparencyActivity) {
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    ((TransparencyActivity) activity).showLoginDialog();
                }
            });
        }
        dialog.show();
    }
}
