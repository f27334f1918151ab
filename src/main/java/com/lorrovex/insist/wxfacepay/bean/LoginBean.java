/*
 * Login result, read-only. It holds the identity of the user, store, merchant and institution, the
 * session key, the push alias and tag, and flags that other code checks by comparing string codes.
 */
package com.lorrovex.insist.wxfacepay.bean;

/**
 * 登录信息
 */
public class LoginBean {

    /**
     * Every field is a String, codes included, so checks against values such as "5" must compare
     * text with equals, not numbers.
     */
    private String phone;
    private String userName;
    private String userNumber;
    /**
     * "5"店员
     */
    private String userType;
    private String storeName;
    private String storeNumber;
    private String merchantNumber;
    private String merchantName;
    /**
     * Session key returned at login, kept here exactly as received.
     */
    private String loginKey;
    private String institutionNumber;
    /**
     * 推送别名
     */
    private String alias;
    /**
     * Push tag that sits beside alias; neither value is checked here.
     */
    private String tag;
    /**
     * 费率类型，"D0"不可退款
     */
    private String rateType;
    /**
     * "0"开启语音播报
     */
    private String auroraEnabled;
    /**
     * Plain string, neither validated nor parsed here.
     */
    private String interfaceUrl;
    private String memberId;
    private String focusLink;
    /**
     * "1"无退款权限
     */
    private String refundAuthority;

    public String getPhone() {
        return phone;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public String getUserType() {
        return userType;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public String getMerchantNumber() {
        return merchantNumber;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public String getInstitutionNumber() {
        return institutionNumber;
    }

    public String getAlias() {
        return alias;
    }

    public String getTag() {
        return tag;
    }

    public String getRateType() {
        return rateType;
    }

    public String getAuroraEnabled() {
        return auroraEnabled;
    }

    public String getInterfaceUrl() {
        return interfaceUrl;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getFocusLink() {
        return focusLink;
    }

    public String getRefundAuthority() {
        return refundAuthority;
    }
}
