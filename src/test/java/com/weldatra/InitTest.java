/*
 * Checks SDK start-up against the stub server. It covers the values init stores, refusal of a bad
 * sign key, re-init after changing the server address, the OAID and ANDROID_ID paths into device
 * activation, the ad report and ad callbacks, reading the channel from the APK comment, and
 * restoring a cached user.
 */
package com.weldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.callback.OnAdShowCompleteCallback;
import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.entity.ChannelAndGameinfo;
import com.weldatra.paysdk.utils.CommonUtils;
import com.weldatra.paysdk.utils.PreSharedManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipOutputStream;

public class InitTest extends SdkTestBase {

    @Test
    public void initKeepsWhatTheServerSends() throws Exception {
        // The H5 address is saved in preferences, while the share URL, the WX app id and the
        // banner list are kept in static Constant fields.
        assertEquals(server.address() + "page/h5", PreSharedManager.getString("SDK_H5", activity));
        assertEquals(server.address() + "page/share", Constant.SHARE_URL);
        assertEquals("wx_stub_appid", Constant.WX_APPID);
        assertEquals(List.of(server.address() + "img/banner1.png", server.address() + "img/banner2.png"), Constant.BANNER_IMG_LIST);
        assertEquals("q2", api.getDefaultQustionnaireID());
        // The init request carries the game id and app id that the base setup configured.
        Map<String, String> fields = received("init").get(0);
        assertEquals("87", fields.get("game_id"));
        assertEquals("app87", fields.get("game_appid"));
        assertTrue(api.isUseAd());
    }

    @Test
    public void wrongSignKeyIsRefused() throws Exception {
        // Here only the key differs from the setup values, so the refusal shows up as a failed
        // init event.
        api.setParams("9", "promoter", "87", "demo game", "app87", "wrong_key", server.address());
        api.init(activity, true);
        await(() -> !events.isEmpty());
        assertEquals("init false 签名错误", events.get(0));
    }

    @Test
    public void setServerTypeReinitsAgainstTheNewAddress() throws Exception {
        // Port 1 on the loopback address is expected to refuse the connection, which gives a
        // network failure.
        api.setServerType(activity, "http://127.0.0.1:1/");
        await(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("init false 网络异常"));
        api.setServerType(activity, server.address());
        await(() -> events.size() == 2);
        assertEquals("init true 初始化成功", events.get(1));
        // Each setServerType call runs one init, so there are two init requests in total.
        assertEquals(2, received("init").size());
    }

    /**
     * A stub provider that always returns one row with "oaid-42" in the "value" column, which is
     * what DeviceOAID reads.
     */
    public static class OaidProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "value" });
            cursor.addRow(new Object[] { "oaid-42" });
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void oaidFromTheRomReachesActivationAndTheDeviceId() throws Exception {
        // It is registered under the authority that DeviceOAID queries, so the ROM lookup
        // succeeds.
        Robolectric.setupContentProvider(OaidProvider.class, "com.vivo.vms.IdProvider");
        api.init(activity, true);
        // Activation is sent twice, and only the second request carries the OAID.
        await(() -> received("device/activation").size() == 2);
        assertEquals("oaid-42", api.getDeviceOaid());
        assertEquals("oaid-42", received("device/activation").get(1).get("oaid"));
        // With an OAID known, the device id prefers it over ANDROID_ID.
        assertEquals("oaid-42", api.getDeviceID(activity));
    }

    @Test
    public void withoutOaidActivationSendsTheAndroidId() throws Exception {
        // Without a provider, the single activation request sends the ANDROID_ID and an empty oaid
        // field.
        await(() -> received("device/activation").size() == 1);
        Map<String, String> fields = received("device/activation").get(0);
        assertEquals("android-id-1", fields.get("device_id"));
        assertEquals("", fields.get("oaid"));
        assertEquals("android-id-1", api.getDeviceNo(activity));
    }

    @Test
    public void splashAdShownByTheAdLibraryIsReportedAtTheNextInit() throws Exception {
        assertTrue(received("ad/submit").isEmpty());
        api.init(activity, true);
        // The splash ad shown during the first init is reported as an exposure, type 0, by the
        // next init.
        await(() -> received("ad/submit").size() == 1);
        assertEquals("stub_splash_pos", received("ad/submit").get(0).get("pos_id"));
        assertEquals("0", received("ad/submit").get(0).get("type"));
    }

    @Test
    public void channelComesFromTheApkComment() throws Exception {
        File apk = File.createTempFile("game", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The channel is stored as the zip comment of the APK.
            zip.setComment("channel_7");
        }
        // sourceDir is pointed at the temporary APK, so the lookup reads that file.
        activity.getApplicationInfo().sourceDir = apk.getPath();
        assertEquals("channel_7", api.getHumeSDKChnnelID(activity));
        // With a null context, the lookup returns an empty string rather than failing.
        assertEquals("", api.getHumeSDKChnnelID(null));
    }

    @Test
    public void adsReachTheCallbackOnlyWhenOneIsSet() throws Exception {
        api.showRewardVideoAD(activity);
        // Showing a reward video before any callback is set records nothing.
        assertTrue(events.isEmpty());
        api.initRewardVideo(activity);
        assertTrue(api.isRewardVideoCached());
        api.setAdShowCompleteCallback(new OnAdShowCompleteCallback() {
            public void onBannerAdShow(boolean isShow) { events.add("banner " + isShow); }
            public void onInterstitialAdShow(boolean isShow) { events.add("interstitial " + isShow); }
            public void onRewardVideoAdShow(boolean isShow) { events.add("reward " + isShow); }
        });
        api.showRewardVideoAD(activity);
        api.showBannerAd(activity);
        api.showInterstitialAD(activity);
        // Once a callback is set, each ad type reports a successful show in the order it was
        // shown.
        assertEquals(List.of("reward true", "banner true", "interstitial true"), events);
    }

    @Test
    public void useLocalInfoRestoresTheCachedUser() throws Exception {
        ChannelAndGameinfo user = new ChannelAndGameinfo(new JSONObject(Map.of("user_id", "55", "account", "cached")));
        // A user is cached under "local_userinfo" before the restore runs.
        CommonUtils.getAcache(activity).put("local_userinfo", user);
        assertFalse(api.isUseLocalInfo());
        // setUseLocalInfo loads the cached user into PersonalCenterModel.
        api.setUseLocalInfo(activity);
        assertEquals("55", PersonalCenterModel.getInstance().getUserId());
        assertEquals("cached", PersonalCenterModel.getInstance().getAccount());
    }
}
