/*
 * Takes the SDK's rawdata response and checks it with LoginActivity.checkResponse. It then logs
 * the rawdata and passes it to getWxpayfaceAuthinfo for the server request.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.os.RemoteException;

import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.tencent.wxpayface.IWxPayfaceCallback;

import java.util.Map;

//刷脸接口 获取rawdata

class WxRawdataCallback extends IWxPayfaceCallback {

    final LoginActivity activity;

    WxRawdataCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void response(Map info) throws RemoteException {
        try {
            if (activity.checkResponse(info)) {
                // A missing rawdata key makes toString throw a NullPointerException, which is
                // caught below, so the chain stops.
                String rawdata = info.get("rawdata").toString();
                LogUtil.e("LoginActivity", "[getWxpayfaceRawdata] response: " + rawdata);
                activity.getWxpayfaceAuthinfo(rawdata);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
