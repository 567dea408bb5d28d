package com.weldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weldatra.paysdk.common.Constant;
import com.weldatra.paysdk.utils.PreSharedManager;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class InitTest extends SdkTestBase {

    @Test
    public void initKeepsWhatTheServerSends() throws Exception {
        init();
        assertEquals(server.address() + "page/h5", PreSharedManager.getString("SDK_H5", activity));
        assertEquals(server.address() + "page/share", Constant.SHARE_URL);
        assertEquals(List.of(server.address() + "img/banner1.png", server.address() + "img/banner2.png"), Constant.BANNER_IMG_LIST);
        Map<String, String> fields = received("init").get(0);
        assertEquals("87", fields.get("game_id"));
        assertEquals("app87", fields.get("game_appid"));
    }

    @Test
    public void wrongSignKeyIsRefused() throws Exception {
        api.setParams("9", "promoter", "87", "demo game", "app87", "wrong_key", server.address());
        api.init(activity, true);
        await(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("init false 签名错误"));
    }
}
