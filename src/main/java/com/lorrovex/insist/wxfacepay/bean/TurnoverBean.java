/*
 * Holds a bill list with its totals: overall money, overall count and refund money, all as
 * strings, plus one entry per bill. Unlike the recharge and payment beans, each bill's state and
 * pay type are stored as text rather than numeric codes, so they can be shown without a lookup.
 */
package com.lorrovex.insist.wxfacepay.bean;

import java.util.List;

/**
 * 账单列表及汇总
 */
public class TurnoverBean {

    private String allMoney;
    private String allCount;
    private String refundMoney;
    /**
     * Null unless filled in, because there is no setter and no default list.
     */
    private List<BillListBean> billList;

    public String getAllMoney() {
        return allMoney;
    }

    public String getAllCount() {
        return allCount;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public List<BillListBean> getBillList() {
        return billList;
    }

    public static class BillListBean {

        private String orderNumber;
        /**
         * 订单状态文字，如"支付成功"
         */
        private String orderState;
        /**
         * 支付方式文字，如"微信支付"
         */
        private String orderPayType;
        private String totalMoney;
        private String transactionTime;

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getOrderState() {
            return orderState;
        }

        public String getOrderPayType() {
            return orderPayType;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public String getTransactionTime() {
            return transactionTime;
        }
    }
}
