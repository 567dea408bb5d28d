package com.weldatra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.entity.NewAntiaddicationEntity;
import com.weldatra.paysdk.http.HttpUtils;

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

import sdkserver.SdkServer;

/** Starts a fresh facade against a new SdkServer for each test, as a game's activity would use it. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected Activity activity;
    protected MCApiFactory api;
    protected final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void startSdk() throws Exception {
        Field instance = MCApiFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PersonalCenterModel.getInstance().clearInfoNoDialog();
        server = new SdkServer("test_key");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        api = MCApiFactory.getMCApi();
        api.setParams("9", "promoter", "87", "demo game", "app87", "test_key", server.address());
        api.setInitCallback((ok, msg) -> events.add("init " + ok + " " + msg));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    protected void init() throws InterruptedException {
        api.init(activity, true);
        await(() -> events.stream().anyMatch(e -> e.startsWith("init true")));
    }

    protected List<Map<String, String>> received(String path) {
        return server.requests.stream().filter(r -> r.path.equals(path)).map(r -> r.fields)
                .collect(java.util.stream.Collectors.toList());
    }

    /** Registers an account on the server and makes it the logged-in user. */
    protected JSONObject loggedIn(String account) throws InterruptedException {
        JSONObject[] user = new JSONObject[1];
        HttpUtils.post("user/register", Map.of("account", account, "password", "secret1"), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                user[0] = (JSONObject) msg.obj;
            }
        }, 1, 2);
        await(() -> user[0] != null);
        PersonalCenterModel.getInstance().channelAndGame = new ChannelAndGameinfo(user[0]);
        PersonalCenterModel.getInstance().setNewAntiaddication(new NewAntiaddicationEntity(user[0].optJSONObject("login")));
        return user[0];
    }
}
