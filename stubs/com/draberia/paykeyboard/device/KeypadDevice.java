// Stand-in for the USB pay keypad itself (the hardware behind com.draberia.paykeyboard.PayKeyboard),
// a device that can't be had here. It is the keypad's link: PayKeyboard opens it and gets each key
// press as a key code; PayKeyboard writes the keypad's display text and sign lamps back to it.
// Key presses come from the run:
//   - press(code) from a test, or
//   - lines of the file or FIFO named by the system property "wxfacepay.keypad": one key code
//     (decimal) per line, read as they are appended/written, for as long as the JVM runs.
// The key codes are those of PayKeyboard: 0-9 digits, 10 ".", 11 删除, 12 退款, 20 减, 21 加,
// 22 收款 (pay: reports the amount typed), 23 确定, 29 设置.
// The keypad counts as plugged in from the start when "wxfacepay.keypad" is set; otherwise a test
// plugs it in with attach() (which also tells PayKeyboard's USB detector) and out with detach().
// setPermitted(false) makes the keypad refuse to open, as a denied USB permission does.
// getDisplay()/getSign(n) show what the keypad displays. Keys pressed while no PayKeyboard has the
// keypad open are dropped (and logged).
package com.draberia.paykeyboard.device;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeypadDevice {
    private static final String TAG = "KeypadDevice";
    private static final String INPUT_PROPERTY = "wxfacepay.keypad";

    /** Key events of an open keypad. */
    public interface KeyListener {
        void onKey(int keyCode);

        /** The keypad was unplugged while open. */
        void onDetached();
    }

    /** The keypad was plugged in. */
    public interface AttachListener {
        void onAttach();
    }

    private static volatile boolean sAttached = System.getProperty(INPUT_PROPERTY) != null;
    private static volatile boolean sPermitted = true;
    private static volatile KeypadDevice sOpen;
    private static volatile String sDisplay = "";
    private static final Map<Integer, Integer> sSigns = new ConcurrentHashMap<>();
    private static final List<AttachListener> sAttachListeners = new CopyOnWriteArrayList<>();
    private static Thread sReader;

    private final KeyListener mListener;

    private KeypadDevice(KeyListener listener) {
        mListener = listener;
    }

    public static boolean isAttached() {
        return sAttached;
    }

    public static boolean isPermitted() {
        return sPermitted;
    }

    public static void setPermitted(boolean permitted) {
        sPermitted = permitted;
    }

    public static void addAttachListener(AttachListener listener) {
        sAttachListeners.add(listener);
    }

    /**
     * Plugs the keypad in.
     */
    public static void attach() {
        sAttached = true;
        Log.i(TAG, "attached");
        for (AttachListener listener : sAttachListeners) {
            listener.onAttach();
        }
    }

    /**
     * Unplugs the keypad; an open link is told through KeyListener.onDetached.
     */
    public static void detach() {
        sAttached = false;
        Log.i(TAG, "detached");
        KeypadDevice open = sOpen;
        sOpen = null;
        if (open != null) {
            open.mListener.onDetached();
        }
    }

    /**
     * Opens the link to the keypad; it replaces a link opened before.
     *
     * @throws IOException when no keypad is plugged in
     */
    public static synchronized KeypadDevice open(int baudRate, KeyListener listener) throws IOException {
        if (!sAttached) {
            throw new IOException("keypad not attached");
        }
        KeypadDevice device = new KeypadDevice(listener);
        sOpen = device;
        Log.i(TAG, "open at " + baudRate + " baud");
        startReader();
        return device;
    }

    public void close() {
        if (sOpen == this) {
            sOpen = null;
            Log.i(TAG, "closed");
        }
    }

    /**
     * Presses and releases one key.
     */
    public static void press(int keyCode) {
        KeypadDevice open = sOpen;
        if (open == null) {
            Log.w(TAG, "key " + keyCode + " dropped: keypad not open");
            return;
        }
        open.mListener.onKey(keyCode);
    }

    /** Text on the keypad's display. */
    public void display(String text) {
        sDisplay = text;
        Log.i(TAG, "display: " + text);
    }

    /** Sets sign lamp n to a state. */
    public void setSign(int sign, int state) {
        sSigns.put(sign, state);
        Log.i(TAG, "sign " + sign + " = " + state);
    }

    public static String getDisplay() {
        return sDisplay;
    }

    /** State of sign lamp n, -1 when it was never set. */
    public static int getSign(int sign) {
        Integer state = sSigns.get(sign);
        return state == null ? -1 : state;
    }

    private static void startReader() {
        final String path = System.getProperty(INPUT_PROPERTY);
        if (path == null || sReader != null) {
            return;
        }
        sReader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // a FIFO blocks here until a writer opens it
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            // end of what is there so far; more may be appended (or a new writer may open the FIFO)
                            Thread.sleep(100);
                            continue;
                        }
                        line = line.trim();
                        if (line.isEmpty()) {
                            continue;
                        }
                        try {
                            press(Integer.parseInt(line));
                        } catch (NumberFormatException e) {
                            Log.w(TAG, "not a key code: " + line);
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "reading " + path + " failed", e);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, "keypad-input");
        sReader.setDaemon(true);
        sReader.start();
    }
}
