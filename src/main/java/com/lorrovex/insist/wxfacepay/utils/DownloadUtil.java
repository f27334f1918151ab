/*
 * Compares the server's version code with the local one, then updates in one of two ways. In the
 * silent path, DownloadIntentService runs in the background when the check is automatic (isShowMsg
 * false) and auto-update is enabled. Otherwise, a forced update or a user-requested check shows a
 * confirm dialog. Its confirm button starts downLoadApk and builds a progress dialog, which
 * mHandler updates with percentages. The downloaded file passes the same signature check as in the
 * service before the installer opens, and a mismatch is deleted.
 */
package com.lorrovex.insist.wxfacepay.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.Config;
import com.lorrovex.insist.wxfacepay.bean.CheckUpdateBean;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.view.CustomDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;

import okhttp3.Call;

public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    /**
     * Must be an Activity: showDownLoadDialog casts it to get the window manager.
     */
    private Context mContext;

    /**
     * These three views are assigned only in showDownLoadDialog and are used by the download
     * callbacks and mHandler.
     */
    Dialog downLoadDialog;
    ProgressBar progressBar;
    TextView tvDialogCheckContent;

    public DownloadUtil(Context context) {
        mContext = context;
    }

    /**
     * callBack gets true only when the ask dialog is shown. It gets false when the app is up to
     * date and isShowMsg is set, or when the request fails. The silent service path does not call
     * it, and neither does an update that is neither forced nor requested.
     */
    public void checkUpdate(boolean isShowMsg, final OnDownloadCallBack callBack) {
        String updateUrl="https://update.example/wxface/version.json";
        UserApi.checkUpdate(updateUrl, new BaseObserver<CheckUpdateBean>(mContext, false) {
            @Override
            public void onSuccess(final CheckUpdateBean checkUpdateBean) {
                int versionCode = Global.getVersionCode();  //本地版本
                int serviceVersionCode = checkUpdateBean.getVersionCode();
                // Example: local 12 and server 13 means an update exists; equal codes mean none.
                if (versionCode < serviceVersionCode) {
                    if (!isShowMsg && Global.getSpGlobalUtil().getAutoUpdate()) {
                        //判断服务是否已经启动
                        boolean serviceRunning = Global.isServiceRunning(mContext, DownloadIntentService.class.getName());
                        // Skipping the start when the service is already running keeps two
                        // background downloads from writing APKs at the same time.
                        if (!serviceRunning) {
                            Intent intentService = new Intent(mContext, DownloadIntentService.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("download_url", checkUpdateBean.getDownloadAddress());
                            intentService.putExtras(bundle);
                            mContext.startService(intentService);
                        } else {
                            LogUtil.e(TAG, "IntentService正在下载，无需重复下载");
                        }
                    } else if (checkUpdateBean.getCompelUpdate() || isShowMsg) {
                        showAskDialog(checkUpdateBean); //存在版本更新
                        callBack.download(true);
                    }
                } else if (isShowMsg) {
                    ToastUtil.showToast("当前已是最新版本");
                    callBack.download(false);
                }
            }

            @Override
            public void onFault(int code, String errorMsg) {
                Log.e(TAG, "onFault: " + errorMsg);
                callBack.download(false);
            }
        });
    }

    private void showAskDialog(final CheckUpdateBean checkUpdateBean) {
        CustomDialog commonDialog = new CustomDialog.Builder(mContext)
                .setTitle("是否更新新版本？")
                .setMessage("版本号：" + checkUpdateBean.getVersionName() + "\n更新内容：\n" + checkUpdateBean.getUpdateDescription())
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The download starts before the progress dialog exists; downLoadDialog
                        // and progressBar are assigned right after, in the same click handler.
                        downLoadApk(checkUpdateBean.getDownloadAddress());
                        showDownLoadDialog();
                    }
                }).setNegativeButton("取消", null).build();
        commonDialog.show();
    }

    private void showDownLoadDialog() {
        // 构造软件下载对话框
        View view = LayoutInflater.from(mContext).inflate(R.layout.module_dialog_check, null);
        //获取屏幕的宽
        Display display = ((Activity)mContext).getWindowManager().getDefaultDisplay();
        int screenW = display.getWidth();
        display.getHeight();
        // The dialog is half the screen width, for example 540 px on a 1080 px-wide display, and
        // wraps its content in height.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(screenW/2,
                LinearLayout.LayoutParams.WRAP_CONTENT);//创建布局显示的大小
        downLoadDialog = new Dialog(mContext, R.style.CommonDialog);
        downLoadDialog.addContentView(view, p);//设置dialog显示的大小
        // The user cannot close the dialog by touching outside it or pressing back; only the
        // download callbacks or message 1 in mHandler close it.
        downLoadDialog.setCanceledOnTouchOutside(false);//点击外部取消,无响应
        downLoadDialog.setCancelable(false);//禁用返回键
        downLoadDialog.show();
        //初始化控件
        progressBar = view.findViewById(R.id.pro_dialog_check_pro);
        tvDialogCheckContent = view.findViewById(R.id.tv_dialog_check_content);
    }

    private void downLoadApk(String downloadAddress) {
        //文件的保存路径
        final String path = Config.APP_ROOT_PATH + "/apk/";
        OkHttpUtils
                .get()
                .url(downloadAddress)
                .build()
                .execute(new FileCallBack(path, "wxface-"+System.currentTimeMillis()+".apk") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 当网络连接错误时调用onError ，或者在进行文件操作时发生错误
                        Log.e(TAG, "onError: 网络连接失败");
                        downLoadDialog.dismiss();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        if (downLoadDialog != null) {
                            downLoadDialog.dismiss();
                        }
                        Log.e(TAG, "onResponse: 下载完成");
                        // response 为下载完成的文件
                        if (response != null && response.exists()) {
                            // A package whose signatures differ from the installed app's is
                            // deleted, and no installer is opened.
                            if (!hasAppSignature(response)) {
                                Log.e(TAG, "onResponse: 安装包签名与当前应用不一致");
                                response.delete();
                                return;
                            }
                            Intent i = new Intent();
                            //设置Intent action属性
                            i.setAction(Intent.ACTION_VIEW);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // A content URI with a read grant is used from Android N on. On
                                // older versions, a plain file URI with NEW_TASK is used.
                                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                uri = FileProvider.getUriForFile(mContext, "com.lorrovex.insist.wx.ehe.fileProvider", response);
                            } else {
                                uri = Uri.fromFile(response);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            i.setDataAndType(uri, "application/vnd.android.package-archive");
                            mContext.startActivity(i);
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // 进度条
                        super.inProgress(progress, total, id);
                        // The 0–1 fraction is truncated to a percent (0.456 gives 45). The bar is
                        // set here directly, while the text goes through mHandler as message 0.
                        progressBar.setProgress((int) (100 * progress));
                        int p = (int) (100 * progress);
                        // 设置进度条百分比
                        Message message=new Message();
                        message.what=0;
                        message.obj=p;
                        mHandler.sendMessage(message);
                    }

                });
    }

    // 安装包签名须与当前应用签名一致
    private boolean hasAppSignature(File apk) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Message 0 carries the whole percent as obj, for example "已完成45%".
                    tvDialogCheckContent.setText("已完成"+msg.obj+"%");
                    break;
                case 1:
                    downLoadDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reports whether checkUpdate went on to the ask dialog (true) or stopped (false).
     */
    public interface OnDownloadCallBack {
        void download(boolean isDownLoad);
    }
}
