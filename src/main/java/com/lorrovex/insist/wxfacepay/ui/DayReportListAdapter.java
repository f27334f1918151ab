/*
 * Binds each daily report to module_item_day_report with store name, statement date, order count,
 * refund total and order total, prefixing money with ￥. setStoreNameShow sets a flag that controls
 * the store name view; it applies only as rows are bound again.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.bean.DayReportBean;

import java.util.List;

/**
 * 日结单列表适配器
 */

public class DayReportListAdapter extends BaseQuickAdapter<DayReportBean.ListBean, BaseViewHolder> {

    private List<DayReportBean.ListBean> mData;
    private boolean mIsShow;

    public DayReportListAdapter(@Nullable List<DayReportBean.ListBean> data) {
        super(R.layout.module_item_day_report, data);
        mData = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, DayReportBean.ListBean item) {
        helper.setText(R.id.tv_store_name, item.getShopName())
                .setText(R.id.tv_time, item.getStatementDate())
                .setText(R.id.tv_pay_count, item.getTotalOrder() + "")
                .setText(R.id.tv_refund_money, "￥ " + item.getRefundOrderTotalMoney())
                .setText(R.id.tv_pay_money, "￥ " + item.getOrderTotalMoney());
        // mIsShow is passed to setGone, so the store name stays visible when true and is hidden
        // when false.
        helper.setGone(R.id.tv_store_name, mIsShow);
    }

    public void setStoreNameShow(boolean show){mIsShow = show;}
}
