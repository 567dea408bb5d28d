/*
 * Checks real-name certification and the rules that follow from it: input checks that send no
 * request, the differing paths for adults and minors, server and network refusals, age worked out
 * from both id-card lengths, and the online, offline and anti-addiction reports that the resume
 * and pause lifecycle triggers.
 */
package com.weldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.dialog.PlatformCertificationDialog;
import com.weldatra.paysdk.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class CertificationTest extends SdkTestBase {
    /**
     * This is an 18-digit adult id used across the tests.
     */
    static final String ADULT = "110101199001011234";
    /**
     * This is an 18-character id whose birth date is exactly 10 years before today, ending in an X
     * check character, so its age is always 10.
     */
    static final String MINOR = "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "123X";

    /**
     * Starts a new guest login and waits until the certification dialog is attached to the login
     * activity.
     */
    TransparencyActivity guestAwaitingCertification() throws Exception {
        api.useGuestLogin(activity, "");
        TransparencyActivity login = launchStarted(TransparencyActivity.class);
        await(() -> dialog(login, "PlatformCertificationDialog") != null);
        return login;
    }

    /**
     * Fills in the name and id card, presses bind, and returns the error text that is shown
     * straight after the click.
     */
    static String submit(View dialog, String name, String idcard) {
        type(dialog, "edt_mc_platform_bind_name", name);
        type(dialog, "edt_mc_platform_bind_idcard", idcard);
        find(dialog, "btn_mc_platform_bind").performClick();
        return ((TextView) find(dialog, "error_tips_tv")).getText().toString();
    }

    @Test
    public void malformedInputIsRefusedWithoutARequest() throws Exception {
        // The login activity is recreated first, so the dialog must still be reachable through
        // TransparencyActivity.instance afterwards.
        guestAwaitingCertification().recreate();
        settle();
        View dialog = dialog(TransparencyActivity.instance, "PlatformCertificationDialog");
        assertEquals("请输入姓名", submit(dialog, "", ADULT));
        assertEquals("请输入正确的姓名", submit(dialog, "Tom", ADULT));
        assertEquals("请输入身份证号", submit(dialog, "张三", ""));
        // An id of only 10 digits is refused.
        assertEquals("请输入正确的身份证号", submit(dialog, "张三", "1101011990"));
        // An 18-digit id with month 13 is refused too, so the birth date is checked and not just
        // the length.
        assertEquals("请输入正确的身份证号", submit(dialog, "张三", "110101199013011234"));
        settle();
        // None of these five attempts reached the certificate endpoint.
        assertTrue(received("user/certificate").isEmpty());
    }

    @Test
    public void adultSeesTheSuccessDialogBeforeTheGameStarts() throws Exception {
        TransparencyActivity login = guestAwaitingCertification();
        // Valid input leaves the error text empty.
        assertEquals("", submit(dialog(login, "PlatformCertificationDialog"), "张三", ADULT));
        await(() -> ShadowDialog.getLatestDialog().isShowing() && received("user/new_anti_addiction").size() == 1);
        settle();
        // While the success dialog is still open, no login event has been sent yet.
        assertTrue(events.isEmpty());
        // Closing the success dialog is what lets the game start. It sends the single login event.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "btn_mc_platform_close_iv").performClick();
        assertEquals(1, events.size());
        assertEquals(ADULT, PersonalCenterModel.getInstance().channelAndGame.getIdcard());
        assertTrue(api.isReal());
        // The reported age comes from the same helper this test calls, applied to the adult id.
        assertEquals(CommonUtils.getPersonAgeFromIdCard(ADULT), api.getAge());
        assertTrue(api.isCanPlay());
    }

    @Test
    public void minorStartsAtOnceButMayNotPlay() throws Exception {
        TransparencyActivity login = guestAwaitingCertification();
        submit(dialog(login, "PlatformCertificationDialog"), "张三", MINOR);
        // A minor gets the login event without a success dialog in between, and the status query
        // is still sent.
        await(() -> events.size() == 1 && received("user/new_anti_addiction").size() == 1);
        settle();
        assertEquals(10, api.getAge());
        assertFalse(api.isCanPlay());
    }

    @Test
    public void refusalShowsTheServerMessageOrTheDefault() throws Exception {
        TransparencyActivity login = guestAwaitingCertification();
        // A dialog built for the user id "unknown" makes the server refuse the request, and the
        // server sends no message of its own.
        PlatformCertificationDialog unknown = new PlatformCertificationDialog.Builder().setuID("unknown")
                .show(login, login.getFragmentManager());
        settle();
        View dialog = unknown.getView();
        submit(dialog, "张三", ADULT);
        await(() -> ((TextView) find(dialog, "error_tips_tv")).getText().toString().equals("实名认证失败，请稍后再试"));
        // Once the server is stopped, the same submit fails in transport and shows the
        // network-error prefix.
        server.stop();
        submit(dialog, "张三", ADULT);
        await(() -> ((TextView) find(dialog, "error_tips_tv")).getText().toString().startsWith("网络异常"));
    }

    @Test
    public void ageIsInWholeYearsFromBothIdCardLengths() {
        LocalDate born = LocalDate.now().minusYears(60);
        String day = born.format(DateTimeFormatter.BASIC_ISO_DATE);
        String nextDay = born.plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        // A person born exactly 60 years before today counts as 60.
        assertEquals(60, CommonUtils.getPersonAgeFromIdCard("110101" + day + "1234"));
        // A birthday tomorrow means that year has not yet been completed, so the age is 59.
        assertEquals(59, CommonUtils.getPersonAgeFromIdCard("110101" + nextDay + "1234"));
        // The 15-digit form drops the century. It matches only while that birth year falls in the
        // 1900s, because the helper adds 19.
        assertEquals(60, CommonUtils.getPersonAgeFromIdCard("110101" + day.substring(2) + "123"));
    }

    @Test
    public void resumeReportsAntiAddictionAndOnlineTimeUntilPause() throws Exception {
        // This logs in as a minor, so resume triggers the anti-addiction query and its warning.
        loggedIn("kid", MINOR);
        api.onResume(activity);
        // Resume sets the main-activity flag, and pause clears it.
        assertTrue(FlagControl.isMainActivity);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && received("user/new_anti_addiction").size() == 1);
        assertEquals("您是未成年用户，游戏时间受到限制", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // After 10 seconds of main-looper time, the first online report has been sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> received("user/online").size() == 1);
        // Another 60 seconds brings the second online report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> received("user/online").size() == 2);
        api.onPause(activity);
        assertFalse(FlagControl.isMainActivity);
        await(() -> received("user/offline").size() == 1);
        assertEquals("kid", received("user/offline").get(0).get("account"));
        // After pause, 120 more seconds add no online reports, because the offline request ended
        // the reporting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        settle();
        assertEquals(2, received("user/online").size());
    }

    @Test
    public void loggedOutLifecycleSendsNothing() throws Exception {
        api.onResume(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        api.onPause(activity);
        settle();
        // Without a logged-in user, a resume and pause cycle across 70 seconds sends only the
        // setup requests, init and device activation.
        assertTrue(server.requests.stream().allMatch(r -> r.path.equals("init") || r.path.equals("device/activation")));
    }
}
