/*
 * Holds the service base addresses for debug and release builds, plus the unsuffixed set the code
 * uses directly. It also holds string codes for payment code types and payment channels. The
 * unsuffixed base, pay, member and download constants hold the same values as their release
 * counterparts.
 */
package com.lorrovex.insist.wxfacepay.http;

public class NetConstant {

    //debug环境
    public static final String BASE_URL_DEBUG = "https://api.shop.example/";
    public static final String BASE_URL_PAY_DEBUG = "https://api.shop.example/";
    //会员中心
    public static final String BASE_URL_VIP_DEBUG = "https://api.shop.example";
    //下载地址
     public static final String DOWNLOAD_URL_DEBUG = "https://down.shop.example/update/ehe/wxface/ehe_debug.json";

    //release环境
    public static final String BASE_URL_RELEASE = "https://api.shop.example/";
    public static final String BASE_URL_PAY_RELEASE = "https://api.shop.example/";
    //会员中心

    public static final String BASE_URL_VIP_RELEASE = "https://api.shop.example";
    //下载地址
    public static final String DOWNLOAD_URL_RELEASE = "https://down.shop.example/update/ehe/wxface/ehe.json";

    public static final String BASE_URL = "https://api.shop.example/";
    public static final String BASE_URL_PAY = "https://api.shop.example/";
    /**
     * Unlike the other base addresses this one has no trailing slash, so paths joined to it must
     * start with one.
     */
    public static final String BASE_URL_VIP = "https://api.shop.example";
    public static final String DOWNLOAD_URL = "https://down.shop.example/update/ehe/wxface/ehe.json";



    public static final String QR_CODE_URL = "http://api.paycode.example/h5-pay/payCode.html";

    //获取本机相关信息
    public static final String NET_IP_URL = "http://pv.sohu.com/cityjson?ie=utf-8";
    /**
     * Pairs each code-type name with a numeric string, barcode "0" and QR code "1". Though the
     * class is inner and non-static, its static final String fields are compile-time constants, so
     * they are read as NetConstant.CodeType.X with no instance.
     */
    public class CodeType {

        public static final String SCAN_PAY = "Barcode_Pay";

        public static final String SCAN_PAY_INT  = "0";

        public static final String QRCODE_PAY = "QRCode_Pay";

        public static final String QRCODE_PAY_INT  = "1";

    }

    /**
     * Its names and numeric strings pair the same way as CodeType, with "0" and "1"; they are also
     * compile-time constants read without an instance.
     */
    public class PaymentType {

        public static final String ALI_PAY = "Alipay_Pay";

        public static final String ALI_PAY_INT  = "0";

        public static final String WX_PAY = "WeChat_Pay";

        public static final String WX_PAY_INT  = "1";


        public static final String CLOUD_PAY = "UnionPay_Pay";

    }



}
