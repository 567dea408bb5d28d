/*
 * Demo game activity that sets up the MCApiFactory SDK singleton in onCreate. It passes the
 * setParams values, with the server address read from the paysdk.address system property. It then
 * registers a console-printing handler through each callback setter it chains and calls init
 * followed by the SDK's onCreate. The other lifecycle overrides call the superclass first, then
 * the SDK hook of the same name with this activity.
 */
package demo;

import android.app.Activity;
import android.os.Bundle;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.callback.OnAdShowCompleteCallback;

/** A game's main activity: sets the params and every callback, inits the SDK and forwards its lifecycle. */
public class DemoGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MCApiFactory api = MCApiFactory.getMCApi();
        // The last argument falls back to a local address when paysdk.address is unset. DemoRun
        // sets that property to its SdkServer before building this activity, and the sixth
        // argument matches the key that server is created with.
        api.setParams("1", "demo promoter", "87", "Demo Game", "demo_app", "demo_key",
                System.getProperty("paysdk.address", "http://127.0.0.1:8080/"));
        // The handlers only print their arguments. LoginActivity reads the login handler back
        // through getLoginCallback when a login succeeds or is cancelled, so it has to be
        // registered before startlogin.
        api.setInitCallback((ok, msg) -> System.out.println("DemoGameActivity: onInitComplete(" + ok + ", " + msg + ")"))
                .setLoginCallback(new com.weldatra.open.LogingCallback() {
                    @Override
                    public void onSuccess(String userId, String token) {
                        System.out.println("DemoGameActivity: login onSuccess(" + userId + ", " + token + ")");
                    }

                    @Override
                    public void onCancel() {
                        System.out.println("DemoGameActivity: login onCancel()");
                    }
                })
                .setLogoutCallback(() -> System.out.println("DemoGameActivity: onLogout()"))
                .setSwitchAccountCallback(() -> System.out.println("DemoGameActivity: onSwitchAccount()"))
                .setPayCallback((paid, msg) -> System.out.println("DemoGameActivity: onPayResult(" + paid + ", " + msg + ")"))
                .setUpdateUserInfoCallback(ok -> System.out.println("DemoGameActivity: onUpdateRoleInfo(" + ok + ")"))
                .setExitCallback(() -> System.out.println("DemoGameActivity: onExit()"))
                .setWXUserInfoCallback((name, head) -> System.out.println("DemoGameActivity: onWxUserInfo(" + name + ")"))
                .setBannerAdClosedCallback(() -> System.out.println("DemoGameActivity: onBannerAdClosed()"))
                .setShareToWxCallback(ok -> System.out.println("DemoGameActivity: onShareResult(" + ok + ")"))
                .setQuestionnaireComplateCallback(id -> System.out.println("DemoGameActivity: onQuestionnaireComplate(" + id + ")"))
                .setAdShowCompleteCallback(new OnAdShowCompleteCallback() {
                    @Override
                    public void onBannerAdShow(boolean isShow) {
                        System.out.println("DemoGameActivity: onBannerAdShow(" + isShow + ")");
                    }

                    @Override
                    public void onInterstitialAdShow(boolean isShow) {
                        System.out.println("DemoGameActivity: onInterstitialAdShow(" + isShow + ")");
                    }

                    @Override
                    public void onRewardVideoAdShow(boolean isShow) {
                        System.out.println("DemoGameActivity: onRewardVideoAdShow(" + isShow + ")");
                    }
                });
        // init runs only after setParams and every setter above, and the SDK's onCreate is
        // forwarded right after it.
        api.init(this, true);
        api.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MCApiFactory.getMCApi().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MCApiFactory.getMCApi().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MCApiFactory.getMCApi().onDestroy(this);
    }
}
