/*
 * Holds a member's recharge history as a list of entries. Each entry carries a recharge number,
 * numeric pay type and order state codes, the paid and given amounts, the member's name and phone,
 * and the recharge time. Fields are only read through getters, and nothing in this class sets
 * them.
 */
package com.lorrovex.insist.wxfacepay.bean;

import java.util.List;

/**
 * 会员充值记录
 */
public class RechargeRecordBean {

    /**
     * Stays null unless something fills it, because there is no setter and no default list.
     */
    private List<RechargeTurnoversBean> rechargeTurnovers;

    public List<RechargeTurnoversBean> getRechargeTurnovers() {
        return rechargeTurnovers;
    }

    public static class RechargeTurnoversBean {

        private String rechrgeNo;
        /**
         * 0现金 1微信 2支付宝 3银行卡
         */
        private int payType;
        /**
         * -2已撤销
         */
        private int orderState;
        /**
         * Amounts are kept as strings, so any sum or comparison has to parse them first.
         */
        private String orderAmount;
        private String giveAmount;
        private String name;
        private String cell;
        private String rechargeTime;

        public String getRechrgeNo() {
            return rechrgeNo;
        }

        public int getPayType() {
            return payType;
        }

        public int getOrderState() {
            return orderState;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getGiveAmount() {
            return giveAmount;
        }

        public String getName() {
            return name;
        }

        public String getCell() {
            return cell;
        }

        public String getRechargeTime() {
            return rechargeTime;
        }
    }
}
