/*
 * Sets up the application and holds state the whole app shares. onCreate stores the singleton,
 * then starts logging, JPush and the scanner in that order, and builds the FTP helper from a
 * system property. The class also keeps a list of live activities, which removeAll and logout use
 * to close every page.
 */
package com.lorrovex.insist.wxfacepay.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lorrovex.insist.wxfacepay.http.ftp.FtpHelper;
import com.lorrovex.insist.wxfacepay.ui.LoginActivity;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.lorrovex.insist.wxfacepay.utils.szjf.SweepCode2;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application {

    private static BaseApplication instance;
    /**
     * 日志上传用的FTP，设了系统属性 wxfacepay.ftp.host 时连它
     */
    public static FtpHelper ftp;
    /**
     * 广告视频缓存代理
     */
    private static HttpProxyCacheServer proxy;

    private List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is set first so that getInstance and getAppContext already return it to the
        // initializers that follow.
        instance = this;

        //日志
        LogUtil.init(this);

        //极光推送
        JPushInterface.init(this);

        //扫码头
        SweepCode2.getInstance().initScan();

        //FTP
        String ftpHost = System.getProperty("wxfacepay.ftp.host");
        // When the property is absent, the no-argument helper is used; otherwise the helper is
        // built for the host named by the property.
        ftp = ftpHost == null ? new FtpHelper() : new FtpHelper(ftpHost, "YOUR_FTP_USER", "YOUR_FTP_PASSWORD");
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static HttpProxyCacheServer getProxy(Context context) {
        // The proxy is built lazily on the first request and then shared. It is given the
        // application context, so it holds no activity.
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 关闭所有Activity
     */
    public void removeAll() {
        // Copying and clearing the list first lets finish() run without changing the list being
        // iterated, since each activity's onDestroy later calls removeActivity.
        List<Activity> list = new ArrayList<>(activityList);
        activityList.clear();
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出登录：清除登录信息，关闭所有页面，回到登录页
     */
    public void logout() {
        Global.logout();
        removeAll();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is needed to start an activity from the application context. CLEAR_TASK leaves
        // the login page as the only page in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
