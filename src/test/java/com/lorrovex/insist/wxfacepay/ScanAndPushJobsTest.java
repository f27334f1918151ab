package com.lorrovex.insist.wxfacepay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.lorrovex.insist.wxfacepay.camera.QRHelper;
import com.lorrovex.insist.wxfacepay.ui.LoginActivity;
import com.lorrovex.insist.wxfacepay.ui.MainActivity;
import com.lorrovex.insist.wxfacepay.ui.PaySuccessActivity;
import com.lorrovex.insist.wxfacepay.ui.ScanCodePayingActivity;
import com.lorrovex.insist.wxfacepay.ui.fragment.PayFragment;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.tencent.wxpayface.WxPayFace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Home screen jobs that take a payment without the face: the pay page's QR code confirmed by push,
 * a payment code from the scanner gun or the SDK's code scanner (also one that stays pending until
 * the customer enters a password), and a refund scanned on the home screen. Keys come from the
 * keypad (equipmentType 2, a hardware device); receipts go to the Bluetooth stand-in printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanAndPushJobsTest {
    private static int nextPort = 18250;
    private AppHost host;
    private File printed;

    @Before
    public void setUp() throws Exception {
        printed = File.createTempFile("printer", ".out");
        System.setProperty("wxfacepay.printer.out", printed.getPath());
        // The printer setting screen's choice: the Bluetooth printer at the stand-in address.
        Global.getSpGlobalUtil().setBluetoothOpen(true);
        Global.getSpGlobalUtil().setBluetoothAddress(System.getProperty("wxfacepay.printer.bt", "00:00:00:00:00:00"));
        host = new AppHost(nextPort++);
        host.launch(LoginActivity.class);
        host.type("et_login_name", "13800000001");
        host.type("et_password", "123456");
        host.click("login");
        assertTrue(host.current() instanceof MainActivity);
    }

    @After
    public void tearDown() {
        if (host != null) host.stop();
        System.clearProperty("wxfacepay.printer.out");
    }

    /** Keys of the terminal's keypad or scanner gun (a hardware device, not the virtual keyboard). */
    private void press(int... keyCodes) {
        android.app.Activity a = host.current();
        for (int keyCode : keyCodes) {
            long now = SystemClock.uptimeMillis();
            a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 1, 0));
            a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0, 0, 1, 0));
        }
        host.settle();
    }

    /** The scanner gun types the code into the pay page's scan field, then Enter. */
    private void gun(String code) {
        MainActivity main = (MainActivity) host.current();
        View field = main.getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName()).getView()
                .findViewById(R.id.et_scan_code);
        assertTrue(field.isFocused());
        for (int i = 0; i <= code.length(); i++) {
            int keyCode = i < code.length() ? KeyEvent.KEYCODE_0 + (code.charAt(i) - '0') : KeyEvent.KEYCODE_ENTER;
            long now = SystemClock.uptimeMillis();
            field.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 2, 0));
            field.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0, 0, 2, 0));
        }
        host.settle();
    }

    /** The amount in the keypad window, then 收款: the pay page. */
    private void openPayPage(String amount) {
        host.type("tv_pay_money", amount);
        press(KeyEvent.KEYCODE_ENTER);
        assertTrue(host.texts().toString(), host.texts().contains("￥ " + Double.valueOf(amount)));
    }

    /** Waits (device clock and wall clock alike) until the screen is of this class. */
    private void waitFor(Class<?> screen, int seconds) {
        for (int i = 0; i < seconds && !screen.isInstance(host.current()); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue("on " + host.current().getClass().getSimpleName(), screen.isInstance(host.current()));
    }

    private String printed() throws Exception {
        for (int i = 0; i < 40 && !new String(Files.readAllBytes(printed.toPath()), Charset.forName("GBK")).contains("签名"); i++) {
            Thread.sleep(100);
        }
        return new String(Files.readAllBytes(printed.toPath()), Charset.forName("GBK"));
    }

    private void push(String extra) {
        host.app().sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE")
                .setPackage(host.app().getPackageName())
                .putExtra("cn.jpush.android.TITLE", "E盒")
                .putExtra("cn.jpush.android.MESSAGE", "收款成功")
                .putExtra("cn.jpush.android.EXTRA", extra));
        host.settle();
    }

    @Test
    public void qrCodeHoldsAmountAndPushConfirmsOrLogsOut() throws Exception {
        openPayPage("12.5");
        Bitmap qr = ((BitmapDrawable) ((ImageView) host.view("iv_qr_code")).getDrawable()).getBitmap();
        String url = QRHelper.getResult(qr);
        assertTrue(url, url.startsWith("http://api.pay.example/h5-pay/payCode.html?payParam="));
        String param = url.substring(url.indexOf('=') + 1);
        assertTrue(param, param.contains("\"totalMoney\":12.5") && param.contains("\"merchantNumber\":\"M10290001\"")
                && param.contains("\"codeType\":\"QRCode_Pay\"") && param.contains("\"equipmentNumber\":\"WXF0000000001\""));
        host.shot("target/qr-pay-page.png");

        // a custom message that carries no extras is passed over
        host.app().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(host.app().getPackageName())
                .putExtra("cn.jpush.android.MESSAGE", "收款成功"));
        host.settle();
        assertTrue(host.current() instanceof MainActivity);

        push("{\"tag\":\"pay\",\"batch\":\"202612170001\",\"time\":\"2026-12-17 10:00:00\",\"oneTransactionType\":\"0\",\"totalMoney\":\"12.5\"}");
        assertTrue(host.current() instanceof PaySuccessActivity);
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("￥ 12.5") && texts.contains("示例便利店(中山路店)"));
        host.shot("target/qr-pay-success.png");
        String receipt = printed();
        assertTrue(receipt, receipt.contains("收款单") && receipt.contains("202612170001") && receipt.contains("支付宝支付")
                && receipt.contains("12.5") && receipt.contains("张三"));

        push("{\"tag\":\"logout\"}");
        assertTrue(host.current() instanceof LoginActivity);
        assertEquals("", Global.getSpGlobalUtil().getUserNumber());
        assertEquals("账户已在其他设备登录", host.toast());
    }

    @Test
    public void scannedCodesPayFromGunAndSdkScannerAndUnknownCodeIsIgnored() throws Exception {
        openPayPage("8.8");
        // The scanner gun types a code that is no payment code, then Enter: nothing happens.
        gun("9912345678");
        assertTrue(host.current() instanceof MainActivity);
        assertEquals(0, host.server.getOrders().size());
        // Then the customer's WeChat payment code.
        gun("134567890123456789");
        waitFor(PaySuccessActivity.class, 5);
        List<ShopServer.Order> orders = host.server.getOrders();
        assertEquals(1, orders.size());
        assertEquals("WECHAT", orders.get(0).payType);
        assertEquals("8.80", orders.get(0).total.toPlainString());
        assertEquals(ShopServer.PAID, orders.get(0).state);
        assertTrue(host.texts().toString(), host.texts().contains("￥ 8.8"));
        host.shot("target/scan-pay-success.png");
        String receipt = printed();
        assertTrue(receipt, receipt.contains(orders.get(0).number) && receipt.contains("微信支付") && receipt.contains("8.8"));

        // Back home; a large payment by the SDK's code scanner waits for the customer's password.
        host.click("tv_finish");
        assertTrue(host.current() instanceof MainActivity);
        openPayPage("1500");
        WxPayFace.scanCode("281234567890123456");
        waitFor(ScanCodePayingActivity.class, 3);
        assertTrue(host.texts().toString(), host.texts().contains("支付中..."));
        host.shot("target/scan-pay-pending.png");
        assertEquals(ShopServer.PAYING, host.server.getOrders().get(1).state);
        waitFor(PaySuccessActivity.class, 15);
        assertEquals("ALIPAY", host.server.getOrders().get(1).payType);
        assertTrue(host.texts().toString(), host.texts().contains("￥ 1500.0"));
        assertTrue(printed().contains("支付宝支付"));
    }

    @Test
    public void refundKeyRefundsScannedOrderWithItsPayType() throws Exception {
        // An Alipay order paid earlier at this store.
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.getUrl() + "/p-pay/pay/payRoute?merchantNumber=M10290001"
                + "&authCode=281234567890123456&totalMoney=30.00&shopNumber=S0001&clerkNumber=U0001").openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        String order = host.server.getOrders().get(0).number;

        press(KeyEvent.KEYCODE_F1);
        assertTrue(host.texts().toString(), host.view("layout_refund").isShown());
        host.shot("target/refund-prompt.png");
        // The receipt's order number held up to the SDK's code scanner.
        WxPayFace.scanCode(order);
        waitFor(PaySuccessActivity.class, 5);
        assertEquals(1, host.server.getRefunds().size());
        assertEquals("30.00", host.server.getRefunds().get(0).amount.toPlainString());
        assertEquals(ShopServer.REFUNDED, host.server.getOrders().get(0).state);
        assertTrue(host.texts().toString(), host.texts().contains("退款成功"));
        host.shot("target/refund-success.png");
        String receipt = printed();
        assertTrue(receipt, receipt.contains("退款单") && receipt.contains(order) && receipt.contains("支付宝支付")
                && receipt.contains("30.00"));
        assertFalse(receipt, receipt.contains("微信支付"));
    }
}
