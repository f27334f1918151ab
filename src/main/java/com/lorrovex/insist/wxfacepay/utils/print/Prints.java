/*
 * Formats receipts, handover reports and a test page through PrintFormat and sends them through a
 * Pos object. Each public method first runs the same status checks: a real-time status query, a
 * test for required and forbidden status bits, then a second status query. The first failure
 * returns a negative code. After that, the method prints the number of copies set by Global's
 * printer-count setting and stops early once the IO is no longer open. printTicket and
 * printHandover fall back to printTest when given a null bean. printTest alone finishes with
 * POS_TicketSucceed and returns its result; the other two return 0 after the loop.
 */
package com.lorrovex.insist.wxfacepay.utils.print;

import com.lorrovex.insist.wxfacepay.bean.HandoverBean;
import com.lorrovex.insist.wxfacepay.bean.PrintBean;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lvrenyang.io.Pos;

import java.math.BigDecimal;

public class Prints {

    /**
     * 小票打印
     *
     * @param pos
     * @param bean
     * @return
     */
    public static int printTicket(Pos pos, PrintBean bean) {
        //判断是否打印测试页
        if (bean == null) {
            // A null bean asks for a test print, so printTest handles the status checks and
            // copies, and its result is returned.
            return printTest(pos);
        }
        // This one-byte buffer receives the real-time status byte; the later POS_QueryStatus call
        // reuses it, and its contents are not read afterwards.
        byte[] buffer = new byte[1];
        //实时状态

        if (!pos.POS_RTQueryStatus(buffer, 1, 3000, 2)) {
            return -7;
        }
        //实时状态是否正常
        if ((buffer[0] & 0x12) != 18) {
            return -7;
        }
        //查询状态
        if ((buffer[0] & 8) != 0) {
            return -4;
        }
        //缺纸
        if (!pos.POS_QueryStatus(buffer, 3000, 2)) {
            return -8;
        }

        // The copy count is read from settings on each call; a count of zero or less prints
        // nothing, yet the method still returns 0 below.
        int pageNum = Global.getSpGlobalUtil().getPrinterCount();
        for (int x = 0; x < pageNum; x++) {
            //打印失败退出
            if (!pos.GetIO().IsOpened()) {
                break;
            }
            //首行打印一行空行
            pos.POS_FeedLine();
            //居中对齐
            pos.POS_S_Align(1);
            //工具类bean的title
            PrintFormat.printW_2_H_2(pos, bean.getTitle());
            pos.POS_FeedLine();
            PrintFormat.printW_H(pos, "--------------------------------");
            //居左对齐
            pos.POS_S_Align(0);
            //订单号
            PrintFormat.printW_H(pos, PrintFormat.printTwoData("订单号：", bean.getOrderNumber()));
            pos.POS_FeedLine();
            PrintFormat.printW_H(pos, PrintFormat.printTwoData("交易时间：", bean.getTime()));
            pos.POS_FeedLine();
            // Branch order matters: a member payment type wins even when the title contains 退款.
            // Such a refund prints the receivable, discount and actual amounts instead of a refund
            // amount, and only non-member refunds reach the next branch.
            if (bean.getPaymentType().contains("会员")) {
                PrintFormat.printW_H(pos, PrintFormat.printTwoData("交易方式：", bean.getPaymentType()));
                pos.POS_FeedLine();
                PrintFormat.printW_H(pos, PrintFormat.printTwoData("应收金额：", bean.getConsumMoney()));
                pos.POS_FeedLine();
                PrintFormat.printW_H(pos, PrintFormat.printTwoData("折扣金额：", bean.getDeductibleMoney()));
                pos.POS_FeedLine();
                //实收金额
                PrintFormat.printW_H(pos, PrintFormat.printTwoData("实收金额：", bean.getActualConsumMoney()));
            } else if (bean.getTitle().contains("退款")) {
                PrintFormat.printW_H(pos, PrintFormat.printTwoData("交易方式：", bean.getPaymentType()));
                pos.POS_FeedLine();
                PrintFormat.printW_H(pos, PrintFormat.printTwoData("退款金额：", bean.getMoney()));
            } else {
                //交易方式
                PrintFormat.printW_H(pos, PrintFormat.printTwoData("交易方式：", bean.getPaymentType()));
                pos.POS_FeedLine();
                //交易金额
                PrintFormat.printW_H(pos, PrintFormat.printTwoData("交易金额：", bean.getMoney()));
            }
            //收银员
            pos.POS_FeedLine();
            PrintFormat.printW_H(pos, PrintFormat.printTwoData("收银员：", bean.getClerkName()));
            pos.POS_FeedLine();
            PrintFormat.printW_H(pos, PrintFormat.printTwoData("收银门店：", bean.getStoreName()));
            pos.POS_FeedLine();
            PrintFormat.printW_H(pos, "--------------------------------");
            pos.POS_FeedLine();
            // A line for a signature follows, then four line feeds pad the end of each copy.
            PrintFormat.printW_H(pos, "签名:");
            pos.POS_FeedLine();
            pos.POS_FeedLine();
            pos.POS_FeedLine();
            pos.POS_FeedLine();
        }
        return 0;
    }

