/*
 * Lists a merchant's recharge records 20 at a time, optionally filtered by a phone number typed in
 * the search box, and lets the operator revoke a record. initData sends merchant number, filter,
 * page and limit to UserApi.getRecord. The response either replaces the list (page 1) or appends
 * to it, and only then updates the page field. Search, pull-to-refresh and a successful revoke all
 * restart at page 1. Load-more asks for the page after the last one received and keeps the current
 * filter in mCell.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.bean.RechargeRecordBean;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.KeyboardUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeRecordActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title1)
    TextView mTvTitle1;
    @BindView(R.id.et_store_name)
    EditText mEtStoreName;
    @BindView(R.id.rv_day_report)
    RecyclerView mRvDayReport;
    @BindView(R.id.srl_day_report)
    SmartRefreshLayout mSrlDayReport;
    /**
     * Last page actually received, starting at 1. A failed request leaves it unchanged, so the
     * same page is asked for again on the next load-more.
     */
    private int page = 1;
    private List<RechargeRecordBean.RechargeTurnoversBean> mBeans;
    private RechargeRecordAdapter mRechargeRecordAdapter;
    private String mCell;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_recharge_record);
        ButterKnife.bind(this);
        init();
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void init() {
        initView();
        initPullRefresher();
        initData(1, "");
    }

    private void initView() {
        mRvDayReport.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created once and bound to mBeans, so later list changes only need
        // notifyDataSetChanged.
        if (mBeans == null) {
            mBeans = new ArrayList<>();
            mRechargeRecordAdapter = new RechargeRecordAdapter(mBeans);
            mRvDayReport.setAdapter(mRechargeRecordAdapter);
        }
        // Child clicks come from the row view registered in RechargeRecordAdapter, and position
        // indexes mBeans directly.
        mRechargeRecordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                refund(mBeans.get(position).getRechrgeNo());
            }
        });
        mEtStoreName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean isSucess = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideKeyboard(v);
                    page = 1;
                    // The typed text is kept in mCell for later load-more calls before the box is
                    // cleared.
                    mCell = mEtStoreName.getText().toString();
                    initData(1, mCell);
                    mEtStoreName.setText("");
                    // Returning true only for the search action consumes it; other editor actions
                    // keep their default handling.
                    isSucess = true;
                }
                return isSucess;
            }
        });
    }

    private void initPullRefresher() {
        mSrlDayReport.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh drops any search filter and reloads page 1.
                mEtStoreName.setText("");
                page = 1;
                mCell = "";
                initData(page, "");
                // The indicator stops right after the request is sent, not when the response
                // arrives.
                mSrlDayReport.finishRefresh();
            }
        });
        mSrlDayReport.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is asked for and page advances only when it arrives; with a limit
                // of 20, page 3 asks for the third block of 20 records.
                initData(page + 1, mCell);
                mSrlDayReport.finishLoadMore();
            }
        });
    }

    public void initData(int page, String cell) {
        Map<String, Object> param = new HashMap<>();
        param.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        param.put("cell", cell);
        param.put("page", page);
        param.put("limit", 20);
        UserApi.getRecord(param, new BaseObserver<RechargeRecordBean>(mContext) {
            @Override
            public void onSuccess(RechargeRecordBean beanList) {
                // The page argument, not the field, tells which page arrived. Page 1 replaces the
                // list so that earlier pages or another filter's results do not mix in.
                RechargeRecordActivity.this.page = page;
                if (page == 1) {
                    mBeans.clear();
                }
                mBeans.addAll(beanList.getRechargeTurnovers());
                mRechargeRecordAdapter.notifyDataSetChanged();
            }
        });
    }

    private void refund(String number) {
        Map<String, Object> param = new HashMap<>();
        param.put("rechargeRecordNo", number);
        UserApi.updateStateByOrderNo(param, new BaseObserver<Object>(mContext) {
            @Override
            public void onSuccess(Object o) {
                toast("撤销成功");
                page = 1;
                mCell = "";
                initData(page, "");
            }
        });
    }
}
