/*
 * Drives the app's settings hub and sales screens under Robolectric against a local ShopServer
 * that AppHost starts, with each test on a port of its own. Each test signs in through
 * openSettings and then creates orders by posting straight to the server through pay, so the
 * screens list what the server holds. Assertions read views by their resource-id names through
 * host, and also check toasts, the server's recorded requests and orders, and the printer output
 * file. The helpers share the host and printer fields, so openSettings must run before pay, rows,
 * text or the popup helpers, and usePrinter must run before printed.
 */
package com.lorrovex.insist.wxfacepay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrovex.insist.wxfacepay.ui.LoginActivity;
import com.lorrovex.insist.wxfacepay.utils.DateUtils;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The settings hub and the sales screens: bills, filter, detail, reprint, re-check, refunds, recharge records. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalesJobsTest {
    /**
     * These are sent as authCode: the detail screen shows the WECHAT_CODE order as WeChat pay, and
     * the Alipay filter keeps the ALIPAY_CODE order.
     */
    static final String WECHAT_CODE = "134567890123456789";
    static final String ALIPAY_CODE = "284567890123456789";
    /**
     * openSettings sets this for each test and tearDown stops it; it stays null if the AppHost
     * constructor throws, which is why tearDown checks it first.
     */
    private AppHost host;
    /**
     * usePrinter sets this temp file; it is null in tests that never call usePrinter, where
     * printed would throw.
     */
    private File printer;

    @After
    public void tearDown() {
        if (host != null) host.stop();
    }

    private void openSettings(int port) throws Exception {
        // Passes a null seed path, so AppHost receives no seed file of the test's own.
        openSettings(port, null);
    }

    /** Signs in as clerk 13800000001 and opens the settings hub with the keypad's TAB key (seed: see AppHost). */
    private void openSettings(int port, String seedPath) throws Exception {
        // The credentials go into the prefs before LoginActivity launches, so the login click
        // alone signs in without any typing.
        host = new AppHost(port, seedPath);
        Global.getSpGlobalUtil().setLoginName("13800000001");
        Global.getSpGlobalUtil().setPassword("123456");
        host.launch(LoginActivity.class);
        host.click("login");
        // Checking the screen after each step makes a failed sign-in fail here, not later in some
        // view lookup.
        assertEquals("MainActivity", host.current().getClass().getSimpleName());
        host.key(KeyEvent.KEYCODE_TAB);
        assertEquals("SettingActivity", host.current().getClass().getSimpleName());
    }

    /** Pays at the server as the app's scanned-code payment does; returns the new order's number. */
    private String pay(String path, String code, String money) throws Exception {
        // The POST goes to the server's base URL plus path, and its JSON carries fixed merchant,
        // shop and clerk numbers matching the signed-in clerk.
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.getUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
        String body = "{\"merchantNumber\":\"M10290001\",\"totalMoney\":\"" + money + "\",\"authCode\":\"" + code
                + "\",\"shopNumber\":\"S0001\",\"clerkNumber\":\"U0001\",\"paymentChannel\":\"1\",\"codeType\":\"Barcode_Pay\"}";
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response to its end makes the call finish before the orders are read.
        // getInputStream throws IOException on an HTTP error status, and failedPayment relies on
        // that.
        try (InputStream in = c.getInputStream()) {
            while (in.read() >= 0) ;
        }
        // The newest order is taken as the last one in the server's list, which holds only while
        // no other payment arrives between the call and this read.
        List<ShopServer.Order> orders = host.server.getOrders();
        return orders.get(orders.size() - 1).number;
    }

    private String pay(String code, String money) throws Exception {
        // Uses the plain payment route; refundsFromTheDetail passes the pre-auth route through the
        // other overload.
        return pay("/p-pay/pay/payRoute", code, money);
    }

    /** A payment with a code the server refuses: the order stays as failed. */
    private String failedPayment() throws Exception {
        try {
            // The server refuses this code, so the IOException is swallowed and the order recorded
            // for it is still returned. It shows as 支付失败 under the error-state filter.
            pay("999", "5.00");
        } catch (IOException refused) {
            // the envelope's fault code is in the body; the order is kept
        }
        List<ShopServer.Order> orders = host.server.getOrders();
        return orders.get(orders.size() - 1).number;
    }

    /** The server stand-in's seed.json with the merchant's institution number and extra recharges, as a file. */
    private static String seed(String institution, JsonArray recharges) throws Exception {
        // Starts from AppHost's default seed, sets the merchant's institutionNumber and appends to
        // rechargeRecords. The result is written to a temp file that is deleted on JVM exit, and
        // its path is given to AppHost.
        JsonObject seed = AppHost.seed();
        seed.getAsJsonObject("merchant").addProperty("institutionNumber", institution);
        seed.getAsJsonArray("rechargeRecords").addAll(recharges);
        File file = File.createTempFile("v3-seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private int rows(String list) {
        // Counts the adapter's items, not the laid-out children, so rows below the screen's edge
        // are counted too.
        return ((RecyclerView) host.view(list)).getAdapter().getItemCount();
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** The popup on screen (refund dialog, calendar). */
    private View popup() {
        // This is the most recently shown PopupWindow that Robolectric's application shadow
        // recorded, so the popup helpers act on whichever popup opened last.
        return org.robolectric.Shadows.shadowOf(host.app()).getLatestPopupWindow().getContentView();
    }

    private void popupType(String id, String value) {
        ((EditText) popup().findViewById(id(id))).setText(value);
    }

    private void popupClick(String id) {
        // Settles after the click so the toast, the network call and the screen update have all
        // finished before the assertions run.
        popup().findViewById(id(id)).performClick();
        host.settle();
    }

    /** Draws the popup (its own window, which AppHost.shot leaves out) into a PNG. */
    private void shotPopup(String file) throws Exception {
        // Idling first lets pending layout run before drawing. The size is kept to at least 1×1
        // because createBitmap throws when the width or height is zero.
        AppHost.idle();
        View root = popup().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private int id(String name) {
        // Looks up an id by its name at run time; getIdentifier returns 0 for an unknown name, so
        // findViewById then yields null.
        return host.app().getResources().getIdentifier(name, "id", host.app().getPackageName());
    }

    /** The Bluetooth printer pref on the stand-in printer's address, writing to a file of this test. */
    private void usePrinter() throws Exception {
        printer = File.createTempFile("v3-printer", ".out");
        // The app's receipt printing writes to the path in this system property. The Bluetooth
        // address comes from wxfacepay.printer.bt when that property is set.
        System.setProperty("wxfacepay.printer.out", printer.getPath());
        Global.getSpGlobalUtil().setBluetoothOpen(true);
        Global.getSpGlobalUtil().setBluetoothAddress(System.getProperty("wxfacepay.printer.bt", "00:00:00:00:00:00"));
    }

    private String printed() throws Exception {
        // Idling first lets printing queued on the main looper run; the bytes are then decoded as
        // GBK.
        AppHost.idle();
        return new String(Files.readAllBytes(printer.toPath()), Charset.forName("GBK"));
    }

    /** 交易流水: totals and today's rows, load more, pull to refresh, search by number, open a row. */
    @Test
    public void billListPagesSearchesAndOpensRows() throws Exception {
        openSettings(18301);
        pay(ALIPAY_CODE, "7.00");
        // Today's orders are Alipay 7.00 at index 0, twenty WeChat 1.00 at indexes 1 to 20, and
        // WeChat 5.00 at index 21.
        for (int i = 0; i < 20; i++) pay(WECHAT_CODE, "1.00");
        pay(WECHAT_CODE, "5.00");
        // Moving order 21 back a day leaves 7 + 20×1 = 27.00 over 21 orders today, as asserted
        // below.
        host.server.getOrders().get(21).time -= 24 * 3600 * 1000L; // yesterday's order: not in today's list
        host.shot("target/v3-setting.png");
        host.click("tv_turnover");
        assertEquals("27.00", text("tv_pay_money"));
        assertEquals("21", text("tv_pay_count"));
        // The first page holds 20 of the 21 rows, and loading more brings in the 21st.
        assertEquals(20, rows("rv_turnover_list"));
        ((SmartRefreshLayout) host.view("sm_turnover")).autoLoadMore();
        host.settle();
        assertEquals(21, rows("rv_turnover_list"));

        // After a 3.00 payment and a refresh, the total is 30.00, the list is back to one page of
        // 20 rows, and the newest order is on it.
        String late = pay(WECHAT_CODE, "3.00");
        ((SmartRefreshLayout) host.view("sm_turnover")).autoRefresh();
        host.settle();
        assertEquals("30.00", text("tv_pay_money"));
        assertEquals(20, rows("rv_turnover_list"));
        assertTrue(host.texts().contains(late));

        // Typing the full order number narrows the list to that one row.
        host.type("et_number", late);
        assertEquals(1, rows("rv_turnover_list"));
        host.shot("target/v3-bills.png");
        ((RecyclerView) host.view("rv_turnover_list")).getChildAt(0).performClick();
        host.settle();
        assertEquals("TurnoverDetailActivity", host.current().getClass().getSimpleName());
        // Opening the row leads to its detail, which shows the order number and the amount
        // actually received.
        assertEquals(late, text("tv_turnover_detail_dingdanhao"));
        assertEquals("3.00", text("tv_turnover_detail_shishoujine"));
    }

    /** 筛选: yesterday, last 7 days with pay type and state, a calendar range, failed payments, reset. */
    @Test
    public void filterReloadsTheList() throws Exception {
        openSettings(18302);
        String ali = pay(ALIPAY_CODE, "7.00");
        String wx = pay(WECHAT_CODE, "12.50");
        String failed = failedPayment();
        host.click("tv_turnover");
        // Only the two paid orders show, because the failed one is left out until the error state
        // is chosen in the filter.
        assertEquals(2, rows("rv_turnover_list"));

        host.click("iv_shaixuan");
        host.click("tv_yesterday");
        host.click("tv_filter_confirm");
        assertEquals("TurnoverActivity", host.current().getClass().getSimpleName());
        assertEquals(0, rows("rv_turnover_list"));
        assertEquals("0", text("tv_pay_count"));
        // tv_date shows the first ten characters of getYesterday00Time at both ends of the range.
        String yesterday = DateUtils.getYesterday00Time().substring(0, 10);
        assertEquals(yesterday + " - " + yesterday, text("tv_date"));
        // Backing out of the filter keeps it, and the label with it.
        host.click("iv_shaixuan");
        host.click("iv_back");
        assertEquals(yesterday + " - " + yesterday, text("tv_date"));
        assertEquals(0, rows("rv_turnover_list"));

        // Last seven days plus Alipay plus paid leaves only the Alipay order.
        host.click("iv_shaixuan");
        host.click("tv_seven_days");
        host.click("tv_payment_type_ali");
        host.click("tv_payment_status_paid");
        host.shot("target/v3-filter.png");
        host.click("tv_filter_confirm");
        assertEquals(1, rows("rv_turnover_list"));
        assertTrue(host.texts().contains(ali));

        host.click("iv_shaixuan");
        host.click("tv_date_custom");
        // Selecting today to today in the calendar popup and dismissing it writes the MM-dd range
        // into tv_date_custom. Together with the error state, this lists only the failed order,
        // and tv_date then shows today's date.
        CalendarView calendar = (CalendarView) popup().findViewById(id("calendar_view"));
        Calendar today = Calendar.getInstance();
        calendar.setSelectedRange(today, today);
        shotPopup("target/v3-calendar.png");
        org.robolectric.Shadows.shadowOf(host.app()).getLatestPopupWindow().dismiss();
        host.settle();
        String day = DateUtils.formatToString(today.getTime(), "MM-dd");
        assertEquals(day + " - " + day, text("tv_date_custom"));
        host.click("tv_payment_status_error");
        host.click("tv_filter_confirm");
        assertEquals(1, rows("rv_turnover_list"));
        assertTrue(host.texts().contains(failed));
        assertTrue(host.texts().contains("支付失败"));
        assertEquals(DateUtils.getToday() + " - " + DateUtils.getToday(), text("tv_date"));

        host.click("iv_shaixuan");
        // Reset brings back the default list of both paid orders.
        host.click("tv_filter_reset");
        assertEquals(2, rows("rv_turnover_list"));
        assertTrue(host.texts().contains(wx));
        host.shot("target/v3-reset.png");
    }

    /** 详情: fields, reprint, and 同步 of a failed payment read through the error-order detail. */
    @Test
    public void detailReprintsAndRechecksFailedPayment() throws Exception {
        usePrinter();
        openSettings(18303);
        String wx = pay(WECHAT_CODE, "12.50");
        String failed = failedPayment();
        host.click("tv_turnover");
        host.clickText(wx);
        assertEquals("支付成功", text("tv_turnover_detail_pay_state"));
        assertEquals("微信支付", text("tv_turnover_detail_fukuanfangshi"));
        assertEquals("张三", text("tv_turnover_detail_shouyinyuan"));
        assertEquals("示例便利店(中山路店)", text("tv_turnover_detail_jiaoyimendian"));
        // This field shows the refundable amount, which is the full 12.50 for an order not yet
        // refunded.
        assertEquals("12.50", text("tv_turnover_detail_refund_money"));
        host.shot("target/v3-detail.png");
        host.click("btn_print_turnover");
        String out = printed();
        assertTrue(out, out.contains("收款单") && out.contains(wx));

        // Back in the list, filtering on errors and opening the failed order shows 0.00 refundable
        // and turns the second button into 同步. Tapping it queries getErrorOrderDetails and leaves
        // the state as 支付失败.
        host.click("iv_back");
        host.click("iv_shaixuan");
        host.click("tv_payment_status_error");
        host.click("tv_filter_confirm");
        host.clickText(failed);
        assertEquals("0.00", text("tv_turnover_detail_refund_money"));
        assertEquals("同步", text("btn_print2"));
        host.click("btn_print2");
        assertEquals("支付失败", host.toast());
        List<String> asked = host.server.getRequests();
        assertEquals("/p-server/bill/getErrorOrderDetails", asked.get(asked.size() - 1));
        assertEquals("支付失败", text("tv_turnover_detail_pay_state"));
        host.shot("target/v3-failed.png");
    }

    /** 退款: each check's message, a partial and a full refund, and a pre-auth order's refund call. */
    @Test
    public void refundsFromTheDetail() throws Exception {
        usePrinter();
        openSettings(18304, seed("1031", new JsonArray())); // a terminal of another institution
        String wx = pay(WECHAT_CODE, "30.00");
        String whole = pay(ALIPAY_CODE, "10.00");
        // A pre-auth order goes through its own route; its refund is checked at the end of the
        // test.
        String auth = pay("/p-pay/weChatPreAuth/preAuthPay", WECHAT_CODE, "50.00");
        host.click("tv_turnover");
        host.clickText(wx);

        // Each tap on confirm fills in one more field, which pins the order of checks: empty
        // amount, "." alone, over 30.00, missing password, wrong password, then success.
        host.click("btn_refund_section");
        assertEquals("￥30.00", ((TextView) popup().findViewById(id("tv_money"))).getText().toString());
        popupClick("tv_confirm");
        assertEquals("请先输入退款金额", host.toast());
        popupType("et_money", ".");
        popupClick("tv_confirm");
        assertEquals("请先输入退款金额", host.toast());
        popupType("et_money", "30.01");
        popupClick("tv_confirm");
        assertEquals("退款金额大于可退款金额，请重新输入", host.toast());
        popupType("et_money", "10");
        popupClick("tv_confirm");
        assertEquals("请先输入密码", host.toast());
        popupType("et_password", "111111");
        popupClick("tv_confirm");
        assertEquals("退款密码错误", host.toast());
        shotPopup("target/v3-refund-dialog.png");
        popupType("et_password", "123456");
        popupClick("tv_confirm");
        assertEquals("退款成功", host.toast());
        // Refunding 10 out of 30 leaves the order partly refunded with 20.00 refundable. A full
        // refund is then refused, because 20.00 is less than the whole 30.00.
        assertEquals("部分退款", text("tv_turnover_detail_pay_state"));
        assertEquals("20.00", text("tv_turnover_detail_refund_money"));
        assertEquals("张三", text("tv_refund_clerk"));
        host.click("btn_refund_all");
        assertEquals("可退款金额少于全部金额，请使用部分退款", host.toast());

        host.click("iv_back");
        host.clickText(whole);
        // For the untouched 10.00 order, a full refund fills in the whole amount. Afterwards 0.00
        // is left and a refund slip is printed.
        host.click("btn_refund_all");
        assertEquals("10.00", ((EditText) popup().findViewById(id("et_money"))).getText().toString());
        popupType("et_password", "123456");
        popupClick("tv_confirm");
        assertEquals("退款成功", host.toast());
        assertEquals("全额退款", text("tv_turnover_detail_pay_state"));
        assertEquals("0.00", text("tv_turnover_detail_refund_money"));
        String out = printed();
        assertTrue(out, out.contains("退款单") && out.contains(whole));
        host.shot("target/v3-refunded.png");

        host.click("iv_back");
        host.clickText(auth);
        // Refunding the pre-auth order has to call the pre-auth refund route, not the plain one.
        host.click("btn_refund_all");
        popupType("et_password", "123456");
        popupClick("tv_confirm");
        assertEquals("退款成功", host.toast());
        assertEquals("全额退款", text("tv_turnover_detail_pay_state"));
        assertTrue(host.server.getRequests().contains("/p-pay/weChatPreAuth/refund"));
    }

    /** 充值记录: the list, a search by phone, and 同步 (revoke) of a record, then the next page. */
    @Test
    public void rechargeRecordsSearchAndRevoke() throws Exception {
        JsonArray older = new JsonArray(); // 20 older recharges of member V0002 (13900000002): 23 records
        for (int i = 0; i < 20; i++) {
            // Each older record gets a distinct number and a distinct time, R10 to R119 and 3000+i
            // minutes ago.
            older.add(JsonParser.parseString("{\"rechrgeNo\": \"R1" + i + "\", \"memberNo\": \"V0002\", \"clerkNumber\": \"U0002\","
                    + " \"payType\": 0, \"orderAmount\": \"1.00\", \"giveAmount\": \"0.00\", \"minutesAgo\": " + (3000 + i) + "}"));
        }
        openSettings(18305, seed("1029", older));
        host.click("tv_turnover");
        host.click("tv_recharge_record");
        assertEquals("RechargeRecordActivity", host.current().getClass().getSimpleName());
        // The first page shows 20 of the records.
        assertEquals(20, rows("rv_day_report"));
        host.shot("target/v3-recharge.png");

        EditText search = (EditText) host.view("et_store_name");
        search.setText("13900000001");
        // Searching by phone through the keyboard's search action leaves the two records asserted
        // below and clears the field.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
        assertEquals(2, rows("rv_day_report"));
        assertEquals("", search.getText().toString());

        RecyclerView list = (RecyclerView) host.view("rv_day_report");
        // ll_look on the first row revokes that record. The list reloads to a first page of 20,
        // shows the revoked amount as -￥ 100.00, and the server's balance for V0001 becomes 90.00.
        list.getChildAt(0).findViewById(id("ll_look")).performClick();
        host.settle();
        assertEquals("撤销成功", host.toast());
        assertEquals(20, rows("rv_day_report"));
        assertTrue(host.texts().contains("-￥ 100.00"));
        assertEquals("90.00", host.server.getMemberBalance("V0001"));
        host.shot("target/v3-revoked.png");
        // the next page is the whole list's, as the first one after the revoke
        ((SmartRefreshLayout) host.view("srl_day_report")).autoLoadMore();
        host.settle();
        // The whole list holds 23 records, so the second page adds the 3 that remain.
        assertEquals(23, rows("rv_day_report"));
    }
}
