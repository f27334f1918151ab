/*
 * Robolectric tests that run the payment terminal app end to end through AppHost. Each test writes
 * a JSON seed, starts a ShopServer on a new port, signs in on the real sign-in screen, then works
 * the home screen with key events, clicks, USB keypad presses (KeypadDevice) and face results
 * (WxPayFace). Assertions read back several things: visible views, the server's recorded orders,
 * member balances and heartbeats, the GBK text written to the printer output file, and the last
 * text handed to the speech engine. setUp and signIn build the shared temp directory, printer file
 * and host, and tearDown stops the host and detaches the keypad.
 */
package com.lorrovex.insist.wxfacepay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.draberia.paykeyboard.device.KeypadDevice;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorrovex.insist.wxfacepay.ui.LoginActivity;
import com.lorrovex.insist.wxfacepay.ui.MainActivity;
import com.lorrovex.insist.wxfacepay.ui.fragment.AdvertFragment;
import com.lorrovex.insist.wxfacepay.ui.fragment.PayFragment;
import com.lorrovex.insist.wxfacepay.ui.PaySuccessActivity;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.MscSpeechUtils;
import com.tencent.wxpayface.WxPayFace;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home screen and taking payments (issue 4), each job from sign-in with the seeded clerk: adverts,
 * amount entry (HID keys on type 2, the USB keypad on other types), face pay, member pay by face,
 * the pay result page and the heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentJobsTest {
    /**
     * Static, so it keeps counting across the per-test instances JUnit creates: each signIn takes
     * the next port from 18200 upward, and no two servers in one run share a port.
     */
    private static int sPort = 18200;
    /**
     * Stays null until signIn runs, which is why tearDown checks it before stopping.
     */
    private AppHost host;
    private File dir;
    /**
     * The app writes receipts here because setUp points the wxfacepay.printer.out system property
     * at it; printed() reads it back.
     */
    private File printerOut;

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("v2a").toFile();
        printerOut = new File(dir, "printer.out");
        System.setProperty("wxfacepay.printer.out", printerOut.getPath());
        // Runs before each test, and each paying test presents its own face after sign-in.
        WxPayFace.removeFace();
        // a terminal that has been up for a while (the hidden settings gesture counts uptime)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.HOURS);
    }

    @After
    public void tearDown() {
        if (host != null) host.stop();
        // Runs after every test, including the ones that never attach, so a keypad attached by the
        // USB keypad test cannot reach later tests.
        KeypadDevice.detach();
    }

    /** Starts the server on the seed and signs in through the sign-in screen with the first clerk. */
    private MainActivity signIn(JsonObject seed) throws Exception {
        File seedFile = new File(dir, "seed.json");
        Files.write(seedFile.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The seed file is passed by path, so it must be fully written before the host starts.
        host = new AppHost(sPort++, seedFile.getPath());
        // the receipt printer: the Bluetooth printer at the stand-in printer's address
        Global.getSpGlobalUtil().setBluetoothOpen(true);
        Global.getSpGlobalUtil().setBluetoothAddress("00:00:00:00:00:00");
        // Sign-in goes through the real screen with typed name, password and a click, so the app
        // stores its own session and terminal settings, such as the face equipment type the amount
        // tests check.
        host.launch(LoginActivity.class);
        host.type("et_login_name", "13800000001");
        host.type("et_password", "123456");
        host.click("login");
        Activity a = host.current();
        assertTrue("after sign-in: " + a, a instanceof MainActivity);
        return (MainActivity) a;
    }

    private void typeAmountHid(String digits) {
        for (char c : digits.toCharArray()) {
            // KEYCODE_0 to KEYCODE_9 are consecutive, so a digit maps by offset, e.g. '5' gives
            // KEYCODE_0 + 5 = KEYCODE_5. Only digits and '.' give meaningful keys.
            host.key(c == '.' ? KeyEvent.KEYCODE_PERIOD : KeyEvent.KEYCODE_0 + (c - '0'));
        }
    }

    private String printed() throws Exception {
        // Polls up to 50 times at 100 ms, about 5 s, until the file exists and its GBK text holds
        // the marker the tests treat as the receipt's end. A partly written receipt keeps the loop
        // waiting.
        for (int i = 0; i < 50 && (!printerOut.exists() || !new String(Files.readAllBytes(printerOut.toPath()), Charset.forName("GBK")).contains("签名")); i++) {
            Thread.sleep(100);
        }
        // Returns "" if the file never appeared, and whatever was written (possibly without the
        // marker) if the wait ran out.
        return printerOut.exists() ? new String(Files.readAllBytes(printerOut.toPath()), Charset.forName("GBK")) : "";
    }

    /** The last text the app's speech engine said. */
    private String spoken() {
        // mTts and isReady are private static fields of MscSpeechUtils, read by reflection. A null
        // engine means the app never created one, and the method returns null.
        TextToSpeech tts = ReflectionHelpers.getStaticField(MscSpeechUtils.class, "mTts");
        if (tts == null) return null;
        // Without a ready engine the shadow would hold no spoken text. Firing onInit with SUCCESS
        // and idling the main looper lets the app's ready handling run first.
        if (!(Boolean) ReflectionHelpers.getStaticField(MscSpeechUtils.class, "isReady")) {
            // the speech engine reports it is ready, as the device's engine does
            shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            ShadowLooper.idleMainLooper();
        }
        return shadowOf(tts).getLastSpokenText();
    }

    /** Lets the app and its stand-ins work until the condition holds (at most ~15 s). */
    private void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Each round settles the host and then checks, so a condition that already holds still
        // costs one settle. Fifteen rounds give the roughly 15 s bound.
        for (int i = 0; i < 15; i++) {
            host.settle();
            if (condition.call()) return;
        }
        // The failure message carries the current screen texts and latest toast, to show where the
        // flow stopped.
        throw new AssertionError("timed out waiting for " + what + "; screen " + host.texts() + " toast " + host.toast());
    }

    /** Opens the amount window with a key, types the amount on the HID keys and presses Enter: the pay page opens. */
    private void enterAmount(String amount) {
        // The opening key is not entered into the field: after this, typing "12.5" leaves exactly
        // "12.5", as the HID amount test checks.
        host.key(KeyEvent.KEYCODE_1);
        typeAmountHid(amount);
        host.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(shown("layout_pay"));
    }

    private boolean shown(String id) {
        // isShown is true only when the view and every ancestor are visible and attached, so a
        // hidden parent page counts as not shown.
        return host.view(id).isShown();
    }

    @Test
    public void imageAdvertsAndTenTapsOpenSettings() throws Exception {
        // two images the adverts point at
        JsonObject seed = AppHost.seed();
        // Each advert is a 64×32 PNG filled with one colour and addressed by file URI. advertKind
        // "0" yields the image banner, with the video and voice icon hidden.
        JsonArray adverts = new JsonArray();
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            File img = new File(dir, "ad" + i + ".png");
            Bitmap b = Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888);
            b.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(img)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            JsonObject ad = new JsonObject();
            ad.addProperty("advertType", 4);
            ad.addProperty("advertKind", "0");
            ad.addProperty("address", img.toURI().toString());
            adverts.add(ad);
        }
        seed.add("adverts", adverts);
        signIn(seed);

        assertTrue(shown("banner"));
        assertFalse(shown("video_view"));
        assertFalse(shown("iv_voice"));
        host.settle();
        host.shot("target/v2a-adverts-images.png");

        // nine taps do nothing, the tenth within 2 s opens the system settings
        int before = host.external.size();
        // host.external collects intents sent outside the app, so its size before and after the
        // taps counts what the taps launched.
        for (int i = 0; i < 9; i++) host.click("iv_setting");
        assertEquals(host.external.toString(), before, host.external.size());
        host.click("iv_setting");
        assertEquals(host.external.toString(), before + 1, host.external.size());
        // The launched intent is the one at index before, the first added by the tenth tap.
        assertEquals(Settings.ACTION_SETTINGS, host.external.get(before).getAction());
    }

    @Test
    public void videoAdvertsLoopAndVoiceIconMutes() throws Exception {
        JsonObject seed = AppHost.seed();
        JsonArray adverts = new JsonArray();
        for (String name : new String[]{"a.mp4", "b.mp4"}) {
            JsonObject ad = new JsonObject();
            ad.addProperty("advertType", 4);
            ad.addProperty("advertKind", "1");
            // Addresses are server paths, so the checks below use endsWith rather than the full
            // path the app plays.
            ad.addProperty("address", "/advert/" + name);
            adverts.add(ad);
        }
        seed.add("adverts", adverts);
        signIn(seed);

        VideoView video = (VideoView) host.view("video_view");
        assertTrue(video.isShown());
        assertFalse(shown("banner"));
        assertTrue(shown("iv_voice"));
        assertTrue(shadowOf(video).getVideoPath().endsWith("/advert/a.mp4"));
        // each video that ends starts the next, the last the first again
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(shadowOf(video).getVideoPath().endsWith("/advert/b.mp4"));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(shadowOf(video).getVideoPath().endsWith("/advert/a.mp4"));

        // the player is ready: the voice icon mutes it and switches to the closed icon, then back
        MediaPlayer player = new MediaPlayer();
        // A fresh MediaPlayer given to onPrepared is the player the app adjusts, so its shadow's
        // left volume shows mute (0) and unmute (1).
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        host.click("iv_voice");
        assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
        ImageView voice = (ImageView) host.view("iv_voice");
        assertEquals(R.drawable.img_voice_close, shadowOf(voice.getDrawable()).getCreatedFromResId());
        host.shot("target/v2a-adverts-video-muted.png");
        host.click("iv_voice");
        assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
        assertEquals(R.drawable.img_voice_open, shadowOf(voice.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void amountTypedOnHidKeysOpensPayPageAndCancelReturns() throws Exception {
        MainActivity main = signIn(AppHost.seed());
        // The default seed's terminal gives face equipment type 2, the type that reads HID keys.
        assertEquals(2, Global.getSpGlobalUtil().getFaceEquipment());
        EditText field = (EditText) host.view("tv_pay_money");

        // a key opens the amount window (the field takes focus as that key comes up)
        host.key(KeyEvent.KEYCODE_1);
        assertTrue(shown("layout_window_pay"));
        // Clears the field so the checks below see only what this test types.
        field.setText("");
        // 0 does not open the pay page, nor does text that is no number
        typeAmountHid("0");
        host.key(KeyEvent.KEYCODE_ENTER);
        assertFalse(shown("layout_pay"));
        // An amount of 0 leaves the pay page closed and keeps the typed "0" in the field.
        assertEquals("0", field.getText().toString());
        host.key(KeyEvent.KEYCODE_DEL);
        host.key(KeyEvent.KEYCODE_1);
        // "." alone is not a number, so Enter below leaves the home page shown.
        typeAmountHid(".");
        assertEquals(".", field.getText().toString());
        host.key(KeyEvent.KEYCODE_ENTER);
        assertFalse(shown("layout_pay"));
        assertTrue(shown("layout_home"));
        // cancel on the home screen closes the window
        host.key(KeyEvent.KEYCODE_DEL);
        assertFalse(shown("layout_window_pay"));

        host.key(KeyEvent.KEYCODE_1);
        typeAmountHid("12.5");
        assertEquals("12.5", field.getText().toString());
        host.shot("target/v2a-amount-window.png");
        host.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(shown("layout_pay"));
        assertFalse(shown("layout_home"));
        assertEquals("￥ 12.5", ((TextView) host.view("tv_money")).getText().toString());
        host.shot("target/v2a-pay-page.png");

        // cancel on the pay page returns to the adverts
        host.key(KeyEvent.KEYCODE_DEL);
        assertTrue(shown("layout_home"));
        assertFalse(shown("layout_pay"));
        // Cancelling from the pay page resets the stored amount to 0.
        assertEquals(0, main.mPaymentMoney, 0);

        // rebuilt from its saved state, the home screen holds one advert page and one hidden pay page
        main = (MainActivity) host.recreate();
        // Counting only AdvertFragment and PayFragment: exactly 2 shows that rebuilding reused the
        // saved fragments rather than adding a second pair.
        assertEquals(2, main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AdvertFragment || f instanceof PayFragment).count());
        assertTrue(shown("layout_home"));
        assertFalse(shown("layout_pay"));
    }

    @Test
    public void amountFromUsbKeypadOnOtherTypes() throws Exception {
        JsonObject seed = AppHost.seed();
        // Type 5 on the first terminal switches amount entry from HID keys to the USB keypad.
        seed.getAsJsonArray("terminals").get(0).getAsJsonObject().addProperty("equipmentType", 5);
        // Attached before sign-in, so the device is present when the home screen starts.
        KeypadDevice.attach();
        MainActivity main = signIn(seed);
        assertEquals(5, Global.getSpGlobalUtil().getFaceEquipment());

        // the pay key with nothing (0) typed does not open the pay page
        KeypadDevice.press(0);
        // In this test 22 is the pay key. The presses go to the device outside the looper, so
        // settle lets the app handle them before the checks.
        KeypadDevice.press(22);
        host.settle();
        assertTrue(shown("layout_home"));
        assertFalse(shown("layout_pay"));

        // Keys 2, 10, 5 display "2.5", so on this keypad 10 is the decimal point.
        for (int key : new int[]{2, 10, 5}) KeypadDevice.press(key);
        assertEquals("2.5", KeypadDevice.getDisplay());
        KeypadDevice.press(22);
        host.settle();
        assertTrue(shown("layout_pay"));
        assertEquals("￥ 2.5", ((TextView) host.view("tv_money")).getText().toString());
        // The keypad amount is stored as a number, 2.5, as well as shown as "￥ 2.5".
        assertEquals(2.5, main.mPaymentMoney, 0);

        // the keypad's cancel key (21 on this type) returns to the adverts
        KeypadDevice.press(21);
        host.settle();
        assertTrue(shown("layout_home"));
        assertFalse(shown("layout_pay"));
    }

    @Test
    public void facePayShowsSpeaksPrintsAndFinishesOnce() throws Exception {
        MainActivity main = signIn(AppHost.seed());
        // The face result is set before the pay button is clicked, so the face pay flow finds a
        // customer at once.
        WxPayFace.presentFace("openid-guest-001", null, "顾客");
        enterAmount("12.5");
        host.click("ll_face_pay");
        waitFor("the pay result page", () -> host.current() instanceof PaySuccessActivity);

        // Exactly one order shows the payment was recorded once, with type WECHAT.
        List<ShopServer.Order> orders = host.server.getOrders();
        assertEquals(1, orders.size());
        assertEquals("WECHAT", orders.get(0).payType);
        // compareTo ignores scale, so a stored 12.50 still equals 12.5.
        assertEquals(0, new java.math.BigDecimal("12.5").compareTo(orders.get(0).total));
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("支付成功"));
        assertTrue(texts.toString(), texts.contains("￥ 12.5"));
        assertTrue(texts.toString(), texts.contains("示例便利店(中山路店)"));
        host.shot("target/v2a-face-pay-success.png");
        waitFor("the receipt", () -> printed().contains("签名"));
        assertEquals("微信收款12.5元", spoken());
        String receipt = printed();
        assertTrue(receipt, receipt.contains("收款单"));
        assertTrue(receipt, receipt.contains(orders.get(0).number));
        assertTrue(receipt, receipt.contains("微信支付"));
        assertTrue(receipt, receipt.contains("12.5"));
        assertTrue(receipt, receipt.contains("张三"));

        // 完成 ends the page once: MainActivity is started once, also after the countdown's time
        host.view("tv_finish").performClick();
        // Five seconds of looper time let the result page's countdown fire too, so a second start
        // from the timer would be counted below.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        int mainStarts = 0;
        Intent started;
        // Drains every started intent and counts only those for MainActivity, so other starts are
        // ignored.
        while ((started = shadowOf(host.app()).getNextStartedActivity()) != null) {
            if (started.getComponent().getClassName().equals(MainActivity.class.getName())) mainStarts++;
        }
        assertEquals(1, mainStarts);
        host.settle();
        assertSame(main, host.current()); // singleTask: the home screen comes back, no second one
        assertTrue(shown("layout_home"));
        assertFalse(shown("layout_pay"));
    }

    @Test
    public void memberPayByFaceChecksBalanceAndConsumes() throws Exception {
        signIn(AppHost.seed());
        // 六六 has 10.00, less than the amount
        WxPayFace.presentFace("openid-member-002", null, "六六");
        enterAmount("12.5");
        // Marks the first member-pay click, so the second click can be held at least 3.1 s after
        // it.
        long firstClick = System.currentTimeMillis();
        host.click("ll_vip_pay");
        // Waits for a pop-up that is both created and showing, since getLatestPopupWindow is null
        // before the first one.
        waitFor("the member pop-up", () -> shadowOf(host.app()).getLatestPopupWindow() != null
                && shadowOf(host.app()).getLatestPopupWindow().isShowing());
        PopupWindow pop = shadowOf(host.app()).getLatestPopupWindow();
        TextView pay = pop.getContentView().findViewById(R.id.tv_pay);
        assertEquals("确认支付（余额: ￥10.00）", pay.getText().toString());
        assertEquals("六六", ((TextView) pop.getContentView().findViewById(R.id.tv_name)).getText().toString());
        pay.performClick();
        host.settle();
        assertEquals("会员余额不足", ShadowToast.getTextOfLatestToast());
        // The failed payment leaves the 10.00 balance unchanged and records no order.
        assertEquals("10.00", host.server.getMemberBalance("V0002"));
        assertTrue(host.server.getOrders().isEmpty());
        assertTrue(shown("layout_home"));

        // 小王 has 200.00 and a 0.95 discount
        WxPayFace.presentFace("openid-member-001", null, "小王");
        enterAmount("12.5");
        // Sleeps only the rest of the 3.1 s gap since the first click, or not at all if that much
        // time has passed.
        Thread.sleep(Math.max(0, 3100 - (System.currentTimeMillis() - firstClick)));
        host.click("ll_vip_pay");
        // Requires a pop-up other than the first, so the earlier, already shown one cannot satisfy
        // the wait.
        waitFor("the member pop-up", () -> shadowOf(host.app()).getLatestPopupWindow() != pop
                && shadowOf(host.app()).getLatestPopupWindow().isShowing());
        PopupWindow pop2 = shadowOf(host.app()).getLatestPopupWindow();
        host.shot(pop2.getContentView().getRootView(), "target/v2a-member-popup.png");
        TextView pay2 = pop2.getContentView().findViewById(R.id.tv_pay);
        assertEquals("确认支付（余额: ￥200.00）", pay2.getText().toString());
        pay2.performClick();
        waitFor("the pay result page", () -> host.current() instanceof PaySuccessActivity);

        // With the 0.95 discount: 12.50 × 0.95 = 11.875, paid as 11.88, discount 12.50 − 11.88 =
        // 0.62, and 200.00 − 11.88 leaves 188.12.
        assertEquals("188.12", host.server.getMemberBalance("V0001"));
        List<String> texts = host.texts();
        assertTrue(texts.toString(), texts.contains("￥ 12.5"));
        assertTrue(texts.toString(), texts.contains("(折扣金额：0.62)"));
        host.shot("target/v2a-member-pay-success.png");
        waitFor("the receipt", () -> printed().contains("签名"));
        assertEquals("会员消费11.88元", spoken());
        String receipt = printed();
        assertTrue(receipt, receipt.contains("会员消费"));
        // (?s) lets .* cross the receipt's line breaks. The match also requires amount due,
        // discount and amount received to appear in that order.
        assertTrue(receipt, receipt.matches("(?s).*应收金额：\\s*12\\.50.*折扣金额：\\s*0\\.62.*实收金额：\\s*11\\.88.*"));
    }

    @Test
    public void heartbeatWhileMainActivityLives() throws Exception {
        MainActivity main = signIn(AppHost.seed());
        // Running alarms and services at time 0 gives the first heartbeat at once. It carries the
        // seed's merchant number and AppHost.SERIAL as the id.
        host.runAlarmsAndServices(0);
        List<java.util.Map<String, String>> beats = host.server.getHeartbeats();
        assertEquals(1, beats.size());
        assertEquals("M10290001", beats.get(0).get("merchantNumber"));
        assertEquals(AppHost.SERIAL, beats.get(0).get("id"));
        // After 5000 ms a second heartbeat is sent while MainActivity lives.
        host.runAlarmsAndServices(5000);
        assertEquals(2, host.server.getHeartbeats().size());

        // Once MainActivity is finished, another 15000 ms of alarms adds no heartbeat, so the
        // count stays at 2.
        main.finish();
        host.settle();
        host.runAlarmsAndServices(15000);
        assertEquals(2, host.server.getHeartbeats().size());
    }
}
