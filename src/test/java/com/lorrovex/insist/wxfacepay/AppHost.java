package com.lorrovex.insist.wxfacepay;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import server.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app the way a device would inside Robolectric: the server stand-in on this machine,
 * the launcher activity, then every activity the app starts (intents that name no activity of the
 * app, such as the system settings, are recorded in {@link #external}), finishing ones destroyed
 * and results handed back to their callers.
 */
public class AppHost {
    /** The terminal's serial number, as the server stand-in's seed registers it. */
    public static final String SERIAL = "WXF0000000001";
    public final ShopServer server;
    public final List<Intent> external = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    public AppHost(int port) throws java.io.IOException {
        this(port, null);
    }

    /** A seed like the server stand-in's own seed.json, for a test to change and pass as a file. */
    public static com.google.gson.JsonObject seed() throws java.io.IOException {
        try (java.io.Reader r = new java.io.InputStreamReader(ShopServer.class.getResourceAsStream("seed.json"),
                java.nio.charset.StandardCharsets.UTF_8)) {
            return com.google.gson.JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** As above, with the server stand-in seeded from the file at seedPath (null: its seed.json). */
    public AppHost(int port, String seedPath) throws java.io.IOException {
        server = ShopServer.start(port, seedPath);
        System.setProperty("wxfacepay.server", server.getUrl());
        ShadowBuild.setSerial(SERIAL);
    }

    public void stop() {
        server.stop();
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(app(), cls), -1);
    }

    private <T extends Activity> T launch(Class<T> cls, Intent intent, int requestCode) {
        if (!stack.isEmpty()) top().pause().stop();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        stack.add(c);
        requestCodes.add(requestCode);
        return c.get();
    }

    /** Starts an activity of the app by its intent, as the system would, and returns it. */
    public Activity open(Intent intent) {
        start(intent, -1);
        return current();
    }

    /** Plugs the terminal's depth camera (an A100, no separate UVC camera) into USB, permission given. */
    public android.hardware.usb.UsbDevice plugCamera() {
        return plugUsb("/dev/bus/usb/001/002", 0x2DBB, 0x0101, "A100", "A100-0001");
    }

    /** Plugs a USB device of this node name, ids, product name and serial number, permission given. */
    public android.hardware.usb.UsbDevice plugUsb(String name, int vendorId, int productId, String product, String serial) {
        android.hardware.usb.UsbDevice device = new android.hardware.usb.UsbDevice.Builder(name,
                vendorId, productId, 0, 0, 0, "camera", product, "1.0", new android.hardware.usb.UsbConfiguration[0],
                serial, false, false, false, false, false)
                .build((android.hardware.usb.IUsbSerialReader) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{android.hardware.usb.IUsbSerialReader.class},
                        (proxy, method, args) -> method.getName().equals("getSerial") ? serial : null));
        shadowOf((android.hardware.usb.UsbManager) app().getSystemService(android.content.Context.USB_SERVICE))
                .addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** The current screen goes to the back and comes to the front again. */
    public void pauseAndResume() {
        top().pause().resume();
        settle();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** The current activity is rebuilt from its saved state, as after a configuration change. */
    public Activity recreate() {
        top().recreate();
        return current();
    }

    public Activity current() {
        settle();
        return stack.isEmpty() ? null : top().get();
    }

    /** Runs posted and background work, then follows the activities started and finished. */
    @SuppressWarnings("unchecked")
    public void settle() {
        for (int round = 0; round < 50; round++) {
            idle();
            boolean changed = false;
            // Robolectric logs a start in both lists below; each is followed once, with its request code.
            List<Intent> taken = new ArrayList<>();
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                ShadowActivity sa = shadowOf(c.get());
                ShadowActivity.IntentForResult next;
                while ((next = sa.getNextStartedActivityForResult()) != null) {
                    changed = true;
                    taken.add(next.intent);
                    start(next.intent, next.requestCode);
                }
            }
            Intent started;
            while ((started = shadowOf(app()).getNextStartedActivity()) != null) {
                changed = true;
                if (!taken.contains(started)) start(started, -1);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    changed = true;
                    finishAt(i);
                }
            }
            if (!changed) return;
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        if (cn == null || !cn.getPackageName().equals(app().getPackageName())) {
            external.add(intent);
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) finishAt(stack.size() - 1);
        }
        try {
            Class<Activity> cls = (Class<Activity>) Class.forName(cn.getClassName());
            if (app().getPackageManager().getActivityInfo(cn, 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK) {
                for (int i = 0; i < stack.size(); i++) {
                    if (stack.get(i).get().getClass() == cls) {
                        bringBack(i, intent);
                        return;
                    }
                }
            }
            launch(cls, intent, requestCode);
        } catch (ClassNotFoundException | android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A singleTask activity already on the stack comes back: those above it finish, then it gets the intent. */
    private void bringBack(int at, Intent intent) {
        while (stack.size() > at + 1) {
            ActivityController<? extends Activity> c = stack.remove(stack.size() - 1);
            requestCodes.remove(requestCodes.size() - 1);
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        top().newIntent(intent).restart().start().resume();
    }

    private void finishAt(int i) {
        ActivityController<? extends Activity> c = stack.remove(i);
        int requestCode = requestCodes.remove(i);
        boolean wasTop = i == stack.size();
        Activity a = c.get();
        if (!a.isDestroyed()) c.pause().stop().destroy();
        if (wasTop && !stack.isEmpty()) {
            if (requestCode >= 0) {
                ShadowActivity sa = shadowOf(a);
                shadowOf(top().get()).receiveResult(new Intent(a.getIntent()), sa.getResultCode(), sa.getResultIntent());
            }
            top().restart().start().resume();
        }
    }

    public static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        ShadowLooper.idleMainLooper();
    }

    public View view(String idName) {
        Activity a = current();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = a.getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    public void type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        settle();
    }

    public void click(String idName) {
        view(idName).performClick();
        settle();
    }

    /** Clicks the first shown view whose text is the given one (or its clickable parent). */
    public void clickText(String text) {
        View v = findText(current().getWindow().getDecorView(), text);
        if (v == null && dialog() != null) v = findText(dialog(), text);
        if (v == null) throw new IllegalArgumentException("no text " + text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    /** Presses a key of the terminal's own keyboard (a hardware device, not a virtual key). */
    public void key(int keyCode) {
        Activity a = current();
        long now = android.os.SystemClock.uptimeMillis();
        a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0, 0, 1, 0));
        a.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0, 0, 1, 0));
        settle();
    }

    /**
     * Runs what the system would: fires the alarms due within ms from now (advancing the clock),
     * then runs each service of the app that was started (created, onStartCommand, destroyed).
     */
    public void runAlarmsAndServices(long ms) {
        android.app.AlarmManager am = (android.app.AlarmManager) app().getSystemService(android.content.Context.ALARM_SERVICE);
        org.robolectric.shadows.ShadowAlarmManager sam = shadowOf(am);
        long until = android.os.SystemClock.elapsedRealtime() + ms;
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(sam.getScheduledAlarms())) {
            if (alarm.getTriggerAtMs() <= until) sam.fireAlarm(alarm);
        }
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent started;
        int id = 0;
        while ((started = shadowOf(app()).getNextStartedService()) != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(started.getComponent().getClassName());
                Robolectric.buildService(cls, started).create().startCommand(0, ++id).destroy();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        settle();
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = findText(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The texts shown on the current screen, in layout order, then those of a dialog shown over it. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(current().getWindow().getDecorView(), out);
        if (dialog() != null) collect(dialog(), out);
        return out;
    }

    /** The window of the dialog shown last, while it shows. */
    private static View dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) out.add(s.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the current screen into a PNG (needs the native graphics mode). */
    public void shot(String file) throws Exception {
        shot(current().getWindow().getDecorView(), file);
    }

    /** Draws a view (e.g. the content of a pop-up window) into a PNG. */
    public void shot(View root, String file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
