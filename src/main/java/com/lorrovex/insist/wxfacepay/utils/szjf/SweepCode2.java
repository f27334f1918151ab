/*
 * Drives a barcode scanner attached over a serial port through one shared instance. The port is
 * opened lazily by init, which tries three device paths in turn. Every command (initial setup,
 * opening and closing the scanner) is written from a single handler thread, which then reads a
 * 7-byte reply and counts it as success only when its hex equals one fixed acknowledgement string.
 * The volatile canScan flag links that thread with a scheduled task that, every 200 ms while the
 * flag is set, reads whatever text the port holds, hands it to the listener and closes the scanner
 * again. initScan must run before openScan or cancel, since only it creates the handler those
 * methods post to.
 */
package com.lorrovex.insist.wxfacepay.utils.szjf;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import android_serialport_api.SerialPort;

import com.lorrovex.insist.wxfacepay.OnScanListener;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.binary.Hex;

/**
 * 扫码器工具类，调用深圳金服的接口实现
 */
public class SweepCode2 {

    private SerialPort mScanSerialPort = null;
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built object
     * to another thread.
     */
    private static volatile SweepCode2 instance = null;
    /**
     * Written by the handler thread after each command reply and by the polling thread after a
     * result; the polling task reads the port only while it is true.
     */
    private volatile boolean canScan;
    private Handler mHandler;
    private final static String TAG = "SweepCode";
    private ScheduledExecutorService scanService = Executors.newScheduledThreadPool(1);
    /**
     * Kept once created, so later openScan calls only swap the listener and post the open command
     * instead of scheduling a second polling task.
     */
    private Runnable mRunnable;
    private OnScanListener mScanListener;

    private SweepCode2() {

    }

    public static SweepCode2 getInstance() {
        if (instance == null) {
            synchronized (SweepCode2.class) {
                if (instance == null) {
                    instance = new SweepCode2();
                }
            }
        }
        return instance;

    }

    /**
     * 初始化串口
     */
    private void init() {
        // Does nothing once a port is open. Otherwise it takes the first of the three paths that
        // is both readable and writable. If none qualifies, or opening throws, the port stays null
        // and the next call tries again. Commands posted meanwhile fail on the null port inside
        // their own try blocks, where the error is only logged.
        if (mScanSerialPort == null) {
            //尝试打开USB端口
            File file = new File("/dev/ttyACM0");
            if (!file.canRead() || !file.canWrite()) {
                file = new File("/dev/ttyACM1");
                if (!file.canRead() || !file.canWrite()) {
                    file = new File("/dev/ttyS4");
                    if (!file.canRead() || !file.canWrite()) {
                        return;
                    }
                }
            }
            try {
                mScanSerialPort = new SerialPort(file, 9600, 0);
                LogUtil.e(TAG, "initScan: 初始化成功");
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }
        }
    }

