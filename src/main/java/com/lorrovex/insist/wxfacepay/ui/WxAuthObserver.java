/*
 * Observer for the server's face auth-info request. On success it forwards the WXAuthInfoBean to
 * LoginActivity.getWxpayfaceUserInfo, continuing the face chain; context and isShowPro go
 * unchanged to BaseObserver.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.content.Context;

import com.lorrovex.insist.wxfacepay.bean.WXAuthInfoBean;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;

//微信 刷脸接口 获取认证信息结果回调

class WxAuthObserver extends BaseObserver<WXAuthInfoBean> {

    final LoginActivity activity;

    WxAuthObserver(LoginActivity activity, Context context, boolean isShowPro) {
        super(context, isShowPro);
        this.activity = activity;
    }

    @Override
    public void onSuccess(WXAuthInfoBean wxAuthInfoBean) {
        activity.getWxpayfaceUserInfo(wxAuthInfoBean);
    }
}
