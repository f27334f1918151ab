// Stand-in for the WeChat face-pay SDK (com.tencent.wxpayface, a vendor AAR not served by Maven
// Central): the answer callback of every WxPayFace call. WxPayFace calls response(map) on its own
// background thread, never on the main thread.
package com.tencent.wxpayface;

import android.os.RemoteException;

import java.util.Map;

public abstract class IWxPayfaceCallback {
    public abstract void response(Map info) throws RemoteException;
}
