/*
 * Robolectric tests of the SDK's web pages and WeChat sharing: online service, H5 and agreement
 * pages, and questionnaires. Each test first checks that the facade refuses when a user or
 * required data is missing. It then reads the URL a WebViewActivity loaded, or the url extra of
 * the intent that starts one, and follows the callbacks through events.
 */
package com.weldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.weldatra.paysdk.activity.ShareActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.activity.WebViewActivity;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WebTest extends SdkTestBase {

    static String loadedUrl(WebViewActivity page) {
        // Last URL loaded into the page's wv_mch_content WebView, as recorded by its Robolectric
        // shadow.
        return shadowOf((WebView) find(page.getWindow().getDecorView(), "wv_mch_content")).getLastLoadedUrl();
    }

    @Test
    public void onlineServicePageCarriesUserAndRole() throws Exception {
        // An empty role name is refused with a toast before any page opens.
        api.onlineService(activity, "r1", "", "s1", "Server 1");
        assertEquals("角色信息不能为空", ShadowToast.getTextOfLatestToast());
        String userId = loggedIn("bob", null).optString("user_id");
        api.onlineService(activity, "r1", "Hero", "s1", "Server 1");
        WebViewActivity page = launchStarted(WebViewActivity.class);
        View root = page.getWindow().getDecorView();
        assertEquals("在线客服", ((TextView) find(root, "tv_mch_title")).getText().toString());
        // The query carries the user, game 87 from setParams, the server and the role, with the
        // space in Server 1 encoded as %20.
        assertTrue(loadedUrl(page), loadedUrl(page).endsWith("zxkf.html?user_id=" + userId
                + "&game_id=87&server_id=s1&server_name=Server%201&role_id=r1&role_name=Hero"));
        find(root, "iv_mch_close").performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void h5AndAgreementPagesOpenTheirUrls() throws Exception {
        api.showH5();
        assertEquals(server.address() + "page/h5", launchStarted(WebViewActivity.class).getIntent().getStringExtra("url"));
        // The H5 address comes from the SDK_H5 preference; once that is empty, showH5 starts
        // nothing.
        PreSharedManager.setString("SDK_H5", "", activity);
        api.showH5();
        assertNull(shadowOf(activity).getNextStartedActivity());

        TransparencyActivity login = showLoginDialog();
        TextView agreement = (TextView) find(openRegisterDialog(login), "txt_mc_agreement");
        // The agreement text holds clickable spans, and the second one opens the privacy page from
        // the login activity.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        links[1].onClick(agreement);
        assertEquals(server.address() + "page/privacy", shadowOf(login).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void questionnaireCompletesOnItsPage() throws Exception {
        api.setQuestionnaireComplateCallback(id -> events.add("done " + id));
        String userId = loggedIn("bob", null).optString("user_id");
        api.showQuestionnaireView(activity);
        // Without a role no questionnaire opens; after updateRoleInfo the user may join, and the
        // default questionnaire is page/q2.
        assertNull(shadowOf(activity).getNextStartedActivity());
        api.updateRoleInfo(activity, PayTest.role("r7", "3"), false);
        assertTrue(api.isCanJoinQustionnaire());
        assertEquals(server.address() + "page/q2", api.getDefaultQustionnaireUrl());
        api.showQuestionnaireWithID(activity, "q1");
        WebViewActivity page = launchStarted(WebViewActivity.class);
        assertTrue(loadedUrl(page).startsWith(server.address() + "page/q1?user_id=" + userId + "&game_id=87&server_id=s1"));
        WebView web = (WebView) find(page.getWindow().getDecorView(), "wv_mch_content");
        // Ordinary links load in the WebView, while the questionnaire_complate URL is intercepted:
        // it reports q1 to the callback, marks q1 done, leaves q2 open and finishes the page.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.address() + "page/next"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.address() + "questionnaire_complate"));
        assertEquals("[done q1]", events.toString());
        assertFalse(api.isCanJoinQustionnaireWithID("q1"));
        assertTrue(api.isCanJoinQustionnaireWithID("q2"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareSendsThroughWechatAndReportsItsAnswer() throws Exception {
        api.setShareToWxCallback(ok -> events.add("share " + ok));
        api.share(1, "event");
        // Sharing without a user starts nothing; with one, running ShareActivity reports false at
        // first.
        assertNull(shadowOf(activity).getNextStartedActivity());
        loggedIn("bob", null);
        api.share(1, "event");
        launchStarted(ShareActivity.class);
        assertEquals("[share false]", events.toString());
        // A default response passed to the WeChat entry activity's onResp reports true.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(new SendMessageToWX.Resp());
        assertEquals("[share false, share true]", events.toString());
    }
}
