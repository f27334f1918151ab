/*
 * Update information from the server: the new version's code and name, a description, a download
 * address and whether the update is forced. Every field is read-only and is filled when the reply
 * is parsed.
 */
package com.lorrovex.insist.wxfacepay.bean;

/**
 * 版本更新信息
 */
public class CheckUpdateBean {

    private int versionCode;
    private String versionName;
    private String updateDescription;
    private String downloadAddress;
    /**
     * 是否强制更新
     */
    private boolean compelUpdate;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateDescription() {
        return updateDescription;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }

    public boolean getCompelUpdate() {
        return compelUpdate;
    }
}
