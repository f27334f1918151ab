/*
 * Carries the result of placing a payment order: the order state code, the order number in batch,
 * the pay type, amount, trading time, store and user name. Only money, trading time, store and
 * user name have setters, so state, batch and pay type keep the values they were filled with.
 * toString lists every field and is used for logging the order result.
 */
package com.lorrovex.insist.wxfacepay.bean;

/**
 * 支付下单结果
 */
public class SHPaymentBean {

    /**
     * ScanCodePayingActivity reads 1 as paid and 0 as still paying, and treats any other value as
     * a failed payment.
     */
    private int orderState;
    /**
     * 订单号
     */
    private String batch;
    /**
     * WECHAT / ALIPAY
     */
    private String payType;
    private String money;
    private String tradingTime;
    private String storeName;
    private String userName;

    public int getOrderState() {
        return orderState;
    }

    public String getBatch() {
        return batch;
    }

    public String getPayType() {
        return payType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getTradingTime() {
        return tradingTime;
    }

    public void setTradingTime(String tradingTime) {
        this.tradingTime = tradingTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Strings print inside single quotes and a null field prints as the word null, e.g.
     * batch='null'.
     */
    @Override
    public String toString() {
        return "SHPaymentBean{"
                + "orderState=" + orderState
                + ", batch='" + batch + "'"
                + ", payType='" + payType + "'"
                + ", money='" + money + "'"
                + ", tradingTime='" + tradingTime + "'"
                + ", storeName='" + storeName + "'"
                + ", userName='" + userName + "'"
                + "}";
    }
}
