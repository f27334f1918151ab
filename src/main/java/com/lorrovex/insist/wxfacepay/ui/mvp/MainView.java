/*
 * Callbacks a main-screen view implements for keypad actions, scanned codes and fetched advert
 * lists from the presenter.
 */
package com.lorrovex.insist.wxfacepay.ui.mvp;

import com.lorrovex.insist.wxfacepay.bean.AdvertBean;

import java.util.List;

public interface MainView {
    void onKeyboardPay(double money);

    void onKeyboardRefund();

    void onKeyboardSetting();

    void onKeyboardCancel();

    void onScanSuccess(String code);

    void onAdvert(List<AdvertBean> advertBeanBeanList);
}
