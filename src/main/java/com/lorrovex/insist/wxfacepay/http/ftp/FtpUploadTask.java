/*
 * Uploads one local file over FTP on a pool thread. The constructor submits the task itself; run
 * opens the connection, uploads, closes the connection in a finally block if it is still
 * connected, and then posts the boolean result to the main looper.
 */
package com.lorrovex.insist.wxfacepay.http.ftp;

import android.os.Handler;
import android.os.Looper;

import com.lorrovex.insist.wxfacepay.http.ThreadPoolUtils;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;

/**
 * FTP上传文件。创建即开始上传，在后台线程执行，结果在主线程回调 uploadFinish。
 */
public class FtpUploadTask implements Runnable {

    private static final String TAG = "FtpUploadTask";
    private FtpHelper mFtp;
    private FtpNetCallBack mCallBack;
    private String mLocalFilePath;
    private String mRemotePath;

    public FtpUploadTask(FtpHelper ftp, FtpNetCallBack callBack, String localFilePath, String remotePath) {
        this.mFtp = ftp;
        this.mCallBack = callBack;
        this.mLocalFilePath = localFilePath;
        this.mRemotePath = remotePath;
        // Submitting from the constructor means run may start before the caller gets the object
        // back, so every field must be assigned above this line.
        ThreadPoolUtils.execute(this);
    }

    @Override
    public void run() {
        // Stays false when opening or uploading throws, so any exception reaches the callback as a
        // failed upload.
        boolean result = false;
        try {
            mFtp.openConnect();
            result = mFtp.uploadFile(mLocalFilePath, mRemotePath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "上传失败: " + e.toString());
        } finally {
            // A failure while closing is only printed and does not change the reported result.
            try {
                if (mFtp.isConnect()) {
                    mFtp.closeConnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final boolean uploadResult = result;
        // Posting to the main looper lets uploadFinish touch views; it runs later, after this
        // worker thread has finished run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallBack.uploadFinish(uploadResult);
            }
        });
    }
}
