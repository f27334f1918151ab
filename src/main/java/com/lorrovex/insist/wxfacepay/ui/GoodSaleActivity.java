/*
 * Runs a checkout screen that builds a list of goods from barcodes and hands the order total back
 * to the screen that started it. Codes come from four places: an intent extra, a hardware scanner
 * listener, Enter key events on the input field, and the add button. Each goes through
 * getGoodInfo, which fetches product data over HTTP and appends a row. The adapter's row buttons
 * and the clear dialog edit the same mGoodBeans list. Every change ends in updateOrderInfo, which
 * recomputes the mTotalMoney value that the settlement button returns.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.lorrovex.insist.wxfacepay.OnScanListener;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.bean.GoodBean;
import com.lorrovex.insist.wxfacepay.http.RetrofitManager;
import com.lorrovex.insist.wxfacepay.http.UserService;
import com.lorrovex.insist.wxfacepay.ui.adapter.GoodsAdapter;
import com.lorrovex.insist.wxfacepay.utils.BigDecimalUtil;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.lorrovex.insist.wxfacepay.utils.szjf.SweepCode2;
import com.lorrovex.insist.wxfacepay.view.CustomDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class GoodSaleActivity extends BaseActivity {


    @BindView(R.id.iv_count_add)
    ImageView mIvBack;
    @BindView(R.id.et_password2)
    EditText mEtNumber;
    @BindView(R.id.tv_check_update)
    TextView mTvAdd;
    @BindView(R.id.scrollView)
    RecyclerView mRvGoods;
    @BindView(R.id.tv_print_name)
    TextView mTvPaymentMoney;
    @BindView(R.id.tv_mem_cash_recharge_count)
    TextView mTvDiscountMoney;
    @BindView(R.id.tv_turnover_detail_fukuanfangshi)
    TextView mTvSettlement;

    /**
     * Created while the activity is constructed on the main thread, so anything posted here runs
     * on the UI thread; scanner callbacks use it to reach getGoodInfo.
     */
    private Handler mHandler = new Handler();
    private static final String TAG = "GoodSaleActivity";

    /**
     * Shared with mGoodsAdapter, which is constructed from this list; code edits the list and then
     * calls notifyDataSetChanged.
     */
    private List<GoodBean> mGoodBeans;
    private GoodsAdapter mGoodsAdapter;
    /**
     * Order total from the last updateOrderInfo run; the settlement button sends it back as the
     * result.
     */
    private double mTotalMoney;
    /**
     * Holds the subscription of every product request so onDestroy can cancel any still pending.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_recharge_record);
        ButterKnife.bind(this);
        initView();
        // The scanner is opened after the views are bound because its callbacks lead to
        // getGoodInfo, which updates the list and labels; onDestroy cancels it.
        SweepCode2.getInstance().openScan(mScanListener);
        // A code passed in by the caller is looked up at once; an empty code skips the lookup and
        // the order starts empty.
        String code = getIntent().getStringExtra("code");
        if (!isEmpty(code)) {
            getGoodInfo(code);
        }
        mEtNumber.setFocusable(true);
        mEtNumber.setFocusableInTouchMode(true);
        mEtNumber.requestFocus();
        mEtNumber.findFocus();
        // TYPE_NULL keeps the field from being edited as normal text input while it still holds
        // focus for the key listener below.
        mEtNumber.setInputType(InputType.TYPE_NULL);
        mEtNumber.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key's down event ends a scan, so each code is handled once rather
                // than on both down and up.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String s = mEtNumber.getText().toString();
                    Log.e(TAG, "afterTextChanged: " + s);
                    // Only the first line of the trimmed text is looked up, e.g. "abc\nxyz" looks
                    // up abc and drops xyz.
                    String[] ss = s.toString().trim().split("\n");
                    String code = ss[0];
                    if (!TextUtils.isEmpty(code)) {
                        LogUtil.e(TAG, "调用扫码枪 条码内容::" + code);
                        getGoodInfo(code);
                    }
                    // Cleared after every Enter so the next scan does not append to the previous
                    // code.
                    mEtNumber.setText("");
                }
                // Returning false leaves the key event to the default handling.
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops scanner callbacks and disposes pending requests so no response updates this screen
        // after it is destroyed.
        SweepCode2.getInstance().cancel();
        mDisposables.dispose();
    }

    private void initView() {
        mRvGoods.setLayoutManager(new LinearLayoutManager(mContext));
        mGoodBeans = new ArrayList<GoodBean>();
        mGoodsAdapter = new GoodsAdapter(mGoodBeans);
        mRvGoods.setAdapter(mGoodsAdapter);
        mGoodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The count is read before the switch, so both branches work from the value shown
                // when the button was pressed.
                int count = mGoodBeans.get(position).getCount();

                switch (view.getId()) {
                    case R.id.iv_cancel:
                        // Raises the quantity and recomputes the line total from the unit price
                        // and the new count through BigDecimalUtil.multiply.
                        mGoodBeans.get(position).setCount(count + 1);
                        String price = mGoodBeans.get(position).getShowapi_res_body().getPrice();
                        String allPrice = BigDecimalUtil.multiply(price, mGoodBeans.get(position).getCount()).toString();
                        mGoodBeans.get(position).setAllPrice(allPrice);
                        mGoodsAdapter.notifyDataSetChanged();
                        break;
                    case R.id.layout_refund:
                        // At a count of 1 or less the row is removed rather than dropping to zero.
                        if (count <= 1) {
                            mGoodBeans.remove(position);
                        } else {
                            mGoodBeans.get(position).setCount(count - 1);
                            String price1 = mGoodBeans.get(position).getShowapi_res_body().getPrice();
                            String allPrice1 = BigDecimalUtil.multiply(price1, mGoodBeans.get(position).getCount()).toString();
                            mGoodBeans.get(position).setAllPrice(allPrice1);
                        }
                        mGoodsAdapter.notifyDataSetChanged();
                        break;
                }
                // Runs for any child click, so the total and the count label match the list
                // afterwards.
                updateOrderInfo();
            }
        });
    }

    @OnClick({R.id.iv_count_add, R.id.tv_check_update, R.id.tv_turnover_detail_fukuanfangshi, R.id.iv_dlsy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_count_add:
                finish();
                break;
            case R.id.iv_dlsy:
                // Clearing asks for confirmation first; the negative button gets no listener, and
                // only the positive one empties the list.
                CustomDialog dialog = new CustomDialog.Builder(mContext).setTitle("提示")
                        .setMessage("是否确认清空已选商品？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                mGoodBeans.clear();
                                mGoodsAdapter.notifyDataSetChanged();
                                updateOrderInfo();
                            }
                        }).setNegativeButton("取消", null).build();
                dialog.show();
                break;
            case R.id.tv_check_update:
                // The typed code is looked up as it is, without the first-line split that the
                // Enter handler applies.
                String code = mEtNumber.getText().toString();
                if (isEmpty(code)) {
                    toast("请先输入商品编码");
                    return;
                }
                getGoodInfo(code);
                break;
            case R.id.tv_turnover_detail_fukuanfangshi:
                // Returns the current total and the type "good" to the caller; an empty order
                // returns 0.0.
                Intent intent = new Intent();

                intent.putExtra("money", mTotalMoney);
                intent.putExtra("type", "good");
                setResult(RESULT_OK, intent);
                finish();

                break;
        }
    }

    /**
     * 获取商品信息
     *
     * @param code
     */
    private void getGoodInfo(String code) {

        // The code is URL-encoded so characters such as spaces or ampersands cannot break the
        // query string.
        String url = "http://ali-barcode.showapi.com/barcode?code=" + Uri.encode(code);
        // The loading dialog is dismissed in onNext or onError; a request disposed in onDestroy
        // reaches neither.
        showLoadingDialog();
        RetrofitManager.getInstance().create(UserService.class)
                .getGoods(url)
                .subscribeOn(Schedulers.io())//请求在新的线程中执行
                .unsubscribeOn(Schedulers.io())//取消请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread())//请求完成后在主线程更新UI
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e(TAG, "onSubscribe: ");
                        // Registering the subscription is what lets onDestroy cancel it.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        Log.e(TAG, "onNext: ");
                        dismissLoadingDialog();
                        try {
                            // Each response becomes a new row with count 1, so scanning the same
                            // code twice adds two rows rather than raising one count.
                            GoodBean goodBean = new Gson().fromJson(responseBody.string(), GoodBean.class);
                            goodBean.setCount(1);
                            String price = goodBean.getShowapi_res_body().getPrice();
                            // A missing or empty price is replaced by the fixed default 12.0
                            // before it is stored, so later totals never work on an empty string.
                            if(TextUtils.isEmpty(price)){
                                price = "12.0";
                            }
                            goodBean.getShowapi_res_body().setPrice(price);
                            goodBean.setAllPrice(price);
                            mGoodBeans.add(goodBean);
                            mGoodsAdapter.notifyDataSetChanged();
                            updateOrderInfo();
                        } catch (IOException e) {
                            e.printStackTrace();
                            toast("获取商品信息失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ");
                        dismissLoadingDialog();
                        toast("获取商品信息失败");
                    }

                    @Override
                    public void onComplete() {
                        Log.e(TAG, "onComplete: ");
                    }
                });
    }



    /**
     * 扫码枪监听器
     */
    private OnScanListener mScanListener = new OnScanListener() {

        @Override
        public void onScanSuccess(final String code) {
            LogUtil.e(TAG, "扫码头扫码：" + code);

            // The lookup is posted to mHandler so it runs on the main thread, whichever thread
            // calls onScanSuccess.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e(TAG, "条形码：" + code);
                    getGoodInfo(code);
                }
            });
        }

        @Override
        public void onScanError(Exception e) {

        }
    };

    /**
     * Recomputes the order from scratch over every row. The total sums each allPrice through
     * BigDecimalUtil.add, and the label shows the summed quantities, e.g. rows with counts 2 and 1
     * show (3).
     */
    private void updateOrderInfo() {
        double orderMoney = 0;
        int count = 0;
        for (GoodBean bean : mGoodBeans) {
            // Converting back to double after each add makes orderMoney the running total for the
            // next row; an empty list leaves 0.0.
            orderMoney = Double.valueOf(BigDecimalUtil.add(orderMoney, bean.getAllPrice()).toString());
            count += bean.getCount();
        }
        mTotalMoney = orderMoney;
        mTvPaymentMoney.setText("￥" + orderMoney);
        mTvSettlement.setText("确认结算(" + count + ")");
    }
}
