/*
 * Finds the first USB device that reports the printer class, asks for permission when needed, and
 * opens it on a pool thread through the USBPrinting IO linked into a Pos. Print requests first
 * check that this IO is open, then hand the ticket or handover data to Prints on a pool thread.
 * The shared instance lives from initPrinter until destroyPrinter, which closes the connection and
 * drops the instance, so the next initPrinter builds a new one.
 */
package com.lorrovex.insist.wxfacepay.utils.print;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.lorrovex.insist.wxfacepay.bean.HandoverBean;
import com.lorrovex.insist.wxfacepay.bean.PrintBean;
import com.lorrovex.insist.wxfacepay.http.ThreadPoolUtils;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.lorrovex.insist.wxfacepay.utils.ToastUtil;
import com.lvrenyang.io.Pos;
import com.lvrenyang.io.USBPrinting;
import com.lvrenyang.io.base.IOCallBack;

/**
 * USB打印机
 */
public class USBPrinter {

    private static USBPrinter mInstance;
    private static final String TAG = "USBPrinter";
    /**
     * Every print call goes through this Pos, which Set has linked to mUSBPrinting.
     */
    public Pos mPos;
    public USBPrinting mUSBPrinting;
    private Context mContext;
    /**
     * Registered only when permission had to be requested, and release unregisters it.
     */
    private BroadcastReceiver mPermissionReceiver;

    public USBPrinter() {
        this.mPos = new Pos();
        //USB连接设备
        this.mUSBPrinting = new USBPrinting();
        this.mPos.Set(mUSBPrinting);
    }

    public static USBPrinter getInstance() {
        if (mInstance == null) {
            mInstance = new USBPrinter();
        }
        return mInstance;
    }

    /**
     * 查找并连接USB打印机
     */
    public static void initPrinter(Context context) {
        // Creates the instance if needed and starts connecting; the open itself completes later,
        // on a pool thread or after the user answers the permission dialog.
        getInstance().connectUSB(context);
    }

    /**
     * 断开USB打印机
     */
    public static void destroyPrinter() {
        if (mInstance != null) {
            mInstance.release();
            mInstance = null;
        }
    }

    private void connectUSB(Context context) {
        mContext = context.getApplicationContext();
        // The callback only logs; print reads the connection state from the IO directly.
        mUSBPrinting.SetCallBack(new IOCallBack() {
            @Override
            public void OnOpen() {
                LogUtil.e(TAG, "连接USB打印机： 成功");
            }

            @Override
            public void OnOpenFailed() {
                LogUtil.e(TAG, "连接USB打印机： 失败");
            }

            @Override
            public void OnClose() {
                LogUtil.e(TAG, "连接USB打印机： 关闭");
            }
        });

        final UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        UsbDevice printer = null;
        // When several printers are attached, only the first match found is used.
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (isPrinter(device)) {
                printer = device;
                break;
            }
        }
        if (printer == null) {
            LogUtil.e(TAG, "connectUSB: 未找到USB打印机");
            return;
        }

        if (usbManager.hasPermission(printer)) {
            // The open runs on the thread pool rather than on the calling thread.
            ThreadPoolUtils.execute(new TaskOpen(mUSBPrinting, usbManager, printer, mContext));
        } else {
            // 申请USB权限，用户同意后再连接
            String action = mContext.getPackageName() + ".USB_PRINTER_PERMISSION";
            mPermissionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    // The device is taken from the broadcast rather than from the earlier search,
                    // and a denial or missing device is only logged.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null) {
                        ThreadPoolUtils.execute(new TaskOpen(mUSBPrinting, usbManager, device, mContext));
                    } else {
                        LogUtil.e(TAG, "USB打印机权限被拒绝");
                    }
                }
            };
            mContext.registerReceiver(mPermissionReceiver, new IntentFilter(action));
            PendingIntent permissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(action), 0);
            usbManager.requestPermission(printer, permissionIntent);
        }
    }

    /**
     * 设备类或任一接口类为打印机类（7）
     */
    private boolean isPrinter(UsbDevice device) {
        // The printer class may be declared on the device itself or only on one of its interfaces,
        // so both are checked.
        if (device.getDeviceClass() == UsbConstants.USB_CLASS_PRINTER) {
            return true;
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return true;
            }
        }
        return false;
    }

    private void release() {
        if (mPermissionReceiver != null) {
            mContext.unregisterReceiver(mPermissionReceiver);
            // Cleared so a later release does not unregister the same receiver twice.
            mPermissionReceiver = null;
        }
        mUSBPrinting.Close();
    }

    public class TaskOpen implements Runnable {
        USBPrinting usb = null;
        UsbManager usbManager = null;
        UsbDevice device = null;
        Context context = null;

        public TaskOpen(USBPrinting usb, UsbManager usbManager, UsbDevice device, Context context) {
            this.usb = usb;
            this.usbManager = usbManager;
            this.device = device;
            this.context = context;
        }

        @Override
        public void run() {
            usb.Open(usbManager, device, context);
        }
    }

    /**
     * 消费单打印，printBean 为 null 时打印测试页
     */
    public void print(final PrintBean printBean) {
        // IsOpened is checked before queueing, so an unconnected printer produces a toast instead
        // of a background job.
        boolean result = this.mPos.GetIO().IsOpened();
        if (result) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    Prints.printTicket(mPos, printBean);
                }
            });
        } else {
            ToastUtil.showToast("打印机未连接");
        }
    }

    /**
     * 交接单打印
     */
    public void printHandover(final HandoverBean printBean) {
        boolean result = this.mPos.GetIO().IsOpened();
        if (result) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    Prints.printHandover(mPos, printBean);
                }
            });
        } else {
            ToastUtil.showToast("打印机未连接");
        }
    }
}
