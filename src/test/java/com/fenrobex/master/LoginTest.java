package com.fenrobex.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrobex.base.user.LoginUser;
import com.fenrobex.master.me.ForgetPasswordActivity;
import com.fenrobex.master.me.LoginActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends BackendTest {

    @Test
    public void signedOutStartOpensLoginOnly() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void signInOpensMainAndLasts() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.etTel, "13800000001");
        type(login, R.id.etPass, "123456");
        login.findViewById(R.id.tvSign).performClick();
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(LoginUser.getLoginUser().isLogin());
        assertEquals("1", LoginUser.getLoginUser().getRepairId());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertFalse(main.isFinishing());
        main.rg.getChildAt(2).performClick();
        TextView name = main.findViewById(R.id.tvName);
        assertEquals("张师傅", name.getText().toString());
    }
}
