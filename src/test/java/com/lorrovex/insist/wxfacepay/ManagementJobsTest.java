package com.lorrovex.insist.wxfacepay;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrovex.insist.wxfacepay.ui.HandoverActivity;
import com.lorrovex.insist.wxfacepay.ui.HandoverDetailActivity;
import com.lorrovex.insist.wxfacepay.ui.HandoverRecordActivity;
import com.lorrovex.insist.wxfacepay.ui.HandoverSuccessActivity;
import com.lorrovex.insist.wxfacepay.ui.LoginActivity;
import com.lorrovex.insist.wxfacepay.ui.MainActivity;
import com.lorrovex.insist.wxfacepay.ui.SettingActivity;
import com.lorrovex.insist.wxfacepay.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The settings hub's screens, each reached from the home screen's settings key (TAB on the keypad). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManagementJobsTest {
    private static final File OUT = new File("target/v4");
    private AppHost host;
    private File printer;

    @Before
    public void setUp() throws Exception {
        OUT.mkdirs();
        printer = File.createTempFile("printer", ".out", OUT);
        System.setProperty("wxfacepay.printer.out", printer.getAbsolutePath());
    }

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    /** Signs in as a clerk through the sign-in screen, then presses the keypad's settings key. */
    private void openSettings(int port, String phone, String password) throws Exception {
        if (host == null) host = new AppHost(port);
        host.launch(LoginActivity.class);
        signInAndOpenSettings(phone, password);
    }

    private void signInAndOpenSettings(String phone, String password) {
        host.type("et_login_name", phone);
        host.type("et_password", password);
        host.click("login");
        assertEquals(MainActivity.class, host.current().getClass());
        // The keypad ignores a repeat within 2 s of its last accepted key.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        host.keypad(KeyEvent.KEYCODE_TAB);
        assertEquals(SettingActivity.class, host.current().getClass());
    }

    /** An order made as the pay screens make it, through the server's payment endpoint. */
    private void pay(String clerk, String amount, String authCode) throws Exception {
        URL url = new URL(host.server.getUrl() + "/p-pay/pay/payRoute?merchantNumber=M10290001&shopNumber=S0001"
                + "&clerkNumber=" + clerk + "&totalMoney=" + amount + "&authCode=" + authCode);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private String printed() throws Exception {
        for (int i = 0; i < 100 && printer.length() == 0; i++) Thread.sleep(100);
        Thread.sleep(300);
        return new String(Files.readAllBytes(printer.toPath()), Charset.forName("GBK"));
    }

    private static void clickInDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        if (v == null) throw new IllegalArgumentException("no " + text + " in the dialog");
        v.performClick();
        AppHost.idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void handOverShift() throws Exception {
        host = new AppHost(18400);
        pay("U0001", "12.50", "134567890123456789");
        pay("U0001", "3.20", "281234567890123456");
        Global.getSpGlobalUtil().setBluetoothOpen(true);
        Global.getSpGlobalUtil().setBluetoothAddress("00:00:00:00:00:00");
        openSettings(18400, "13800000001", "123456");

        host.clickText("交班");
        assertEquals(HandoverActivity.class, host.current().getClass());
        host.shot(OUT + "/handover.png");
        assertEquals("15.70", text("tv_all_money"));
        assertEquals("2", text("tv_pay_all_count"));
        assertEquals("15.70", text("tv_pay_all_money"));
        // the seed's two member recharges of this clerk (member flag on)
        assertEquals("2", text("tv_mem_recharge_count"));
        assertEquals("150.00", text("tv_mem_recharge_money"));

        host.click("btn_handover_confirm");
        assertEquals(HandoverSuccessActivity.class, host.current().getClass());
        host.shot(OUT + "/handover-success.png");
        assertEquals("15.70", text("tv_money"));
        assertEquals("张三", text("tv_name"));
        assertEquals(1, host.server.getHandovers().size());
        String slip = printed();
        assertTrue(slip, slip.contains("交班单") && slip.contains("交易总金额：15.70") && slip.contains("店员姓名：张三"));

        host.click("tv_confirm");
        assertEquals(LoginActivity.class, host.current().getClass());

        // Signed in again, the same clerk has nothing left to hand over.
        signInAndOpenSettings("13800000001", "123456");
        host.clickText("交班");
        host.click("btn_handover_confirm");
        assertEquals("暂无可交班的数据", host.toast());
        assertEquals(HandoverActivity.class, host.current().getClass());
        assertEquals(1, host.server.getHandovers().size());
    }
}
