/*
 * Shows a paged list of turnover bills with totals for pay count, pay amount and refund amount,
 * lets the user narrow the loaded rows by order number or set conditions in FilterOrderActivity,
 * and reloads on pull gestures. All requests share one mParams map: onCreate seeds timeType,
 * onActivityResult writes the returned filter extras into it, pull-to-refresh clears it, and
 * getBillList or getErrorOrder add pageNo before sending it. initData picks the endpoint from
 * mPaymentStatus. Each successful response records the page, replaces the rows on page 1 and
 * appends them on later pages. Typed text filters only rows already loaded, through the adapter's
 * Filter.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.bean.TurnoverBean;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.utils.DateUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TurnoverActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_recharge_record)
    TextView mTvRechargeRecord;
    @BindView(R.id.tv_pay_count)
    TextView mTvPayCount;
    @BindView(R.id.tv_pay_money)
    TextView mTvPayMoney;
    @BindView(R.id.tv_refund_money)
    TextView mTvRefundMoney;
    @BindView(R.id.et_number)
    EditText mEtNumber;
    @BindView(R.id.iv_shaixuan)
    ImageView mIvShaixuan;
    @BindView(R.id.rv_turnover_list)
    RecyclerView mRvTurnoverList;
    @BindView(R.id.sm_turnover)
    SmartRefreshLayout mSmTurnover;
    @BindView(R.id.ll_main)
    LinearLayout mLlMain;
    @BindView(R.id.tv_date)
    TextView mTvDate;

    /**
     * Request parameters shared by both bill endpoints; every path changes this one map, so values
     * from the filter screen stay in force for later page loads until pull-to-refresh clears them.
     */
    private Map<String, Object> mParams = new HashMap<>();
    /**
     * Backs the adapter: the same list object is handed to TurnoverAdapter, so clearing or
     * appending here and then calling notifyDataSetChanged changes the rows shown. After a text
     * filter it is replaced by the filtered list through FilterListener.
     */
    private List<TurnoverBean.BillListBean> mTurnoverBeans;
    private TurnoverAdapter turnoverAdapter;
    /**
     * Last page that loaded successfully; written by the onSuccess callbacks, and set to 1 by
     * onResume and pull-to-refresh.
     */
    private int page;
    /**
     * A value of 3 switches loading to the error-bill endpoint. Pull-to-refresh resets it with
     * mParams.
     */
    private int mPaymentStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_turnover);
        ButterKnife.bind(this);
        initView();
        // Set before the first load, because onResume runs after onCreate and sends mParams in
        // getBillList.
        mParams.put("timeType", -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads page 1 with the current mParams; when returning from
        // FilterOrderActivity, onActivityResult runs before onResume, so the new conditions apply
        // to this load.
        page = 1;
        initData(page);
    }

    private void initView() {

        mTvDate.setText(DateUtils.getToday() + " - " + DateUtils.getToday());
        initPullRefresher();
        mRvTurnoverList.setLayoutManager(new LinearLayoutManager(this));
        // initView is only called from onCreate, so the list and adapter are built once and the
        // adapter keeps this list object as its data.
        if (mTurnoverBeans == null) {
            mTurnoverBeans = new ArrayList<>();
            turnoverAdapter = new TurnoverAdapter(mTurnoverBeans, new TurnoverAdapter.FilterListener() {
                @Override
                public void getFilterData(List list) {
                    // Keeps the activity's list in step with the rows the adapter shows, so the
                    // click handler below indexes the visible, filtered row.
                    mTurnoverBeans = list;
                }
            });
            mRvTurnoverList.setAdapter(turnoverAdapter);
            turnoverAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Intent detailsIntent = new Intent(TurnoverActivity.this, TurnoverDetailActivity.class);
                    // position is the row's index in the adapter, and mTurnoverBeans holds that
                    // same list, so the detail screen gets the order number and state of the
                    // clicked row.
                    detailsIntent.putExtra("orderNumber", mTurnoverBeans.get(position).getOrderNumber());
                    detailsIntent.putExtra("orderState", mTurnoverBeans.get(position).getOrderState());
                    startActivity(detailsIntent);
                }
            });
        }

        mEtNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs the adapter's Filter on every edit; it matches only rows already loaded, so
            // typing sends no request.
            @Override
            public void afterTextChanged(Editable s) {
                //过滤
                turnoverAdapter.getFilter().filter(s);
            }
        });
        mIvShaixuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 is the one onActivityResult checks before reading the filter
                // extras.
                startActivityForResult(new Intent(mContext, FilterOrderActivity.class), 101);
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvRechargeRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(RechargeRecordActivity.class);
            }
        });
    }

    private void initPullRefresher() {
        /** 设置下拉刷新 */
        mSmTurnover.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to page 1 and clearing mParams drops any filter conditions and the
                // date range before reloading, so the label shows today's range again.
                page = 1;
                mParams.clear();
                mParams.put("timeType", -1);
                mPaymentStatus = -1;
                mTvDate.setText(DateUtils.getToday() + " - " + DateUtils.getToday());
                initData(page);

                // finishRefresh runs as soon as initData returns, not from the response callbacks.
                mSmTurnover.finishRefresh();
            }
        });
        /** 设置上拉刷新 */
        mSmTurnover.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is asked for; page advances only when it arrives, so a failed
                // page is asked for again.
                initData(page + 1);
                mSmTurnover.finishLoadMore();
            }
        });
    }

    /**
     * 获取订单数据
     *
     * @param page
     */
    public void initData(int page) {
        // mPaymentStatus starts at 0 and pull-to-refresh sets it to -1, so getBillList is used
        // until the filter screen returns a paymentStatus of 3.
        if (mPaymentStatus == 3) {
            getErrorOrder(page);
        } else {
            getBillList(page);
        }
    }

    private void getBillList(int page) {
        // pageNo is written into the shared map, so it stays there for the next request until
        // another load overwrites it.
        mParams.put("pageNo", page);
        UserApi.getBillList(mParams, new BaseObserver<TurnoverBean>(this) {
            @Override
            public void onSuccess(TurnoverBean bean) {
                // The three totals are overwritten by each successful response, whether it is page
                // 1 or a later page.
                mTvPayMoney.setText(bean.getAllMoney());
                mTvPayCount.setText(bean.getAllCount());
                mTvRefundMoney.setText(bean.getRefundMoney());
                // The callback's page parameter shadows the field, so the qualified name is needed
                // to record the page that arrived; e.g. with page at 2, a load-more for 3 that
                // succeeds sets it to 3.
                TurnoverActivity.this.page = page;
                // Page 1 replaces the list and later pages append to it; e.g. with 20 rows shown,
                // a page 1 of 10 rows leaves 10, while a page 2 of 10 rows would leave 30.
                if (page == 1) {
                    mTurnoverBeans.clear();
                }
                mTurnoverBeans.addAll(bean.getBillList());
                turnoverAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFault(int code, String errorMsg) {
                super.onFault(code, errorMsg);
                // A failed page 1 empties the list, so rows loaded under earlier parameters are
                // not left on screen; a failed later page keeps what is shown.
                if (page == 1) {
                    mTurnoverBeans.clear();
                }
                turnoverAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Same flow as getBillList against the error-bill endpoint, with the same mParams, so filter
     * keys such as orderState are sent here too.
     */
    public void getErrorOrder(int page) {
        mParams.put("pageNo", page);
        UserApi.getErrorBillList(mParams, new BaseObserver<TurnoverBean>(this) {
            @Override
            public void onSuccess(TurnoverBean bean) {
                mTvPayMoney.setText(bean.getAllMoney());
                mTvPayCount.setText(bean.getAllCount());
                mTvRefundMoney.setText(bean.getRefundMoney());
                TurnoverActivity.this.page = page;
                if (page == 1) {
                    mTurnoverBeans.clear();
                }
                mTurnoverBeans.addAll(bean.getBillList());
                turnoverAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFault(int code, String errorMsg) {
                super.onFault(code, errorMsg);
                if (page == 1) {
                    mTurnoverBeans.clear();
                }
                turnoverAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked. Any return carrying data applies its extras, while a null
        // data leaves mParams as they were and shows today's range only when they hold no dates.
        if (requestCode == 101 && data != null) {
            // Missing int extras fall back to -1 and missing strings to null, and every key is put
            // again, so each filter return overwrites all earlier filter values.
            int timeType = data.getIntExtra("timeType", -1);
            mPaymentStatus = data.getIntExtra("paymentStatus", -1);
            mParams.put("timeType", timeType);
            mParams.put("startTime", data.getStringExtra("startTime"));
            mParams.put("endTime", data.getStringExtra("endTime"));
            mParams.put("orderPayType", data.getIntExtra("paymentType", -1));
            // orderState reuses the payment status; keeping it in mPaymentStatus as well makes
            // initData use getErrorOrder when it is 3.
            mParams.put("orderState", mPaymentStatus);
            String startTime = data.getStringExtra("startTime");
            String endTime = data.getStringExtra("endTime");
            // Both times are shown cut to yyyy-MM-dd; when both are empty the label is hidden
            // instead.
            mTvDate.setText(DateUtils.formatToString(startTime, "yyyy-MM-dd") + " - " + DateUtils.formatToString(endTime, "yyyy-MM-dd"));
            if (isEmpty(startTime) && isEmpty(endTime)) {
                mTvDate.setVisibility(View.GONE);
            } else {
                mTvDate.setVisibility(View.VISIBLE);
            }
        } else if (mParams.get("startTime") == null) {
            mTvDate.setText(DateUtils.getToday() + " - " + DateUtils.getToday());
        }
    }
}
