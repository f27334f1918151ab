/*
 * Daily statement of a store, given as a list of rows. Each row carries the shop name, the
 * statement date, the order count, and the order and refund totals.
 */
package com.lorrovex.insist.wxfacepay.bean;

import java.util.List;

/**
 * 门店日结单
 */
public class DayReportBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String shopName;
        private String statementDate;
        private int totalOrder;
        /**
         * Money totals are held as text rather than numbers, so they are shown exactly as the
         * server sent them.
         */
        private String orderTotalMoney;
        private String refundOrderTotalMoney;

        public String getShopName() {
            return shopName;
        }

        public String getStatementDate() {
            return statementDate;
        }

        public int getTotalOrder() {
            return totalOrder;
        }

        public String getOrderTotalMoney() {
            return orderTotalMoney;
        }

        public String getRefundOrderTotalMoney() {
            return refundOrderTotalMoney;
        }
    }
}
