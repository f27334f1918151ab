/*
 * Each start command sends one request to UserService.revice, carrying the stored merchant number
 * and the device serial number. The request is subscribed on an IO thread and its callbacks run on
 * the main thread. Every outcome is only logged. The service cannot be bound, and no code here
 * stops it.
 */
package com.lorrovex.insist.wxfacepay.http.polling;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.lorrovex.insist.wxfacepay.bean.BaseResponse;
import com.lorrovex.insist.wxfacepay.http.RetrofitManager;
import com.lorrovex.insist.wxfacepay.http.UserService;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PollingService extends Service {
    private static final String TAG = "PollingService";
    public static final String ACTION = "com.example.service.PollingService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e(TAG, "心跳任务 Polling...");
        // Every startService call fires one more independent request. Repeated starts are not
        // merged, so each start produces its own network call.
        pollingRequest();
        return super.onStartCommand(intent, flags, startId);
    }

    private void pollingRequest() {
        Map<String, Object> param = new HashMap<>();
        param.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        param.put("id", Global.getDeviceSN());
        // Nothing is done with the BaseResponse. Success, error and completion all end in a log
        // line, so the caller gets no result back.
        RetrofitManager.getInstance()
                .create(UserService.class)
                .revice(param)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LogUtil.e(TAG, "onSubscribe: ");
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        LogUtil.e(TAG, "onNext: ");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "onError: ");
                    }

                    @Override
                    public void onComplete() {
                        LogUtil.e(TAG, "onComplete: ");
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "Service:onDestroy ");
    }
}
