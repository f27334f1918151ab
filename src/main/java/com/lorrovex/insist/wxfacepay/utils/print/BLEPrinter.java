/*
 * Keeps one shared Bluetooth printer connection and queues print jobs on it. connectBT starts
 * opening the link on a ThreadPoolUtils worker, hands the BTPrinting to mPos and installs logging
 * callbacks. print and printHandover check mPos.GetIO().IsOpened() on the calling thread; only if
 * the link is open do they queue a task that passes mPos and the bean to Prints on a worker.
 * connectBT must be called first, because it is where mPos receives the BTPrinting that the print
 * methods later check.
 */
package com.lorrovex.insist.wxfacepay.utils.print;

import android.content.Context;
import android.text.TextUtils;

import com.lorrovex.insist.wxfacepay.bean.HandoverBean;
import com.lorrovex.insist.wxfacepay.bean.PrintBean;
import com.lorrovex.insist.wxfacepay.http.ThreadPoolUtils;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.lorrovex.insist.wxfacepay.utils.ToastUtil;
import com.lvrenyang.io.BTPrinting;
import com.lvrenyang.io.Pos;
import com.lvrenyang.io.base.IOCallBack;

/**
 *
 * 蓝牙打印机
 */
public class BLEPrinter {

    private static BLEPrinter mInstance;
    private static final String TAG = "BLEPrinter";
    public Pos mPos = new Pos();
    public BTPrinting mBLEPrinting = new BTPrinting();

    public BLEPrinter() {
        this.mPos = new Pos();
        //蓝牙连接设备
        this.mBLEPrinting = new BTPrinting();
    }

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards;
     * PrinterUtil reaches Bluetooth printing only through it.
     */
    public static BLEPrinter getInstance() {
        if (mInstance == null) {
            mInstance = new BLEPrinter();
        }
        return mInstance;
    }

    /**
     * 连接蓝牙打印机
     */
    public void connectBT(Context context, String mAddress) {

        // An empty or null address skips the open attempt and only logs, but mPos and the callback
        // below are still set up.
        if (!TextUtils.isEmpty(mAddress)) {
            ThreadPoolUtils.execute(new BLEPrinter.TaskOpen(mBLEPrinting, mAddress, context));
        } else {
            LogUtil.e(TAG, "connectBT: 蓝牙地址为空");
        }

        // Ties mPos to this BTPrinting; the print methods read it back through mPos.GetIO() to
        // test IsOpened.
        mPos.Set(mBLEPrinting);
        // The callbacks only log open success, failure and close; nothing here retries or changes
        // any state.
        mBLEPrinting.SetCallBack(new IOCallBack() {
            @Override
            public void OnOpen() {
                LogUtil.e(TAG, " 自动连接蓝牙打印机： 成功");
            }

            @Override
            public void OnOpenFailed() {
                LogUtil.e(TAG, " 自动连接蓝牙打印机： 失败");
            }

            @Override
            public void OnClose() {
                LogUtil.e(TAG, " 自动连接蓝牙打印机： 关闭");
            }
        });
    }

    /**
     * Runnable that performs the open on a pool thread, using the address and context captured at
     * construction.
     */
    public class TaskOpen implements Runnable {
        BTPrinting bt = null;
        String address = null;
        Context context = null;

        public TaskOpen(BTPrinting bt, String address, Context context) {
            this.bt = bt;
            this.address = address;
            this.context = context;
        }

        @Override
        public void run() {
            bt.Open(address, context);
        }
    }

    /**
     * 消费单打印
     *
     * @param printBean
     */
    public void print(final PrintBean printBean) {
        // The link state is read when the job is submitted; if the link is not open, the receipt
        // is dropped after a toast and is not queued for later.
        boolean result = this.mPos.GetIO().IsOpened();
        if (result) {
            ThreadPoolUtils.execute(new TaskPrint(this.mPos, printBean));
        } else {
            ToastUtil.showToast("打印机未连接");
        }
    }

    /**
     * 交接单打印
     *
     * @param printBean
     */
    public void printHandover(final HandoverBean printBean) {
        boolean result = this.mPos.GetIO().IsOpened();
        if (result) {
            ThreadPoolUtils.execute(new TaskPrintHandover(this.mPos, printBean));
        } else {
            ToastUtil.showToast("打印机未连接");
        }
    }

    /**
     * Runs Prints.printTicket on a worker; the status code it returns is not read here.
     */
    public class TaskPrint implements Runnable {

        private Pos pos = null;
        private PrintBean mPrintBean;

        public TaskPrint(Pos pos, PrintBean printBean) {
            this.pos = pos;
            this.mPrintBean = printBean;
        }

        @Override
        public void run() {
            Prints.printTicket(pos, mPrintBean);
        }
    }

    /**
     * Does the same as TaskPrint, but prints the handover report through Prints.printHandover.
     */
    public class TaskPrintHandover implements Runnable {

        private Pos pos = null;
        private HandoverBean mPrintBean;

        public TaskPrintHandover(Pos pos, HandoverBean printBean) {
            this.pos = pos;
            this.mPrintBean = printBean;
        }

        @Override
        public void run() {
            Prints.printHandover(pos, mPrintBean);
        }
    }
}
