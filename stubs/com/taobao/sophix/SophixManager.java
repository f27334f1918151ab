// Stand-in for the Sophix hot-fix SDK (com.taobao.sophix, served only by Aliyun's own repository).
// A hot-fix service can't be had here; the patch a run provides is the text file named by the
// system property "wxfacepay.patch" (its text is the patch notes). queryAndLoadNewPatch() reports
// to the PatchLoadStatusListener on the main thread, after the caller's current work, as the answer
// of a server would come: with a patch not yet fetched, PatchStatus.CODE_LOAD_SUCCESS (1) and the
// notes; once fetched, the next query loads it and reports CODE_LOAD_RELAUNCH (12, takes effect
// after a restart); otherwise CODE_REQ_NOUPDATE ("no new patch"). killProcessSafely() does NOT kill
// the process (that would end the JVM the app runs in); it only counts and logs the call
// (getKillProcessCount()). Written from the app's calls (SophixStubApplication, LoginActivity,
// MainActivity, MainPresenter).
package com.taobao.sophix;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taobao.sophix.listener.PatchLoadStatusListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SophixManager {
    private static final String TAG = "SophixManager";
    private static final String PATCH_PROPERTY = "wxfacepay.patch";
    private static final SophixManager INSTANCE = new SophixManager();

    private Application mContext;
    private String mAppVersion;
    private boolean mEnableDebug;
    private boolean mInitialized;
    private volatile PatchLoadStatusListener mListener;
    private volatile int mKillProcessCount;
    private String mFetchedPatch;
    private String mLoadedPatch;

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
     * Asks for a new patch: fetches the run's patch, or loads the one fetched before.
     */
    public void queryAndLoadNewPatch() {
        if (!mInitialized) {
            Log.e(TAG, "queryAndLoadNewPatch: not initialized");
            return;
        }
        String path = System.getProperty(PATCH_PROPERTY);
        int code = PatchStatus.CODE_REQ_NOUPDATE;
        String info = "no new patch";
        if (path != null && !path.equals(mLoadedPatch)) {
            if (path.equals(mFetchedPatch)) {
                mLoadedPatch = path;
                code = PatchStatus.CODE_LOAD_RELAUNCH;
                info = "patch loaded, takes effect after a restart";
            } else {
                try {
                    info = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).trim();
                    mFetchedPatch = path;
                    code = PatchStatus.CODE_LOAD_SUCCESS;
                } catch (IOException e) {
                    Log.e(TAG, "queryAndLoadNewPatch: no patch at " + path, e);
                }
            }
        }
        Log.i(TAG, "queryAndLoadNewPatch: " + code + " " + info);
        final int result = code;
        final String text = info;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PatchLoadStatusListener listener = mListener;
                if (listener != null) {
                    listener.onLoad(0, result, text, 0);
                }
            }
        });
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
