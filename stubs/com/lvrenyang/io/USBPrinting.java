// Stand-in for the lvrenyang printer IO library (com.lvrenyang.io, a vendor jar not served by Maven
// Central): the IO of a USB receipt printer. A USB printer is a device that can't be had here, so
// Open(usbManager, device, context) does not talk to the UsbDevice it is given; it connects to the
// stand-in printer (FilePrinter), which appends everything written to the file named by the system
// property "wxfacepay.printer.out" (default <app cache dir>/printer.out) and answers status queries
// as a ready printer. Written from the app's USBPrinter.
package com.lvrenyang.io;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.IOException;

public class USBPrinting extends IO {
    private static final String TAG = "USBPrinting";

    private volatile FilePrinter mPrinter;

    /**
     * Connects to the printer; the outcome also goes to the IOCallBack (OnOpen / OnOpenFailed).
     */
    public boolean Open(UsbManager usbManager, UsbDevice device, Context context) {
        Close();
        try {
            mPrinter = new FilePrinter(context);
        } catch (IOException e) {
            Log.e(TAG, "Open " + (device != null ? device.getDeviceName() : null) + " failed", e);
            if (mCallBack != null) {
                mCallBack.OnOpenFailed();
            }
            return false;
        }
        Log.i(TAG, "Open " + (device != null ? device.getDeviceName() : null));
        if (mCallBack != null) {
            mCallBack.OnOpen();
        }
        return true;
    }

    @Override
    public boolean IsOpened() {
        return mPrinter != null;
    }

    @Override
    public int Write(byte[] buffer, int offset, int count) {
        FilePrinter printer = mPrinter;
        return printer == null ? -1 : printer.write(buffer, offset, count);
    }

    @Override
    public int Read(byte[] buffer, int offset, int count, int timeout) {
        FilePrinter printer = mPrinter;
        return printer == null ? -1 : printer.read(buffer, offset, count, timeout);
    }

    @Override
    public void SkipAvailable() {
        FilePrinter printer = mPrinter;
        if (printer != null) {
            printer.skipAvailable();
        }
    }

    /**
     * Disconnects; OnClose is called only when a connection was open.
     */
    @Override
    public void Close() {
        FilePrinter printer = mPrinter;
        if (printer == null) {
            return;
        }
        mPrinter = null;
        printer.close();
        if (mCallBack != null) {
            mCallBack.OnClose();
        }
    }
}
