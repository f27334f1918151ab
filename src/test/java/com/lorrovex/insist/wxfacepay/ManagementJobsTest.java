/*
 * Exercises the screens behind the home screen's settings key in Robolectric, against the shop
 * server that AppHost holds on this machine. Each test signs in through the sign-in screen and
 * presses TAB to reach the settings hub, and most first seed orders or hand-overs by calling the
 * server's endpoints over HTTP. Before each test a new temporary file is named by the
 * wxfacepay.printer.out property, and printed() polls that file and reads it as GBK to check
 * printed slips. Some tests point wxfacepay.server or wxfacepay.ftp.port at other local servers,
 * an update server or Apache FtpServer instances. The one host field is stopped after every test.
 */
package com.lorrovex.insist.wxfacepay;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zed.zedlib.SystemHelper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.gson.JsonObject;
import com.lorrovex.insist.wxfacepay.ui.AboutActivity;
import com.lorrovex.insist.wxfacepay.ui.CashTypeActivity;
import com.lorrovex.insist.wxfacepay.base.Config;
import com.lorrovex.insist.wxfacepay.utils.DownloadIntentService;
import com.lorrovex.insist.wxfacepay.utils.DownloadUtil;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.lorrovex.insist.wxfacepay.base.BaseApplication;
import com.lorrovex.insist.wxfacepay.http.ftp.FtpHelper;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.ShopServer;
import com.lorrovex.insist.wxfacepay.ui.DayReportListActivity;
import com.lorrovex.insist.wxfacepay.ui.LogoutActivity;
import com.lorrovex.insist.wxfacepay.ui.PrinterSettingActivity;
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
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.Duration;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub's screens, each reached from the home screen's settings key (TAB on the keypad). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManagementJobsTest {
    /**
     * Screenshots, printer files, update packages and FTP homes all go here; temp files and
     * nanoTime suffixes keep each test's printer output and server folders apart.
     */
    private static final File OUT = new File("target/v4");
    private AppHost host;
    /**
     * The current test's printer output file, the one printed() waits on and reads.
     */
    private File printer;

    @Before
    public void setUp() throws Exception {
        OUT.mkdirs();
        // A new empty file for each test, so printed() sees only this test's slip and can treat
        // any nonzero length as printing having begun.
        printer = File.createTempFile("printer", ".out", OUT);
        // The same absolute path printed() reads, so what the app prints and what the test checks
        // meet in one file.
        System.setProperty("wxfacepay.printer.out", printer.getAbsolutePath());
    }

    @After
    public void tearDown() {
        // Stops whichever host the test created, even after a failed assertion; a test that failed
        // before creating one leaves it null.
        if (host != null) host.stop();
    }

    /** Signs in as a clerk through the sign-in screen, then presses the keypad's settings key. */
    private void openSettings(int port, String phone, String password) throws Exception {
        // Reuses a host the test already made, for example to seed orders on its server first; in
        // that case the port argument is not used.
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
        // TAB is the keypad's settings key, and the clock advance above is what lets it count as a
        // new key.
        host.key(KeyEvent.KEYCODE_TAB);
        assertEquals(SettingActivity.class, host.current().getClass());
    }

    /** An order made as the pay screens make it, through the server's payment endpoint. */
    private void pay(String clerk, String amount, String authCode) throws Exception {
        // Merchant and shop numbers are fixed; only clerk, amount and auth code vary per order.
        // The values go into the query unescaped, so they must stay URL-safe.
        URL url = new URL(host.server.getUrl() + "/p-pay/pay/payRoute?merchantNumber=M10290001&shopNumber=S0001"
                + "&clerkNumber=" + clerk + "&totalMoney=" + amount + "&authCode=" + authCode);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        c.setRequestMethod("POST");
        // Any status other than 200 fails the test at once, before any screen depends on the
        // order.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private String printed() throws Exception {
        // Polls every 100 ms for at most 100 rounds, about 10 s, until the file holds at least one
        // byte.
        for (int i = 0; i < 100 && printer.length() == 0; i++) Thread.sleep(100);
        // A first byte doesn't mean the whole slip is written, so 300 ms more is given before
        // reading.
        Thread.sleep(300);
        // Decoded as GBK so the Chinese slip text compares equal with the literals in the
        // assertions.
        return new String(Files.readAllBytes(printer.toPath()), Charset.forName("GBK"));
    }

    private static void clickInDialog(String text) {
        // Only the most recently shown dialog is searched, so an older dialog's buttons can't be
        // hit.
        Dialog d = ShadowDialog.getLatestDialog();
        View v = find(d.getWindow().getDecorView(), text);
        if (v == null) throw new IllegalArgumentException("no " + text + " in the dialog");
        v.performClick();
        // Called after the click so the next assertion sees what the click set off.
        AppHost.idle();
    }

    private static View find(View v, String text) {
        // Depth-first, children in index order; the first TextView whose text equals exactly is
        // returned, so a button is found by its label and a longer text containing the label
        // doesn't match.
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
        // Two orders by clerk U0001: 12.50 + 3.20 = 15.70, which with a count of 2 is what the
        // hand-over screen must show.
        pay("U0001", "12.50", "134567890123456789");
        pay("U0001", "3.20", "281234567890123456");
        // Bluetooth printing on with a saved address, so confirming the hand-over writes a slip
        // into the printer file.
        Global.getSpGlobalUtil().setBluetoothOpen(true);
        Global.getSpGlobalUtil().setBluetoothAddress("00:00:00:00:00:00");
        // The host already exists, so openSettings reuses it; the port given only matches it.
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
        // Exactly one hand-over is recorded on the server by the confirm.
        assertEquals(1, host.server.getHandovers().size());
        String slip = printed();
        assertTrue(slip, slip.contains("交班单") && slip.contains("交易总金额：15.70") && slip.contains("店员姓名：张三"));

        // Closing the success screen signs the clerk out, back to the sign-in screen, which the
        // second round below starts from.
        host.click("tv_confirm");
        assertEquals(LoginActivity.class, host.current().getClass());

        // Signed in again, the same clerk has nothing left to hand over.
        signInAndOpenSettings("13800000001", "123456");
        host.clickText("交班");
        host.click("btn_handover_confirm");
        // The second confirm is refused with a toast, the screen stays, and the server still holds
        // one hand-over, so nothing was recorded twice.
        assertEquals("暂无可交班的数据", host.toast());
        assertEquals(HandoverActivity.class, host.current().getClass());
        assertEquals(1, host.server.getHandovers().size());
    }

    /** GET on a server endpoint as the app calls it; returns the body. */
    private String call(String pathAndQuery) throws Exception {
        // No request method is set, so this is a GET; the body is read whole and decoded as UTF-8.
        HttpURLConnection c = (HttpURLConnection) new URL(host.server.getUrl() + pathAndQuery).openConnection();
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(readAll(in), "UTF-8");
        }
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // The buffer is never empty, so read blocks for at least one byte and returns -1 only at
        // end of stream, which ends the loop.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    /**
     * Today shifted by offset days in the given pattern; day(-6, "yyyy-MM-dd") is the first date
     * of a 7-day window ending today.
     */
    private static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries into month and year, so offsets across a month boundary give valid
        // dates.
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /**
     * The same shift as day() but as a Calendar, keeping the current time of day, for pickers and
     * the calendar view.
     */
    private static Calendar dayAt(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    /**
     * Looks up a field declared on the object's own class, not inherited ones, and opens it for
     * reading.
     */
    private Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void handoverHistoryDetailAndReprint() throws Exception {
        host = new AppHost(18410);
        pay("U0001", "8.00", "134567890123456780");
        // The clerk's open summary supplies start and end times to reuse for the added records, so
        // all fall in the screen's default range.
        String summary = call("/p-server/shift/getSummary?merchantNumber=M10290001&storeNumber=S0001&clerkNumber=U0001");
        // The greedy leading .* takes the last startTime in the body; if there is none, the whole
        // body comes back unchanged.
        String start = summary.replaceAll(".*\"startTime\":\"([^\"]+)\".*", "$1");
        String end = summary.replaceAll(".*\"endTime\":\"([^\"]+)\".*", "$1");
        for (int i = 0; i < 21; i++) { // a page of 20 and one more
            // Spaces in the timestamps are escaped as %20 by hand; other characters go as they
            // are.
            call("/p-server/shift/addNewSummary?merchantNumber=M10290001&storeNumber=S0001&userType=5&clerkNumber=U0001&startTime="
                    + start.replace(" ", "%20") + "&endTime=" + end.replace(" ", "%20"));
        }
        Global.getSpGlobalUtil().setBluetoothOpen(true);
        Global.getSpGlobalUtil().setBluetoothAddress("00:00:00:00:00:00");
        openSettings(18410, "13800000001", "123456");
        host.click("tv_handover");
        host.click("btn_handover_list");
        assertEquals(HandoverRecordActivity.class, host.current().getClass());
        // the last 7 days
        assertEquals(day(-6, "yyyy-MM-dd") + " 00:00:00", text("tv_start_time"));
        assertEquals(day(0, "yyyy-MM-dd") + " 23:59:59", text("tv_end_time"));
        // The end time of the added summaries appears in the list, so they fall in the default
        // range.
        assertTrue(host.texts().contains(end));
        assertTrue(host.texts().contains("张三"));
        host.shot(OUT + "/handover-record.png");
        // A page that failed on the network comes with the next pull.
        SmartRefreshLayout srl = (SmartRefreshLayout) host.view("srl_handover_record");
        // A loopback port where the load can't connect, so this page fails.
        System.setProperty("wxfacepay.server", "http://127.0.0.1:1");
        srl.autoLoadMore();
        host.settle();
        // Restored so the next pull reaches the real server.
        System.setProperty("wxfacepay.server", host.server.getUrl());
        srl.autoLoadMore();
        host.settle();
        // 21 = the first page of 20 plus the one record the failed pull missed and the retry
        // fetched; a skipped page would leave 20.
        assertEquals(21, ((RecyclerView) host.view("rv_handover_record")).getAdapter().getItemCount());

        // A start after the end is refused.
        Activity record = host.current();
        // The picker comes from the screen's private field, so a date can be confirmed on it
        // directly instead of scrolling its wheels.
        TimePickerView startPicker = (TimePickerView) field(record, "mStartPV");
        // Opened through the screen first, as a user would open it.
        host.click("ll_start_time");
        // Tomorrow is after the default end of today 23:59:59, so the start is refused.
        startPicker.confirm(dayAt(1).getTime());
        host.settle();
        assertEquals("开始时间不得大于结束时间", host.toast());
        // A range without the hand-over lists nothing once searched.
        startPicker.confirm(dayAt(-3).getTime());
        ((TimePickerView) field(record, "mEndPV")).confirm(dayAt(-2).getTime());
        // A range from three to two days ago excludes today's hand-overs.
        host.click("tv_search");
        assertTrue(!host.texts().contains("张三"));
        // Yesterday to tomorrow covers today's records again.
        startPicker.confirm(dayAt(-1).getTime());
        ((TimePickerView) field(record, "mEndPV")).confirm(dayAt(1).getTime());
        host.click("tv_search");
        assertTrue(host.texts().contains("张三"));

        RecyclerView list = (RecyclerView) host.view("rv_handover_record");
        // The first visible row's ll_look view opens that record's detail screen.
        list.getChildAt(0).findViewById(R.id.ll_look).performClick();
        host.settle();
        assertEquals(HandoverDetailActivity.class, host.current().getClass());
        assertEquals("8.00", text("tv_all_money"));
        host.shot(OUT + "/handover-detail.png");
        host.click("tv_print");
        String slip = printed();
        // The reprinted slip carries the end time taken from the summary above.
        assertTrue(slip, slip.contains("交班单") && slip.contains("交易总金额：8.00") && slip.contains("结束时间：" + end));
    }

    @Test
    public void dayReportOfChosenRange() throws Exception {
        host = new AppHost(18420);
        // Two clerks pay 5.00 and 7.50; the report shows 12.50, so it totals the shop and not only
        // the signed-in clerk.
        pay("U0001", "5.00", "134567890123456781");
        pay("U0002", "7.50", "281234567890123457");
        openSettings(18420, "13800000001", "123456");
        host.click("tv_day_report");
        assertEquals(DayReportListActivity.class, host.current().getClass());
        // The default range runs from seven days ago to today, eight dates, unlike the record
        // screen's seven.
        assertEquals(day(-7, "MM月dd日") + " - " + day(0, "MM月dd日"), text("tv_date"));
        assertTrue(host.texts().toString(), host.texts().contains("￥ 12.50"));
        assertTrue(host.texts().contains(day(0, "yyyy-MM-dd")));

        // a range before today: no statements
        host.click("ll_date");
        // Robolectric keeps the last popup shown; its calendar's range is then set directly.
        PopupWindow pop = shadowOf(host.app()).getLatestPopupWindow();
        ((CalendarView) pop.getContentView().findViewById(R.id.calendar_view)).setSelectedRange(dayAt(-3), dayAt(-1));
        // Dismissing the popup applies the chosen range, as the date text that follows shows.
        pop.dismiss();
        host.settle();
        assertEquals(day(-3, "MM月dd日") + " - " + day(-1, "MM月dd日"), text("tv_date"));
        // Three to one days ago has no statement, so the 12.50 total is gone.
        assertTrue(!host.texts().contains("￥ 12.50"));

        host.click("ll_date");
        pop = shadowOf(host.app()).getLatestPopupWindow();
        ((CalendarView) pop.getContentView().findViewById(R.id.calendar_view)).setSelectedRange(dayAt(-1), dayAt(0));
        pop.dismiss();
        host.settle();
        assertTrue(host.texts().contains("￥ 12.50"));

        // An order after the report loaded: 12.50 + 1.00 = 13.50, seen only after the refresh.
        pay("U0001", "1.00", "134567890123456782");
        SmartRefreshLayout srl = (SmartRefreshLayout) host.view("srl_day_report");
        srl.autoRefresh();
        host.settle();
        assertTrue(host.texts().contains("￥ 13.50"));
        // Loading more adds no row; the list keeps its one statement.
        srl.autoLoadMore();
        host.settle();
        assertEquals(1, ((RecyclerView) host.view("rv_day_report")).getAdapter().getItemCount());
        host.shot(OUT + "/day-report.png");
    }

    private void found(String address, String name) {
        // Robolectric's adapter hands back a device for any address; its shadow then sets the name
        // and class.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(new BluetoothClass(0x040680));
        // Delivers the discovery broadcast the screen listens for, as a real scan would.
        host.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        host.settle();
    }

    @Test
    public void printerSetting() throws Exception {
        Global.getSpGlobalUtil().setPrinterCount(1);
        Global.getSpGlobalUtil().setBluetoothOpen(false);
        openSettings(18430, "13800000001", "123456");
        host.click("tv_printer_setting");
        assertEquals(PrinterSettingActivity.class, host.current().getClass());
        assertEquals("1", text("tv_count"));
        // Minus at 1 leaves 1: the count doesn't go below 1.
        host.click("iv_count_sub");
        assertEquals("1", text("tv_count"));
        // 1 + 1 + 1 - 1 = 2, checked below.
        host.click("iv_count_add");
        host.click("iv_count_add");
        host.click("iv_count_sub");
        assertEquals("2", text("tv_count"));
        host.click("iv_back");
        // Leaving the screen stores the count, and reopening shows it.
        assertEquals(2, Global.getSpGlobalUtil().getPrinterCount());
        host.click("tv_printer_setting");
        assertEquals("2", text("tv_count"));

        // While the switch is off, the printer row can't be clicked.
        assertTrue(!host.view("ll_printer_info").isClickable());
        host.click("switch_bt_printer");
        assertTrue(Global.getSpGlobalUtil().getBluetoothOpen());
        host.click("ll_printer_info");
        // With the switch on, tapping the row starts discovery.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        found("00:00:00:00:00:00", "Printer-58");
        // Three broadcasts, one repeating an address and one with no name, end as two rows.
        found("00:00:00:00:00:00", "Printer-58");
        found("11:22:33:44:55:66", null);
        ListView devices = (ListView) host.view("lv_printer");
        assertEquals(2, devices.getAdapter().getCount());
        assertTrue(host.texts().contains("BT"));
        host.shot(OUT + "/printer-devices.png");

        devices.performItemClick(devices.getChildAt(0), 0, 0);
        // The connection is reported by a toast, so up to 50 settles are run until it appears.
        for (int i = 0; i < 50 && !"打印机连接成功".equals(host.toast()); i++) host.settle();
        assertEquals("打印机连接成功", host.toast());
        assertEquals("Printer-58", text("tv_print_name"));
        assertEquals("00:00:00:00:00:00", Global.getSpGlobalUtil().getBluetoothAddress());
        host.shot(OUT + "/printer-connected.png");

        host.click("tv_print_test");
        String page = printed();
        assertTrue(page, page.contains("打印测试 -- 蓝牙打印机"));

        // A terminal without Bluetooth, the switch on and a printer saved: the screen only says so.
        host.click("iv_back");
        // From here the adapter reports Bluetooth as unsupported for the rest of this test.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        host.click("tv_printer_setting");
        assertEquals(PrinterSettingActivity.class, host.current().getClass());
        assertEquals("不支持蓝牙", host.toast());
        host.click("switch_bt_printer");
        // Toggling the switch both ways and tapping the row leave this screen; nothing else opens.
        host.click("switch_bt_printer");
        host.click("ll_printer_info");
        assertEquals(PrinterSettingActivity.class, host.current().getClass());
    }

    @Test
    public void cashierMode() throws Exception {
        openSettings(18440, "13800000001", "123456");
        // Run mode 1 is set on the server directly, so the choices below can be seen changing it.
        call("/p-server/user/updateRunMode?userNumber=U0001&equipmentNumber=" + AppHost.SERIAL + "&runMode=1");
        host.click("tv_cash_type");
        assertEquals(CashTypeActivity.class, host.current().getClass());
        host.click("ll_syj");
        // This option only toasts; the server keeps run mode 1, checked next.
        assertEquals("暂不支持", host.toast());
        assertTrue(call("/p-server/appServer/getFaceEquipment?equipmentSNCode=" + AppHost.SERIAL).contains("\"runMode\":\"1\""));
        // This option sets run mode 0 on the server.
        host.click("ll_dlsy");
        assertTrue(call("/p-server/appServer/getFaceEquipment?equipmentSNCode=" + AppHost.SERIAL).contains("\"runMode\":\"0\""));
        host.shot(OUT + "/cash-type.png");
    }

    @Test
    public void logoutScreenAutoLoginAndPowerOff() throws Exception {
        openSettings(18460, "13800000001", "123456");
        Global.getSpGlobalUtil().setAutoLogin(true);
        host.click("tv_logout");
        assertEquals(LogoutActivity.class, host.current().getClass());
        host.click("ll_close_auto_login");
        // The dialog's confirm button is found by its label.
        clickInDialog("确认");
        assertEquals("已取消自动登录", host.toast());
        assertTrue(!Global.getSpGlobalUtil().getAutoLogin());

        // Read before the power-off, so exactly one shutdown request is counted.
        int before = SystemHelper.getShutdownCount();
        host.click("ll_off");
        clickInDialog("确认");
        assertEquals(before + 1, SystemHelper.getShutdownCount());
        boolean sent = false;
        // Any broadcast sent with this action counts; the loop ORs over every broadcast.
        for (Intent i : shadowOf(host.app()).getBroadcastIntents()) sent |= "shutdown.zysd.now".equals(i.getAction());
        assertTrue(sent);
        host.shot(OUT + "/logout-screen.png");
    }

    @Test
    public void systemSettingsFromSignIn() throws Exception {
        host = new AppHost(18470);
        host.launch(LoginActivity.class);
        host.click("iv_setting");
        // host.external holds the intents that leave the app; the last must open the system
        // settings.
        assertEquals(Settings.ACTION_SETTINGS, host.external.get(host.external.size() - 1).getAction());
    }

    @Test
    public void aboutVersionUpdateAndLogUpload() throws Exception {
        PackageInfo sdk = new PackageInfo();
        sdk.packageName = "com.tencent.wxpayface";
        sdk.versionName = "2.18.0";
        // Registers a package under this name and version in Robolectric's package manager, so the
        // about screen has an SDK version to show.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(sdk);
        openSettings(18450, "13800000001", "123456");
        host.click("tv_about");
        assertEquals(AboutActivity.class, host.current().getClass());
        assertEquals("设备号：" + AppHost.SERIAL, text("tv_enq_no"));
        assertEquals("系统版本：V.1.0.0", text("tv_version_name"));
        assertEquals("SDK版本：V.2.18.0", text("tv_sdk_name"));
        host.shot(OUT + "/about.png");

        host.click("switch_update");
        assertTrue(Global.getSpGlobalUtil().getAutoUpdate());

        // the server's version is this app's
        host.click("tv_check_update");
        // Same version on the server, so the check only toasts.
        assertEquals("当前已是最新版本", host.toast());

        // a newer version: an update package (the app's resource package) for the server to serve
        File dir = new File(OUT, "update-" + System.nanoTime());
        dir.mkdirs();
        File apk = new File(dir, "wxface.apk");
        // Any file serves as the package body; waitForDownload matches on its length.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
        // Edits the seed AppHost returns and writes it under this run's folder for a second server
        // on 18451 to offer version 2.
        JsonObject seed = AppHost.seed();
        seed.getAsJsonObject("update").addProperty("versionCode", 2);
        seed.getAsJsonObject("update").addProperty("versionName", "1.1.0");
        seed.getAsJsonObject("update").addProperty("apkFile", apk.getAbsolutePath());
        File seedFile = new File(dir, "seed.json");
        Files.write(seedFile.toPath(), seed.toString().getBytes("UTF-8"));
        ShopServer updates = ShopServer.start(18451, seedFile.getPath());
        try {
            // The app now checks against the update server; the finally block points it back.
            System.setProperty("wxfacepay.server", updates.getUrl());
            host.click("tv_check_update");
            assertTrue(host.texts().toString(), find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否更新新版本？") != null);
            host.shot(OUT + "/update-dialog.png");
            // 更新, without running the main thread yet: the download's callback waits there
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更新").performClick();
            // Matched by name prefix and full length, so a partly written file isn't taken.
            File saved = waitForDownload(new File(Config.APP_ROOT_PATH + "/apk/"), apk.length());
            // Robolectric reads no signatures from a package file: register what the platform reports
            // for a package signed with the app's own key, before the download's callback checks it.
            PackageManager pm = host.app().getPackageManager();
            // One Signature object goes on both the installed app and the downloaded archive, so
            // both report the same signature.
            Signature key = new Signature("3082010a0282010100c0ffee");
            shadowOf(pm).getInternalMutablePackageInfo(host.app().getPackageName()).signatures = new Signature[]{key};
            PackageInfo archive = new PackageInfo();
            archive.packageName = host.app().getPackageName();
            archive.versionCode = 2;
            archive.signatures = new Signature[]{key};
            shadowOf(pm).setPackageArchiveInfo(saved.getPath(), archive);
            int before = host.external.size();
            // Up to 20 settles, until a new outside intent appears, the install request checked
            // after the finally.
            for (int i = 0; i < 20 && host.external.size() == before; i++) host.settle();

            // With auto update on, the check the sign-in screen makes at its start downloads in the
            // background: the service runs until the download ends, so a later check sees it running.
            shadowOf(host.app()).clearStartedServices();
            // A check run by hand with a callback that does nothing; the service it starts is
            // caught below.
            new DownloadUtil(host.current()).checkUpdate(false, flag -> { });
            host.settle();
            Intent silent = shadowOf(host.app()).getNextStartedService();
            assertEquals(DownloadIntentService.class.getName(), silent.getComponent().getClassName());
            // Empties the download folder so the wait below finds only this service's file.
            for (File f : saved.getParentFile().listFiles()) f.delete();
            // Builds and starts the service from the caught intent, since Robolectric doesn't run
            // started services by itself.
            DownloadIntentService service = Robolectric.buildService(DownloadIntentService.class, silent).create().startCommand(0, 1).get();
            waitForDownload(saved.getParentFile(), apk.length());
            // Checked as soon as the file is whole: the service hasn't stopped itself yet.
            assertFalse(shadowOf(service).isStoppedBySelf());
            for (int i = 0; i < 20 && !shadowOf(service).isStoppedBySelf(); i++) host.settle();
            assertTrue(shadowOf(service).isStoppedBySelf());
        } finally {
            // Points the app back at its own server even after a failure, then stops the update
            // server.
            System.setProperty("wxfacepay.server", host.server.getUrl());
            updates.stop();
        }
        Intent install = host.external.get(host.external.size() - 1);
        // The last outside intent views the downloaded package archive, which asks to install it.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the log goes to the FTP server on this machine
        File ftpHome = new File(OUT, "ftp-" + System.nanoTime());
        // The app uploads into log/wxface, so the folder must exist under the FTP home.
        new File(ftpHome, "log/wxface").mkdirs();
        FtpServer ftp = ftpServer(18452, ftpHome);
        try {
            // The app's FTP connection takes its port from this property.
            System.setProperty("wxfacepay.ftp.port", "18452");
            host.click("tv_upload_log");
            // String.valueOf turns a missing toast into "null", so startsWith can't fail; the loop
            // stops at any toast starting with 日志, success or not.
            for (int i = 0; i < 20 && !String.valueOf(host.toast()).startsWith("日志"); i++) host.settle();
            assertEquals("日志提交成功", host.toast());
        } finally {
            ftp.stop();
        }
        File[] logs = new File(ftpHome, "log/wxface").listFiles();
        // One file arrives, named like the app's log file and not empty.
        assertEquals(1, logs.length);
        assertEquals(new File(LogUtil.fileName).getName(), logs[0].getName());
        assertTrue(logs[0].length() > 0);
    }

    /** The app's FTP helper copies a folder tree up under a relative path and back down whole. */
    @Test
    public void ftpFolderTreeUploadsAndDownloads() throws Exception {
        // Four files across the root and two subfolders.
        String[] tree = {"a.txt", "sub1/b.txt", "sub2/c.txt", "z.txt"};
        File pics = new File(OUT, "local-" + System.nanoTime() + "/pics");
        for (String name : tree) {
            new File(pics, name).getParentFile().mkdirs();
            // Each file holds its own relative path as text, so the content checks also prove each
            // file landed in the right place.
            Files.write(new File(pics, name).toPath(), name.getBytes());
        }
        File ftpHome = new File(OUT, "ftp-" + System.nanoTime());
        new File(ftpHome, "up").mkdirs();
        File down = new File(OUT, "down-" + System.nanoTime());
        FtpServer server = ftpServer(18453, ftpHome);
        try {
            System.setProperty("wxfacepay.ftp.port", "18453");
            FtpHelper ftp = BaseApplication.ftp;
            ftp.openConnect();
            // uploadFolder returns 4, one per file, and keeps the pics folder under up.
            assertEquals(4, ftp.uploadFolder(pics.getPath(), "up"));
            ftp.closeConnect();
            // A new connection for the download, after closing the one used to upload.
            ftp.openConnect();
            assertEquals(4, ftp.downloadFolder("up", down.getPath()));
            ftp.closeConnect();
        } finally {
            server.stop();
        }
        for (String name : tree) {
            // Both the server's copy and the local download keep the up/pics/ layout.
            assertEquals(name, new String(Files.readAllBytes(new File(ftpHome, "up/pics/" + name).toPath())));
            assertEquals(name, new String(Files.readAllBytes(new File(down, "up/pics/" + name).toPath())));
        }
    }

    /** Waits, without running the main thread, until the download is saved whole. */
    private static File waitForDownload(File dir, long length) throws Exception {
        // Up to 100 polls at 100 ms, about 10 s, before failing.
        for (int i = 0; i < 100; i++) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    // A name prefix plus the exact expected length; a partly written file is
                    // skipped until it is whole.
                    if (f.getName().startsWith("wxface-") && f.length() == length) return f;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no download in " + dir);
    }

    private static FtpServer ftpServer(int port, File home) throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setPort(port);
        listener.setServerAddress("127.0.0.1");
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("YOUR_FTP_USER");
        user.setPassword("YOUR_FTP_PASSWORD");
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(java.util.Collections.<Authority>singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        return server;
    }
}
