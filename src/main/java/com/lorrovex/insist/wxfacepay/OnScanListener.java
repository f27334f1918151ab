/*
 * Receives a scanner result: the scanned code, or the failure.
 */
package com.lorrovex.insist.wxfacepay;

/**
 * 扫码头扫码结果回调
 */
public interface OnScanListener {

    void onScanSuccess(String code);

    void onScanError(Exception e);
}
