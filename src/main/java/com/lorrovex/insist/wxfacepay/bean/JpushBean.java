/*
 * Content of a JPush message: a tag giving its kind, then the batch, the time, the transaction
 * type and the total amount, all as text.
 */
package com.lorrovex.insist.wxfacepay.bean;

/**
 * 推送消息内容
 */
public class JpushBean {

    /**
     * "pay"收款，"code"
     */
    private String tag;
    private String batch;
    private String time;
    /**
     * "0"支付宝，其他为微信
     */
    private String oneTransactionType;
    /**
     * The amount is kept as text, exactly as received.
     */
    private String totalMoney;

    public String getTag() {
        return tag;
    }

    public String getBatch() {
        return batch;
    }

    public String getTime() {
        return time;
    }

    public String getOneTransactionType() {
        return oneTransactionType;
    }

    public String getTotalMoney() {
        return totalMoney;
    }
}
