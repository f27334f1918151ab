/*
 * Holds one set of account settings as five String get/set pairs with no logic: each setter stores
 * its argument unchanged, each getter returns it, and each field is null until set.
 */
package com.lorrovex.insist.wxfacepay.bean;

/**
 * 微信账号信息
 */
public class WXFacePayInfoBean {

    /**
     * Kept as text, so the bean does no parsing; a caller that computes with it must convert it
     * and handle null or malformed input.
     */
    private String rate;
    private String appId;
    private String subaccountNumber;
    private String appSecret;
    private String paymentChannel;

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSubaccountNumber() {
        return subaccountNumber;
    }

    public void setSubaccountNumber(String subaccountNumber) {
        this.subaccountNumber = subaccountNumber;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }
}
