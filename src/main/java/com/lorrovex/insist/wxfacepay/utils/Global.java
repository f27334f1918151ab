/*
 * Collects app-wide helpers that read device and package information, classify a scanned payment
 * code by its digits, and wipe stored login data through the shared preference singleton. Others
 * dim an activity window, check for a running service and delete files recursively. Package
 * queries go through BaseApplication's application context, so they need no activity.
 */
package com.lorrovex.insist.wxfacepay.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.lorrovex.insist.wxfacepay.base.BaseApplication;
import com.lorrovex.insist.wxfacepay.http.NetConstant;

import java.io.File;
import java.util.List;

/**
 * 全局工具方法
 */
public class Global {

    public static SharePreferenceGlobalUtil getSpGlobalUtil() {
        return SharePreferenceGlobalUtil.getInstance();
    }

    /**
     * 设备序列号
     */
    public static String getDeviceSN() {
        try {
            // Build.getSerial throws SecurityException when the phone-state permission is missing,
            // and the deprecated Build.SERIAL field is used then instead.
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.SERIAL;
        }
    }

    /**
     * 本应用版本名
     */
    public static String getVersionName() {
        return getVersionName(BaseApplication.getAppContext().getPackageName());
    }

    /**
     * 指定应用的版本名，未安装返回空字符串
     */
    public static String getVersionName(String packageName) {
        try {
            return BaseApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A package that is not installed is reported as an empty string, not null.
            return "";
        }
    }

    /**
     * 本应用版本号
     */
    public static int getVersionCode() {
        Context context = BaseApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Reports 0 when the lookup fails.
            return 0;
        }
    }

    /**
     * 判断付款码类型
     * 微信：10~15开头的18位数字；支付宝：25~30开头的16~24位数字
     *
     * @return 支付方式，不是付款码返回空字符串
     */
    public static String getQrCodeType(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        // Two leading digits plus sixteen more give exactly 18 digits, so "134567890123456789" is
        // WX_PAY. The Alipay pattern allows 2 plus 14 to 22 digits (16 to 24 in all), so
        // "2812345678901234" is ALI_PAY, and the two leading ranges do not overlap.
        if (code.matches("^1[0-5]\\d{16}$")) {
            return NetConstant.PaymentType.WX_PAY;
        }
        if (code.matches("^(2[5-9]|30)\\d{14,22}$")) {
            return NetConstant.PaymentType.ALI_PAY;
        }
        return "";
    }

    /**
     * 退出登录：清除登录时保存的信息（保留账号和密码用于登录页回填）
     */
    public static void logout() {
        SharePreferenceGlobalUtil sp = getSpGlobalUtil();
        sp.setToken("");
        sp.setUserName("");
        sp.setUserNumber("");
        sp.setUserType("");
        sp.setStoreName("");
        sp.setStoreNumber("");
        sp.setMerchantNumber("");
        sp.setMerchantName("");
        sp.setInstitutionNumber("");
        sp.setJPushAlias("");
        sp.setJPushTag("");
        sp.setRateType("");
        // Not every field is emptied: the voice setting goes back to true and the pay rate to "0".
        sp.setVoiceAndMsg(true);
        sp.setWXBindUrl("");
        sp.setMemberId("");
        sp.setFocusLink("");
        sp.setRefundAuthority("");
        sp.setWXFaceAppId("");
        sp.setAppSecret("");
        sp.setPaymentChannel("");
        sp.setSubAccountNumber("");
        sp.setPayRate("0");
        sp.setMemberTag("");
        sp.setHuaBai("");
        sp.setPreLicensing("");
    }

    /**
     * 设置页面背景透明度
     *
     * @param bgAlpha 0.0-1.0
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Sets the alpha of the whole window, so all of its content fades, not only the
        // background.
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 判断服务是否正在运行
     *
     * @param className 服务的完整类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service so none is cut off by a limit, and
        // matching is on the exact full class name.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除文件；是目录时连同目录下的文件一起删除
     */
    public static void deleteFileNames(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Children are deleted first, because File.delete cannot remove a directory
                    // that still has entries.
                    deleteFileNames(f.getAbsolutePath());
                }
            }
        }
        file.delete();
    }
}
