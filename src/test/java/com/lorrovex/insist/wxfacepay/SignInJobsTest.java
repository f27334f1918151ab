/*
 * Exercises sign-in, password reset, log-out and a session ended on the server, through
 * LoginActivity and the screens after it, with each test on an AppHost on a port of its own. start
 * clears the saved login name and password before launching, so the login screen opens empty. The
 * tests then type into fields by id name and check the current screen, toasts and the values that
 * SharePreferenceGlobalUtil keeps. sessionEndedElsewhereForcesLogOut posts to the server directly,
 * as another terminal would.
 */
package com.lorrovex.insist.wxfacepay;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lorrovex.insist.wxfacepay.ui.ForgetPasswordActivity;
import com.lorrovex.insist.wxfacepay.ui.LoginActivity;
import com.lorrovex.insist.wxfacepay.ui.LogoutActivity;
import com.lorrovex.insist.wxfacepay.ui.MainActivity;
import com.lorrovex.insist.wxfacepay.ui.SettingActivity;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.SharePreferenceGlobalUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sign-in, password reset, log-out and the forced log-out, through the app's screens and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInJobsTest {
    /**
     * start sets this and tearDown stops it; it is null if start never ran to that point.
     */
    private AppHost host;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    private void start(int port) throws Exception {
        // Clearing the saved credentials keeps the login screen from opening already filled, as it
        // does after a log-out.
        Global.getSpGlobalUtil().setLoginName("");
        Global.getSpGlobalUtil().setPassword("");
        host = new AppHost(port);
        host.launch(LoginActivity.class);
    }

    private void signIn(String phone, String password) {
        host.type("et_login_name", phone);
        host.type("et_password", password);
        host.click("login");
    }

    private String text(String id) {
        // This reads EditText views only; the id of any other view type would throw
        // ClassCastException.
        return ((EditText) host.view(id)).getText().toString();
    }

    /** The pay keypad's settings key (TAB from a hardware keyboard) on the main screen. */
    private void settingsKey() {
        host.key(KeyEvent.KEYCODE_TAB);
        assertEquals(SettingActivity.class, host.current().getClass());
    }

    @Test
    public void signInStoresSessionAndOpensMain() throws Exception {
        start(18100);
        // A wrong password keeps the login screen with a toast; the correct one then stores the
        // whole session checked below.
        signIn("13800000001", "000000");
        assertEquals(LoginActivity.class, host.current().getClass());
        assertEquals("密码错误", host.toast());

        signIn("13800000001", "123456");
        assertEquals(MainActivity.class, host.current().getClass());
        SharePreferenceGlobalUtil sp = Global.getSpGlobalUtil();
        assertEquals("13800000001", sp.getLoginName());
        assertEquals("123456", sp.getPassword());
        assertEquals("U0001", sp.getUserNumber());
        assertEquals("5", sp.getUserType());
        assertEquals("M10290001", sp.getMerchantNumber());
        assertEquals("S0001", sp.getStoreNumber());
        // The token is checked only by its suffix and by a length over 5, so something must come
        // before the suffix.
        assertTrue(sp.getToken().endsWith("#FACE") && sp.getToken().length() > 5);
        assertEquals(2, sp.getFaceEquipment());
        assertEquals("wx0000000000000001", sp.getWXFaceAppId());
        assertEquals("1900000101", sp.getSubAccountNumber());
        assertEquals("1", sp.getHuaBai());
        assertEquals("0", sp.getMemberTag());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        start(18101);
        // The name typed before tapping forget-password carries over to the reset screen's phone
        // field.
        host.type("et_login_name", "13800000002");
        host.click("tv_forget_pass");
        assertEquals(ForgetPasswordActivity.class, host.current().getClass());
        assertEquals("13800000002", text("et_phone"));

        // Each submit fills one more field, which pins the order of checks: phone, code, new
        // password, then whether the two passwords match.
        host.type("et_phone", "");
        host.click("tv_get_code");
        assertEquals("请先输入手机号", host.toast());
        host.click("tv_submit");
        assertEquals("请先输入注册手机号", host.toast());
        host.type("et_phone", "13800000002");
        host.click("tv_submit");
        assertEquals("请先输入验证码", host.toast());
        host.type("et_code", "1");
        host.click("tv_submit");
        assertEquals("请先输入新密码", host.toast());
        host.type("et_password1", "abc123");
        host.type("et_password2", "abc124");
        host.click("tv_submit");
        assertEquals("两次密码不一致", host.toast());
        host.shot("target/forget-password.png");

        // Once a code has been sent, the wrong code "1" is refused. Only the code the server
        // recorded for this phone resets the password.
        host.click("tv_get_code");
        assertEquals("验证码已发送", host.toast());
        host.type("et_password2", "abc123");
        host.click("tv_submit");
        assertEquals("验证码错误", host.toast());
        assertEquals(ForgetPasswordActivity.class, host.current().getClass());

        host.type("et_code", host.server.getSmsCode("13800000002"));
        host.click("tv_submit");
        assertEquals("密码修改成功", host.toast());
        assertEquals(LoginActivity.class, host.current().getClass());

        // After the reset, the old password is refused and the new one signs in as U0002.
        signIn("13800000002", "654321");
        assertEquals("密码错误", host.toast());
        signIn("13800000002", "abc123");
        assertEquals(MainActivity.class, host.current().getClass());
        assertEquals("U0002", Global.getSpGlobalUtil().getUserNumber());
    }

    @Test
    public void logOutFromSettingsReturnsToFilledSignIn() throws Exception {
        start(18102);
        signIn("13800000001", "123456");
        settingsKey();
        // the last row lies below the screen's edge: a swipe scrolls the rows until it shows in full
        View logout = host.view("tv_logout");
        ((android.widget.ScrollView) logout.getParent().getParent()).scrollTo(0, logout.getBottom());
        // getGlobalVisibleRect returns false when nothing of the row is visible. The height check
        // also demands that the whole row is on screen.
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(logout.getGlobalVisibleRect(shown) && shown.height() == logout.getHeight());
        host.shot("target/settings-scrolled.png");
        host.clickText("退出");
        assertEquals(LogoutActivity.class, host.current().getClass());
        host.click("ll_logout");
        // Log-out asks for confirmation in a dialog, whose tv_confirm is found through the latest
        // dialog that ShadowDialog recorded.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(host.app().getResources().getIdentifier("tv_confirm", "id", host.app().getPackageName())).performClick();
        host.settle();

        // Log-out empties the user number and token but keeps the login name and password, so the
        // sign-in fields come back filled and the login button can be clicked.
        assertEquals(LoginActivity.class, host.current().getClass());
        assertEquals("", Global.getSpGlobalUtil().getUserNumber());
        assertEquals("", Global.getSpGlobalUtil().getToken());
        assertEquals("13800000001", text("et_login_name"));
        assertEquals("123456", text("et_password"));
        assertTrue(host.view("login").isClickable());
        host.shot("target/signin-after-logout.png");
    }

    @Test
    public void sessionEndedElsewhereForcesLogOut() throws Exception {
        start(18103);
        signIn("13800000001", "123456");
        assertEquals(MainActivity.class, host.current().getClass());
        // The same clerk logs out on another terminal: the server ends the clerk's session.
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.getUrl() + "/p-server/user/logout").openConnection();
        // Ending U0001's session on the server directly, while the app still holds its token.
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"userNumber\":\"U0001\"}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());

        // The app's next server call, from opening 交易流水, meets the ended session. It returns to
        // login and clears the user and merchant numbers, and signing in again works.
        settingsKey();
        host.clickText("交易流水");
        assertEquals(LoginActivity.class, host.current().getClass());
        assertTrue(host.toast().contains("登录验证失效"));
        assertEquals("", Global.getSpGlobalUtil().getUserNumber());
        assertEquals("", Global.getSpGlobalUtil().getMerchantNumber());

        signIn("13800000001", "123456");
        assertEquals(MainActivity.class, host.current().getClass());
    }
}