    /**
     * 交接单打印
     *
     * @param pos
     * @param bean
     * @return
     */
    public static int printHandover(Pos pos, HandoverBean bean) {
        //判断打印是否为空
        if (bean == null) {
            // Uses the same null-bean fallback as printTicket: the test page is printed instead of
            // a report.
            return printTest(pos);
        }

        // The status checks mirror printTicket and return the same codes, -7, -4 and -8, for the
        // same status bytes.
        byte[] buffer = new byte[1];
        //实时状态
        if (!pos.POS_RTQueryStatus(buffer, 1, 3000, 2)) {
            return -7;
        }
        //实时状态是否正常
        if ((buffer[0] & 0x12) != 18) {
            return -7;
        }
        //查询状态
        if ((buffer[0] & 8) != 0) {
            return -4;
        }
        //缺纸
        if (!pos.POS_QueryStatus(buffer, 3000, 2)) {
            return -8;
        }

        int pageNum = Global.getSpGlobalUtil().getPrinterCount();
        for (int x = 0; x < pageNum; x++) {
            //打印失败退出
            if (!pos.GetIO().IsOpened()) {
                break;
            }
            //首行打印一行空行
            pos.POS_FeedLine();
            //居中对齐
            pos.POS_S_Align(1);
            //标题
            PrintFormat.printW_2_H_2(pos, "交班单");
            pos.POS_FeedLine();
            //居左对齐
            pos.POS_S_Align(0);

            PrintFormat.printW_H(pos, "--------------------------------");
            PrintFormat.printW_H(pos, "开始时间：" + bean.getStartTime());
            PrintFormat.printW_H(pos, "结束时间：" + bean.getEndTime());
            PrintFormat.printW_H(pos, "店铺名称：" + bean.getShopName());
            PrintFormat.printW_H(pos, "店员姓名：" + bean.getOperatorName());
            PrintFormat.printW_H(pos, "交易总金额：" + bean.getAllMoney());
            PrintFormat.printW_H(pos, "交易总笔数：" + bean.getAllCount());
            PrintFormat.printW_H(pos, "--------------------------------");
            pos.POS_FeedLine();
            // Rows have three columns: label, count and amount. Counts are turned into strings
            // with + "", while amounts are passed as given.
            PrintFormat.printW_H(pos, PrintFormat.printThreeData("收款统计", "笔数", "金额"));
            PrintFormat.printW_H(pos, PrintFormat.printThreeData("微信收款", bean.getWxCount() + "", bean.getWxMoney()));
            PrintFormat.printW_H(pos, PrintFormat.printThreeData("支付宝收款", bean.getAliCount() + "", bean.getAliMoney()));
            // Totals are built with BigDecimal from the counts and the amount strings, so amounts
            // must parse as decimal numbers. For example, WeChat with 3 orders and 12.5 plus
            // Alipay with 2 orders and 3.25 gives 5 and 15.75.
            BigDecimal first = new BigDecimal(bean.getWxCount()).add(new BigDecimal(bean.getAliCount()));
            BigDecimal two = new BigDecimal(bean.getWxMoney()).add(new BigDecimal(bean.getAliMoney()));
            // A member tag of "0" adds the member row and recomputes both totals with it; any
            // other tag keeps the two-channel totals computed above.
            if ("0".equals(Global.getSpGlobalUtil().getMemberTag())) {
                PrintFormat.printW_H(pos, PrintFormat.printThreeData("会员收款", bean.getMemConsumCount() + "", bean.getMemConsumMoney()));
                first = new BigDecimal(bean.getWxCount()).add(new BigDecimal(bean.getAliCount()))
                        .add(new BigDecimal(bean.getMemConsumCount()));
                two = new BigDecimal(bean.getWxMoney()).add(new BigDecimal(bean.getAliMoney()))
                        .add(new BigDecimal(bean.getMemConsumMoney()));
            }
            // setScale(0) and setScale(2) get no rounding mode, so counts must be whole and
            // amounts must have at most two decimals, or BigDecimal throws ArithmeticException. A
            // sum of 15.5 prints as 15.50.
            PrintFormat.printW_H(pos, PrintFormat.printThreeData("收款合计", first.setScale(0).toString(), two.setScale(2).toString()));
            PrintFormat.printW_H(pos, "--------------------------------");
            PrintFormat.printW_H(pos, PrintFormat.printThreeData("退款统计", "笔数", "金额"));
            PrintFormat.printW_H(pos, PrintFormat.printThreeData("微信退款", bean.getWxRefundCount() + "", bean.getWxRefundMoney()));
            PrintFormat.printW_H(pos, PrintFormat.printThreeData("支付宝退款", bean.getAliRefundCount() + "", bean.getAliRefundMoney()));
            // The refund totals reuse first and two, rebuilt from the refund fields before any
            // member amounts are added.
            first = new BigDecimal(bean.getWxRefundCount()).add(new BigDecimal(bean.getAliRefundCount()));
            two = new BigDecimal(bean.getWxRefundMoney()).add(new BigDecimal(bean.getAliRefundMoney()));
            if ("0".equals(Global.getSpGlobalUtil().getMemberTag())) {
                PrintFormat.printW_H(pos, PrintFormat.printThreeData("会员退款", bean.getMemRefundCount() + "", bean.getMemRefundMoney()));
                first = new BigDecimal(bean.getWxRefundCount()).add(new BigDecimal(bean.getAliRefundCount()))
                        .add(new BigDecimal(bean.getMemRefundCount()));
                two = new BigDecimal(bean.getWxRefundMoney()).add(new BigDecimal(bean.getAliRefundMoney()))
                        .add(new BigDecimal(bean.getMemRefundMoney()));
            }
            PrintFormat.printW_H(pos, PrintFormat.printThreeData("退款合计", first.setScale(0).toString(), two.setScale(2).toString()));
            PrintFormat.printW_H(pos, "--------------------------------");
            // Recharge statistics appear only for the member tag "0"; with any other tag, the
            // section and its closing rule are left out.
            if ("0".equals(Global.getSpGlobalUtil().getMemberTag())) {
                PrintFormat.printW_H(pos, PrintFormat.printThreeData("充值统计", "笔数", "金额"));
                PrintFormat.printW_H(pos, PrintFormat.printThreeData("微信充值", bean.getMemWxRechargeCount() + "", bean.getMemWxRechargeMoney()));
                PrintFormat.printW_H(pos, PrintFormat.printThreeData("支付宝充值", bean.getMemAliRechargeCount() + "", bean.getMemAliRechargeMoney()));
                PrintFormat.printW_H(pos, PrintFormat.printThreeData("现金充值", bean.getMemCashRechargeCount() + "", bean.getMemCashRechargeMoney()));
                // Recharge totals add WeChat, Alipay and cash the same way: 1+2+0 orders and 50 +
                // 100.00 + 0 give 3 and 150.00.
                first = new BigDecimal(bean.getMemWxRechargeCount()).add(new BigDecimal(bean.getMemAliRechargeCount()))
                        .add(new BigDecimal(bean.getMemCashRechargeCount()));
                two = new BigDecimal(bean.getMemWxRechargeMoney()).add(new BigDecimal(bean.getMemAliRechargeMoney()))
                        .add(new BigDecimal(bean.getMemCashRechargeMoney()));
                PrintFormat.printW_H(pos, PrintFormat.printThreeData("充值合计", first.setScale(0).toString(), two.setScale(2).toString()));
                PrintFormat.printW_H(pos, "--------------------------------");
            }
            PrintFormat.printW_H(pos, "签名:");

            pos.POS_FeedLine();
            pos.POS_FeedLine();
            pos.POS_FeedLine();
            pos.POS_FeedLine();
        }
        return 0;
    }


