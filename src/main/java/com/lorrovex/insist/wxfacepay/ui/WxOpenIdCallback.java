/*
 * Receives the SDK's user-info result and validates it with LoginActivity.checkResponse. It then
 * posts the openid to the main thread through OpenIdPost, or shows a toast when neither openid nor
 * nickname is present.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.os.RemoteException;

import com.tencent.wxpayface.IWxPayfaceCallback;

import java.util.Map;

//刷脸接口 获取openid

class WxOpenIdCallback extends IWxPayfaceCallback {

    final LoginActivity activity;

    WxOpenIdCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void response(Map info) throws RemoteException {
        try {
            if (activity.checkResponse(info)) {
                String openid = (String) info.get("openid");
                String nickName = (String) info.get("nickname");

                // Example: with a nickname but no openid, the post still happens, so bindAuthInfo
                // receives null.
                if (openid == null && nickName == null) {
                    activity.toast("获取微信open_id失败");
                } else {
                    //运行在异步线程,需要转换线程来修改UI
                    activity.getHandler().post(new OpenIdPost(this, openid));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
