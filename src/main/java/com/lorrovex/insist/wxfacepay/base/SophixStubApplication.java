/*
 * Application that sets up Sophix before anything else. attachBaseContext configures and
 * initializes the patch manager; the inherited onCreate then runs the usual setup and afterwards
 * asks for a new patch. Each load status is logged and, when a page has set msgDisplayListener,
 * passed on to it.
 */
package com.lorrovex.insist.wxfacepay.base;

import android.content.Context;
import android.content.pm.PackageManager;

import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.taobao.sophix.PatchStatus;
import com.taobao.sophix.SophixManager;
import com.taobao.sophix.listener.PatchLoadStatusListener;

/**
 * 阿里热更新（Sophix）入口。先初始化 Sophix，其余与 BaseApplication 相同。
 * 补丁加载状态通过 msgDisplayListener 交给当前页面显示。
 */
public class SophixStubApplication extends BaseApplication {

    private static final String TAG = "SophixStubApplication";

    public static MsgDisplayListener msgDisplayListener = null;

    public interface MsgDisplayListener {
        void handle(int code, String info);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs in attachBaseContext, so Sophix is initialized before BaseApplication.onCreate
        // and before queryAndLoadNewPatch.
        initSophix();
    }

    @Override
    public void onCreate() {
        // super.onCreate runs first so that the shared setup is in place before patches are
        // queried.
        super.onCreate();
        //查询并加载补丁
        SophixManager.getInstance().queryAndLoadNewPatch();
    }

    private void initSophix() {
        // This fallback is reported as the app version when the package info lookup fails.
        String appVersion = "0.0.0";
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SophixManager.getInstance().setContext(this)
                .setAppVersion(appVersion)
                .setSecretMetaData(null, null, null)
                .setEnableDebug(false)
                .setPatchLoadStatusStub(new PatchLoadStatusListener() {
                    @Override
                    public void onLoad(int mode, int code, String info, int handlePatchVersion) {
                        if (code == PatchStatus.CODE_LOAD_SUCCESS) {
                            LogUtil.e(TAG, "补丁加载成功");
                        } else if (code == PatchStatus.CODE_LOAD_RELAUNCH) {
                            LogUtil.e(TAG, "补丁生效需要重启");
                        } else {
                            LogUtil.e(TAG, "补丁状态: " + code + " " + info);
                        }
                        // The listener is a static field that any page may set or clear, so it is
                        // read afresh on every status callback.
                        if (msgDisplayListener != null) {
                            msgDisplayListener.handle(code, info);
                        }
                    }
                }).initialize();
    }
}
