/*
 * Runs one payment-code payment. onCreate reads the extras and calls pay, and the order result
 * either settles at once or starts a query loop. In that loop, queryOrderLater counts tries and
 * schedules mQueryRunnable on the main Handler, and queryOrder calls back into queryOrderLater
 * while the order stays pending or a query fails. Settled outcomes go through setPayResult, which
 * opens the success page or posts a failure event and then finishes. onDestroy removes any query
 * still waiting.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.base.Event;
import com.lorrovex.insist.wxfacepay.bean.PrintBean;
import com.lorrovex.insist.wxfacepay.bean.QueryOrderBean;
import com.lorrovex.insist.wxfacepay.bean.SHPaymentBean;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.NetConstant;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.utils.DateUtils;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫码支付中
 * Pays with the payment code scanned from the customer's phone (extras "money" double and
 * "code"). An order still paying (orderState 0) is queried again every 3 s, at most 10 times.
 * A paid order goes on to PaySuccessActivity; anything else posts PayResult 0. Both close this page.
 */
public class ScanCodePayingActivity extends BaseActivity {

    private static final String TAG = "ScanCodePayingActivity";
    /**
     * 查询订单间隔（毫秒）与最多查询次数
     */
    private static final int QUERY_INTERVAL = 3000;
    /**
     * With the 3000 ms interval, 10 tries add about 30 s of waiting, plus the time the requests
     * take, before the payment is treated as failed.
     */
    private static final int QUERY_MAX_COUNT = 10;

    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.tv_state)
    TextView mTvState;

    /**
     * Comes from a double extra and is 0 when that extra is missing.
     */
    private double mPaymentMoney;
    private String mCode;
    /**
     * 下单返回的订单，查询与小票都用它的 batch 和 payType
     */
    private SHPaymentBean mPaymentBean;
    /**
     * Counts scheduled queries and is never reset, so the limit covers the whole life of the page.
     */
    private int mQueryCount;
    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, which is
     * the main thread, so queryOrder also starts there.
     */
    private Handler mHandler = new Handler();
    private Runnable mQueryRunnable = new Runnable() {
        @Override
        public void run() {
            queryOrder();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code_paying);
        ButterKnife.bind(this);
        mPaymentMoney = getIntent().getDoubleExtra("money", 0);
        mCode = getIntent().getStringExtra("code");
        // %s prints the double's Double.toString form, e.g. 12.5 as "￥ 12.5" and 10 as "￥ 10.0".
        mTvMoney.setText(String.format("￥ %s", mPaymentMoney));
        mTvState.setText("支付中...");
        pay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This only removes a query still waiting on the handler; a request already sent is not
        // affected.
        mHandler.removeCallbacks(mQueryRunnable);
    }

    /**
     * 付款码下单
     */
    private void pay() {
        LogUtil.e(TAG, "扫码支付下单: 付款码::" + mCode + " 金额::" + mPaymentMoney);
        Map<String, Object> map = new HashMap<>();
        map.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        map.put("subNumber", Global.getSpGlobalUtil().getSubAccountNumber());
        // The order call sends this fixed value, while queryOrder sends the stored institution
        // number.
        map.put("institutionNumber", "1029");
        map.put("authCode", mCode);
        map.put("codeType", NetConstant.CodeType.SCAN_PAY);
        map.put("paymentChannel", Global.getSpGlobalUtil().getPaymentChannel());
        map.put("rate", Global.getSpGlobalUtil().getPayRate());
        // 金额单位为元，与刷脸支付相同
        map.put("totalMoney", String.valueOf(mPaymentMoney));
        map.put("shopNumber", Global.getSpGlobalUtil().getStoreNumber());
        map.put("clerkNumber", Global.getSpGlobalUtil().getUserNumber());
        // The device is identified to the server by its JPush alias.
        map.put("equipmentNumber", Global.getSpGlobalUtil().getJPushAlias());
        map.put("equipmentType", 1);
        UserApi.pay(map, new BaseObserver<SHPaymentBean>(mContext, false) {
            @Override
            public void onSuccess(SHPaymentBean bean) {
                // A null body counts as a failed payment, not as one still pending.
                if (bean == null) {
                    setPayResult(0, null);
                    return;
                }
                LogUtil.e(TAG, "扫码支付下单返回: " + bean.toString());
                // Stored before branching because queryOrder and paySuccess both read its batch
                // and pay type.
                mPaymentBean = bean;
                if (bean.getOrderState() == 1) {
                    paySuccess();
                } else if (bean.getOrderState() == 0) {
                    // 支付中，稍后查询订单
                    queryOrderLater();
                } else {
                    setPayResult(0, null);
                }
            }

            @Override
            public void onFault(int code, String errorMsg) {
                super.onFault(code, errorMsg);
                // A business failure on the order call ends the payment without querying.
                setPayResult(0, null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // BaseObserver calls no onFault on a timeout, so the payment ends here.
                if (e instanceof SocketTimeoutException) {
                    setPayResult(0, null);
                }
            }
        });
    }

    private void queryOrderLater() {
        // Checked before incrementing, so tries 1 to 10 are scheduled and a call that finds the
        // count at 10 fails the payment.
        if (mQueryCount >= QUERY_MAX_COUNT) {
            LogUtil.e(TAG, "查询订单: 超过最多查询次数，支付失败");
            setPayResult(0, null);
            return;
        }
        mQueryCount++;
        // The delay runs on the main Handler, so the next query starts 3 s after this call.
        mHandler.postDelayed(mQueryRunnable, QUERY_INTERVAL);
    }

    /**
     * 查询订单状态（0支付中 1支付成功 2支付异常 3支付失败）
     */
    private void queryOrder() {
        Map<String, Object> params = new HashMap<>();
        // mPaymentBean is set in pay before any query is scheduled, so batch is the order number
        // returned by the order call.
        params.put("batch", mPaymentBean.getBatch());
        params.put("insNumber", Global.getSpGlobalUtil().getInstitutionNumber());
        params.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        UserApi.queryOrder(params, new BaseObserver<QueryOrderBean>(mContext, false) {
            @Override
            public void onSuccess(QueryOrderBean queryOrderBean) {
                // A null body counts as still paying and uses up one try, just like orderState 0.
                if (queryOrderBean == null || queryOrderBean.getOrderState() == 0) {
                    queryOrderLater();
                } else if (queryOrderBean.getOrderState() == 1) {
                    paySuccess();
                } else {
                    // Reached for states 2 and 3 and for any unknown value.
                    LogUtil.e(TAG, "查询订单: 支付失败 state = " + queryOrderBean.getOrderState());
                    setPayResult(0, null);
                }
            }

            @Override
            public void onFault(int code, String errorMsg) {
                // A failed query says nothing about the order, so it counts as one more try.
                LogUtil.e(TAG, "查询订单失败: " + code + " " + errorMsg);
                queryOrderLater();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only a socket timeout counts as another try.
                if (e instanceof SocketTimeoutException) {
                    queryOrderLater();
                }
            }
        });
    }

    /**
     * 支付成功，回执打印数据
     */
    private void paySuccess() {
        // The receipt amount is the requested amount, not the order result's money field, and its
        // time is the device's current time.
        PrintBean printBean = new PrintBean();
        printBean.setTitle("收款单");
        printBean.setOrderNumber(mPaymentBean.getBatch());
        printBean.setTime(DateUtils.getStringDate());
        // payType comes from the order result rather than from this page.
        printBean.setPaymentType(mPaymentBean.getPayType());
        printBean.setMoney(String.valueOf(mPaymentMoney));
        printBean.setClerkName(Global.getSpGlobalUtil().getUserName());
        printBean.setStoreName(Global.getSpGlobalUtil().getStoreName());
        setPayResult(1, printBean);
    }

    /**
     * 1 opens the success page (printBean must not be null); any other value posts
     * Event.PayResult. Both close this page.
     */
    private void setPayResult(int result, PrintBean printBean) {
        if (result == 1) {
            // The amount also travels as its own extra alongside the whole print bean; putExtra
            // with a bean only compiles if PrintBean is Serializable or Parcelable.
            startActivity(new Intent(mContext, PaySuccessActivity.class)
                    .putExtra("type", "pay")
                    .putExtra("money", printBean.getMoney())
                    .putExtra("bean", printBean));
        } else {
            // Every call in this class that reaches this branch passes result 0 and a null bean.
            EventBus.getDefault().post(new Event.PayResult(result, printBean));
        }
        // Runs after either branch, so this page closes whether the payment succeeded or not.
        finish();
    }
}
