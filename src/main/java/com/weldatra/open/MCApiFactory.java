/*
 * Singleton facade that a game calls for the SDK's services: init, login, role reporting, payment,
 * ads, questionnaires, customer service, sharing and anti-addiction queries, each handed on to
 * model singletons, dialogs or activities. init records the calling activity as the current
 * context, loads parameters, reports pending splash-ad events, fetches the OAID before the
 * activation request, and loads the optional ad library by reflection. The lifecycle methods keep
 * mActivity and mContext pointing at the latest activity, show or hide the floating menu, and
 * start or stop a per-minute online report. Login state is read from PersonalCenterModel's user
 * ID, where an empty ID means no user. Methods that use mActivity or mContext without an activity
 * parameter depend on init or a lifecycle call having recorded one first.
 */
package com.weldatra.open;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.weldatra.paysdk.activity.BindPhoneActivity;
import com.weldatra.paysdk.activity.PersonalInfoActivity;
import com.weldatra.paysdk.activity.ShareActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.activity.WebViewActivity;
import com.weldatra.paysdk.bean.AntiAddictionModel;
import com.weldatra.paysdk.bean.CTPayModel;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.DeviceInfoModel;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.bean.InitModel;
import com.weldatra.paysdk.bean.NewAntiAddictionModel;
import com.weldatra.paysdk.bean.OffLineAnnounceModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.QuestionnaireModel;
import com.weldatra.paysdk.bean.Qustionnaire;
import com.weldatra.paysdk.bean.UpdateRoleModel;
import com.weldatra.paysdk.bean.UserActivationModel;
import com.weldatra.paysdk.callback.OnAdShowCompleteCallback;
import com.weldatra.paysdk.callback.OnBannerAdClosedCallback;
import com.weldatra.paysdk.callback.PlatformRegisterVerifyCodeCallback;
import com.weldatra.paysdk.callback.QuestionnaireComplateCallback;
import com.weldatra.paysdk.callback.ShareToWxCallback;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.dialog.DialogUtil;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.entity.LoginAntiaddiction;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.entity.PayInfo;
import com.weldatra.paysdk.entity.RoleInfo;
import com.weldatra.paysdk.http.process.OnlineProcess;
import com.weldatra.paysdk.http.process.SubmitAdProgress;
import com.weldatra.paysdk.utils.CTLog;
import com.weldatra.paysdk.utils.CacheInfo;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.DeviceInfo;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.utils.oaid.DeviceOAID;
import com.weldatra.paysdk.utils.oaid.IGetter;
import com.weldatra.paysdk.view.floatdialog.BaseFloatDailog;
import com.weldatra.paysdk.view.floatdialog.MyFloatDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MCApiFactory {

    /**
     * Set only by share(), together with actionId, to the action passed by the game; left public
     * so other classes can read the pending share action.
     */
    public String actionDes;
    public int actionId;
    public Dialog antiaddictionDialog;
    /**
     * Becomes true on the first setUseLocalInfo call and is never cleared in this class.
     */
    private boolean isUseLocalInfo = false;

    public boolean isUseLocalInfo() {
        return isUseLocalInfo;
    }

    public int getSCREEN_ORIENTATION() {
        return SCREEN_ORIENTATION;
    }

    /**
     * Storing the orientation also re-runs showFloatingDialog against mActivity, so the floating
     * menu is shown (unless hidden by removeFloating) for whichever activity init or a lifecycle
     * call recorded last.
     */
    public void setSCREEN_ORIENTATION(int SCREEN_ORIENTATION) {
        this.SCREEN_ORIENTATION = SCREEN_ORIENTATION;
        showFloatingDialog(mActivity);
    }

    /**
     * Default 0 equals ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so the value reads as landscape
     * until setIsLandScape(false) or the setter changes it.
     */
    private int SCREEN_ORIENTATION = 0;

    public boolean isUseAd() {
        return isUseAd;
    }

    public void setUseAd(boolean useAd) {
        isUseAd = useAd;
    }

    /**
     * Turned on by initAd only when both reflective calls into the ad library succeed; showAd
     * refuses to run while it is false, and setUseAd can override it.
     */
    private boolean isUseAd = false;

    private OnBannerAdClosedCallback adClosedCallback;

    public String getServerName() {
        return serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerID() {
        return serverID;
    }

    public String getRoleID() {
        return roleID;
    }

    /**
     * Never returns null: a null or empty order ID becomes "". The same rule holds for
     * getSdkOrderID and getExtrasParams, whose fields pay() fills.
     */
    public String getCpOrderID() {
        if (!TextUtils.isEmpty(cpOrderID)) {
            return cpOrderID;
        }
        return "";
    }

    public String getSdkOrderID() {
        if (!TextUtils.isEmpty(sdkOrderID)) {
            return sdkOrderID;
        }
        return "";
    }

    public String getExtrasParams() {
        if (!TextUtils.isEmpty(extrasParams)) {
            return extrasParams;
        }
        return "";
    }

    /**
     * The four server and role fields are overwritten by updateRoleInfo, onlineService and
     * feedback, whichever ran last; the questionnaire checks require serverID and roleID to be
     * non-empty.
     */
    private String serverID = "";
    private String serverName = "";
    private String roleID = "";
    private String roleName = "";
    /**
     * cpOrderID, sdkOrderID and extrasParams hold the most recent pay() request; pay() writes them
     * before validating, so a rejected request still replaces them.
     */
    private String cpOrderID = "";
    private String sdkOrderID = "";
    private String extrasParams = "";
    private static final String TAG = "MCApiFactory";

    /**
     * mContext and mActivity always point at the last activity passed to init, a lifecycle method
     * or a login call; startlogin and the other login calls update only mContext.
     */
    private Context mContext;

    private Activity mActivity;

    /**
     * Initialisation parameters filled by setParams or setServerType and handed out by getMap;
     * keys not set by either are simply absent.
     */
    private Map<String, String> map;

    public String getDeviceOaid() {
        return deviceOaid;
    }

    public void setDeviceOaid(String deviceOaid) {
        this.deviceOaid = deviceOaid;
    }

    /**
     * Filled asynchronously by the OAID callback on API 29 and above; it stays "" on older devices
     * or when the lookup fails.
     */
    private String deviceOaid = "";

    public Context getContext() {
        return mContext;
    }

    /**
     * Set true by switchAccount and false by loginout just before the shared logout call, so code
     * running during or after logout can tell the two requests apart through isSwitchAccount().
     */
    private boolean isSwitchAccount = false;

    public void setSwitchAccount(boolean switchAccount) {
        isSwitchAccount = switchAccount;
    }

    public boolean isSwitchAccount() {
        return isSwitchAccount;
    }

    public boolean isDdzAccount() {
        return isDdzAccount;
    }

    /**
     * True only after useWxLogin or useGuestLogin; the ordinary login calls reset it, and while
     * true switchAccount does nothing.
     */
    private boolean isDdzAccount = false;
    private boolean isVisitor = false;

    public boolean isVisitor() {
        return isVisitor;
    }

    public void setVisitor(boolean visitor) {
        isVisitor = visitor;
    }

    /**
     * Records the flag from the latest updateRoleInfo call; it is stored before validation, so an
     * invalid role still updates it.
     */
    private boolean isFirstCreateRole = false;

    public boolean isFirstCreateRole() {
        return isFirstCreateRole;
    }

    private Class<?> loginClass = null;

    /**
     * The "default" questionnaire used by several methods below is the last element of this list,
     * not the first.
     */
    private List<Qustionnaire> qustionnaireList;

    /**
     * Lazily creates the shared instance with no locking. Because the constructor's field
     * initialisers create a Handler with no arguments, the first call must come from a thread that
     * has a Looper, normally the main thread.
     */
    public static MCApiFactory getMCApi() {
        if (null == instance) {
            instance = new MCApiFactory();
        }
        return instance;
    }

    private static MCApiFactory instance;

    /**
     * The map and online-report process exist from construction, so setParams and the online
     * runnable never see them null.
     */
    public MCApiFactory() {
        this.map = new HashMap<>();
        process = new OnlineProcess();
    }

    public Activity getmActivity() {
        return mActivity;
    }

    private LogingCallback logingCallback;
    private InitCallback initCallback;
    private PayCallback payCallback;
    private WXUserInfoObsv wxUserInfoObsv;

    public WXUserInfoObsv getWxUserInfoObsv() {
        if (null != wxUserInfoObsv) {
            return wxUserInfoObsv;
        }

        return null;
    }

    private LogoutCallback logoutCallback;
    private SwitchAccountCallback switchAccountCallback;
    private UpdateRoleInfoCallBack updateRoleInfoCallBack;
    private ExitCallback exitObsv;
    /**
     * Static, unlike the other callbacks, so it is shared by every instance; showAd and
     * adShowCallback both require it to be set.
     */
    private static OnAdShowCompleteCallback adShowCompleteCallback;
    public ShareToWxCallback shareToWxCallback;
    public QuestionnaireComplateCallback questionnaireComplateCallback;
    private PlatformRegisterVerifyCodeCallback registerVerifyCodeCallback;

    public QuestionnaireComplateCallback getQuestionnaireComplateCallback() {
        return questionnaireComplateCallback;
    }

    public InitCallback getInitCallback() {
        if (null == initCallback) {
            return null;
        }
        return initCallback;
    }

    public LogoutCallback getLogoutCallBack() {
        if (null == logoutCallback) {
            return null;
        }
        return logoutCallback;
    }

    public SwitchAccountCallback getSwitchAccountCallback() {
        if (null == switchAccountCallback) {
            return null;
        }
        return switchAccountCallback;
    }

    /**
     * 激励视频是否缓存成功
     */
    public boolean isRewardVideoCached() {
        // Reads the static flag that only rewardVideoCached() sets; nothing in this class resets
        // it, so once true it stays true for the life of the process.
        CTLog.d(TAG, "是否可播放激励视频： " + isRewardVideoCached);
        return isRewardVideoCached;
    }

    /**
     * 获取当前是否可参与调查
     */
    public boolean isCanJoinQustionnaire() {
        // A null or empty list means no questionnaire can be joined.
        if (null == qustionnaireList || qustionnaireList.size() == 0) {
            CTLog.d(TAG, "问卷调查列表为空");
            return false;
        }

        // With a list [A, B, C], C is the questionnaire checked here.
        Qustionnaire questionnaire = qustionnaireList.get(qustionnaireList.size() - 1);

        return questionnaire.isCanJoinQustionnaire();
    }

    /**
     * 展示问卷调查
     * 
     * @param activity
     */
    public void showQuestionnaireView(Activity activity) {
        // All five values are needed: the user ID and game ID come from other singletons, while
        // server and role IDs come from updateRoleInfo, onlineService or feedback. If any is
        // missing, only log lines are written and nothing is shown.
        if (null == PersonalCenterModel.getInstance().channelAndGame
                || com.weldatra.paysdk.utils.TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getUserId())
                || com.weldatra.paysdk.utils.TextUtils.isEmpty(ChannelAndGameInfo.getInstance().getGameId())
                || com.weldatra.paysdk.utils.TextUtils.isEmpty(getMCApi().getServerID())
                || com.weldatra.paysdk.utils.TextUtils.isEmpty(getMCApi().getRoleID())) {
            CTLog.e(TAG, "MCApiFactory.getMCApi().getRoleID()： " + getMCApi().getRoleID());
            CTLog.e(TAG, "MCApiFactory.getMCApi().getServerID()： " + getMCApi().getServerID());
            CTLog.e(TAG, "信息不全，无法使用问卷调查功能");

            return;
        }
        // A fresh model is built on every call; the questionnaire request is started by
        // getCommonParams with the given activity.
        QuestionnaireModel questionnaireModel = new QuestionnaireModel();
        questionnaireModel.getCommonParams(activity);
    }

    /**
     * 获取默认问卷的ID
     * 
     */
    public String getDefaultQustionnaireID() {
        // Returns "" rather than null when there is no list, so callers can pass the result
        // straight on.
        if (null == qustionnaireList || qustionnaireList.size() == 0) {
            CTLog.d(TAG, "问卷调查列表为空");
            return "";
        }

        // Same choice as isCanJoinQustionnaire: the last element is the default, for example C in
        // [A, B, C].
        Qustionnaire questionnaire = qustionnaireList.get(qustionnaireList.size() - 1);

        return questionnaire.getId();
    }

    /**
     * 获取默认问卷的Url
     * 
     */
    public String getDefaultQustionnaireUrl() {
        if (null == qustionnaireList || qustionnaireList.size() == 0) {
            CTLog.d(TAG, "问卷调查列表为空");
            return "";
        }

        Qustionnaire questionnaire = qustionnaireList.get(qustionnaireList.size() - 1);

        return questionnaire.getUrl();
    }

    /**
     * 通过ID判断问卷调查是否可参与
     * 
     * @param questionnaireID
     */
    public boolean isCanJoinQustionnaireWithID(String questionnaireID) {
        // Returns false both for an empty list and for an ID that is not found; only the log line
        // tells the two apart.
        if (null == qustionnaireList || qustionnaireList.size() == 0) {
            CTLog.d(TAG, "问卷调查列表为空");
            return false;
        }

        boolean result = false;
        boolean isExist = false;

        // The loop does not stop at the first match, so if an ID appears twice the later entry's
        // answer wins.
        for (int i = 0; i < qustionnaireList.size(); i++) {
            if (qustionnaireList.get(i).getId().equals(questionnaireID)) {
                result = qustionnaireList.get(i).isCanJoinQustionnaire();
                isExist = true;
            }
        }

        if (!isExist) {
            CTLog.d(TAG, "当前问卷调查不存在");
        }

        return result;
    }

    /**
     * 展示指定ID的问卷调查
     * 
     * @param activity
     * @param questionnaireID
     */
    public void showQuestionnaireWithID(Activity activity, String questionnaireID) {
        // Same preconditions as showQuestionnaireView; the only difference is that the chosen ID
        // is sent instead of the default questionnaire.
        if (null == PersonalCenterModel.getInstance().channelAndGame
                || com.weldatra.paysdk.utils.TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getUserId())
                || com.weldatra.paysdk.utils.TextUtils.isEmpty(ChannelAndGameInfo.getInstance().getGameId())
                || com.weldatra.paysdk.utils.TextUtils.isEmpty(getMCApi().getServerID())
                || com.weldatra.paysdk.utils.TextUtils.isEmpty(getMCApi().getRoleID())) {

            CTLog.e(TAG, "信息不全，无法使用问卷调查功能");

            return;
        }
        QuestionnaireModel questionnaireModel = new QuestionnaireModel();
        questionnaireModel.getCommonParamsWithID(activity, questionnaireID);
    }

    public List<Qustionnaire> getQustionnaireList() {
        return qustionnaireList;
    }

    /**
     * The list is kept by reference and replaces any earlier one; the default-questionnaire
     * methods read it on their next call.
     */
    public void setQustionnaireList(List<Qustionnaire> qustionnaireList) {
        this.qustionnaireList = qustionnaireList;
    }

    /**
     * Static so its value survives even if a second instance is constructed through the public
     * constructor.
     */
    private static boolean isRewardVideoCached = false;

    /**
     * 获取游戏版本
     */
    public String getVersionName() {
        // Uses mActivity, so init or a lifecycle call must have run first; any failure, including
        // a missing package, yields "".
        try {
            PackageInfo packInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public LogingCallback getLoginCallback() {
        return logingCallback;
    }

    public ExitCallback getExitObsv() {
        return exitObsv;
    }

    public PayCallback getPayCallback() {
        return payCallback;
    }

    public UpdateRoleInfoCallBack getUpdateRoleInfoCallBack() {
        return updateRoleInfoCallBack;
    }

    public OnBannerAdClosedCallback getAdClosedCallback() {
        return adClosedCallback;
    }

    /**
     * Deprecated and its body is empty, so calling it has no effect.
     */
    @Deprecated
    public void initQuick(Activity activity, String progress, String json) {

    }

    /**
     * The flag is set even if no cache or no "local_userinfo" entry exists; only a found entry
     * replaces PersonalCenterModel's channelAndGame.
     */
    public void setUseLocalInfo(Context context) {
        isUseLocalInfo = true;
        CacheInfo mCache = CommonUtils.getAcache(context);
        if (mCache != null) {
            ChannelAndGameinfo channelAndGameInfo = (ChannelAndGameinfo) mCache.getAsObject("local_userinfo");
            if (channelAndGameInfo != null) {
                PersonalCenterModel.getInstance().channelAndGame = channelAndGameInfo;
            }
        }
    }

    /**
     * 初始化SDK：
     * 
     */
    public void init(final Activity activity, boolean isDebug) {
        // A null activity stops initialisation entirely, so none of the later steps run and the
        // context fields stay unset.
        if (null == activity) {
            CTLog.e(TAG, "初始化上下文为空");
            return;
        }
        // mContext must be set before submitSplashAdInfo and initAccountList, which both read it.
        this.mContext = activity;
        this.mActivity = activity;
        // Sets the log switch before anything else logs, and initAd later forwards the same value
        // to the ad library.
        CTLog.isDebug = isDebug;
        // 初始化参数
        InitModel.init().doInit(activity);
        // Runs after doInit and before the OAID lookup, reporting splash-ad events recorded
        // earlier and clearing their flags.
        submitSplashAdInfo();
        // 获取替代标示id信息,以及其他信息；
        initOaid(activity);

        // Copies the account list from the legacy key when needed, before any login screen can
        // read it.
        initAccountList();

        // Reflection failures are logged and swallowed, so init always completes without the ad
        // library; isUseAd then stays false.
        initAd(activity);
    }

    /**
     * One-way migration: if the new key is empty and "ACCOUNT_LIST_KEY" holds, say, "a,b", then
     * "a,b" is copied to GAME_ACCOUNT_LIST_KEY. The legacy entry is not removed.
     */
    private void initAccountList() {
        CacheInfo mCache = CommonUtils.getAccountAcache(mContext);
        // A non-empty value under the new key means migration already happened or is not needed,
        // so the legacy key is ignored.
        if (null != mCache && null != mCache.getAsString(CommonUtils.GAME_ACCOUNT_LIST_KEY)
                && !"".equals(mCache.getAsString(CommonUtils.GAME_ACCOUNT_LIST_KEY))) {
            return;
        }

        if (null != mCache && null != mCache.getAsString("ACCOUNT_LIST_KEY")
                && !"".equals(mCache.getAsString("ACCOUNT_LIST_KEY"))) {
            CTLog.i(TAG,
                    "LoginActivity null != mCache && null != mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY) && !\"\".equals(mCache.getAsString(CommonUtils.ACCOUNT_LIST_KEY))");
            String gameAccountListStr = mCache.getAsString("ACCOUNT_LIST_KEY");
            mCache.put(CommonUtils.GAME_ACCOUNT_LIST_KEY, gameAccountListStr);
        }
    }

    /**
     * OAID result handler used by initOaid on API 29 and above; both paths start the activation
     * request, so it is sent whether or not the OAID lookup succeeds.
     */
    IGetter iGetter = new IGetter() {
        @Override
        public void onDeviceIdGetComplete(@NonNull String oaid) {
            // The OAID is stored before the activation request starts, so getDeviceOaid already
            // returns it by then.
            setDeviceOaid(oaid);
            initActivition();
            CacheInfo mCache = CommonUtils.getAcache(mActivity);
            if (null != mCache) {
                // A cached device model gets the new OAID and is written back; otherwise a new
                // model is written.
                DeviceInfoModel deviceInfoModel = (DeviceInfoModel) mCache.getAsObject("DEVICE_INFO");
                if (null != deviceInfoModel) {
                    deviceInfoModel.setOAID(oaid);
                    mCache.put("DEVICE_INFO", deviceInfoModel);
                } else {
                    DeviceInfoModel newDeviceInfoModel = new DeviceInfoModel();
                    newDeviceInfoModel.setOAID(oaid);
                    mCache.put("DEVICE_INFO", newDeviceInfoModel);
                }
            }

        }

        @Override
        public void onDeviceIdGetError(@NonNull Exception error) {
            // On failure deviceOaid keeps its previous value, "" unless set elsewhere, and the
            // cached DEVICE_INFO is left untouched.
            initActivition();
        }
    };

    /**
     * Below Android 10 (API 29) no OAID lookup is made and activation is requested at once; on
     * newer versions activation waits for iGetter.
     */
    public void initOaid(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DeviceOAID.with(activity).doGet(iGetter);
        } else {
            initActivition();
        }
    }

    // 反射调用 广告初始化方法
    public void initAd(Activity activity) {
        try {
            // The ad library is optional and loaded by name; if the class is missing,
            // ClassNotFoundException is logged and ads stay disabled.
            Class adapiFactoryClass = Class.forName("com.chaotoo.adlibrary.AdApiFactory");
            Method initAdMethod = adapiFactoryClass.getMethod("initAd",
                    new Class[] { Activity.class });
            // getMethod only finds public methods, and newInstance needs a public no-argument
            // constructor; each invoke here uses a separate new instance.
            initAdMethod.invoke(adapiFactoryClass.newInstance(), activity);

            // The parameter type is the boxed Boolean.class, so the library method must be
            // declared with Boolean; a primitive boolean parameter would not match and would land
            // in NoSuchMethodException.
            Method isDebugMethod = adapiFactoryClass.getMethod("isDebug",
                    new Class[] { Boolean.class });
            isDebugMethod.invoke(adapiFactoryClass.newInstance(), CTLog.isDebug);

            // Reached only when both invocations returned without throwing.
            isUseAd = true;

        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            CTLog.i(TAG, "initAd--反射调用失败1-ClassNotFoundException： " + e1.getMessage());
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
            CTLog.i(TAG, "initAd--反射调用失败2-NoSuchMethodException： " + e2.getMessage());
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
            CTLog.i(TAG, "initAd--反射调用失败3-IllegalArgumentException： " + e3.getMessage());
        } catch (InstantiationException e4) {
            e4.printStackTrace();
            CTLog.i(TAG, "initAd--反射调用失败4-InstantiationException： " + e4.getMessage());
        } catch (IllegalAccessException e5) {
            e5.printStackTrace();
            CTLog.i(TAG, "initAd--反射调用失败5-IllegalAccessException： " + e5.getMessage());
        } catch (InvocationTargetException e6) {
            e6.printStackTrace();
            CTLog.i(TAG, "initAd--反射调用失败6-InvocationTargetException： " + e6.getTargetException());
        } catch (Exception e7) {
            CTLog.i(TAG, "initAd---反射调用失败7---e: " + e7.getMessage());
        }
    }

    // 初始化激励视频广告
    public void initRewardVideo(Activity activity) {
        // Same reflective pattern as initAd, but a failure here leaves isUseAd unchanged and its
        // log lines carry the initAd prefix.
        try {
            Class adapiFactoryClass = Class.forName("com.chaotoo.adlibrary.AdApiFactory");
            Method initRewardVideoMethod = adapiFactoryClass.getMethod("initRewardVideo",
                    new Class[] { Activity.class });
            initRewardVideoMethod.invoke(adapiFactoryClass.newInstance(), activity);

        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            CTLog.i(TAG, "initAd--反射调用失败1-ClassNotFoundException： " + e1.getMessage());
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
            CTLog.i(TAG, "initAd--反射调用失败2-NoSuchMethodException： " + e2.getMessage());
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
            CTLog.i(TAG, "initAd--反射调用失败3-IllegalArgumentException： " + e3.getMessage());
        } catch (InstantiationException e4) {
            e4.printStackTrace();
            CTLog.i(TAG, "initAd--反射调用失败4-InstantiationException： " + e4.getMessage());
        } catch (IllegalAccessException e5) {
            e5.printStackTrace();
            CTLog.i(TAG, "initAd--反射调用失败5-IllegalAccessException： " + e5.getMessage());
        } catch (InvocationTargetException e6) {
            e6.printStackTrace();
            CTLog.i(TAG, "initAd--反射调用失败6-InvocationTargetException： " + e6.getTargetException());
        } catch (Exception e7) {
            CTLog.i(TAG, "initAd---反射调用失败7---e: " + e7.getMessage());
        }
    }

    // 开屏广告点击/曝光信息上传
    private void submitSplashAdInfo() {
        // 开屏曝光查询
        String isShow = PreSharedManager.getString("AD_IS_SHOW", mContext);
        // 开屏广告 id 穿山甲
        PreSharedManager.getString("AD_CSJ_APPID", mContext);
        // 开屏广告位 id 穿山甲
        String csjSplashPosId = PreSharedManager.getString("AD_CSJ_SPLASH_POS_ID", mContext);
        // 开屏广告
        PreSharedManager.getString("AD_TENCENT_APPID", mContext);
        // The chosen placement depends on AD_SPLASH_TYPE: "3" selects the AD_TENCENT_SPLASH_POS_ID
        // value, and any other value selects the AD_CSJ_SPLASH_POS_ID value.
        String GDTSplashPosId = PreSharedManager.getString("AD_TENCENT_SPLASH_POS_ID", mContext);
        // An exposure is reported only when the stored flag is exactly "1"; the second argument
        // "0" marks an exposure, and the click branch below sends "1".
        if (isShow.equals("1")) {
            String splashType = PreSharedManager.getString("AD_SPLASH_TYPE", mContext);
            SubmitAdProgress adProgress = new SubmitAdProgress();
            adProgress.submitAdinfo(splashType.equals("3") ? GDTSplashPosId : csjSplashPosId, "0");
        }
        // Clearing the flag after every check means each recorded exposure is reported at most
        // once, on the next init.
        PreSharedManager.setString("AD_IS_SHOW", "", mContext);
        // 开屏点击查询
        String isClick = PreSharedManager.getString("AD_IS_CLICKED", mContext);
        // Handled in the same way as the exposure flag; both events can be reported in a single
        // init.
        if (isClick.equals("1")) {
            String splashType = PreSharedManager.getString("AD_SPLASH_TYPE", mContext);
            SubmitAdProgress adProgress = new SubmitAdProgress();
            adProgress.submitAdinfo(splashType.equals("3") ? GDTSplashPosId : csjSplashPosId, "1");
        }

        // Cleared whether or not a click was reported, so a stale flag cannot be sent twice.
        PreSharedManager.setString("AD_IS_CLICKED", "", mContext);
    }

    /**
     * Re-runs parameter loading without the rest of init; setServerType uses it after changing the
     * server address.
     */
    public void initParams(Context context) {
        InitModel.init().doInit(context);
    }

    /**
     * Uses mActivity, which init sets before initOaid, so both the direct call and the callback
     * paths have an activity.
     */
    private void initActivition() {
        UserActivationModel.getInstance().requestserActivation(mActivity);
    }

    /**
     * 调用登陆：
     * 
     */
    public void startlogin(Activity activity) {
        // Login proceeds only when no user ID is held; an already logged-in user gets a toast and
        // nothing starts.
        if (null == activity) {
            CTLog.e(TAG, "startlogin context is null");
            return;
        }

        if (!PersonalCenterModel.getInstance().getUserId().equals("")) {
            ToastUtil.show(activity, "已经登录了！");
            return;
        }

        // Clears the flag left by useWxLogin or useGuestLogin, so switchAccount works again for
        // accounts from the normal login.
        isDdzAccount = false;
        this.mContext = activity;
        // Launching is delegated to TransparencyActivity; isShowDialog false here and true in
        // showLoginDialog is the only difference between the two entry points.
        Intent intent = new Intent(mContext, TransparencyActivity.class);
        intent.putExtra("isShowDialog", false);
        this.mContext.startActivity(intent);
    }

    /**
     * 显示登录弹框
     * 
     * @param activity
     */
    public void showLoginDialog(Activity activity) {
        if (null == activity) {
            CTLog.e(TAG, "showLoginDialog context is null");
            return;
        }

        if (!PersonalCenterModel.getInstance().getUserId().equals("")) {
            ToastUtil.show(activity, "您已经登录了");
            return;
        }

        // Same steps as startlogin except that the extra asks TransparencyActivity for the dialog
        // variant.
        isDdzAccount = false;
        this.mContext = activity;
        Intent intent = new Intent(mContext, TransparencyActivity.class);
        intent.putExtra("isShowDialog", true);
        this.mContext.startActivity(intent);
    }

    /**
     * 微信登录(斗地主游戏 专用)
     * 
     * @param activity
     */
    public void useWxLogin(Activity activity) {
        if (null == activity) {
            CTLog.e(TAG, "showLoginDialog context is null");
            return;
        }

        // Only game ID "87" may use this entry; any other game gets a log line and no login.
        if (!ChannelAndGameInfo.getInstance().getGameId().equals("87")) {
            CTLog.e(TAG, "非斗地主游戏，不能调用当前接口");
            return;
        }
        // The installed-app check runs before any state changes, so a failed check leaves
        // isDdzAccount untouched.
        if (!DeviceInfo.isWeixinAvilible(activity)) {
            ToastUtil.show(activity, "没有安装微信");
            return;
        }

        this.mContext = activity;
        // Set before launching, so switchAccount is blocked for the whole session that starts
        // here.
        isDdzAccount = true;
        Intent intent = new Intent(mContext, TransparencyActivity.class);
        intent.putExtra("isWxLogin", true);
        this.mContext.startActivity(intent);
    }

    /**
     * 游客登录（斗地主游戏 专用）
     * 
     * @param activity
     */
    public void useGuestLogin(Activity activity, String ddzYkAccount) {
        if (null == activity) {
            CTLog.e(TAG, "showLoginDialog context is null");
            return;
        }

        // Same game ID rule as useWxLogin, but with no app-installed check.
        if (!ChannelAndGameInfo.getInstance().getGameId().equals("87")) {
            CTLog.e(TAG, "非斗地主游戏，不能调用当前接口");
            return;
        }

        this.mContext = activity;
        isDdzAccount = true;
        Intent intent = new Intent(mContext, TransparencyActivity.class);
        intent.putExtra("isGuestLogin", true);
        // The account string is passed through unchecked; null or empty values reach
        // TransparencyActivity as given.
        intent.putExtra("ddzYkAccount", ddzYkAccount);
        this.mContext.startActivity(intent);
    }

    /**
     * Returns the same value as getDeviceNo; both read DeviceInfo.getDeviceId.
     */
    public String getDeviceID(Activity activity) {
        return DeviceInfo.getDeviceId(activity);
    }

    /**
     * 获取HumeSDK渠道号
     *
     * @param activity
     */
    public String getHumeSDKChnnelID(Activity activity) {
        // A null activity yields "" instead of calling HumeSDK; otherwise the application context
        // is passed so the lookup does not hold the activity.
        if (activity == null)
            return "";
        return HumeSDK.getChannel(activity.getApplicationContext());
    }

    /**
     * 调用h5
     */
    public void showH5() {
        // The page URL is read from the "SDK_H5" entry through mContext; an empty value means no
        // page opens.
        String sdkh5url = PreSharedManager.getString("SDK_H5", mContext);
        CTLog.i(TAG, "showH5-URL:" + sdkh5url);
        if (TextUtils.isEmpty(sdkh5url)) {
            return;
        }
        // The intent uses mContext, the last recorded activity, so no new-task flag is needed
        // here.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("title", "详情");
        intent.putExtra("url", PreSharedManager.getString("SDK_H5", mContext));
        mContext.startActivity(intent);
    }

    /**
     * 角色信息上传接口 只能在UI线程调用
     * 
     * @param activity
     * @param roleInfo
     */
    public void updateRoleInfo(Activity activity, RoleInfo roleInfo, boolean isFirstCreateRole) {
        // Role data is accepted only for a logged-in user; otherwise nothing is stored or sent.
        if (PersonalCenterModel.getInstance().getUserId().equals("")) {
            CTLog.e(TAG, "用户未登录");
            return;
        }

        // Assigned before the field checks, so a call rejected below still changes
        // isFirstCreateRole().
        this.isFirstCreateRole = isFirstCreateRole;

        // The checks run in a fixed order and the first empty field shows its alert and stops; for
        // example, an empty server name with a valid server ID shows only the server-name alert.
        if (TextUtils.isEmpty(roleInfo.getServerID())) {
            DialogUtil.showAlertMsg(activity, "提示", "服务器ID不能为空！", activity, "确定");
            return;
        }
        if (TextUtils.isEmpty(roleInfo.getServerName())) {
            DialogUtil.showAlertMsg(activity, "提示", "服务器名称不能为空！", activity, "确定");
            return;
        }
        if (TextUtils.isEmpty(roleInfo.getGameRoleID())) {
            DialogUtil.showAlertMsg(activity, "提示", "角色ID不能为空！", activity, "确定");
            return;
        }
        if (TextUtils.isEmpty(roleInfo.getGameRoleName())) {
            DialogUtil.showAlertMsg(activity, "提示", "角色名称不能为空！", activity, "确定");
            return;
        }
        if (TextUtils.isEmpty(roleInfo.getGameUserLevel())) {
            DialogUtil.showAlertMsg(activity, "提示", "角色等级不能为空！", activity, "确定");
            return;
        }

        // The four cached fields change only after every check passes; the level is validated but
        // not stored here.
        serverID = roleInfo.getServerID();
        serverName = roleInfo.getServerName();
        roleID = roleInfo.getGameRoleID();
        roleName = roleInfo.getGameRoleName();

        // The full RoleInfo, level included, goes to UpdateRoleModel for upload.
        UpdateRoleModel.getInstance().updateRoleInof(roleInfo);
    }

    /**
     * 登出：
     * 
     */
    public void loginout(Activity activity, boolean isNeed) {
        // Unlike switchAccount, logout is skipped when no user is logged in.
        if (PersonalCenterModel.getInstance().getUserId().equals("")) {
            CTLog.d(TAG, "用户未登录");
            return;
        }

        // Cleared before the logout call so anything reading isSwitchAccount() during logout sees
        // a plain logout.
        isSwitchAccount = false;
        PersonalCenterModel.getInstance().logout(activity, logoutCallback, isNeed);
    }

    /**
     * 切换账户：
     * 
     */
    public void switchAccount(Activity activity, boolean isNeed) {
        // No login check is made here, only the flag that useWxLogin or useGuestLogin sets.
        if (isDdzAccount) {
            CTLog.d(TAG, "斗地主游戏不支持切换账号操作");
            return;
        }
        // Both switchAccount and loginout hand the same logoutCallback to PersonalCenterModel;
        // this flag is what separates them.
        isSwitchAccount = true;
        PersonalCenterModel.getInstance().logout(activity, logoutCallback, isNeed);
    }

    /**
     * 显示热点信息
     * 
     */
    public void showHotNews(final Activity activity) {
        // With no banner images loaded, the call returns silently.
        if (null == Constant.BANNER_IMG_LIST || Constant.BANNER_IMG_LIST.size() == 0) {
            return;
        }
        CTLog.d(TAG, "showHotNews");
        // Posts to the UI thread, so this may be called from any thread that holds the activity.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.getInstance().showBannerImg(activity);
            }
        });

    }

    /**
     * 打开游戏中心，未安装时下载：
     * 
     */
    public void openXxjlb(Activity activity) {
        CTLog.d(TAG, "openXxjlb");
        // Opens the fixed package if installed, otherwise hands the same package name to the
        // download helper.
        if (CommonUtils.checkAppInstalled(activity, "com.chaotoo.gamecenter")) {
            CommonUtils.openApp(activity, "com.chaotoo.gamecenter");
        } else {
            CommonUtils.downLoadGameApp(activity, "com.chaotoo.gamecenter");
        }
    }

    /**
     * 获取拓展配置信息：
     * 
     */
    public String getExtrasConfig(String configKey) {
        // Reads a string meta-data value from the app's manifest through mActivity, so init must
        // have run first.
        CTLog.d(TAG, "getExtrasConfig");
        String extrasValue = "";
        try {
            // GET_META_DATA is needed, otherwise metaData is always null and every key would
            // return "".
            ApplicationInfo appInfo = mActivity.getApplicationContext().getPackageManager()
                    .getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data key, or no meta-data at all, returns "" rather than null.
            extrasValue = appInfo.metaData == null ? null : appInfo.metaData.getString(configKey);
            // Bundle.getString also returns null for a meta-data value that is not a string, such
            // as an integer, so such keys yield "" too.
            if (extrasValue == null) {
                return "";
            }
            return extrasValue;
        } catch (PackageManager.NameNotFoundException e) {
            CTLog.i(TAG, "getExtrasConfig-NameNotFoundException: " + e.getMessage());
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 调起QQ
     * 
     * @param activity
     * @param QQGroupUrl
     */
    public void joinQQGroupWithUrl(Activity activity, String QQGroupUrl) {
        // A null activity or empty URL returns with no message to the user.
        if (null == activity || com.weldatra.paysdk.utils.TextUtils.isEmpty(QQGroupUrl)) {
            return;
        }

        // Both markers must be present; a URL with "ctjumpqq=1" but no "androidkey=" does nothing.
        if (!QQGroupUrl.contains("ctjumpqq=1") || !QQGroupUrl.contains("androidkey=")) {
            return;
        }

        CTLog.i(TAG, "joinQQGroupWithUrl: " + QQGroupUrl);

        String androidKey = "";

        // Example: "p?ctjumpqq=1&androidkey=k9" splits into "p?ctjumpqq=1" and "androidkey=k9",
        // giving the key "k9".
        String[] urlStrList = QQGroupUrl.split("&");

        // Every matching part overwrites androidKey, so the last part containing "androidkey="
        // wins.
        for (int i = 0; i < urlStrList.length; i++) {
            String part = urlStrList[i];
            if (part.contains("androidkey=")) {
                androidKey = part.replace("androidkey=", "");
            }
        }

        // The key is appended to a fixed deep-link prefix; without an app to handle that scheme,
        // startActivity throws and the toast below is shown.
        Intent intent = new Intent();
        intent.setData(Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
                        + androidKey));
        // Catches the failure to resolve the intent, so a missing app does not crash the game.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(activity, "未安装手Q或安装的版本不支持");
        }

    }

    /**
     * 调起QQ
     * 
     * @param activity
     * @param QQGroupkey
     */
    public void joinQQGroupWithKey(Activity activity, String QQGroupkey) {
        // Same deep link as joinQQGroupWithUrl, but the caller supplies the key directly and no
        // URL parsing is done.
        if (null == activity || com.weldatra.paysdk.utils.TextUtils.isEmpty(QQGroupkey)) {
            return;
        }

        CTLog.i(TAG, "joinQQGroupWithKey: " + QQGroupkey);

        // The key is appended without encoding, so it must already be in the form the link
        // expects.
        Intent intent = new Intent();
        intent.setData(Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
                        + QQGroupkey));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(activity, "未安装手Q或安装的版本不支持");
        }

    }

    /**
     * Each public ad method passes the name of the method to call on the ad library: reward video
     * maps to "showRewardVideoAD".
     */
    public void showRewardVideoAD(Activity activity) {
        showAd("showRewardVideoAD", activity);
    }

    /**
     * Banner display maps to the library method "loadBannerExpressAd", not a method named after
     * showing.
     */
    public void showBannerAd(Activity activity) {
        showAd("loadBannerExpressAd", activity);
    }

    /**
     * 展示插屏广告
     * 
     * @param activity
     */
    public void showInterstitialAD(Activity activity) {
        showAd("showInterstitialAD", activity);
    }

    /**
     * Shared body for the three ad entry points; adType is the method name looked up on the ad
     * library.
     */
    private void showAd(String adType, Activity activity) {
        // initAd must have succeeded first; otherwise only a log line is written.
        if (!isUseAd) {
            CTLog.d(TAG, "请先初始化广告SDK");
            return;
        }
        // The static callback must be registered through setAdShowCompleteCallback before any ad
        // is shown, since results come back through adShowCallback.
        if (null == adShowCompleteCallback) {
            CTLog.d(TAG, "未设置广告回调");
            return;
        }
        if (null == activity) {
            CTLog.i(TAG, adType + " null == activity");
            return;
        }
        // A new library instance is created for each show, just as in initAd.
        try {
            Class adapiFactoryClass = Class.forName("com.chaotoo.adlibrary.AdApiFactory");
            // The method is looked up by its exact name with a single Activity parameter; a name
            // the library does not have ends in NoSuchMethodException.
            Method showAdMethod = adapiFactoryClass.getMethod(adType,
                    new Class[] { Activity.class });
            showAdMethod.invoke(adapiFactoryClass.newInstance(), activity);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
            CTLog.i(TAG, adType + "---反射调用失败1-ClassNotFoundException： " + e1.getMessage());
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
            CTLog.i(TAG, adType + "---反射调用失败2-NoSuchMethodException： " + e2.getMessage());
        } catch (IllegalArgumentException e3) {
            e3.printStackTrace();
            CTLog.i(TAG, adType + "---反射调用失败3-IllegalArgumentException： " + e3.getMessage());
        } catch (InstantiationException e4) {
            e4.printStackTrace();
            CTLog.i(TAG, adType + "---反射调用失败4-InstantiationException： " + e4.getMessage());
        } catch (IllegalAccessException e5) {
            e5.printStackTrace();
            CTLog.i(TAG, adType + "---反射调用失败5-IllegalAccessException： " + e5.getMessage());
        } catch (InvocationTargetException e6) {
            // The wrapped exception is the one thrown inside the ad library, so its message is
            // logged separately from the wrapper's.
            CTLog.i(TAG, adType + "---反射调用失败6-InvocationTargetException： " + e6.getTargetException());
            Throwable targetException = e6.getTargetException();
            targetException.printStackTrace();
            CTLog.i(TAG, adType + "---反射调用失败6-1-InvocationTargetException： " + targetException.getMessage());
            e6.printStackTrace();
        }
    }

    /**
     * 展示退出弹框
     * 
     * @param activity
     */
    public void exitDialog(Activity activity) {
        // A null activity only logs; otherwise the exit alert is left to DialogUtil.
        if (null == activity) {
            CTLog.e(TAG, "startlogin context is null");
            return;
        }

        DialogUtil.mch_alert_exit(activity);
    }

    /**
     * 展示验证码弹框
     * 
     * @param activity
     */
    public void showRegisterVerifyCodeDialog(Activity activity,
            PlatformRegisterVerifyCodeCallback registerVerifyCodeCallback) {
        // The callback is stored before the dialog opens, so it is already in place when
        // getRegisterVerifyCodeCallback is called.
        this.registerVerifyCodeCallback = registerVerifyCodeCallback;
        DialogUtil.showVrifyCodeDialog(activity);
    }

    public PlatformRegisterVerifyCodeCallback getRegisterVerifyCodeCallback() {
        return registerVerifyCodeCallback;
    }

    /**
     * Empty body; results delivered here are not processed.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * 调用支付
     * 
     * @param activity
     * @param payInfo
     */
    public void pay(Activity activity, PayInfo payInfo, RoleInfo roleInfo) {
        // Logs the current user before the login check, so the line appears even when payment is
        // refused.
        CTLog.d(TAG, "pay:" + PersonalCenterModel.getInstance().getUserId() + "   ---     "
                + PersonalCenterModel.getInstance().getAccount());

        // Payment requires a logged-in user; otherwise only a log line is written and no order
        // fields change.
        if (PersonalCenterModel.getInstance().getUserId().equals("")) {
            CTLog.d(TAG, "用户未登录");
            return;
        }

        // The order fields are recorded before validation, so a request that fails a check below
        // still replaces them.
        cpOrderID = payInfo.getCpOrderID();
        // Derived from the cp order ID plus whole seconds: cpOrderID "A100" at 1234567 ms gives
        // "A100sdkvendor1234".
        sdkOrderID = cpOrderID + "sdkvendor" + System.currentTimeMillis() / 1000;
        extrasParams = payInfo.getExtrasParams();

        // Server and role values always come from roleInfo and overwrite any already in payInfo,
        // so the role checks below test roleInfo's data.
        payInfo.setGameServerId(roleInfo.getServerID());
        payInfo.setServerName(roleInfo.getServerName());
        payInfo.setRoleId(roleInfo.getGameRoleID());
        payInfo.setRoleName(roleInfo.getGameRoleName());

        // Checks run in order and the first failure shows an alert and stops, so only one message
        // appears per call.
        if (TextUtils.isEmpty(payInfo.getGoodsName())) {
            DialogUtil.showAlertMsg(activity, "提示", "物品名称不能为空！", activity, "确定");
            return;
        }
        if (TextUtils.isEmpty(payInfo.getGoodsDesc())) {
            DialogUtil.showAlertMsg(activity, "提示", "物品描述不能为空！", activity, "确定");
            return;
        }
        if (TextUtils.isEmpty(payInfo.getGameServerId())) {
            DialogUtil.showAlertMsg(activity, "提示", "服务器ID不能为空！", activity, "确定");
            return;
        }
        if (TextUtils.isEmpty(payInfo.getServerName())) {
            DialogUtil.showAlertMsg(activity, "提示", "服务器名称不能为空！", activity, "确定");
            return;
        }

        if (TextUtils.isEmpty(payInfo.getRoleName())) {
            DialogUtil.showAlertMsg(activity, "提示", "角色名称不能为空！", activity, "确定");
            return;
        }
        if (TextUtils.isEmpty(payInfo.getRoleId())) {
            DialogUtil.showAlertMsg(activity, "提示", "角色ID不能为空！", activity, "确定");
            return;
        }

        if (TextUtils.isEmpty(payInfo.getExtrasParams())) {
            DialogUtil.showAlertMsg(activity, "提示", "透传参数不能为空！", activity, "确定");
            return;
        }
        // The amount must be strictly positive; zero or a negative value is refused.
        if (payInfo.getAmount() <= 0) {
            DialogUtil.showAlertMsg(activity, "提示", "物品价格必须大于0！", activity, "确定");
            return;
        }

        // Reached only when every field passed, and the payment itself is left to CTPayModel.
        CTPayModel.Instance().pay(activity, payInfo);
    }

    /**
     * Holds the current floating menu; dismissFloatMenu sets it back to null so the next start
     * builds a new one.
     */
    private BaseFloatDailog mBaseFloatDailog;

    /**
     * Clearing the hide flag means later showFloatingDialog calls, for example from onResume, will
     * show the menu again.
     */
    public void startFloating(Activity activity) {
        PreSharedManager.setString(CommonUtils.IS_HIDE_FLOATING_DIALOG, "", activity);

        // An existing menu is only re-shown if hidden and keeps the activity it was built with; a
        // new MyFloatDialog for the given activity is built only when none is held.
        if (mBaseFloatDailog != null) {
            if (!mBaseFloatDailog.isShowing()) {
                mBaseFloatDailog.show();
            }
        } else {
            // The click listener is attached once, when the menu is built.
            mBaseFloatDailog = new MyFloatDialog(activity).setOnMenuItemClickListener(listener);
            mBaseFloatDailog.show();
        }
    }

    /**
     * 游客账号转正接口
     * 
     * @param activity
     */
    public void upgradeAccount(Activity activity) {
        // Only visitor accounts, as set through setVisitor, are sent to the phone-binding screen.
        if (!isVisitor()) {
            CTLog.d(TAG, "非游客用户，无需升级");
            return;
        }
        Intent intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 在线客服：
     * 
     */
    public void onlineService(Activity activity, String roleID, String roleName, String serverID, String serverName) {
        // All four role values are required; any empty one shows a toast and opens nothing.
        if (com.weldatra.paysdk.utils.TextUtils.isEmpty(roleID) || com.weldatra.paysdk.utils.TextUtils.isEmpty(roleName)
                || com.weldatra.paysdk.utils.TextUtils.isEmpty(serverID)
                || com.weldatra.paysdk.utils.TextUtils.isEmpty(serverName)) {
            ToastUtil.show(activity, "角色信息不能为空");
            return;
        }

        // These overwrite the role fields that updateRoleInfo set, so later questionnaire checks
        // use these values.
        this.roleID = roleID;
        this.roleName = roleName;
        this.serverID = serverID;
        this.serverName = serverName;

        // The intent is built with mContext but started with the given activity.
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("title", "在线客服");
        intent.putExtra("url", "http://gzh.sdk-vendor.example/zxkf.html");
        intent.putExtra("isOnlineService", true);
        activity.startActivity(intent);
    }

    /**
     * 提交工单：
     * 
     */
    public void feedback(Activity activity, String roleID, String roleName, String serverID, String serverName) {
        // Same validation and field updates as onlineService; only the page title and URL differ.
        if (com.weldatra.paysdk.utils.TextUtils.isEmpty(roleID) || com.weldatra.paysdk.utils.TextUtils.isEmpty(roleName)
                || com.weldatra.paysdk.utils.TextUtils.isEmpty(serverID)
                || com.weldatra.paysdk.utils.TextUtils.isEmpty(serverName)) {
            ToastUtil.show(activity, "角色信息不能为空");
            return;
        }

        // Overwrites the same shared role fields as onlineService and updateRoleInfo.
        this.roleID = roleID;
        this.roleName = roleName;
        this.serverID = serverID;
        this.serverName = serverName;

        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("title", "提交工单");
        intent.putExtra("url", "http://gzh.sdk-vendor.example/gdkf.html");
        intent.putExtra("isOnlineService", true);
        activity.startActivity(intent);
    }

    /**
     * Menu click handler shared by every floating menu this class builds.
     */
    private MyFloatDialog.OnMenuItemClickListener listener = new MyFloatDialog.OnMenuItemClickListener() {

        @Override
        public void onPersonalClick() {
            // Requires a cached account on channelAndGame; an empty account shows a toast instead
            // of opening the screen.
            if (null == PersonalCenterModel.getInstance().channelAndGame
                    || TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
                ToastUtil.show(mContext, "请登录");
                return;
            }
            Intent intent = new Intent(mContext, PersonalInfoActivity.class);
            // The new-task flag lets mContext start the activity even when it is not an Activity
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

    };

    /**
     * A stored value of exactly "1", written by removeFloating, keeps the menu hidden; any other
     * value, including "", shows it.
     */
    private void showFloatingDialog(Activity activity) {
        if (!PreSharedManager.getString(CommonUtils.IS_HIDE_FLOATING_DIALOG, activity).equals("1")) {
            startFloating(activity);
        }
    }

    /**
     * Marks the menu as not showing before dismissing it, then drops the reference so
     * startFloating builds a fresh one.
     */
    private void dismissFloatMenu() {
        if (null != mBaseFloatDailog) {
            mBaseFloatDailog.setShowing(false);
            mBaseFloatDailog.dismiss();
            mBaseFloatDailog = null;
        }
    }

    /**
     * Dismisses the menu and stores "1", so later onResume or orientation changes do not bring it
     * back until startFloating clears the flag.
     */
    public void removeFloating(Activity activity) {
        dismissFloatMenu();
        PreSharedManager.setString(CommonUtils.IS_HIDE_FLOATING_DIALOG, "1", activity);
    }

    /**
     * 获取登录类
     */
    public Class<?> getLoginClass() {
        // loginClass is private and only set to null at its declaration, so with this class as
        // shown the result is null.
        if (null == loginClass) {
            return null;
        }
        return loginClass;
    }

    /**
     * 初始化自定义参数
     * 
     * @param paysdk_promoteid
     * @param paysdk_promotename
     * @param paysdk_gameid
     * @param paysdk_gamename
     * @param paysdk_gameappid
     * @param paysdk_signkey
     * @param paysdk_address
     */
    public void setParams(String paysdk_promoteid, String paysdk_promotename, String paysdk_gameid,
            String paysdk_gamename, String paysdk_gameappid, String paysdk_signkey, String paysdk_address) {
        // Every key is written, so a call replaces all seven values; null arguments are stored as
        // null.
        map.put("paysdk_promoteid", paysdk_promoteid);
        map.put("paysdk_promotename", paysdk_promotename);
        map.put("paysdk_gameid", paysdk_gameid);
        map.put("paysdk_gamename", paysdk_gamename);
        map.put("paysdk_gameappid", paysdk_gameappid);
        map.put("paysdk_signkey", paysdk_signkey);
        map.put("paysdk_address", paysdk_address);
    }

    /**
     * 初始化自定义参数，使用默认服务器地址
     * 
     * @param paysdk_gameid
     * @param paysdk_gamename
     * @param paysdk_gameappid
     * @param paysdk_signkey
     */
    public void setParams(String paysdk_gameid, String paysdk_gamename, String paysdk_gameappid,
            String paysdk_signkey) {
        // The promote values are stored as empty strings and the address falls back to the fixed
        // default.
        map.put("paysdk_promoteid", "");
        map.put("paysdk_promotename", "");
        map.put("paysdk_gameid", paysdk_gameid);
        map.put("paysdk_gamename", paysdk_gamename);
        map.put("paysdk_gameappid", paysdk_gameappid);
        map.put("paysdk_signkey", paysdk_signkey);
        map.put("paysdk_address", "http://game.sdk-vendor.example/sdk.php/");
    }

    /**
     * 设置服务器地址并重新初始化参数
     * 
     * @param activity
     * @param paysdk_address
     */
    public void setServerType(Activity activity, String paysdk_address) {
        // Replaces only the address, then re-runs InitModel so the new address takes effect.
        map.put("paysdk_address", paysdk_address);
        initParams(activity);
    }

    /**
     * 获取初始化sdk的map
     */
    public Map<String, String> getMap() {
        // Never returns null, though the map is created in the constructor, so the fallback is an
        // empty copy.
        if (null == map) {
            return new HashMap<>();
        }
        return map;
    }

    /**
     * Always returns 0.
     */
    public int getChannelId() {
        return 0;
    }

    /**
     * Screenshot taken by share() just before ShareActivity starts; it stays in this public field
     * until the next share.
     */
    public Bitmap shareBitmap;

    /**
     * Sends the online report each time onlineRunnable runs.
     */
    private OnlineProcess process;
    /**
     * Created with no arguments, so it posts to the Looper of the thread that constructed the
     * instance.
     */
    private Handler onLineHandler = new Handler();
    // 已登录时每分钟上报一次在线状态
    private Runnable onlineRunnable = new Runnable() {
        @Override
        public void run() {
            // While a user ID is present, the runnable schedules its next run 60000 ms later and
            // then reports; once the ID is empty it stops rescheduling itself.
            if (PersonalCenterModel.getInstance().getUserId() != null
                    && !"".equals(PersonalCenterModel.getInstance().getUserId())) {
                onLineHandler.postDelayed(this, 60000);
                process.post();
            }
        }
    };

    /** 判断是否为官方sdk(true:是, false:非) */
    public boolean isOfficialSDK() {
        // Always true for this class.
        return true;
    }

    /** 判断是否为quickSDK(true:是, false:非) */
    public boolean isQuickSDK() {
        // Always false for this class.
        return false;
    }

    /** 请求反沉迷信息 */
    public void requestAntiAddiction() {
        // Both anti-addiction requests are sent together, and only for a logged-in user.
        if (!PersonalCenterModel.getInstance().getUserId().equals("")) {
            AntiAddictionModel.getInstance().requestAntiAddictionInfo();
            NewAntiAddictionModel.getInstance().requestNewAntiAddictionInfo();
        }
    }

    /** 报送离线时长 */
    public void offLineAnnounce(Context context) {
        // The offline announcement is skipped when no user is logged in.
        if (!PersonalCenterModel.getInstance().getUserId().equals("")) {
            getDownTime(context);
        }
    }

    public void getDownTime(Context context) {
        // Sends the logged-in account name; a new model is created per call with the given
        // context.
        OffLineAnnounceModel offLineAnnounceModel = new OffLineAnnounceModel(context);
        offLineAnnounceModel.offLineAnnouce(PersonalCenterModel.getInstance().getAccount());
    }

    public int getAge() {
        // Returns -1 when no anti-addiction login data has arrived yet; otherwise the age from the
        // server's data.
        if (PersonalCenterModel.getInstance().getNewAntiaddication() != null
                && PersonalCenterModel.getInstance().getNewAntiaddication().getLogin() != null)
            return PersonalCenterModel.getInstance().getNewAntiaddication().getLogin().getAge();

        return -1;
    }

    /**
     * Counts as real-name verified only when is_real equals 1; any other value, or missing data,
     * gives false.
     */
    public boolean isReal() {
        if (PersonalCenterModel.getInstance().getNewAntiaddication() != null
                && PersonalCenterModel.getInstance().getNewAntiaddication().getLogin() != null)
            return PersonalCenterModel.getInstance().getNewAntiaddication().getLogin().getIs_real() == 1;
        return false;
    }

    public boolean isCanPlay() {
        // Missing data allows play. For example, is_open 1, is_real 1, mes_type 5 gives true;
        // is_open 1, is_real 1, mes_type 3 gives false; is_open 1, is_real 0 gives false; is_open
        // 0 always gives true.
        NewAntiaddicationEntity newAntiaddicationEntity = PersonalCenterModel.getInstance().getNewAntiaddication();
        if (newAntiaddicationEntity != null && newAntiaddicationEntity.getLogin() != null) {
            LoginAntiaddiction login = newAntiaddicationEntity.getLogin();
            // Play is allowed when checks are not open, or when the user is real-name verified and
            // mes_type is not 1, 2, 3 or 9.
            if (login.getIs_open() != 1 || (login.getIs_real() != 0 && login.getMes_type() != 3
                    && login.getMes_type() != 9 && login.getMes_type() != 1 && login.getMes_type() != 2)) {
                return true;
            } else {
                return false;
            }
        } else {
            // With no anti-addiction data loaded, play is allowed.
            return true;
        }
    }

    public String getDeviceNo(Activity activity) {
        return DeviceInfo.getDeviceId(activity);
    }

    private void online() {
    }

    /**
     * True maps to SCREEN_ORIENTATION_LANDSCAPE and false to SCREEN_ORIENTATION_PORTRAIT; going
     * through the setter also re-shows the floating menu.
     */
    public void setIsLandScape(boolean isLandScape) {
        this.setSCREEN_ORIENTATION(isLandScape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Each lifecycle method records the given activity, so later calls that use mActivity or
     * mContext act on the most recent one.
     */
    public void onCreate(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity;
    }

    public void onStart(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity;
    }

    /**
     * Besides recording the activity, it shows the floating menu unless hidden, marks the main
     * activity as active and re-requests anti-addiction data.
     */
    public void onResume(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity;
        // Re-shows the menu on every resume unless removeFloating stored "1".
        showFloatingDialog(activity);
        FlagControl.isMainActivity = true;
        // Sent on every resume; it does nothing while no user is logged in.
        requestAntiAddiction();
        if (onLineHandler != null) {
            try {
                // The first online report is sent 10000 ms after resume, and onlineRunnable then
                // repeats every minute while a user is logged in.
                onLineHandler.postDelayed(onlineRunnable, 10000);
            } catch (Exception e) {
                CTLog.d(TAG, "onLineHandler.postDelayed-异常：" + e.getMessage());
            }
        }
    }

    /**
     * Reverses onResume: clears the main-activity flag, announces offline time and stops the
     * pending online report.
     */
    public void onPause(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity;
        FlagControl.isMainActivity = false;
        // Sent on every pause; it does nothing unless a user is logged in.
        offLineAnnounce(activity);
        if (onLineHandler != null) {
            try {
                // Removes any pending run, so no online reports are sent while the activity is
                // paused.
                onLineHandler.removeCallbacks(onlineRunnable);
            } catch (Exception e) {
                CTLog.d(TAG, "onLineHandler.removeCallbacks-异常：" + e.getMessage());
            }
        }
    }

    public void onStop(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity;
    }

    public void onRestart(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity;
    }

    /**
     * Records the activity and then drops the floating menu; the hide flag is not changed, so the
     * menu can return on the next resume.
     */
    public void onDestroy(Activity activity) {
        this.mActivity = activity;
        this.mContext = activity;

        // 去掉浮标
        dismissFloatMenu();
    }

    /**
     * Empty body; the intent is not used.
     */
    public void onNewIntent(Intent intent) {

    }

    /**
     * Each callback setter returns this, so registrations can be chained after getMCApi().
     */
    public MCApiFactory setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
        return this;
    }

    public MCApiFactory setLoginCallback(LogingCallback logingCallback) {
        this.logingCallback = logingCallback;
        return this;
    }

    public MCApiFactory setPayCallback(PayCallback payCallback) {
        this.payCallback = payCallback;
        return this;
    }

    public MCApiFactory setLogoutCallback(LogoutCallback logoutCallback) {
        this.logoutCallback = logoutCallback;
        return this;
    }

    public MCApiFactory setSwitchAccountCallback(SwitchAccountCallback switchAccountCallback) {
        this.switchAccountCallback = switchAccountCallback;
        return this;
    }

    public MCApiFactory setExitCallback(ExitCallback exitObsv) {
        this.exitObsv = exitObsv;
        return this;
    }

    public MCApiFactory setUpdateUserInfoCallback(UpdateRoleInfoCallBack updateRoleInfoCallBack) {
        this.updateRoleInfoCallBack = updateRoleInfoCallBack;
        return this;
    }

    public MCApiFactory setWXUserInfoCallback(WXUserInfoObsv wxUserInfoObsv) {
        this.wxUserInfoObsv = wxUserInfoObsv;
        return this;
    }

    public MCApiFactory setBannerAdClosedCallback(OnBannerAdClosedCallback adClosedCallback) {
        this.adClosedCallback = adClosedCallback;
        return this;
    }

    /**
     * Writes the static field, so the callback is shared by every instance and replaces any
     * earlier one.
     */
    public MCApiFactory setAdShowCompleteCallback(OnAdShowCompleteCallback adShowComplateCallback) {
        MCApiFactory.adShowCompleteCallback = adShowComplateCallback;
        return this;
    }

    public MCApiFactory setShareToWxCallback(ShareToWxCallback shareToWxCallback) {
        this.shareToWxCallback = shareToWxCallback;
        return this;
    }

    public MCApiFactory setQuestionnaireComplateCallback(
            QuestionnaireComplateCallback questionnaireComplateCallback) {
        this.questionnaireComplateCallback = questionnaireComplateCallback;
        return this;
    }

    // 广告平台回调SDK的广告信息
    public void adShowCallback(String adShowInfo) {
        // Ad results are dropped, with only a log line, when no callback is registered.
        if (null == adShowCompleteCallback) {
            CTLog.i(TAG, "未设置广告回调");
            return;
        }
        // Expects "type;shown", for example "4;1" for a reward video that was shown; the split and
        // indexing run before the try, so only a non-numeric type is caught below.
        String[] strArr = adShowInfo.split(";");
        String adType = strArr[0];
        boolean isShow = strArr[1].equals("1");

        try {
            // Type 2 goes to the banner callback, 3 to interstitial and 4 to reward video; 1 and
            // unknown types are ignored.
            switch (Integer.parseInt(adType)) {
            case 1://开屏广告
                break;
            case 2://banner广告
                adShowCompleteCallback.onBannerAdShow(isShow);
                break;
            case 3://插屏广告
                adShowCompleteCallback.onInterstitialAdShow(isShow);
                break;
            case 4:// 激励视频广告 
                adShowCompleteCallback.onRewardVideoAdShow(isShow);
                break;
            }
        } catch (Exception e) {
            CTLog.i(TAG, "adShowCallback---e: " + e.getMessage());
        }
    }

    // 广告平台回调SDK激励视频缓存成功
    public void rewardVideoCached() {
        CTLog.d(TAG, "激励视频缓存成功");
        // Sets the static flag that isRewardVideoCached reports; nothing here clears it.
        isRewardVideoCached = true;
    }

    /**
     * Sharing needs a logged-in user and a configured SHARE_URL; either missing returns without
     * changing any field.
     */
    public void share(int actionId, String actionName) {
        if (PersonalCenterModel.getInstance().getUserId().equals("")) {
            CTLog.d(TAG, "请登录后进行分享");
            return;
        }
        if (com.weldatra.paysdk.utils.TextUtils.isEmpty(Constant.SHARE_URL)) {
            return;
        }
        // The action is kept in public fields and the screenshot in shareBitmap before the share
        // screen opens, where other classes can read them.
        this.actionId = actionId;
        this.actionDes = actionName;

        // 获取屏幕截图信息
        shareBitmap = CommonUtils.snapShotWithStatusBar(mActivity);

        // Uses mContext to start the screen and mActivity for the screenshot; both are the last
        // activity recorded by init or a lifecycle call.
        Intent intent = new Intent(mContext, ShareActivity.class);
        intent.putExtra("act_id", actionId);
        intent.putExtra("act_name", actionName);
        mContext.startActivity(intent);
    }

    /**
     * Returns a fixed version string.
     */
    public String getWeldaTraVersion() {
        return "7.3.3";
    }

}
