/*
 * User number returned when a verification code is requested.
 */
package com.lorrovex.insist.wxfacepay.bean;

/**
 * 获取验证码返回的用户编号
 */
public class ForgetCodeBean {

    private String userNumber;

    public String getUserNumber() {
        return userNumber;
    }
}
