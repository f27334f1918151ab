/*
 * Base RxJava observer for requests that answer with a BaseResponse wrapper. It shows a loading
 * dialog when subscribed and hides it on completion or error. A response with code 1000 is
 * unwrapped into onSuccess, and any other code goes to onFault, which by default shows its message
 * as a toast. Transport exceptions are mapped by type to a code and message, also passed to
 * onFault. Subclasses supply onSuccess and may override onFault.
 */
package com.lorrovex.insist.wxfacepay.http;

import android.content.Context;
import android.util.Log;

import com.lorrovex.insist.wxfacepay.base.BaseApplication;
import com.lorrovex.insist.wxfacepay.bean.BaseResponse;
import com.lorrovex.insist.wxfacepay.utils.ToastUtil;

import io.reactivex.observers.DisposableObserver;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import retrofit2.HttpException;

public abstract class  BaseObserver<T> extends DisposableObserver<BaseResponse<T>> {

    /**
     * Stays null if building the dialog throws; every use checks for null.
     */
    private LoadingDialog progressDialog;
    /**
     * Defaults to true for the one-argument constructor. When false, the dialog is still built but
     * is never shown or dismissed.
     */
    private boolean showProgress = true;

    public BaseObserver(Context context) {
        try {
            progressDialog = new LoadingDialog(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BaseObserver(Context context, boolean showProgress) {
        try {
            progressDialog = new LoadingDialog(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.showProgress = showProgress;
    }

    private void showProgressDialog() {
        try {
            if (showProgress && progressDialog != null) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgressDialog() {
        try {
            if (showProgress && progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        showProgressDialog();
    }

    @Override
    public void onComplete() {
        dismissProgressDialog();
        // Dropping the reference turns any later dismiss attempt into a no-op.
        progressDialog = null;
    }

    @Override
    public void onError(Throwable ex) {
        try {
            // A SocketTimeoutException reaches no onFault and so shows no toast, though the
            // finally block still hides the dialog. The codes 9000 to 9003 lie outside the HTTP
            // status range, so an onFault override can tell them apart from server statuses.
            if (ex instanceof SocketTimeoutException) {
                // 超时不提示
            } else if (ex instanceof ConnectException) {
                onFault(9001, "网络连接超时");
            } else if (ex instanceof SSLHandshakeException) {
                onFault(9002, "安全证书异常");
            } else if (ex instanceof HttpException) {
                // 请求超时HTTP 504
                int code = ((HttpException) ex).code();
                if (code == 504) {
                    onFault(code, "网络异常，请检查您的网络状态");
                } else if (code == 404) {
                    onFault(code, "请求的地址不存在");
                } else {
                    onFault(code, "请求失败");
                }
            } else if (ex instanceof UnknownHostException) {
                onFault(9003, "网络状态不稳定，请再次重试");
            } else {
                Log.e("lingxi", "error:" + ex.getMessage());
                onFault(9000, "您的网络不稳定，请再次重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.e("OnSuccessAndFaultSub", "error:" + ex.getMessage());
            dismissProgressDialog();
            progressDialog = null;
        }
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        // 1000 is the only code treated as success, and its data is passed on as is.
        if (response.getCode() == 1000) {
            onSuccess(response.getData());
        } else {
            // A -1 code whose message contains this marker text also logs the application out. It
            // then falls through to onFault, so the message is still shown.
            if (response.getCode() == -1 && response.getMsg().contains("登录验证失效")) {
                Log.d("BaseObserver", "onNext: code -1");
                BaseApplication.getInstance().logout();
            }
            String msg = response.getMsg();

            onFault(response.getCode(), msg);
        }
    }

    public void onFault(int code, String errorMsg) {
        ToastUtil.showToast(errorMsg);
    }

    public abstract void onSuccess(T t);

}
