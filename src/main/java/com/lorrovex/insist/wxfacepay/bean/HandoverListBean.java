/*
 * List of past handovers, each a HandoverBean as the server returned it.
 */
package com.lorrovex.insist.wxfacepay.bean;

import java.util.List;

/**
 * 交班历史记录
 */
public class HandoverListBean {

    private List<HandoverBean> billResultInfos;

    public List<HandoverBean> getBillResultInfos() {
        return billResultInfos;
    }
}
