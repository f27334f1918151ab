/*
 * Lists store daily settlement reports in a pull-to-refresh RecyclerView, fetched page by page for
 * a date range. The range starts as the last seven days and can be changed through a popup
 * calendar. mStartTime and mEndTime hold the range in yyyy-MM-dd form for requests, while the
 * header label shows it as MM月dd日. Every load goes through initData to getStoreKnots, whose
 * success handler records the page, clears the list only for page 1 and otherwise appends. Refresh
 * and range changes restart at page 1, while load-more asks for the page after the last one
 * received.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.applikeysolutions.cosmocalendar.view.CalendarView;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.bean.DayReportBean;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.utils.DateUtils;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.view.CustomPopupWindow;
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
 * 日结单列表
 */

public class DayReportListActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.ll_date)
    LinearLayout mLlDate;
    @BindView(R.id.tv_title1)
    TextView mTvTitle1;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.rv_day_report)
    RecyclerView mRvDayReport;
    @BindView(R.id.srl_day_report)
    SmartRefreshLayout mSrlDayReport;

    /**
     * This list is shared with the adapter; it is changed in place and the adapter notified, never
     * replaced.
     */
    private List<DayReportBean.ListBean> mDayReportList;
    private DayReportListAdapter mDayReportListAdapter;
    /**
     * Holds the last page received: it starts at 1 and changes only in the success callback or on
     * a reset.
     */
    private int page = 1;
    /**
     * Request-format dates; init and the calendar briefly store display text here before
     * overwriting it.
     */
    private String mEndTime;
    private String mStartTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_day_report);
        ButterKnife.bind(this);
        init();

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public void init() {
        initView();
        initPullRefresher();

        // The label is built first, then the fields are overwritten with the yyyy-MM-dd strings
        // the request needs; getNextDay's result is parsed as yyyy-MM-dd before being reformatted
        // for display.
        mEndTime = DateUtils.formatToString(new Date(), "MM月dd日");
        mStartTime = DateUtils.formatToString(DateUtils.formatToDate(DateUtils.getNextDay(DateUtils.getToday(), "-7")
                , "yyyy-MM-dd"), "MM月dd日");
        mTvDate.setText(mStartTime + " - " + mEndTime);
        mEndTime = DateUtils.getToday();
        mStartTime = DateUtils.getNextDay(DateUtils.getToday(), "-7");

        initData(1);
    }

    private void initView() {
        mRvDayReport.setLayoutManager(new LinearLayoutManager(this));
        // The list and adapter are created only once, so calling initView again keeps the loaded
        // data.
        if (mDayReportList == null) {
            mDayReportList = new ArrayList<>();
            mDayReportListAdapter = new DayReportListAdapter(mDayReportList);
            mRvDayReport.setAdapter(mDayReportListAdapter);
        }
        mLlDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalendarView();
            }
        });
    }

    private void initPullRefresher() {
        mSrlDayReport.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes the success handler clear the list.
                page = 1;
                initData(page);
                // The indicator closes right after the request is issued, not when data arrives.
                mSrlDayReport.finishRefresh();
            }
        });
        mSrlDayReport.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page is passed in so the response is appended instead of clearing the
                // list; the field advances only when that page arrives.
                initData(page + 1);
                // Like refresh, this closes at once without waiting for the appended page.
                mSrlDayReport.finishLoadMore();
            }
        });
    }

    /**
     * The page argument decides between replacing and appending the list.
     */
    public void initData(final int page) {
        getStoreKnots(page);
    }

    /**
     * 分页获取门店日结单
     */
    private void getStoreKnots(final int page) {
        // Sends the merchant number and store name from preferences, together with the current
        // range and page.
        Map<String, Object> map = new HashMap<>(3);
        map.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        map.put("storeName", Global.getSpGlobalUtil().getStoreName());
        map.put("startTime", mStartTime);
        map.put("endTime", mEndTime);
        map.put("pageNo", page);
        UserApi.getStoreKnots(map, new BaseObserver<DayReportBean>(mContext) {
            @Override
            public void onSuccess(DayReportBean beanList) {
                // Setting the field only here means a failed load-more leaves it unchanged, so the
                // next attempt asks for the same page. For example, after pages 1 and 2 load, page
                // is 2 and load-more requests 3.
                DayReportListActivity.this.page = page;
                if (page == 1) {
                    mDayReportList.clear();
                }
                mDayReportList.addAll(beanList.getList());
                // The store-name flag is set before notifying, so every rebound row picks it up.
                mDayReportListAdapter.setStoreNameShow(true);
                mDayReportListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void showCalendarView() {
        // Anchored at the bottom, focusable and closed by an outside touch; the activity is dimmed
        // while the popup is open.
        final CustomPopupWindow popupWindow = new CustomPopupWindow.Builder()
                .setContext(this)
                .setContentView(R.layout.module_pop_date_picker)
                .setwidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFouse(true)
                .setOutSideCancel(true)
                .builder()
                .showAtLocation(R.layout.module_activity_day_report, Gravity.BOTTOM, 0, 0);
        //设置背景颜色变暗
        Global.backgroundAlpha(this, 0.5f);
        // The calendar is taken from the popup's content so its selection can be read when the
        // popup is dismissed.
        final CalendarView calendarView = (CalendarView) popupWindow.getItemView(R.id.calendar_view);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The dimming is undone on every dismiss, even when no date was picked.
                Global.backgroundAlpha((Activity) mContext, 1f);
                List<Calendar> dateList = calendarView.getSelectedDates();
                // With no selection the range and list stay unchanged; otherwise the first and
                // last selected dates become the range, so a single picked day gives the same
                // start and end.
                if (dateList.size() > 0) {
                    //获取所产生的字符串
                    mStartTime = DateUtils.formatToString(dateList.get(0).getTime(), "MM月dd日");
                    mEndTime = DateUtils.formatToString(dateList.get(dateList.size() - 1).getTime(), "MM月dd日");
                    mTvDate.setText(mStartTime + " - " + mEndTime);
                    // As in init, the label gets display text first, then the fields are rewritten
                    // in request format.
                    mStartTime = DateUtils.formatToString(dateList.get(0).getTime(), "yyyy-MM-dd");
                    mEndTime = DateUtils.formatToString(dateList.get(dateList.size() - 1).getTime(), "yyyy-MM-dd");
                    // Resetting to page 1 makes the new range replace the old list instead of
                    // being appended.
                    page = 1;
                    initData(page);
                }
            }
        });

    }
}
