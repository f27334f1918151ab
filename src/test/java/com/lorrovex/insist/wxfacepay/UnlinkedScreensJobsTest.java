/*
 * Robolectric tests that drive the app's screens without navigation to them, each by starting the
 * screen's intent on an AppHost that also runs a shop server. A signed-in clerk opens the pay
 * page. The test then pays by a camera-read payment code, by face or by member balance, and checks
 * the single order or the balance the server recorded. Settings a test changes are reset in
 * tearDown: the camera image property and the presented face.
 */
package com.lorrovex.insist.wxfacepay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrovex.insist.wxfacepay.camera.QRHelper;
import com.lorrovex.insist.wxfacepay.ui.GoodSaleActivity;
import com.lorrovex.insist.wxfacepay.ui.LoginActivity;
import com.lorrovex.insist.wxfacepay.ui.MainActivity;
import com.lorrovex.insist.wxfacepay.ui.PayActivity;
import com.lorrovex.insist.wxfacepay.ui.PaySuccessActivity;

import com.tencent.wxpayface.WxPayFace;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Screens that no button reaches, started by their intents as the system would: the stand-alone
 * pay page (its depth camera reads the customer's payment code; face pay; member pay) and goods by
 * barcode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnlinkedScreensJobsTest {
    /**
     * Set by signIn or directly by a test; each test uses its own port so the servers never share
     * one.
     */
    private AppHost host;

    @After
    public void tearDown() {
        // Null only if a test failed before creating its host.
        if (host != null) host.stop();
        // The camera reads its frame from this property, so leaving it set would let a later
        // test's camera pay at once.
        System.clearProperty("wxfacepay.camera.image");
        WxPayFace.removeFace();
    }

    /** Waits, in wall-clock time as the camera works, until the screen is of this class. */
    private void waitFor(Class<?> screen, int seconds) {
        // Each settle is one step of the budget, so seconds is an upper bound on the number of
        // settles, not on exact time.
        for (int i = 0; i < seconds && !screen.isInstance(host.current()); i++) host.settle();
        // On failure the message names the screen actually shown.
        assertTrue("on " + host.current().getClass().getSimpleName(), screen.isInstance(host.current()));
    }

    /** Signs the seeded clerk in, then starts the stand-alone pay page for this amount. */
    private void openPayPage(int port, double money) throws Exception {
        signIn(port);
        // The depth camera must be attached before the pay page starts, since the page looks for
        // it as it opens.
        host.plugCamera();
        host.open(new Intent(host.app(), PayActivity.class).putExtra("money", money));
    }

    private void signIn(int port) throws Exception {
        host = new AppHost(port);
        host.launch(LoginActivity.class);
        host.type("et_login_name", "13800000001");
        host.type("et_password", "123456");
        host.click("login");
        // A failed login would leave LoginActivity current, so this catches a wrong seed before
        // any pay step runs.
        assertTrue(host.current() instanceof MainActivity);
    }

    /** The server holds one WeChat order of this total, and the success page shows the amount. */
    private void assertOneWechatOrder(String total, String shown) {
        List<ShopServer.Order> orders = host.server.getOrders();
        // Exactly one order proves the code or face was charged once, not once per camera frame or
        // resume.
        assertEquals(1, orders.size());
        assertEquals("WECHAT", orders.get(0).payType);
        // toPlainString keeps the scale the server stores, so 8.8 must come back as "8.80".
        assertEquals(total, orders.get(0).total.toPlainString());
        assertTrue(host.texts().toString(), host.texts().contains(shown));
    }

    @Test
    public void payPageDepthCameraReadsPaymentCode() throws Exception {
        openPayPage(18600, 8.8);
        assertTrue(host.current() instanceof PayActivity);
        assertTrue(host.texts().toString(), host.texts().contains("￥ 8.8"));
        // The page draws its own payment QR; decoding it checks that the amount 8.8 is in the
        // payParam JSON.
        Bitmap qr = ((BitmapDrawable) ((ImageView) host.view("iv_qr_code")).getDrawable()).getBitmap();
        String url = QRHelper.getResult(qr);
        assertTrue(url, url.startsWith("http://api.payhost.example/h5-pay/payCode.html?payParam=") && url.contains("\"totalMoney\":8.8"));
        host.shot("target/pay-activity.png");

        // The page goes to the back and returns before the customer comes; the camera still reads each code once.
        host.pauseAndResume();
        paysCameraCodeOnce();
    }

    /**
     * The customer holds the WeChat payment code up to the depth camera of the 8.80 pay page;
     * ScanCodePayingActivity pays the code the camera read, then shows the result.
     */
    private void paysCameraCodeOnce() throws Exception {
        // Module 0 becomes white (0xffffff) and module 1 black, so a 300 by 300 image of the code
        // is written for the camera to decode.
        BitMatrix m = new QRCodeWriter().encode("134567890123456789", BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage code = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) code.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        }
        File image = new File("target/camera-payment-code.png");
        ImageIO.write(code, "png", image);
        // Setting the property last means the camera sees the code only once the page is already
        // waiting.
        System.setProperty("wxfacepay.camera.image", image.getPath());
        // Camera reading runs in wall-clock time, so up to 20 settles are allowed.
        waitFor(PaySuccessActivity.class, 20);
        assertOneWechatOrder("8.80", "￥ 8.8");
    }

    @Test
    public void payPageCameraOpensWhenPermissionComesAfterADenial() throws Exception {
        signIn(18617);
        UsbDevice camera = host.plugCamera();
        UsbManager usb = (UsbManager) host.app().getSystemService(Context.USB_SERVICE);
        // false leaves the camera attached but without USB permission, so the page has to ask for
        // it.
        shadowOf(usb).addOrUpdateUsbDevice(camera, false);
        host.open(new Intent(host.app(), PayActivity.class).putExtra("money", 8.8));
        // The clerk denies the USB permission the page asks for, and gives it later; the page comes back.
        host.app().sendBroadcast(new Intent(host.app().getPackageName() + ".USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, camera).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        // The denial broadcast is processed before permission is granted.
        host.settle();
        shadowOf(usb).addOrUpdateUsbDevice(camera, true);
        // Resuming is what lets the page retry now that permission exists.
        host.pauseAndResume();
        paysCameraCodeOnce();
    }

    @Test
    public void payPageCameraBesideAnotherUsbCameraOfTheSecondVendor() throws Exception {
        signIn(18627);
        host.plugCamera();
        // A plain webcam the app has no permission for, listed after the depth camera.
        UsbDevice webcam = host.plugUsb("/dev/bus/usb/001/003", 0x0AC8, 0x3610, "webcam", "WC-0001");
        // The webcam stays without permission; the page must still pick the depth camera listed
        // before it.
        shadowOf((UsbManager) host.app().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(webcam, false);
        host.open(new Intent(host.app(), PayActivity.class).putExtra("money", 8.8));
        paysCameraCodeOnce();
    }

    @Test
    public void payPageCameraWhoseSerialEndsWithItsType() throws Exception {
        signIn(18637);
        // Only this device is plugged; its serial ends with its product string "A100".
        host.plugUsb("/dev/bus/usb/001/002", 0x2DBB, 0x0101, "A100", "20190315A100");
        host.open(new Intent(host.app(), PayActivity.class).putExtra("money", 8.8));
        paysCameraCodeOnce();
    }

    @Test
    public void payPageFacePay() throws Exception {
        // The face is presented before the page opens, so the face SDK answers at once when face
        // pay is tapped.
        WxPayFace.presentFace("openid-guest-001", null, "顾客");
        openPayPage(18630, 12.5);
        host.click("ll_face_pay");
        waitFor(PaySuccessActivity.class, 10);
        assertOneWechatOrder("12.50", "￥ 12.5");
    }

    @Test
    public void payPageMemberPay() throws Exception {
        WxPayFace.presentFace("openid-member-001", null, "小王");
        openPayPage(18640, 12.5);
        host.click("ll_vip_pay");
        // The member popup appears asynchronously, so the test settles up to ten times until
        // Robolectric records it.
        for (int i = 0; i < 10 && shadowOf(host.app()).getLatestPopupWindow() == null; i++) host.settle();
        PopupWindow pop = shadowOf(host.app()).getLatestPopupWindow();
        TextView pay = pop.getContentView().findViewById(R.id.tv_pay);
        assertEquals("确认支付（余额: ￥200.00）", pay.getText().toString());
        pay.performClick();
        waitFor(PaySuccessActivity.class, 10);
        // Worked numbers: 12.50 less a 0.62 discount is 11.88, and 200.00 minus 11.88 leaves
        // 188.12.
        assertEquals("188.12", host.server.getMemberBalance("V0001"));
        assertTrue(host.texts().toString(), host.texts().contains("(折扣金额：0.62)"));
    }

    @Test
    public void goodsByBarcodeReturnTheirTotal() throws Exception {
        // No sign-in is needed here; the goods page is opened straight from its intent.
        host = new AppHost(18610);
        Activity page = host.open(new Intent(host.app(), GoodSaleActivity.class).putExtra("code", "6900000000017"));
        assertTrue(host.texts().toString(), host.texts().contains("矿泉水 550ml"));
        host.click("tv_check_update");
        // Pressing the button with the field empty only shows the prompt and adds no row.
        assertEquals("请先输入商品编码", host.toast());
        host.type("et_password2", "6900000000024");
        host.click("tv_check_update");
        RecyclerView rows = (RecyclerView) host.view("scrollView");
        assertEquals(2, rows.getAdapter().getItemCount());
        // This presses cancel on the second row, and the texts then show the remaining goods,
        // total and count.
        rows.getChildAt(1).findViewById(R.id.iv_cancel).performClick();
        host.settle();
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("方便面") && texts.contains("9.00") && texts.contains("￥11.0")
                && texts.contains("确认结算(3)"));
        host.shot("target/goods-by-barcode.png");

        host.click("tv_turnover_detail_fukuanfangshi");
        assertTrue(page.isFinishing() || page.isDestroyed());
        // The pay button finishes the page with RESULT_OK rather than starting payment itself; the
        // caller gets the total as money and "good" as type.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        Intent result = shadowOf(page).getResultIntent();
        assertEquals(11.0, result.getDoubleExtra("money", 0), 0);
        assertEquals("good", result.getStringExtra("type"));
    }
}
