/*
 * Holds the values of a face-pay credential: app id, merchant and sub-merchant ids, the auth info
 * string and an out-trade number, all exposed only through getters.
 */
package com.lorrovex.insist.wxfacepay.bean;

/**
 * 微信刷脸凭证
 */
public class WXAuthInfoBean {

    private String appid;
    private String mch_id;
    private String sub_mch_id;
    private String authinfo;
    private String outTradeNo;

    public String getAppid() {
        return appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getSub_mch_id() {
        return sub_mch_id;
    }

    public String getAuthinfo() {
        return authinfo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
