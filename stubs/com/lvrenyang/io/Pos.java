// Stand-in for the lvrenyang printer IO library (com.lvrenyang.io, a vendor jar not served by Maven
// Central): ESC/POS commands written through an IO. Written from the app's calls (Prints,
// PrintFormat, BLEPrinter, USBPrinter, PrinterSettingActivity), not from the library's source.
// Bytes sent:
//   POS_FeedLine            0D 0A
//   POS_S_Align(n)          1B 61 n                       (0 left, 1 centre, 2 right)
//   POS_S_TextOut           1B 24 xL xH  1D 21 (w<<4|h)  1B 4D font  1B 45 bold  1B 2D underline
//                           then the text in the given encoding (x = left position in dots,
//                           w/h = width/height times minus 1 (0..7), style bit 0x08 bold, 0x80 underline)
//   POS_RTQueryStatus       10 04 type, then reads one status byte
//   POS_QueryStatus         1D 72 01, then reads one status byte
//   POS_TicketSucceed(i)    1D 28 48 06 00 30 30 i0 i1 i2 i3 (i little-endian), then waits for
//                           37 22 i0 i1 i2 i3 xx
// Nothing is sent while the IO is missing or not open.
package com.lvrenyang.io;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class Pos {
    private static final String TAG = "Pos";

    private IO mIO;

    public void Set(IO io) {
        mIO = io;
    }

    public IO GetIO() {
        return mIO;
    }

    public void POS_FeedLine() {
        write(new byte[]{0x0D, 0x0A});
    }

    public void POS_S_Align(int align) {
        if (align < 0 || align > 2) {
            return;
        }
        write(new byte[]{0x1B, 0x61, (byte) align});
    }

    /**
     * Prints text at the current line.
     *
     * @param nOrgx        left position in dots
     * @param nWidthTimes  0..7: width is (n + 1) times normal
     * @param nHeightTimes 0..7: height is (n + 1) times normal
     * @param nFontType    0 standard font, 1 small font
     * @param nFontStyle   bit 0x08 bold, bit 0x80 underline
     */
    public void POS_S_TextOut(String pszString, String encoding, int nOrgx, int nWidthTimes, int nHeightTimes, int nFontType, int nFontStyle) {
        if (pszString == null || !isOpened()) {
            return;
        }
        byte[] text;
        try {
            text = pszString.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "POS_S_TextOut: " + e);
            return;
        }
        byte[] head = {
                0x1B, 0x24, (byte) (nOrgx & 0xFF), (byte) ((nOrgx >> 8) & 0xFF),
                0x1D, 0x21, (byte) (((nWidthTimes & 0x07) << 4) | (nHeightTimes & 0x07)),
                0x1B, 0x4D, (byte) (nFontType & 0x01),
                0x1B, 0x45, (byte) ((nFontStyle & 0x08) != 0 ? 1 : 0),
                0x1B, 0x2D, (byte) ((nFontStyle & 0x80) != 0 ? 1 : 0)};
        byte[] data = new byte[head.length + text.length];
        System.arraycopy(head, 0, data, 0, head.length);
        System.arraycopy(text, 0, data, head.length, text.length);
        write(data);
    }

    /**
     * Real-time status (DLE EOT type): tries 1 + maxRetry times, each waiting up to timeout ms.
     *
     * @return true when a status byte arrived; it is put in precbuf[0]
     */
    public boolean POS_RTQueryStatus(byte[] precbuf, int type, int timeout, int maxRetry) {
        return query(new byte[]{0x10, 0x04, (byte) type}, precbuf, timeout, maxRetry);
    }

    /**
     * Paper sensor status (GS r 1): tries 1 + maxRetry times, each waiting up to timeout ms.
     *
     * @return true when a status byte arrived; it is put in precbuf[0]
     */
    public boolean POS_QueryStatus(byte[] precbuf, int timeout, int maxRetry) {
        return query(new byte[]{0x1D, 0x72, 0x01}, precbuf, timeout, maxRetry);
    }

    /**
     * Asks the printer to report when everything sent so far has been printed, and waits for it.
     *
     * @return 0 when the printer confirmed ticket dwSendIndex within timeout ms, -1 when the IO is
     * not open, -2 when no confirmation came
     */
    public int POS_TicketSucceed(int dwSendIndex, int timeout) {
        if (!isOpened()) {
            return -1;
        }
        byte[] index = {(byte) dwSendIndex, (byte) (dwSendIndex >> 8), (byte) (dwSendIndex >> 16), (byte) (dwSendIndex >> 24)};
        mIO.SkipAvailable();
        write(new byte[]{0x1D, 0x28, 0x48, 0x06, 0x00, 0x30, 0x30, index[0], index[1], index[2], index[3]});
        byte[] reply = new byte[7];
        byte[] one = new byte[1];
        int got = 0;
        long deadline = System.currentTimeMillis() + timeout;
        while (got < reply.length) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                return -2;
            }
            int n = mIO.Read(one, 0, 1, (int) left);
            if (n < 0) {
                return -2;
            }
            if (n == 0) {
                continue;
            }
            // the reply starts with 37 22; anything before that is skipped
            if (got == 0 && one[0] != 0x37) {
                continue;
            }
            if (got == 1 && one[0] != 0x22) {
                got = one[0] == 0x37 ? 1 : 0;
                continue;
            }
            reply[got++] = one[0];
        }
        for (int i = 0; i < 4; i++) {
            if (reply[2 + i] != index[i]) {
                return -2;
            }
        }
        return 0;
    }

    private boolean query(byte[] command, byte[] precbuf, int timeout, int maxRetry) {
        if (!isOpened()) {
            return false;
        }
        for (int i = 0; i <= maxRetry; i++) {
            mIO.SkipAvailable();
            if (mIO.Write(command, 0, command.length) != command.length) {
                continue;
            }
            if (mIO.Read(precbuf, 0, 1, timeout) == 1) {
                return true;
            }
        }
        return false;
    }

    private boolean isOpened() {
        return mIO != null && mIO.IsOpened();
    }

    private void write(byte[] data) {
        if (isOpened()) {
            mIO.Write(data, 0, data.length);
        }
    }
}
