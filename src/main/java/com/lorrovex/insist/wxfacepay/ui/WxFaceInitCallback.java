/*
 * Handles the face-pay SDK's initialization result. It logs return_code and return_msg, then logs
 * the full map on SUCCESS; otherwise it prints the stack trace of a new, unthrown
 * RuntimeException. Null info returns early. Any exception, such as a ClassCastException from a
 * non-String value, is caught and logged, so nothing propagates back to the SDK.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.os.RemoteException;

import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.tencent.wxpayface.IWxPayfaceCallback;

import java.util.Map;

//微信 刷脸接口初始化

class WxFaceInitCallback extends IWxPayfaceCallback {

    final LoginActivity activity;


    WxFaceInitCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void response(Map info) throws RemoteException {

        try {
            if (info == null) {
                new RuntimeException("调用返回为空").printStackTrace();
                return;
            }
            // 获取调用结果
            String ret		= (String) info.get("return_code");
            String msg	= (String) info.get("return_msg");

            LogUtil.e("LoginActivity", "[initWXFace] info :: " + ret + " | " + msg);

            if (ret != null && ret.equals("SUCCESS")) {
                LogUtil.e("LoginActivity", "微信刷脸API初始化成功: " + info.toString());
            } else {
                new RuntimeException("调用返回非成功信息: " + msg).printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("LoginActivity", e.toString());
        }
    }
}
