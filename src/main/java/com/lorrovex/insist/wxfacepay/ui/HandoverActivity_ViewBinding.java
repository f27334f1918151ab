/*
 * Fills the view fields of HandoverActivity from a root view by id, hooks the confirm and
 * record-list buttons to its onViewClicked, and later undoes this. The constructor looks up each
 * required view, casts it to the field's type, and keeps the two button views so unbind can detach
 * their listeners. unbind may run once per binding: it drops the target, clears every bound field
 * on it and removes both click listeners, so the activity keeps no view references from this
 * binding afterward.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrovex.insist.wxfacepay.R;

/**
 * Implements Unbinder so whoever holds the binding can release the views; target is the only link
 * to the activity and also serves as the already-unbound flag.
 */
public class HandoverActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled first in unbind, which treats a null value as a second
     * call.
     */
    private HandoverActivity target;

    /**
     * Kept only so unbind can clear the click listeners on the two buttons.
     */
    private View btnHandoverConfirmView;
    private View btnHandoverListView;

    @UiThread
    public HandoverActivity_ViewBinding(HandoverActivity target) {
        // Binds against the window's decor view, so the activity's content view must already be
        // set; HandoverActivity calls setContentView before ButterKnife.bind.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HandoverActivity_ViewBinding(final HandoverActivity target, View source) {
        this.target = target;

        View view;
        // The confirm button is looked up once and serves both the field and the click handler, as
        // its description text states.
        view = Utils.findRequiredView(source, R.id.btn_handover_confirm, "field 'mBtnHandoverConfirm' and method 'onViewClicked'");
        target.mBtnHandoverConfirm = Utils.castView(view, R.id.btn_handover_confirm, "field 'mBtnHandoverConfirm'", Button.class);
        btnHandoverConfirmView = view;
        // The debouncing listener drops a tap that arrives before it re-enables itself on the main
        // thread, so a quick double tap on confirm reaches onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_handover_list, "field 'mBtnHandoverList' and method 'onViewClicked'");
        target.mBtnHandoverList = Utils.castView(view, R.id.btn_handover_list, "field 'mBtnHandoverList'", Button.class);
        btnHandoverListView = view;
        // Same routing for the record-list button; onViewClicked tells the two apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // Every remaining field is required as well, so the layout must contain each of these ids
        // with a view of the listed type or binding fails.
        target.mLlMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'mLlMain'", LinearLayout.class);
        target.mTvAllMoney = Utils.findRequiredViewAsType(source, R.id.tv_all_money, "field 'mTvAllMoney'", TextView.class);
        target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
        target.mTvWxCount = Utils.findRequiredViewAsType(source, R.id.tv_wx_count, "field 'mTvWxCount'", TextView.class);
        target.mTvWxMoney = Utils.findRequiredViewAsType(source, R.id.tv_wx_money, "field 'mTvWxMoney'", TextView.class);
        target.mTvAliCount = Utils.findRequiredViewAsType(source, R.id.tv_ali_count, "field 'mTvAliCount'", TextView.class);
        target.mTvAliMoney = Utils.findRequiredViewAsType(source, R.id.tv_ali_money, "field 'mTvAliMoney'", TextView.class);
        target.mTvMemCount = Utils.findRequiredViewAsType(source, R.id.tv_mem_count, "field 'mTvMemCount'", TextView.class);
        target.mTvMemMoney = Utils.findRequiredViewAsType(source, R.id.tv_mem_money, "field 'mTvMemMoney'", TextView.class);
        target.mTvWxRefundCount = Utils.findRequiredViewAsType(source, R.id.tv_wx_refund_count, "field 'mTvWxRefundCount'", TextView.class);
        target.mTvWxRefundMoney = Utils.findRequiredViewAsType(source, R.id.tv_wx_refund_money, "field 'mTvWxRefundMoney'", TextView.class);
        target.mTvAliRefundCount = Utils.findRequiredViewAsType(source, R.id.tv_ali_refund_count, "field 'mTvAliRefundCount'", TextView.class);
        target.mTvAliRefundMoney = Utils.findRequiredViewAsType(source, R.id.tv_ali_refund_money, "field 'mTvAliRefundMoney'", TextView.class);
        target.mTvMemRefundCount = Utils.findRequiredViewAsType(source, R.id.tv_mem_refund_count, "field 'mTvMemRefundCount'", TextView.class);
        target.mTvMemRefundMoney = Utils.findRequiredViewAsType(source, R.id.tv_mem_refund_money, "field 'mTvMemRefundMoney'", TextView.class);
        target.mTvAllRefundCount = Utils.findRequiredViewAsType(source, R.id.tv_all_refund_count, "field 'mTvAllRefundCount'", TextView.class);
        target.mTvAllRefundMoney = Utils.findRequiredViewAsType(source, R.id.tv_all_refund_money, "field 'mTvAllRefundMoney'", TextView.class);
        target.mTvMemWxRechargeCount = Utils.findRequiredViewAsType(source, R.id.tv_mem_wx_recharge_count, "field 'mTvMemWxRechargeCount'", TextView.class);
        target.mTvMemWxRechargeMoney = Utils.findRequiredViewAsType(source, R.id.tv_mem_wx_recharge_money, "field 'mTvMemWxRechargeMoney'", TextView.class);
        target.mTvMemAliRechargeCount = Utils.findRequiredViewAsType(source, R.id.tv_mem_ali_recharge_count, "field 'mTvMemAliRechargeCount'", TextView.class);
        target.mTvMemAliRechargeMoney = Utils.findRequiredViewAsType(source, R.id.tv_mem_ali_recharge_money, "field 'mTvMemAliRechargeMoney'", TextView.class);
        target.mTvMemCashRechargeCount = Utils.findRequiredViewAsType(source, R.id.tv_mem_cash_recharge_count, "field 'mTvMemCashRechargeCount'", TextView.class);
        target.mTvMemCashRechargeMoney = Utils.findRequiredViewAsType(source, R.id.tv_mem_cash_recharge_money, "field 'mTvMemCashRechargeMoney'", TextView.class);
        target.mTvMemRechargeCount = Utils.findRequiredViewAsType(source, R.id.tv_mem_recharge_count, "field 'mTvMemRechargeCount'", TextView.class);
        target.mTvMemRechargeMoney = Utils.findRequiredViewAsType(source, R.id.tv_mem_recharge_money, "field 'mTvMemRechargeMoney'", TextView.class);
        target.mTvPayAllCount = Utils.findRequiredViewAsType(source, R.id.tv_pay_all_count, "field 'mTvPayAllCount'", TextView.class);
        target.mTvPayAllMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_all_money, "field 'mTvPayAllMoney'", TextView.class);
        target.mLlMemPay = Utils.findRequiredViewAsType(source, R.id.ll_mem_pay, "field 'mLlMemPay'", LinearLayout.class);
        target.mLlMemRefund = Utils.findRequiredViewAsType(source, R.id.ll_mem_refund, "field 'mLlMemRefund'", LinearLayout.class);
        target.mLlMemRecharge = Utils.findRequiredViewAsType(source, R.id.ll_mem_recharge, "field 'mLlMemRecharge'", LinearLayout.class);
        target.mLlHandover = Utils.findRequiredViewAsType(source, R.id.ll_handover, "field 'mLlHandover'", LinearLayout.class);
        target.mTvPrint = Utils.findRequiredViewAsType(source, R.id.tv_print, "field 'mTvPrint'", TextView.class);
        // mIvBack must be bound here before HandoverActivity.initView sets its click listener.
        target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HandoverActivity target = this.target;
        // A second unbind call fails here instead of clearing fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that the binding itself no longer points at the activity.
        this.target = null;

        // Each field assigned in the constructor is nulled here; a field added in one place needs
        // the matching line in the other.
        target.mBtnHandoverConfirm = null;
        target.mBtnHandoverList = null;
        target.mLlMain = null;
        target.mTvAllMoney = null;
        target.mTvTime = null;
        target.mTvWxCount = null;
        target.mTvWxMoney = null;
        target.mTvAliCount = null;
        target.mTvAliMoney = null;
        target.mTvMemCount = null;
        target.mTvMemMoney = null;
        target.mTvWxRefundCount = null;
        target.mTvWxRefundMoney = null;
        target.mTvAliRefundCount = null;
        target.mTvAliRefundMoney = null;
        target.mTvMemRefundCount = null;
        target.mTvMemRefundMoney = null;
        target.mTvAllRefundCount = null;
        target.mTvAllRefundMoney = null;
        target.mTvMemWxRechargeCount = null;
        target.mTvMemWxRechargeMoney = null;
        target.mTvMemAliRechargeCount = null;
        target.mTvMemAliRechargeMoney = null;
        target.mTvMemCashRechargeCount = null;
        target.mTvMemCashRechargeMoney = null;
        target.mTvMemRechargeCount = null;
        target.mTvMemRechargeMoney = null;
        target.mTvPayAllCount = null;
        target.mTvPayAllMoney = null;
        target.mLlMemPay = null;
        target.mLlMemRefund = null;
        target.mLlMemRecharge = null;
        target.mLlHandover = null;
        target.mTvPrint = null;
        target.mIvBack = null;

        // Listeners are removed from the kept button views so that those views no longer reach the
        // activity through the anonymous listeners.
        btnHandoverConfirmView.setOnClickListener(null);
        btnHandoverConfirmView = null;
        btnHandoverListView.setOnClickListener(null);
        btnHandoverListView = null;
    }
}
