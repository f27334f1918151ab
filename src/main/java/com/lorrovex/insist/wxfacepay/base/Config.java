package com.lorrovex.insist.wxfacepay.base;

import android.os.Environment;

/**
 * 全局配置
 */
public class Config {

    /**
     * 应用文件根目录（安装包下载到其下的 /apk/）
     */
    public static final String APP_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wxface";
}
