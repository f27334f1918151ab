/*
 * One merchant permission: its type code and whether it is enabled, both held as strings.
 */
package com.lorrovex.insist.wxfacepay.bean;

/**
 * 商户权限，authorityType "3"会员 "7"花呗 "13"预授权
 */
public class JurisdictionBean {

    private String authorityType;
    private String authorityEnabled;

    public String getAuthorityType() {
        return authorityType;
    }

    public String getAuthorityEnabled() {
        return authorityEnabled;
    }
}
