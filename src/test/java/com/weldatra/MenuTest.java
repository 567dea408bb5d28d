/*
 * Robolectric tests of the facade's menu features: the floating icon, the exit confirmation, the
 * hot news banner dialog, opening the game center app or its store page, and joining a QQ group.
 * Each test calls the facade on the base activity and then inspects window views, dialogs, toasts
 * or the intents Robolectric recorded as started.
 */
package com.weldatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldatra.paysdk.activity.PersonalInfoActivity;
import com.weldatra.paysdk.common.Constant;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MenuTest extends SdkTestBase {

    /**
     * Runs pending main looper work so window changes apply, then returns the first ImageView
     * among all window root views, taken as the floating icon, or null when none is attached.
     */
    ImageView floatIcon() {
        shadowOf(activity.getMainLooper()).idle();
        return (ImageView) WindowManagerGlobal.getInstance().getWindowViews().stream()
                .filter(v -> v instanceof ImageView).findFirst().orElse(null);
    }

    @Test
    public void floatingIconOpensPersonalInfo() throws Exception {
        // The icon is present right after setup; clicking it with no user only toasts a login
        // prompt.
        api.setIsLandScape(true);
        floatIcon().performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        // Once removed, the icon is not brought back by onResume, only by startFloating.
        api.removeFloating(activity);
        assertNull(floatIcon());
        api.onResume(activity);
        assertNull(floatIcon());
        api.startFloating(activity);
        loggedIn("bob", CertificationTest.ADULT);
        floatIcon().performClick();
        // With an adult real-named user, a click opens PersonalInfoActivity, which shows the
        // account and the certified state.
        View info = launchStarted(PersonalInfoActivity.class).getWindow().getDecorView();
        assertEquals("账号：bob", ((TextView) find(info, "tv_mch_account")).getText().toString());
        assertEquals("已实名认证", ((TextView) find(info, "tv_mch_real_state")).getText().toString());
        // onDestroy removes the icon from the window.
        api.onDestroy(activity);
        assertNull(floatIcon());
    }

    @Test
    public void exitDialogAsksBeforeExiting() {
        api.setExitCallback(() -> events.add("exit"));
        api.exitDialog(activity);
        // The negative button only dismisses the dialog; the exit callback runs on the positive
        // button alone, so events ends with exactly one entry.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        api.exitDialog(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(List.of("exit"), events);
    }

    @Test
    public void hotNewsShowsEachBannerThenCloses() throws Exception {
        // The dialog's content is a single ImageView that shows one server banner per step.
        api.showHotNews(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        await(() -> image.getDrawable() != null);
        // Clearing the drawable lets the next await detect the newly loaded banner; two img/banner
        // requests mean both banners were fetched.
        image.setImageDrawable(null);
        image.performClick();
        await(() -> image.getDrawable() != null);
        assertEquals(2, server.requests.stream().filter(r -> r.path.startsWith("img/banner")).count());
        // A click on the last banner closes the dialog.
        image.performClick();
        assertFalse(dialog.isShowing());

        // With an empty BANNER_IMG_LIST no new dialog is shown, so the latest dialog is still the
        // old one.
        Constant.BANNER_IMG_LIST.clear();
        api.showHotNews(activity);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void gameCenterOpensWhenInstalledElseTheStorePage() {
        // Without the game center installed, openXxjlb opens its market details page; once a
        // launcher activity is registered for that package in the shadow package manager, it
        // starts that activity instead.
        api.openXxjlb(activity);
        assertEquals("market://details?id=com.chaotoo.gamecenter", shadowOf(activity).getNextStartedActivity().getDataString());
        ComponentName center = new ComponentName("com.chaotoo.gamecenter", "com.chaotoo.gamecenter.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(center);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(center, launcher);
        api.openXxjlb(activity);
        assertEquals(center, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void qqGroupLinkCarriesTheKeyOrToastsWithoutQq() {
        // The group link is opened only when it carries ctjumpqq=1, and the androidkey value ends
        // the started intent's data in URL-encoded form.
        api.joinQQGroupWithUrl(activity, "https://qm.example/?ctjumpqq=1&androidkey=k42");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("k%3Dk42"));
        api.joinQQGroupWithUrl(activity, "https://qm.example/?androidkey=k42");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // checkActivities(true) makes starting an unresolvable intent fail, so joinQQGroupWithKey
        // shows the toast for QQ missing or unsupported.
        shadowOf(activity.getApplication()).checkActivities(true);
        api.joinQQGroupWithKey(activity, "k43");
        assertEquals("未安装手Q或安装的版本不支持", ShadowToast.getTextOfLatestToast());
    }
}
