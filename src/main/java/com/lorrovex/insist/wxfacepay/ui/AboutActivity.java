/*
 * Shows an about screen with the device serial number, this app's version and the version of an
 * installed SDK package, plus a switch that stores the auto-update preference. Taps close the
 * screen, start an update check through DownloadUtil, or upload the log file named by
 * LogUtil.fileName to the /log/wxface/ directory of the FTP connection held in
 * BaseApplication.ftp. A loading dialog stays up until the upload callback reports a result.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.base.BaseApplication;
import com.lorrovex.insist.wxfacepay.http.LoadingDialog;
import com.lorrovex.insist.wxfacepay.http.ftp.FtpNetCallBack;
import com.lorrovex.insist.wxfacepay.http.ftp.FtpUploadTask;
import com.lorrovex.insist.wxfacepay.utils.DownloadUtil;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.lorrovex.insist.wxfacepay.utils.ToastUtil;

import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

/**
 * 关于
 */

public class AboutActivity extends BaseActivity {

    @BindView(R.id.tv_enq_no)
    TextView mTvEnqNo;
    @BindView(R.id.tv_version_name)
    TextView mTvVersionName;
    @BindView(R.id.tv_sdk_name)
    TextView mTvSdkName;
    @BindView(R.id.tv_check_update)
    TextView mTvCheckUpdate;
    @BindView(R.id.tv_upload_log)
    TextView mTvUploadLog;
    @BindView(R.id.iv_back)
    ImageView mIvBack;

    @BindView(R.id.switch_update)
    Switch mSwitchUpdate;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);
        // The serial from Global.getDeviceSN() is inserted into the 设备号 label unchanged.
        mTvEnqNo.setText(String.format("设备号：%s", Global.getDeviceSN()));
        String debug = "V";
        // The prefix "V" and the version name are joined with a dot, so a version name of 2.1
        // displays as 系统版本：V.2.1.
        mTvVersionName.setText(String.format("系统版本：%s.%s", debug, Global.getVersionName()));
        // The version is looked up by package name rather than taken from this app.
        mTvSdkName.setText(String.format("SDK版本：V.%s", Global.getVersionName("com.tencent.wxpayface")));
        // The saved value is applied before the listener is attached, so restoring it does not
        // write it back to preferences.
        mSwitchUpdate.setChecked(Global.getSpGlobalUtil().getAutoUpdate());
        mSwitchUpdate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Global.getSpGlobalUtil().setAutoUpdate(isChecked);
            }
        });
    }

    /**
     * One handler serves all three bound views and dispatches on the clicked view id.
     */
    @OnClick({R.id.iv_back, R.id.tv_check_update, R.id.tv_upload_log})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_check_update:
                DownloadUtil downloadUtil = new DownloadUtil(mContext);
                // The callback ignores the success flag, so this screen does nothing further once
                // the check reports back.
                downloadUtil.checkUpdate(true, new DownloadUtil.OnDownloadCallBack() {
                    @Override
                    public void download(boolean isSuccess) {
                    }
                });
                break;
            case R.id.tv_upload_log://上传日志
                uploadLog(LogUtil.fileName);
                break;
            default:
                break;
        }
    }

    /***
     * 上传日志
     */
    private void uploadLog(String localFilePath) {
        // Both values are logged before the empty check, so an empty path or an unset connection
        // still shows in the log.
        Log.e("log", "提交日志" + localFilePath);
        Log.e("log", "提交日志" + BaseApplication.ftp);
        // With a null or empty path nothing is uploaded, and no dialog or toast appears.
        if (!TextUtils.isEmpty(localFilePath)) {
            // The dialog is final so that the upload callback can dismiss it.
            final LoadingDialog dialog = new LoadingDialog(mContext);
            dialog.show();
            // Only uploadFinish does any work here; the file-list and download callbacks are left
            // empty.
            new FtpUploadTask(BaseApplication.ftp, new FtpNetCallBack() {
                @Override
                public void getFtpFileList(List<FTPFile> ftpFiles) {

                }

                @Override
                public void downLoadFinish(boolean downLoadSuccess) {

                }

                @Override
                public void uploadFinish(boolean result) {
                    // The dialog is dismissed before either toast, so it closes on both success
                    // and failure.
                    dialog.dismiss();
                    if (result) {
                        ToastUtil.showToast("日志提交成功");
                    } else {
                        ToastUtil.showToast("日志提交失败");
                    }
                }
            }, localFilePath, "/log/wxface/");
        }
    }
}
