// Stand-in for the lvrenyang printer IO library (com.lvrenyang.io, a vendor jar not served by Maven
// Central): connection events of an IO. Called on the thread that opens or closes the IO.
package com.lvrenyang.io.base;

public interface IOCallBack {
    void OnOpen();

    void OnOpenFailed();

    void OnClose();
}
