// Stand-in for android-serialport-api (package android_serialport_api, not served by Maven
// Central; the original opens the tty through JNI and sets the baud rate with termios). A serial
// port is a device node, so this opens the given File itself, once, for reading and writing (one
// read-write descriptor, as the native open does, so a FIFO or pty end does not block on open),
// and hands out FileInputStream/FileOutputStream on it. The baud rate and flags cannot be applied
// without JNI and are only logged; a pty or FIFO standing in for the scanner needs none. Written
// from SweepCode2's calls.
package android_serialport_api;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerialPort {
    private static final String TAG = "SerialPort";

    private RandomAccessFile mFile;
    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        if (!device.canRead() || !device.canWrite()) {
            throw new SecurityException("no read/write access to " + device);
        }
        mFile = new RandomAccessFile(device, "rw");
        mFileInputStream = new FileInputStream(mFile.getFD());
        mFileOutputStream = new FileOutputStream(mFile.getFD());
        Log.i(TAG, "opened " + device + " (baud " + baudrate + ", flags " + flags + ")");
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void close() {
        try {
            mFile.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
    }
}
