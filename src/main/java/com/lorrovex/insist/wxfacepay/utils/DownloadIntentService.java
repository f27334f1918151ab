/*
 * An IntentService that downloads an APK from the "download_url" extra into the apk folder under
 * Config.APP_ROOT_PATH, then opens the system installer. Before installing, it checks that the
 * package's signing certificates equal those of the running app, and deletes a mismatched or
 * unreadable file instead. onHandleIntent runs on the service's worker thread, and downloadFile
 * blocks that thread on a latch until the OkHttp callback reports an error or a response. This
 * keeps the service alive for the whole download.
 */
package com.lorrovex.insist.wxfacepay.utils;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.lorrovex.insist.wxfacepay.base.Config;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import okhttp3.Call;

public class DownloadIntentService extends IntentService {

    private static final String TAG = "DownloadIntentService";
    
    /**
     * Each file name carries the current milliseconds, so every download writes a new file in this
     * directory instead of overwriting an older one.
     */
    private String filePath = Config.APP_ROOT_PATH + "/apk/";

    public DownloadIntentService() {
        super("InitializeService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Assumes the intent and its extras are present; a null intent or null extras would throw
        // here.
        String downloadUrl = intent.getExtras().getString("download_url");
        Log.e(TAG, "download_url --"+downloadUrl );
        downloadFile(downloadUrl);
    }

    /**
     * Last progress decile that was logged. downloadFile does not reset it, so a new download that
     * reaches the same decile as the last one logged is not logged at that step.
     */
    private int size;

    public void downloadFile(String url) {
        Log.e(TAG, "开始");
        // Count of one: onError and onResponse each count it down, so whichever runs first
        // releases the wait in downloadFile.
        final CountDownLatch done = new CountDownLatch(1);
        OkHttpUtils.get().url(url)
                .build()
                .execute(new FileCallBack(filePath, "wxface-"+System.currentTimeMillis()+".apk") {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        done.countDown();
                        Log.e(TAG, "onError: 网络连接失败");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // The latch is released before the signature check and install, so the
                        // worker's wait can end while these steps are still running.
                        done.countDown();
                        Log.e(TAG, "onResponse: 下载完成");
                        if (response != null && response.exists()) {
                            if (!hasAppSignature(response)) {
                                Log.e(TAG, "onResponse: 安装包签名与当前应用不一致");
                                response.delete();
                                return;
                            }
                            installApp(response);
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // Progress runs from 0 to 1 and is truncated to a decile: 0.37 gives 3. It
                        // is logged only when the decile changes, and "%s0%s" prints it as "30%".
                        int i = (int) (progress * 10);
                        if (i != size) {    //每隔10%下载输出一次
                            size = i;
                            LogUtil.e(TAG, String.format("inProgress: 下载进度：%s0%s", i, "%"));
                        }
                    }
                });
        // The worker waits for the download to end, so the service runs until then and a second
        // update check does not start another download.
        try {
            done.await();
        } catch (InterruptedException e) {
            Log.e(TAG, "downloadFile: " + e.toString());
        }
    }

    // 安装包签名须与当前应用签名一致
    private boolean hasAppSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // An archive the PackageManager cannot parse, or one that reports no signatures, fails
            // the check and is deleted by the caller.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals requires the same number of signatures, with each one equal in the
            // same order.
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // 下载完app后安装app
    private void installApp(File file) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // NEW_TASK is needed because the activity is started from a Service context rather
            // than an Activity. The read grant lets the installer open the content URI.
            i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = FileProvider.getUriForFile(getApplicationContext(), "com.lorrovex.insist.wx.ehe.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(i);
    }
}
