/*
 * Sends each print request to the Bluetooth or USB printer singleton, depending on the Bluetooth
 * switch stored in Global, which is read again on every call.
 */
package com.lorrovex.insist.wxfacepay.utils.print;

import com.lorrovex.insist.wxfacepay.bean.HandoverBean;
import com.lorrovex.insist.wxfacepay.bean.PrintBean;
import com.lorrovex.insist.wxfacepay.utils.Global;

public class PrinterUtil {

    /**
     * 消费单打印
     *
     * @param printBean
     */
    public static void printOrder(PrintBean printBean) {
        // The same setting also picks the label that Prints.printTest prints on its test page.
        if (Global.getSpGlobalUtil().getBluetoothOpen()) {
            BLEPrinter.getInstance().print(printBean);
        } else {
            USBPrinter.getInstance().print(printBean);
        }
    }

    /**
     * 交接单打印
     *
     * @param printBean
     */
    public static void printHandover(HandoverBean printBean) {
        if (Global.getSpGlobalUtil().getBluetoothOpen()) {
            BLEPrinter.getInstance().printHandover(printBean);
        } else {
            USBPrinter.getInstance().printHandover(printBean);
        }
    }
}
