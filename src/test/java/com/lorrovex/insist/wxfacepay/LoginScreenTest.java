/*
 * Drives the sign-in screen in Robolectric with a login name and password saved beforehand through
 * Global's preference utility, so the launched screen shows both prefilled. It then clears and
 * retypes the fields to check that the login button is clickable only while both fields hold text.
 */
package com.lorrovex.insist.wxfacepay;

import android.widget.EditText;

import com.lorrovex.insist.wxfacepay.ui.LoginActivity;
import com.lorrovex.insist.wxfacepay.utils.Global;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sign-in screen opens filled from the saved login and allows login only with both fields. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private AppHost host;

    @After
    public void tearDown() {
        // Stops the host even when an assertion fails mid-test; it stays null if the test failed
        // before creating one.
        if (host != null) host.stop();
    }

    @Test
    public void loginEnabledOnlyWithBothFieldsFilled() throws Exception {
        // Saved before the launch, so the screen's first fill can already see them.
        Global.getSpGlobalUtil().setLoginName("13800000001");
        Global.getSpGlobalUtil().setPassword("123456");
        host = new AppHost(18081);
        host.launch(LoginActivity.class);

        assertEquals("13800000001", ((EditText) host.view("et_login_name")).getText().toString());
        assertEquals("123456", ((EditText) host.view("et_password")).getText().toString());
        assertTrue(host.view("login").isClickable());

        host.click("iv_password_clear");
        assertEquals("", ((EditText) host.view("et_password")).getText().toString());
        assertFalse(host.view("login").isClickable());

        host.type("et_password", "1");
        // With the password filled and the name emptied, one empty field is enough to keep login
        // disabled.
        host.type("et_login_name", "");
        assertFalse(host.view("login").isClickable());

        host.type("et_login_name", "13800000001");
        assertTrue(host.view("login").isClickable());
    }
}
