/*
 * Holds the event types passed between pages through EventBus. Each event is a value fixed by its
 * constructor, with no setters.
 */
package com.lorrovex.insist.wxfacepay.base;

import com.lorrovex.insist.wxfacepay.bean.PrintBean;

/**
 * EventBus 事件
 */
public class Event {

    /**
     * 支付结果：0失败；1成功；2取消；3退款
     */
    public static class PayResult {
        private int payResult;
        /**
         * Receipt data that travels with the result code.
         */
        private PrintBean bean;

        public PayResult(int payResult, PrintBean bean) {
            this.payResult = payResult;
            this.bean = bean;
        }

        public int getPayResult() {
            return payResult;
        }

        public PrintBean getBean() {
            return bean;
        }
    }
}
