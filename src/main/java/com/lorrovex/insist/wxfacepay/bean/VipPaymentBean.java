/*
 * Holds one member payment record as get/set pairs with no logic: each setter stores its argument
 * unchanged and each getter returns it. Amounts are Strings and consumptionType and giveIntegral
 * are ints, which read 0 until set.
 */
package com.lorrovex.insist.wxfacepay.bean;

/**
 * 会员支付信息
 */
public class VipPaymentBean {

    private String consumOrderNumber;
    private String memberNo;
    private String orderTime;
    private String consumMoney;
    /**
     * Not computed from consumMoney and deductibleMoney; it holds exactly what was set, so callers
     * must keep the three amounts in step themselves.
     */
    private String actualConsumMoney;
    /**
     * A plain int with no range check, so 0 is both the default and a value a caller can set, and
     * the two cannot be told apart.
     */
    private int consumptionType;
    private String deductibleMoney;
    private int giveIntegral;

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getConsumOrderNumber() {
        return consumOrderNumber;
    }

    public void setConsumOrderNumber(String consumOrderNumber) {
        this.consumOrderNumber = consumOrderNumber;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getConsumMoney() {
        return consumMoney;
    }

    public void setConsumMoney(String consumMoney) {
        this.consumMoney = consumMoney;
    }

    public int getConsumptionType() {
        return consumptionType;
    }

    public void setConsumptionType(int consumptionType) {
        this.consumptionType = consumptionType;
    }

    public String getDeductibleMoney() {
        return deductibleMoney;
    }

    public void setDeductibleMoney(String deductibleMoney) {
        this.deductibleMoney = deductibleMoney;
    }

    public int getGiveIntegral() {
        return giveIntegral;
    }

    public void setGiveIntegral(int giveIntegral) {
        this.giveIntegral = giveIntegral;
    }

    public String getActualConsumMoney() {
        return actualConsumMoney;
    }

    public void setActualConsumMoney(String actualConsumMoney) {
        this.actualConsumMoney = actualConsumMoney;
    }
}
