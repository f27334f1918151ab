/*
 * Summary of a shift handover: the time span, the shop and the operator, then a count and a money
 * total for each channel. The channels are all payments, wx, ali, member spending, refunds per
 * channel, and member top-ups paid by wx, ali or cash. Only the shop and operator names can be set
 * after parsing. The class is Serializable, so an instance can be passed whole.
 */
package com.lorrovex.insist.wxfacepay.bean;

import java.io.Serializable;

/**
 * 交班信息，笔数为整数，金额为最多两位小数的文本
 */
public class HandoverBean implements Serializable {

    /**
     * Start and end of the shift, kept as text and not parsed into dates.
     */
    private String startTime;
    private String endTime;
    private String shopName;
    private String operatorName;
    /**
     * allMoney and allCount cover the whole shift; the per-channel fields follow as count and
     * money pairs.
     */
    private String allMoney;
    private int allCount;
    private int wxCount;
    private String wxMoney;
    private int aliCount;
    private String aliMoney;
    private int memConsumCount;
    private String memConsumMoney;
    /**
     * Refunds follow, as count and money for each channel.
     */
    private int wxRefundCount;
    private String wxRefundMoney;
    private int aliRefundCount;
    private String aliRefundMoney;
    private int memRefundCount;
    private String memRefundMoney;
    /**
     * Member top-ups follow, split by how they were paid.
     */
    private int memWxRechargeCount;
    private String memWxRechargeMoney;
    private int memAliRechargeCount;
    private String memAliRechargeMoney;
    private int memCashRechargeCount;
    private String memCashRechargeMoney;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * Setter used to fill in the shop name after parsing.
     */
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getAllMoney() {
        return allMoney;
    }

    public int getAllCount() {
        return allCount;
    }

    public int getWxCount() {
        return wxCount;
    }

    public String getWxMoney() {
        return wxMoney;
    }

    public int getAliCount() {
        return aliCount;
    }

    public String getAliMoney() {
        return aliMoney;
    }

    public int getMemConsumCount() {
        return memConsumCount;
    }

    public String getMemConsumMoney() {
        return memConsumMoney;
    }

    public int getWxRefundCount() {
        return wxRefundCount;
    }

    public String getWxRefundMoney() {
        return wxRefundMoney;
    }

    public int getAliRefundCount() {
        return aliRefundCount;
    }

    public String getAliRefundMoney() {
        return aliRefundMoney;
    }

    public int getMemRefundCount() {
        return memRefundCount;
    }

    public String getMemRefundMoney() {
        return memRefundMoney;
    }

    public int getMemWxRechargeCount() {
        return memWxRechargeCount;
    }

    public String getMemWxRechargeMoney() {
        return memWxRechargeMoney;
    }

    public int getMemAliRechargeCount() {
        return memAliRechargeCount;
    }

    public String getMemAliRechargeMoney() {
        return memAliRechargeMoney;
    }

    public int getMemCashRechargeCount() {
        return memCashRechargeCount;
    }

    public String getMemCashRechargeMoney() {
        return memCashRechargeMoney;
    }
}
