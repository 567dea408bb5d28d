/*
 * Robolectric tests of role upload and payment. Each test puts a user in place, calls
 * updateRoleInfo or pay on the facade and checks the local validation alerts, the fields the test
 * server received and what the callbacks report. payAndClose pays, opens the web page the SDK
 * starts, closes it through its lifecycle and returns the callback entry that the close produces.
 */
package com.weldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weldatra.paysdk.activity.WebViewActivity;
import com.weldatra.paysdk.entity.PayInfo;
import com.weldatra.paysdk.entity.RoleInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class PayTest extends SdkTestBase {

    /**
     * Builds a role on server s1 whose name is derived from the id, so r1 becomes Hero r1; an
     * empty level makes it fail validation.
     */
    static RoleInfo role(String roleId, String level) {
        RoleInfo role = new RoleInfo();
        role.setServerID("s1");
        role.setServerName("Server 1");
        role.setGameRoleID(roleId);
        role.setGameRoleName("Hero " + roleId);
        role.setGameUserLevel(level);
        return role;
    }

    /**
     * Message of the most recent AlertDialog, where the SDK shows its validation errors.
     */
    static String lastAlert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void roleUploadChecksThenSendsEveryField() throws Exception {
        api.setUpdateUserInfoCallback(ok -> events.add("role " + ok));
        loggedIn("bob", CertificationTest.ADULT);
        // An empty level is refused with an alert; with level 12 and isCreate true, every role
        // field reaches role/update, with is_create sent as 1.
        api.updateRoleInfo(activity, role("r1", ""), false);
        assertEquals("角色等级不能为空！", lastAlert());
        api.updateRoleInfo(activity, role("r1", "12"), true);
        await(() -> events.contains("role true"));
        assertTrue(received("role/update").get(0).entrySet().containsAll(Map.of("server_id", "s1", "server_name", "Server 1",
                "role_id", "r1", "role_name", "Hero r1", "role_level", "12", "is_create", "1").entrySet()));
        assertEquals("r1", api.getRoleID());
        // With the server stopped the upload fails and the callback reports false, yet the role id
        // still becomes r2.
        server.stop();
        api.updateRoleInfo(activity, role("r2", "3"), false);
        await(() -> events.contains("role false"));
        assertEquals("r2", api.getRoleID());
    }

    /**
     * An order of amount 600 whose extras are derived from the id, so A2 carries extra-A2 and each
     * request can be matched to its order.
     */
    PayInfo order(String cpOrderId) {
        PayInfo pay = new PayInfo();
        pay.setCpOrderID(cpOrderId);
        pay.setGoodsName("Gems");
        pay.setGoodsDesc("60 gems");
        pay.setExtrasParams("extra-" + cpOrderId);
        pay.setAmount(600);
        return pay;
    }

    String payAndClose(String cpOrderId, boolean markPaid) throws Exception {
        // The entry count is taken first so the returned entry is the one this payment adds.
        int before = events.size();
        api.pay(activity, order(cpOrderId), role("r1", "12"));
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The page URL is the server's page/pay with the SDK order id this payment just created.
        assertEquals(server.address() + "page/pay?order=" + api.getSdkOrderID(), page.getStringExtra("url"));
        // Marking the order paid before the page closes decides what the server reports when the
        // SDK asks about it.
        if (markPaid) {
            server.markPaid(api.getSdkOrderID());
        }
        // Taking the page through pause, stop and destroy makes the SDK query the order result,
        // which adds one callback entry.
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, page).setup();
        controller.pause().stop().destroy();
        await(() -> events.size() == before + 1);
        return events.get(before);
    }

    @Test
    public void payOpensTheOrderPageAndAsksTheServerWhenItCloses() throws Exception {
        api.setPayCallback((paid, msg) -> events.add("pay " + paid + " " + msg));
        PayInfo noGoods = order("A1");
        noGoods.setGoodsName("");
        // Without a user this pay sends nothing; with one, the empty goods name is refused by an
        // alert, so pay/order still has no request.
        api.pay(activity, noGoods, role("r1", "12"));
        loggedIn("bob", CertificationTest.ADULT);
        api.pay(activity, noGoods, role("r1", "12"));
        assertEquals("物品名称不能为空！", lastAlert());
        assertTrue(received("pay/order").isEmpty());

        // An unpaid order reports false when its page closes; its request carries the cp order id,
        // an SDK order id that starts with that id followed by sdkvendor, the amount, the extras
        // and the role name.
        assertEquals("pay false 支付未完成", payAndClose("A2", false));
        Map<String, String> fields = received("pay/order").get(0);
        assertEquals("A2", fields.get("cp_order_id"));
        assertTrue(fields.get("sdk_order_id").startsWith("A2sdkvendor"));
        assertEquals("600", fields.get("amount"));
        assertEquals("extra-A2", fields.get("extras"));
        assertEquals("Hero r1", fields.get("role_name"));
        assertEquals("pay true 支付成功", payAndClose("A3", true));
    }

    @Test
    public void refusedOrderReachesTheCallback() throws Exception {
        api.setPayCallback((paid, msg) -> events.add("pay " + paid + " " + msg));
        loggedIn("bob", CertificationTest.ADULT);
        // With the server stopped the order request fails and pay reports false with a network
        // error message; the assertion shows the full entry if it differs.
        server.stop();
        api.pay(activity, order("A4"), role("r1", "12"));
        await(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("pay false 网络异常"));
    }
}
