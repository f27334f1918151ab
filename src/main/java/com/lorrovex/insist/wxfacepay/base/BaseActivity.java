/*
 * Base activity that adds each instance to BaseApplication's activity list in onCreate and removes
 * it in onDestroy, so that BaseApplication.removeAll can finish every open page. Each activity
 * also owns one loading dialog, which it builds the first time it is needed.
 */
package com.lorrovex.insist.wxfacepay.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.lorrovex.insist.wxfacepay.http.LoadingDialog;
import com.lorrovex.insist.wxfacepay.utils.ToastUtil;

/**
 * Activity 基类。子类自己调用 setContentView 和 ButterKnife.bind。
 */
public class BaseActivity extends AppCompatActivity {

    protected Context mContext;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // This call is paired with removeActivity in onDestroy. addActivity ignores duplicates, so
        // a repeated call does no harm.
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it does not stay showing over a window
        // that is being torn down.
        dismissLoadingDialog();
        super.onDestroy();
        BaseApplication.getInstance().removeActivity(this);
    }

    /**
     * 可在任意线程调用，由 ToastUtil 切到主线程显示
     */
    public void toast(String msg) {
        ToastUtil.showToast(msg);
    }

    protected boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    protected void startIntent(Class<?> cls) {
        startActivity(new Intent(mContext, cls));
    }

    protected void showLoadingDialog() {
        // The dialog is built once and then reused. Calling this again while it is already showing
        // does nothing.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
