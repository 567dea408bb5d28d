/*
 * Shared setup for the SDK's Robolectric tests. Before each test it resets the facade singleton
 * and the logged-in user, starts an SdkServer and builds a host Activity. It then configures and
 * initialises the facade against that server, waits for init to succeed and clears events; the
 * server is stopped after each test. Callbacks append short strings to events, while helpers poll
 * the main looper as server replies arrive, create accounts directly on the server, launch the
 * activities the SDK starts and find dialog views by resource name.
 */
package com.weldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.weldatra.open.LogingCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.http.HttpUtils;
import com.weldatra.paysdk.utils.CTInflaterUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import sdkserver.SdkServer;

/** A fresh facade, set up and initialised as a game does, against a new SdkServer for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected Activity activity;
    protected MCApiFactory api;
    /**
     * Callbacks append here in arrival order; a copy-on-write list lets entries be added while
     * await is reading it.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void startSdk() throws Exception {
        // The facade's static instance is cleared by reflection so getMCApi builds a new one and
        // no state carries over from the previous test.
        Field instance = MCApiFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PersonalCenterModel.getInstance().clearInfoNoDialog();
        server = new SdkServer("test_key");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed ANDROID_ID gives the device the same identity in every test.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        api = MCApiFactory.getMCApi();
        // The last argument points the SDK at the test server, and test_key matches the key the
        // server was built with.
        api.setParams("9", "promoter", "87", "demo game", "app87", "test_key", server.address());
        api.setInitCallback((ok, msg) -> events.add("init " + ok + " " + msg)).setLoginCallback(new LogingCallback() {
            @Override
            public void onSuccess(String userId, String token) {
                events.add("login " + userId + " " + token);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        });
        // init contacts the server, so setup waits for its success entry and then clears events so
        // each test sees only its own entries.
        api.init(activity, true);
        await(() -> events.contains("init true 初始化成功"));
        events.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times, sleeping 10 ms and running main looper tasks each round, about
        // 10 s at most; the final assert fails the test if done never became true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets requests in flight arrive, for checks that something did not happen. */
    protected void settle() throws InterruptedException {
        // A fixed 30 rounds of 10 ms, about 300 ms, each running main looper tasks so replies that
        // do arrive are handled.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected List<Map<String, String>> received(String path) {
        // Fields of every recorded request whose path matches exactly, in arrival order; empty
        // when none arrived.
        return server.requests.stream().filter(r -> r.path.equals(path)).map(r -> r.fields).collect(Collectors.toList());
    }

    /** Sends a request as the SDK does and returns the server's data. */
    protected JSONObject call(String path, Map<String, String> params) throws InterruptedException {
        // A one-element array lets the anonymous handler pass the reply out; the handler runs on
        // the main looper, which await drives while it polls.
        Object[] data = new Object[1];
        HttpUtils.post(path, params, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                data[0] = msg.obj;
            }
        }, 1, 2);
        await(() -> data[0] != null);
        return (JSONObject) data[0];
    }

    /** Registers an account on the server, real-named when an ID card is given. */
    protected JSONObject registered(String account, String idcard) throws InterruptedException {
        // Every account gets the password secret1, which the login tests type.
        JSONObject user = call("user/register", Map.of("account", account, "password", "secret1"));
        if (idcard == null) {
            return user;
        }
        // With an ID card the user is certified and logged in again, so the returned data is the
        // login reply, whose login object loggedIn reads.
        call("user/certificate", Map.of("user_id", user.optString("user_id"), "real_name", "张三", "idcard", idcard));
        return call("user/login", Map.of("account", account, "password", "secret1"));
    }

    /**
     * Sets the user in PersonalCenterModel directly, with no dialog and no login callback, so
     * events stays empty.
     */
    protected JSONObject loggedIn(String account, String idcard) throws InterruptedException {
        JSONObject user = registered(account, idcard);
        PersonalCenterModel.getInstance().channelAndGame = new ChannelAndGameinfo(user);
        PersonalCenterModel.getInstance().setNewAntiaddication(new NewAntiaddicationEntity(user.optJSONObject("login")));
        return user;
    }

    protected <T extends Activity> T launchStarted(Class<T> type) {
        // Takes the next intent the host activity started, asserts it targets type and runs that
        // activity through setup; fails if nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static View dialog(Activity host, String tag) {
        DialogFragment fragment = (DialogFragment) host.getFragmentManager().findFragmentByTag(tag);
        // Returns the fragment's view only while its dialog is showing, and null when the tag is
        // absent or the dialog is hidden, which the await conditions rely on.
        return fragment == null || !fragment.getDialog().isShowing() ? null : fragment.getView();
    }

    protected TransparencyActivity showLoginDialog() throws InterruptedException {
        api.showLoginDialog(activity);
        TransparencyActivity login = launchStarted(TransparencyActivity.class);
        await(() -> dialog(login, "PlatformLoginDialog") != null);
        return login;
    }

    protected View openRegisterDialog(TransparencyActivity login) throws InterruptedException {
        // The login dialog must be showing in login before its register button can be clicked.
        find(dialog(login, "PlatformLoginDialog"), "btn_mc_platform_register").performClick();
        await(() -> dialog(login, "PlatformAccountRegisterDialog") != null);
        return dialog(login, "PlatformAccountRegisterDialog");
    }

    protected static View find(View root, String id) {
        // Resolves an id from its resource name through CTInflaterUtils, so tests refer to views
        // by name.
        return root.findViewById(CTInflaterUtils.getIdByName(root.getContext(), "id", id));
    }

    protected static void type(View root, String id, String text) {
        ((TextView) find(root, id)).setText(text);
    }
}
