// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix, served only by Aliyun's own repository).
// A hot-fix service can't be had here, so there is never a patch: queryAndLoadNewPatch() reports
// PatchStatus.CODE_REQ_NOUPDATE ("no new patch") to the PatchLoadStatusListener, on a background
// thread as a server query would. killProcessSafely() does NOT kill the process (that would end
// the JVM the app runs in); it only counts and logs the call (getKillProcessCount()). Written from
// the app's calls (SophixStubApplication, LoginActivity, MainActivity, MainPresenter).
package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public class SophixManager {
    private static final String TAG = "SophixManager";
    private static final SophixManager INSTANCE = new SophixManager();

    private Application mContext;
    private String mAppVersion;
    private boolean mEnableDebug;
    private boolean mInitialized;
    private volatile PatchLoadStatusListener mListener;
    private volatile int mKillProcessCount;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        mContext = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        mAppVersion = appVersion;
        return this;
    }

    /**
     * idSecret, appSecret and rsaSecret of the hot-fix account; there is no server to present them
     * to, so they are not kept.
     */
    public SophixManager setSecretMetaData(String idSecret, String appSecret, String rsaSecret) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        mEnableDebug = enableDebug;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        mListener = listener;
        return this;
    }

    public void initialize() {
        mInitialized = true;
        Log.i(TAG, "initialize: app version " + mAppVersion + ", debug " + mEnableDebug
                + (mContext != null ? ", " + mContext.getPackageName() : ""));
    }

    /**
     * Asks for a new patch; the answer is always "no new patch".
     */
    public void queryAndLoadNewPatch() {
        if (!mInitialized) {
            Log.e(TAG, "queryAndLoadNewPatch: not initialized");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "queryAndLoadNewPatch: no new patch");
                PatchLoadStatusListener listener = mListener;
                if (listener != null) {
                    listener.onLoad(0, PatchStatus.CODE_REQ_NOUPDATE, "no new patch", 0);
                }
            }
        }, "sophix-query").start();
    }

    /**
     * Would end the process so a loaded patch takes effect; here it is only recorded.
     */
    public void killProcessSafely() {
        mKillProcessCount++;
        Log.w(TAG, "killProcessSafely: called (" + mKillProcessCount + "), process left running");
    }

    /**
     * How many times killProcessSafely() was called.
     */
    public int getKillProcessCount() {
        return mKillProcessCount;
    }
}
