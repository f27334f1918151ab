// Stand-in for the WeChat face-pay SDK (com.tencent.wxpayface, a vendor AAR not served by Maven
// Central). The real SDK talks to the face-pay app and its camera, which can't be had here.
// Written from the app's calls (PayFragment, PayActivity, AdvertPresenter, LoginActivity's
// callbacks), not from the SDK. Every call answers once through IWxPayfaceCallback.response(map)
// on a background thread, with the keys the app reads: return_code ("SUCCESS" or an error code)
// and return_msg, plus rawdata / face_code, openid / openid, sub_openid, nickname / code_msg.
//
// What the camera sees comes from the run:
//   - the face in front of the camera: presentFace(openid, subOpenid, nickname) / removeFace(), or
//     the system properties wxfacepay.face.openid, wxfacepay.face.sub_openid and
//     wxfacepay.face.nickname when presentFace was not called. With no face, getWxpayfaceCode and
//     getWxpayfaceUserInfo answer return_code "ERROR" (未检测到人脸).
//   - scanned payment codes: scanCode(code) queues a code; while startCodeScanner is running each
//     queued code is answered as {return_code SUCCESS, code_msg code}, until stopCodeScanner or
//     releaseWxpayface. Codes queued while the scanner is off wait for the next start.
// Calls other than initWxpayface answer "ERROR" (未初始化) until initWxpayface has been called, and
// again after releaseWxpayface. getWxpayfaceCode/getWxpayfaceUserInfo also need a non-empty
// authinfo. Each answer is logged under the tag "WxPayFace".
package com.tencent.wxpayface;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class WxPayFace {
    private static final String TAG = "WxPayFace";
    private static final String SUCCESS = "SUCCESS";
    private static final String ERROR = "ERROR";

    private static volatile WxPayFace mInstance;
    private static volatile String[] sFace;
    private static final BlockingQueue<String> sCodes = new LinkedBlockingQueue<>();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "wxpayface");
            thread.setDaemon(true);
            return thread;
        }
    });
    private volatile boolean mInitialized;
    private volatile IWxPayfaceCallback mScanCallback;
    private Thread mScanThread;

    public static WxPayFace getInstance() {
        if (mInstance == null) {
            synchronized (WxPayFace.class) {
                if (mInstance == null) {
                    mInstance = new WxPayFace();
                }
            }
        }
        return mInstance;
    }

    /**
     * Puts a face in front of the camera (openid and nickname must not be null; subOpenid may be).
     */
    public static void presentFace(String openid, String subOpenid, String nickname) {
        sFace = new String[]{openid, subOpenid, nickname};
    }

    /**
     * Nobody in front of the camera any more.
     */
    public static void removeFace() {
        sFace = null;
    }

    /**
     * Holds a payment code up to the scanner.
     */
    public static void scanCode(String code) {
        sCodes.add(code);
    }

    public void initWxpayface(Context context, IWxPayfaceCallback callback) {
        mInitialized = true;
        answer(callback, result(SUCCESS, "初始化成功"));
    }

    public void getWxpayfaceRawdata(IWxPayfaceCallback callback) {
        if (!mInitialized) {
            answer(callback, result(ERROR, "未初始化"));
            return;
        }
        Map<String, String> info = result(SUCCESS, "");
        info.put("rawdata", "rawdata-" + UUID.randomUUID());
        answer(callback, info);
    }

    public void getWxpayfaceCode(Map params, IWxPayfaceCallback callback) {
        String[] face = face();
        Map<String, String> info = check(params, face);
        if (info == null) {
            info = result(SUCCESS, "");
            info.put("face_code", "face-" + UUID.randomUUID().toString().replace("-", ""));
            info.put("openid", face[0]);
            Log.i(TAG, "getWxpayfaceCode: total_fee=" + params.get("total_fee") + " out_trade_no=" + params.get("out_trade_no"));
        }
        answer(callback, info);
    }

    public void getWxpayfaceUserInfo(Map params, IWxPayfaceCallback callback) {
        String[] face = face();
        Map<String, String> info = check(params, face);
        if (info == null) {
            info = result(SUCCESS, "");
            info.put("openid", face[0]);
            if (face[1] != null) {
                info.put("sub_openid", face[1]);
            }
            info.put("nickname", face[2] != null ? face[2] : "");
        }
        answer(callback, info);
    }

    public void updateWxpayfacePayResult(Map params, IWxPayfaceCallback callback) {
        if (!mInitialized) {
            answer(callback, result(ERROR, "未初始化"));
            return;
        }
        Log.i(TAG, "updateWxpayfacePayResult: payresult=" + params.get("payresult"));
        answer(callback, result(SUCCESS, ""));
    }

    public synchronized void startCodeScanner(IWxPayfaceCallback callback) {
        if (!mInitialized) {
            answer(callback, result(ERROR, "未初始化"));
            return;
        }
        mScanCallback = callback;
        if (mScanThread != null) {
            return;
        }
        mScanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    IWxPayfaceCallback current;
                    synchronized (WxPayFace.this) {
                        current = mScanCallback;
                        if (current == null) {
                            mScanThread = null;
                            return;
                        }
                    }
                    try {
                        String code = sCodes.poll(100, TimeUnit.MILLISECONDS);
                        if (code != null) {
                            Map<String, String> info = result(SUCCESS, "");
                            info.put("code_msg", code);
                            deliver(current, info);
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "wxpayface-scanner");
        mScanThread.setDaemon(true);
        mScanThread.start();
    }

    public synchronized void stopCodeScanner() {
        mScanCallback = null;
    }

    public void releaseWxpayface(Context context) {
        stopCodeScanner();
        mInitialized = false;
    }

    /** The face in front of the camera: presentFace, else the system properties, else null. */
    private static String[] face() {
        String[] face = sFace;
        if (face != null) {
            return face;
        }
        String openid = System.getProperty("wxfacepay.face.openid");
        if (openid == null || openid.isEmpty()) {
            return null;
        }
        return new String[]{openid, System.getProperty("wxfacepay.face.sub_openid"),
                System.getProperty("wxfacepay.face.nickname", "")};
    }

    /** The failure answer for a face call, or null when the call can go ahead. */
    private Map<String, String> check(Map params, String[] face) {
        if (!mInitialized) {
            return result(ERROR, "未初始化");
        }
        Object authinfo = params == null ? null : params.get("authinfo");
        if (authinfo == null || authinfo.toString().isEmpty()) {
            return result(ERROR, "authinfo为空");
        }
        if (face == null) {
            return result(ERROR, "未检测到人脸");
        }
        return null;
    }

    private static Map<String, String> result(String code, String msg) {
        Map<String, String> info = new HashMap<>();
        info.put("return_code", code);
        info.put("return_msg", msg);
        return info;
    }

    private void answer(final IWxPayfaceCallback callback, final Map<String, String> info) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(callback, info);
            }
        });
    }

    private static void deliver(IWxPayfaceCallback callback, Map<String, String> info) {
        Log.i(TAG, "response: " + info);
        try {
            callback.response(info);
        } catch (Exception e) {
            Log.e(TAG, "response threw", e);
        }
    }
}
