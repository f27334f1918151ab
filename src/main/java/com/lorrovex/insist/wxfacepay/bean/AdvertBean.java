/*
 * Advert item from the server: a kind flag, plus the address of its image or video.
 */
package com.lorrovex.insist.wxfacepay.bean;

/**
 * 广告信息
 */
public class AdvertBean {

    /**
     * 广告类型 "0"图片，其他为视频
     */
    private String advertKind;
    private String address;

    public String getAdvertKind() {
        return advertKind;
    }

    public String getAddress() {
        return address;
    }
}
