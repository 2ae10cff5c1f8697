/*
 * Covers the Me screens against the test server: the profile for the stored master id, and
 * settings showing the version and signing out. It also checks password change with local and
 * server-side checks, and the about page with its H5 pages, feedback entry and customer-service
 * call. Feedback submission is checked too: the text is trimmed and recorded with the phone.
 */
package com.fenrobex.master;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrobex.base.H5Activity;
import com.fenrobex.base.user.LoginUser;
import com.fenrobex.master.me.AboutUsActivity;
import com.fenrobex.master.me.FeedbackActivity;
import com.fenrobex.master.me.LoginActivity;
import com.fenrobex.master.me.SettingActivity;
import com.fenrobex.master.me.UpdatePasswordActivity;
import com.fenrobex.master.me.UserInfoActivity;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MeTest extends BackendTest {

    /**
     * Reads any TextView's text as a String, including the view that shows the star rating.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void userInfoShowsTheSignedInMaster() throws Exception {
        signIn();
        // Switching the id to 2 shows that the profile is fetched by the stored id, not by the
        // signed-in name or phone.
        LoginUser.getLoginUser().setRepairId("2");
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        waitFor(() -> "李师傅".equals(text(info, R.id.tvNick)));
        // The content view must be visible once the profile has loaded.
        assertEquals(View.VISIBLE, info.getViewContent().getVisibility());
        assertEquals("13800000002", text(info, R.id.tvPhone));
        assertEquals("隆隆机车二店", text(info, R.id.tvStore));
        // The rating is shown as text made of star characters, five here.
        assertEquals("★★★★★", text(info, R.id.rbStar));
        assertEquals("3", text(info, R.id.tvWorkYear));
    }

    @Test
    public void settingsShowVersionAndLogOut() {
        signIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        // The label is a fixed prefix followed by the app's version name, 1.0 in tests.
        assertEquals("当前版本1.0", text(settings, R.id.tvUpdate));
        settings.findViewById(R.id.rlPass).performClick();
        assertEquals(UpdatePasswordActivity.class.getName(), next(settings));
        // Quitting clears the login flag, finishes both MainActivity and settings, and opens
        // LoginActivity.
        settings.findViewById(R.id.rlQuit).performClick();
        assertFalse(LoginUser.getLoginUser().isLogin());
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(settings));

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The phone survives sign-out and is prefilled, while a fresh MainActivity finishes at
        // once because login is now false.
        assertEquals("13800000001", text(login, R.id.etTel));
        assertTrue(Robolectric.setupActivity(MainActivity.class).isFinishing());
    }

    @Test
    public void changePasswordChecksFieldsThenChangesIt() throws Exception {
        signIn();
        UpdatePasswordActivity update = Robolectric.setupActivity(UpdatePasswordActivity.class);
        // Rows are old, new, repeat and expected toast. The cases are a 5-character old password,
        // an empty new one, a mismatch, and a wrong old password refused by the server. In the
        // last row the spaces around 123456 are ignored, so the change succeeds.
        String[][] cases = {{"12345", "abcdef", "abcdef", "请输入6-15位字母、数字密码"},
                {"123456", "", "abcdef", "请输入新密码"}, {"123456", "abcdef", "abcdeg", "两次密码输入不一致"},
                {"000000", "abcdef", "abcdef", "旧密码错误"}, {" 123456 ", "abcdef", "abcdef", "修改成功"}};
        for (String[] c : cases) {
            type(update, R.id.oldPass, c[0]);
            type(update, R.id.newPass, c[1]);
            type(update, R.id.newsPass, c[2]);
            update.findViewById(R.id.tvChange).performClick();
            // waitFor also covers the rows answered locally, since their toast is already showing.
            waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        // Only a success finishes the screen and stores abcdef for master 1.
        assertTrue(update.isFinishing());
        assertEquals("abcdef", backend.masters.get("1").get("password"));
    }

    @Test
    public void aboutUsOpensPagesFeedbackAndCallsService() throws Exception {
        // No signIn here: the about page works without a session.
        AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
        assertEquals("版本号：1.0", text(about, R.id.tv_version));
        about.findViewById(R.id.rlHelp).performClick();
        Intent help = shadowOf(about).getNextStartedActivity();
        // The help intent is replayed into a fresh H5Activity, whose title comes from
        // IntentKey.FLAG and whose page comes from the System/H5 reply.
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, help).setup().get();
        assertEquals("使用帮助", h5.getTitle());
        WebView page = h5.findViewById(R.id.webView);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("<h1>使用帮助</h1>"));
        about.findViewById(R.id.rlComm).performClick();
        // rlComm opens the same H5 screen with the key FWCN.
        assertEquals("FWCN", shadowOf(about).getNextStartedActivity().getStringExtra("IntentKey.KEY"));
        about.findViewById(R.id.rlFeedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), next(about));

        about.findViewById(R.id.rlcallservice).performClick();
        // Calling first requests CALL_PHONE with request code 115, and a denial only shows a
        // toast.
        assertEquals(115, shadowOf(about).getLastRequestedPermission().requestCode);
        String[] call = {Manifest.permission.CALL_PHONE};
        about.onRequestPermissionsResult(115, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("CALL PHONE Denied", ShadowToast.getTextOfLatestToast());
        // A grant shows a confirmation, and confirming starts an ACTION_DIAL intent, which needs
        // no call permission of its own.
        about.onRequestPermissionsResult(115, call, new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog confirm = waitForDialog();
        assertEquals("联系客服", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
        about.findViewById(R.id.ibBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void feedbackRefusesEmptyContentAndSendsIt() throws Exception {
        signIn();
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        // Whitespace-only content counts as empty and is refused.
        type(feedback, R.id.etFeekback, "   ");
        feedback.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.etFeekback, " 刹车有异响 ");
        feedback.findViewById(R.id.tvSubmit).performClick();
        waitFor(feedback::isFinishing);
        // The server records the signed-in master's phone, a colon and the trimmed content.
        assertEquals(Collections.singletonList("13800000001: 刹车有异响"), backend.feedbacks);
    }
}
