// Stand-in for a receipt printer, used by the lvrenyang IO stand-ins (USBPrinting, and BTPrinting
// for the stand-in address): printers are devices that can't be had here. Every byte the app sends
// is appended to a file a run can read: the file named by the system property
// "wxfacepay.printer.out", or else <app cache dir>/printer.out. It answers the status commands
// Pos sends as a ready printer does: DLE EOT n (10 04 n) -> 0x12 (online, no error); GS r 1
// (1D 72 01) -> 0x00 (paper present); GS ( H 06 00 30 30 i0 i1 i2 i3 (ticket check) ->
// 37 22 i0 i1 i2 i3 00 (ticket i printed).
package com.lvrenyang.io;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class FilePrinter {
    private static final String TAG = "FilePrinter";

    private final File mFile;
    private final FileOutputStream mOut;
    private final LinkedBlockingQueue<Byte> mReplies = new LinkedBlockingQueue<>();

    FilePrinter(Context context) throws IOException {
        String path = System.getProperty("wxfacepay.printer.out");
        mFile = path != null && !path.isEmpty() ? new File(path) : new File(context.getCacheDir(), "printer.out");
        File dir = mFile.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        mOut = new FileOutputStream(mFile, true);
        Log.i(TAG, "printing to " + mFile.getAbsolutePath());
    }

    synchronized int write(byte[] buffer, int offset, int count) {
        try {
            mOut.write(buffer, offset, count);
            mOut.flush();
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
            return -1;
        }
        for (int i = offset; i < offset + count; i++) {
            int left = offset + count - i;
            if (left >= 3 && buffer[i] == 0x10 && buffer[i + 1] == 0x04) {
                mReplies.add((byte) 0x12);
            } else if (left >= 3 && buffer[i] == 0x1D && buffer[i + 1] == 0x72 && buffer[i + 2] == 0x01) {
                mReplies.add((byte) 0x00);
            } else if (left >= 11 && buffer[i] == 0x1D && buffer[i + 1] == 0x28 && buffer[i + 2] == 0x48
                    && buffer[i + 3] == 0x06 && buffer[i + 4] == 0x00 && buffer[i + 5] == 0x30 && buffer[i + 6] == 0x30) {
                byte[] reply = {0x37, 0x22, buffer[i + 7], buffer[i + 8], buffer[i + 9], buffer[i + 10], 0x00};
                for (byte b : reply) {
                    mReplies.add(b);
                }
            }
        }
        return count;
    }

    int read(byte[] buffer, int offset, int count, int timeout) {
        int n = 0;
        try {
            Byte first = mReplies.poll(timeout, TimeUnit.MILLISECONDS);
            if (first == null) {
                return 0;
            }
            buffer[offset + n++] = first;
            Byte next;
            while (n < count && (next = mReplies.poll()) != null) {
                buffer[offset + n++] = next;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return n;
    }

    void skipAvailable() {
        mReplies.clear();
    }

    void close() {
        try {
            mOut.close();
        } catch (IOException e) {
            Log.e(TAG, "close failed", e);
        }
    }
}
