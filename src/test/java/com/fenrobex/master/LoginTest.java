/*
 * Exercises sign-in and password reset against the server that BackendTest starts. The tests cover
 * a signed-out start that redirects to LoginActivity without asking for location updates, and a
 * good sign-in stored in LoginUser. They also cover server and network failures shown as toasts,
 * field checks that never reach the network, and the forgotten-password flow with its countdown.
 */
package com.fenrobex.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.os.Looper.getMainLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrobex.base.user.LoginUser;
import com.fenrobex.master.me.ForgetPasswordActivity;
import com.fenrobex.master.me.LoginActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;

public class LoginTest extends BackendTest {

    /**
     * The click returns at once while the request runs elsewhere, so callers wait for its result.
     */
    private static void signIn(LoginActivity login, String phone, String password) {
        type(login, R.id.etTel, phone);
        type(login, R.id.etPass, password);
        login.findViewById(R.id.tvSign).performClick();
    }

    @Test
    public void signedOutStartOpensLoginOnly() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With no stored login, MainActivity finishes during setup and starts exactly one screen;
        // the empty listener list shows it stops before registering for location.
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(main));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(shadowOf(main.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void signInOpensMainAndLasts() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        signIn(login, "13800000001", "123456");
        // waitFor pumps the main looper while the HTTP call completes on its own thread.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), next(login));
        assertTrue(LoginUser.getLoginUser().isLogin());
        assertEquals("1", LoginUser.getLoginUser().getRepairId());

        // A second MainActivity stays open, proving the stored session is read at startup.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertFalse(main.isFinishing());
        // Child 2 of the radio group is the Me tab, whose name field shows the realname stored
        // from the sign-in reply.
        main.rg.getChildAt(2).performClick();
        TextView name = main.findViewById(R.id.tvName);
        assertEquals("张师傅", name.getText().toString());
    }

    @Test
    public void refusedSignInShowsBackendMessage() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // The server's refusal text appears verbatim as a toast, and nothing is stored.
        signIn(login, "13800000001", "wrong-password");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginUser.getLoginUser().isLogin());

        // With the server stopped, the same click fails to connect and shows a fixed
        // network-failure message instead.
        backend.stop();
        login.findViewById(R.id.tvSign).performClick();
        waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInChecksFieldsAndPrefillsPhone() {
        // A phone saved by an earlier session must be prefilled into the phone field.
        LoginUser.getLoginUser().setPhone("13800000002");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertEquals("13800000002", ((EditText) login.findViewById(R.id.etTel)).getText().toString());
        // Each row holds phone, password and expected toast: empty phone, 10 digits, 12 digits,
        // then an empty password. Only exactly 11 digits pass.
        String[][] cases = {{"", "123456", "请输入手机号码"}, {"1380000000", "123456", "请输入正确的手机号码"},
                {"138000000011", "123456", "请输入正确的手机号码"}, {"13800000001", "", "请输入登录密码"}};
        for (String[] c : cases) {
            signIn(login, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No dialog ever appears, so every check runs before any request is sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        ActivityController<ForgetPasswordActivity> controller = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        ForgetPasswordActivity forget = controller.get();
        TextView getCode = forget.findViewById(R.id.tvGetCode);
        type(forget, R.id.etTel, "1380000000");
        getCode.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.etTel, "13800000001");
        getCode.performClick();
        // The button is disabled once the code request succeeds, and its label then counts down.
        waitFor(() -> !getCode.isEnabled());
        // After 1.5 s of looper time the label reads 58秒; after a further 60 s the button is
        // enabled again and reads 重新获取.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("58秒", getCode.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.isEnabled());
        assertEquals("重新获取", getCode.getText().toString());

        // Uses the code the server recorded for this phone when it answered getCode.
        type(forget, R.id.etCode, backend.codes.get("13800000001"));
        type(forget, R.id.etPass, "abcdef");
        type(forget, R.id.etAgainPass, "abcdeg");
        forget.findViewById(R.id.tvRegister).performClick();
        // Mismatched passwords are rejected locally, before any request.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.etAgainPass, "abcdef");
        forget.findViewById(R.id.tvRegister).performClick();
        AlertDialog dialog = waitForDialog();
        assertEquals("密码重置成功", shadowOf(dialog).getMessage().toString());
        // Only confirming the success dialog finishes the screen; by then the server holds the new
        // password for master 1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(forget.isFinishing());
        assertEquals("abcdef", backend.masters.get("1").get("password"));
        // Built through a controller rather than setupActivity, so the test destroys it
        // explicitly.
        controller.destroy();
    }
}
