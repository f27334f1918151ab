/*
 * Runnable posted to the main thread that hands the received openid to LoginActivity.bindAuthInfo
 * with type 0, reaching the activity through the callback.
 */
package com.lorrovex.insist.wxfacepay.ui;

//微信 刷脸接口 获取openid后在主线程执行

class OpenIdPost implements Runnable {

    final WxOpenIdCallback outer;
    final String openid;

    OpenIdPost(WxOpenIdCallback outer, String openid) {
        this.outer = outer;
        this.openid = openid;
    }

    @Override
    public void run() {
        outer.activity.bindAuthInfo(0, openid);
    }
}
