/*
 * Shows a paged list of shift handover records for the current merchant within a start/end time
 * range. onCreate binds the views, then init builds the two time pickers, the refresh layout and
 * the list adapter before the first request, because onSuccess writes into the list the adapter
 * shares. Every load goes through initData, which posts the range and page number to
 * UserApi.getShifts and either replaces the list (page 1) or appends to it. A picker selection
 * updates the range fields only when the start sorts before the end. Searching, pulling to refresh
 * and loading more all query with that range.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.bean.HandoverBean;
import com.lorrovex.insist.wxfacepay.bean.HandoverListBean;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.utils.DateUtils;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交接班记录
 */

public class HandoverRecordActivity extends BaseActivity {
    @BindView(R.id.ll_main)
    LinearLayout mLlMain;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_search)
    TextView mTvSearch;
    @BindView(R.id.tv_start_time)
    TextView mTvStartTime;
    @BindView(R.id.rv_handover_record)
    RecyclerView mRvHandoverRecord;
    @BindView(R.id.srl_handover_record)
    SmartRefreshLayout mSrlHandoverRecord;
    @BindView(R.id.tv_end_time)
    TextView mTvEndTime;
    private HandoverRecordAdapter mRecordAdapter;
    private List<HandoverBean> mHandoverBeanList;
    private TimePickerView mStartPV;
    private TimePickerView mEndPV;
    // The first page is loaded on start, so loading more continues from here
    private int page = 1;
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_fragment_handover_record);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Order matters here: initPullRefresh creates mHandoverBeanList and the adapter, and both must
     * exist before the first initData reply arrives and touches them.
     */
    public void init() {

        initDataPicker();
        initPullRefresh();

        // The same strings fill the labels, which the pickers later parse back with
        // DateUtils.strToDateLong and compare as text, so the labels must stay in a format that
        // method reads.
        startTime = DateUtils.getSevenDays()[0] + ":00";
        endTime = DateUtils.getSevenDays()[1] + ":59";
        mTvStartTime.setText(startTime);
        mTvEndTime.setText(endTime);
        initData(startTime, endTime, 1);

        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts over from page 1 with the last accepted range, since the range fields
                // change only when a picker choice passes the start-before-end check.
                page = 1;
                initData(startTime, endTime, page);
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initPullRefresh() {
        mSrlHandoverRecord.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                initData(startTime, endTime, page);
                // finishRefresh runs as soon as the request is sent, not when it answers; the list
                // itself is replaced later in onSuccess.
                mSrlHandoverRecord.finishRefresh();
            }
        });
        mSrlHandoverRecord.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is asked for; page advances only when it arrives, so a failed
                // page is asked for again.
                initData(startTime, endTime, page + 1);
                mSrlHandoverRecord.finishLoadMore();
            }
        });


        mRvHandoverRecord.setLayoutManager(new LinearLayoutManager(mContext));
        // Created only if absent; the adapter is handed this same list, so the clear and addAll
        // calls in onSuccess are what the RecyclerView shows after notifyDataSetChanged.
        if (mHandoverBeanList == null) {
            mHandoverBeanList = new ArrayList<>();
        }

        mRecordAdapter = new HandoverRecordAdapter(mHandoverBeanList);
        mRvHandoverRecord.setAdapter(mRecordAdapter);
        // Fires for the ll_look child registered in HandoverRecordAdapter.convert; position
        // indexes mHandoverBeanList because that list is the adapter's data, and the bean is
        // passed as an intent extra, so HandoverBean must be Serializable or Parcelable.
        mRecordAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                startActivity(new Intent(mContext, HandoverDetailActivity.class)
                        .putExtra("bean", mHandoverBeanList.get(position)));
            }
        });
    }

    private void initDataPicker() {

        mStartPV = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                mTvStartTime.setText(DateUtils.dateToStrLong(date));
                // Compares the label strings as text, not as dates, and the strict < rejects equal
                // times. On rejection the label keeps the new value, but startTime and endTime
                // stay as they were. Both fields are copied together, so a later valid choice in
                // either picker also picks up the other label.
                if (mTvStartTime.getText().toString().compareTo(mTvEndTime.getText().toString()) < 0) {
                    startTime = mTvStartTime.getText().toString();
                    endTime = mTvEndTime.getText().toString();
                } else {
                    ToastUtil.showToast("开始时间不得大于结束时间");
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})//分别对应年月日时分秒，默认全部显示
                .setTitleText("选择时间")
                .setTitleSize(18)
                .setTitleColor(R.color.color_title)
                .setSubmitColor(R.color.color_subtitle)
                .setCancelColor(R.color.color_subtitle)
                .isCenterLabel(true)
                .isCyclic(true)
                .setTextColorCenter(getResources().getColor(R.color.main_color))//设置选中项文字颜色
                .build();

        mEndPV = new TimePickerBuilder(this, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                mTvEndTime.setText(DateUtils.dateToStrLong(date));
                // Same check as the start picker: for example, a start label equal to the chosen
                // end gives compareTo 0, so a toast is shown and the range is left unchanged.
                if (mTvStartTime.getText().toString().compareTo(mTvEndTime.getText().toString()) < 0) {
                    startTime = mTvStartTime.getText().toString();
                    endTime = mTvEndTime.getText().toString();
                } else {
                    ToastUtil.showToast("开始时间不得大于结束时间");
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, true})//分别对应年月日时分秒，默认全部显示
                .setTitleText("选择时间")
                .setTitleSize(18)
                .setTitleColor(R.color.color_title)
                .setSubmitColor(R.color.color_subtitle)
                .setCancelColor(R.color.color_subtitle)
                .isCenterLabel(true)
                .isCyclic(true)
                .setTextColorCenter(getResources().getColor(R.color.main_color))//设置选中项文字颜色
                .build();
    }

    /**
     * The page parameter shadows the field and is final so onSuccess can record it; each request
     * asks for 20 records.
     */
    private void initData(String startTime, String endTime, final int page) {
        Map<String, Object> map = new HashMap<>();
        map.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("pageNo", page);
        map.put("pageCount", 20);
        UserApi.getShifts(map, new BaseObserver<HandoverListBean>(mContext) {
            @Override
            public void onSuccess(HandoverListBean handoverListBean) {
                // page is committed only here. For example, loading more from page 2 requests page
                // 3, and page becomes 3 only after that reply. A page 1 reply first clears the old
                // rows, so a refresh or search replaces the list instead of extending it.
                HandoverRecordActivity.this.page = page;
                if (page == 1) {
                    mHandoverBeanList.clear();
                }
                mHandoverBeanList.addAll(handoverListBean.getBillResultInfos());
                mRecordAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick({R.id.ll_start_time, R.id.ll_end_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_start_time:
                Calendar calendarStart = Calendar.getInstance();
                // Presets the picker from the label text, so it opens on the value currently
                // shown, even if the range check rejected that value.
                calendarStart.setTime(DateUtils.strToDateLong(mTvStartTime.getText().toString()));
                mStartPV.setDate(calendarStart);
                mStartPV.show();
                break;
            case R.id.ll_end_time:
                Calendar calendarEnd = Calendar.getInstance();
                calendarEnd.setTime(DateUtils.strToDateLong(mTvEndTime.getText().toString()));
                mEndPV.setDate(calendarEnd);
                mEndPV.show();
                break;
        }
    }
}