    /**
     * 测试页
     *
     * @param pos POS对象
     * @return 打印结果状态码
     */
    public static int printTest(Pos pos) {
        // Runs the same status checks with the same codes as the other two methods, so a failing
        // printer returns before any test copy is printed.
        byte[] buffer = new byte[1];

        //实时状态
        if (!pos.POS_RTQueryStatus(buffer, 1, 3000, 2)) {
            return -7;
        }
        //实时状态是否正常
        if ((buffer[0] & 0x12) != 18) {
            return -7;
        }
        //查询状态
        if ((buffer[0] & 8) != 0) {
            return -4;
        }
        //缺纸
        if (!pos.POS_QueryStatus(buffer, 3000, 2)) {
            return -8;
        }

        int pageNum = Global.getSpGlobalUtil().getPrinterCount();
        for (int x = 0; x < pageNum; x++) {
            //打印失败退出
            if (!pos.GetIO().IsOpened()) {
                break;
            }
            //首行打印一行空行
            pos.POS_FeedLine();
            //居中对齐
            pos.POS_S_Align(1);
            pos.POS_FeedLine();

            // The label is chosen from the Bluetooth setting at print time, the same switch
            // PrinterUtil uses to pick a printer, so it shows which route that setting selects.
            PrintFormat.printW_H(pos, "打印测试 -- " + (Global.getSpGlobalUtil().getBluetoothOpen() ? "蓝牙打印机" : "USB打印机"));

            pos.POS_FeedLine();
        }

        // Only the test page waits on POS_TicketSucceed and returns its code. The call runs once
        // after all copies, even when the loop ran zero times or stopped early.
        int result = pos.POS_TicketSucceed(0, 30000);

        return result;
    }
}
