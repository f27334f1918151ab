/*
 * Holds the fields of one transaction detail record as plain get/set pairs with no logic between
 * them: each setter stores its argument unchanged and each getter returns the stored value. Every
 * field is a String except refundClerk, which is a List of String, so amounts, states and times
 * stay as text. Any parsing, formatting or range check is left to callers. Fields start as null
 * and stay null until their setter is called, and no setter rejects null, empty or repeated
 * values.
 */
package com.lorrovex.insist.wxfacepay.bean;

import java.util.List;

/**
 * 流水详情
 */
public class TurnDetailBean {

    private String storeNumber;
    private String storeName;
    private String merchantNumber;
    private String orderNumber;
    private String orderState;
    private String paymentChannel;
    private String orderPayType;
    /**
     * Kept as text, like refundBalance, so no rounding or numeric check happens here; a value such
     * as "12.50" comes back exactly as it was set, and "abc" is accepted just the same.
     */
    private String totalMoney;
    private String memberName;
    /**
     * A String, so the bean imposes no date format or time zone; callers that compare or sort
     * times must parse it themselves.
     */
    private String transactionTime;
    private String userNumber;
    private String userName;
    private String refundBalance;
    private String twoTransactionType;
    /**
     * The only collection field; it is null until set and may be empty.
     */
    private List<String> refundClerk;

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getTwoTransactionType() {
        return twoTransactionType;
    }

    public void setTwoTransactionType(String twoTransactionType) {
        this.twoTransactionType = twoTransactionType;
    }

    public List<String> getRefundClerk() {
        return refundClerk;
    }

    /**
     * Stores the caller's List reference without copying it, so later changes to that list also
     * show through getRefundClerk.
     */
    public void setRefundClerk(List<String> refundClerk) {
        this.refundClerk = refundClerk;
    }

    public String getRefundBalance() {
        return refundBalance;
    }

    public void setRefundBalance(String refundBalance) {
        this.refundBalance = refundBalance;
    }

    public String getMerchantNumber() {
        return merchantNumber;
    }

    public void setMerchantNumber(String merchantNumber) {
        this.merchantNumber = merchantNumber;
    }

    public String getPaymentChannel() {
        return paymentChannel;
    }

    public void setPaymentChannel(String paymentChannel) {
        this.paymentChannel = paymentChannel;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getOrderPayType() {
        return orderPayType;
    }

    public void setOrderPayType(String orderPayType) {
        this.orderPayType = orderPayType;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getStoreNumber() {
        return storeNumber;
    }

    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
