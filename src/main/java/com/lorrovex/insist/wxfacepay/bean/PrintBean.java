/*
 * Receipt data to print: title, order number, time, payment type, amount, clerk and store, plus
 * the consume, actual consume and deductible amounts. Every field is text and is set one field at
 * a time. The class is Serializable so it can be passed whole; it is also carried by
 * Event.PayResult.
 */
package com.lorrovex.insist.wxfacepay.bean;

import java.io.Serializable;

/**
 * 打印小票数据
 */
public class PrintBean implements Serializable {

    private String title;
    private String orderNumber;
    private String time;
    private String paymentType;
    /**
     * money, like every amount here, is a string and is printed as given.
     */
    private String money;
    private String clerkName;
    private String storeName;
    /**
     * consumMoney, actualConsumMoney and deductibleMoney are held as three separate strings;
     * nothing here ties them together.
     */
    private String consumMoney;
    private String actualConsumMoney;
    private String deductibleMoney;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getClerkName() {
        return clerkName;
    }

    public void setClerkName(String clerkName) {
        this.clerkName = clerkName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getConsumMoney() {
        return consumMoney;
    }

    public void setConsumMoney(String consumMoney) {
        this.consumMoney = consumMoney;
    }

    public String getActualConsumMoney() {
        return actualConsumMoney;
    }

    public void setActualConsumMoney(String actualConsumMoney) {
        this.actualConsumMoney = actualConsumMoney;
    }

    public String getDeductibleMoney() {
        return deductibleMoney;
    }

    public void setDeductibleMoney(String deductibleMoney) {
        this.deductibleMoney = deductibleMoney;
    }

    /**
     * Lists every field in declaration order with each value in single quotes. A null field prints
     * as the text null, for example title='null'.
     */
    @Override
    public String toString() {
        return "PrintBean{"
                + "title='" + title + "'"
                + ", orderNumber='" + orderNumber + "'"
                + ", time='" + time + "'"
                + ", paymentType='" + paymentType + "'"
                + ", money='" + money + "'"
                + ", clerkName='" + clerkName + "'"
                + ", storeName='" + storeName + "'"
                + ", consumMoney='" + consumMoney + "'"
                + ", actualConsumMoney='" + actualConsumMoney + "'"
                + ", deductibleMoney='" + deductibleMoney + "'"
                + "}";
    }
}
