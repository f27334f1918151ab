// Stand-in for the lvrenyang printer IO library (com.lvrenyang.io, a vendor jar not served by Maven
// Central): the IO of a Bluetooth receipt printer. Written from the app's calls (BLEPrinter,
// PrinterSettingActivity). Open(address, context) connects an RFCOMM socket to the device's serial
// port profile (UUID 00001101-0000-1000-8000-00805F9B34FB) through the Android Bluetooth API and
// reports OnOpen or OnOpenFailed (under Robolectric the connect may fail; that is reported as
// OnOpenFailed). A printer is a device that can't be had here, so one address is the stand-in
// printer: the value of the system property "wxfacepay.printer.bt" (default 00:00:00:00:00:00).
// Opening that address connects to FilePrinter instead, which appends everything written to the
// file named by "wxfacepay.printer.out" (default <app cache dir>/printer.out) and answers status
// queries as a ready printer.
package com.lvrenyang.io;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BTPrinting extends IO {
    private static final String TAG = "BTPrinting";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private volatile FilePrinter mPrinter;
    private volatile BluetoothSocket mSocket;
    private InputStream mInput;
    private OutputStream mOutput;

    /**
     * Connects to the printer at this address; blocks, so run it off the main thread. The outcome
     * also goes to the IOCallBack (OnOpen / OnOpenFailed).
     */
    public boolean Open(String address, Context context) {
        Close();
        try {
            if (address != null && address.equalsIgnoreCase(System.getProperty("wxfacepay.printer.bt", "00:00:00:00:00:00"))) {
                mPrinter = new FilePrinter(context);
            } else {
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                mInput = socket.getInputStream();
                mOutput = socket.getOutputStream();
                mSocket = socket;
            }
        } catch (Exception e) {
            Log.e(TAG, "Open " + address + " failed", e);
            if (mCallBack != null) {
                mCallBack.OnOpenFailed();
            }
            return false;
        }
        Log.i(TAG, "Open " + address);
        if (mCallBack != null) {
            mCallBack.OnOpen();
        }
        return true;
    }

    @Override
    public boolean IsOpened() {
        return mPrinter != null || mSocket != null;
    }

    @Override
    public int Write(byte[] buffer, int offset, int count) {
        FilePrinter printer = mPrinter;
        if (printer != null) {
            return printer.write(buffer, offset, count);
        }
        if (mSocket == null) {
            return -1;
        }
        try {
            mOutput.write(buffer, offset, count);
            mOutput.flush();
            return count;
        } catch (IOException e) {
            Log.e(TAG, "Write failed", e);
            return -1;
        }
    }

    @Override
    public int Read(byte[] buffer, int offset, int count, int timeout) {
        FilePrinter printer = mPrinter;
        if (printer != null) {
            return printer.read(buffer, offset, count, timeout);
        }
        if (mSocket == null) {
            return -1;
        }
        long deadline = System.currentTimeMillis() + timeout;
        try {
            while (true) {
                int available = mInput.available();
                if (available > 0) {
                    return mInput.read(buffer, offset, Math.min(count, available));
                }
                if (System.currentTimeMillis() >= deadline) {
                    return 0;
                }
                Thread.sleep(10);
            }
        } catch (IOException e) {
            Log.e(TAG, "Read failed", e);
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return 0;
        }
    }

    @Override
    public void SkipAvailable() {
        FilePrinter printer = mPrinter;
        if (printer != null) {
            printer.skipAvailable();
            return;
        }
        if (mSocket == null) {
            return;
        }
        try {
            mInput.skip(mInput.available());
        } catch (IOException e) {
            Log.e(TAG, "SkipAvailable failed", e);
        }
    }

    /**
     * Disconnects; OnClose is called only when a connection was open.
     */
    @Override
    public void Close() {
        FilePrinter printer = mPrinter;
        BluetoothSocket socket = mSocket;
        if (printer == null && socket == null) {
            return;
        }
        mPrinter = null;
        mSocket = null;
        if (printer != null) {
            printer.close();
        }
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "Close failed", e);
            }
        }
        if (mCallBack != null) {
            mCallBack.OnClose();
        }
    }
}
