package com.lorrovex.insist.wxfacepay.bean;

/**
 * 订单查询结果，orderState 0支付中 1支付成功 2支付异常 3支付失败
 */
public class QueryOrderBean {

    private int orderState;

    public int getOrderState() {
        return orderState;
    }
}
