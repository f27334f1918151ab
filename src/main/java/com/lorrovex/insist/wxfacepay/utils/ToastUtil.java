/*
 * Shows a short toast with the application context, directly when already on the main thread and
 * otherwise by posting it there.
 */
package com.lorrovex.insist.wxfacepay.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lorrovex.insist.wxfacepay.base.BaseApplication;

/**
 * Toast工具类，可在任意线程调用
 */
public class ToastUtil {

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // A toast needs a thread with a Looper, so background callers are routed through this
            // main-looper handler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