    public void initScan() {
        // Once the port is open, later calls skip everything, including the setup command.
        if (mScanSerialPort == null) {
            LogUtil.e(TAG, "深圳金服扫码头初始化。。。");
            // One handler thread serves every call, also when the port failed to open before.
            if (mHandler == null) {
                HandlerThread ht = new HandlerThread("Fast-Pay");
                ht.start();
                mHandler = new Handler(ht.getLooper());
            }
            init();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e(TAG, "run: 设置扫码头关闭时间");
                    try {
                        OutputStream mOutputStream = mScanSerialPort.getOutputStream();
                        //设置扫码头关闭时间 7E000801000600ABCD
                        byte[] bt = Hex.decodeHex("7E000801000600ABCD".toCharArray());
                        mOutputStream.write(bt);
                        mOutputStream.flush();
                        InputStream mInputStream = mScanSerialPort.getInputStream();
                        StringBuilder sb = new StringBuilder();
                        // The 7-byte reply becomes 14 hex characters, the length of the
                        // acknowledgement string; a single read may return fewer bytes, leaving
                        // trailing zeros that make the comparison fail.
                        byte[] buffer = new byte[7];

                        mInputStream.read(buffer);
                        sb.append(Hex.encodeHex(buffer));
                        LogUtil.e(TAG, "run: 扫码头初始化回调信息"+  sb.toString());
                        // Only an exact match sets canScan; any other reply leaves the flag as it
                        // was.
                        if ("02000001003331".equals(sb.toString())) {
                            LogUtil.e(TAG, "初始化成功");
                            canScan = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(TAG, e.toString());
                    }
                }
            });
        }
    }

    /**
     * 启动扫码模块
     *
     * @param scanListener 获取数据
     */
    public void openScan(OnScanListener scanListener) {
        LogUtil.e(TAG, "openScan: 扫码头开启...");
        init();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(TAG, "run: 扫码头开启111111111");
                try {
                    LogUtil.e(TAG, "run: 扫码头开启...");
                    // Polling stops until the reply is read here, so it cannot take the reply
                    // bytes as a code, nor this read take a code.
                    canScan = false;
                    OutputStream mOutputStream = mScanSerialPort.getOutputStream();
                    byte[] bt = Hex.decodeHex("7E000801000201ABCD".toCharArray());
                    mOutputStream.write(bt);
                    mOutputStream.flush();
                    InputStream mInputStream = mScanSerialPort.getInputStream();
                    StringBuilder sb = new StringBuilder();
                    byte[] buffer = new byte[7];

                    mInputStream.read(buffer);
                    sb.append(Hex.encodeHex(buffer));
                    LogUtil.e(TAG, "回调：" + sb.toString());
                    if ("02000001003331".equals(sb.toString())) {
                        LogUtil.e(TAG, "run: 扫码头开启成功");
                        canScan = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, e.toString());
                }
            }
        });
        // Set on the calling thread, so it may change before the open command posted above has
        // run.
        mScanListener = scanListener;
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (canScan) {
                        try {
                            InputStream bfr = mScanSerialPort.getInputStream();
                            if (bfr != null) {
                                StringBuilder data = new StringBuilder();
                                BufferedReader br = new BufferedReader(
                                        new InputStreamReader(bfr));

                                // readLine drops line endings, so the ready lines are joined with
                                // no separator; if nothing is ready, data stays empty and nothing
                                // is reported.
                                while (br.ready()) {
                                    data.append(br.readLine());
                                }
                                if (!TextUtils.isEmpty(data)) {
                                    LogUtil.e(TAG, "读取扫码头的信息:" + data.toString());
                                    mScanListener.onScanSuccess(data.toString());
                                    // cancel only posts the close command, so canScan is cleared
                                    // right here to stop the next tick from reading before that
                                    // command runs.
                                    cancel();
                                    canScan = false;
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, e.toString());
                            // Errors and results both go to the current mScanListener.
                            mScanListener.onScanError(e);
                        }
                    }
                }
            };
            //每200毫秒查询一次
            scanService.scheduleAtFixedRate(mRunnable, 200, 200, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * 关闭扫码模块
     */
    public void cancel() {
        // Calls init so a port that failed earlier is retried, then queues the close command
        // behind any command already posted to the handler thread.
        LogUtil.e(TAG, "关闭扫码头");
        init();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.e(TAG, "run: 开始关闭扫码头");
                try {
                    // Polling stops before the close command, so its reply is not taken as a code.
                    canScan = false;
                    OutputStream mOutputStream = mScanSerialPort.getOutputStream();
                    //7E000801000200ABCD
                    byte[] bt = Hex.decodeHex("7E000801000200ABCD".toCharArray());
                    mOutputStream.write(bt);
                    mOutputStream.flush();
                    InputStream mInputStream = mScanSerialPort.getInputStream();
                    StringBuilder sb = new StringBuilder();
                    byte[] buffer = new byte[7];

                    // The reply is checked against the same acknowledgement string used by the
                    // setup and open commands.
                    mInputStream.read(buffer);
                    sb.append(Hex.encodeHex(buffer));
                    if ("02000001003331".equals(sb.toString())) {
                        LogUtil.e(TAG, "关闭扫码头成功");
                        // canScan was already cleared before the command. The polling task clears
                        // it itself after a result.
                        canScan = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(e.toString());
                }
            }
        });
    }
}
