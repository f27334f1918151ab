// Stand-in for the lvrenyang printer IO library (com.lvrenyang.io, a vendor jar not served by Maven
// Central): the byte link to a printer that Pos writes ESC/POS commands through and reads status
// replies from. Subclasses: BTPrinting (Bluetooth SPP) and USBPrinting.
package com.lvrenyang.io;

import com.lvrenyang.io.base.IOCallBack;

public abstract class IO {
    protected IOCallBack mCallBack;

    public void SetCallBack(IOCallBack callBack) {
        mCallBack = callBack;
    }

    public abstract boolean IsOpened();

    /**
     * @return the number of bytes written, or -1 when the link is not open or the write failed
     */
    public abstract int Write(byte[] buffer, int offset, int count);

    /**
     * Waits up to timeout ms for the first byte, then takes what has arrived, up to count bytes.
     *
     * @return the number of bytes read, 0 on timeout, -1 when the link is not open or failed
     */
    public abstract int Read(byte[] buffer, int offset, int count, int timeout);

    /**
     * Drops bytes that arrived and were not read yet.
     */
    public abstract void SkipAvailable();

    public abstract void Close();
}
