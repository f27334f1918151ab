/*
 * Connects each view field of the handover detail activity to its view in the inflated layout, and
 * later releases those references. The constructor looks up every id once and casts each view to
 * the field's declared type. unbind clears the fields and the held activity. It works only once
 * per binding, because a second call finds the target gone. Creation must follow setContentView,
 * since every lookup is required to succeed.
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
import butterknife.internal.Utils;

import com.lorrovex.insist.wxfacepay.R;

/**
 * Implements the Butter Knife Unbinder, so the caller keeps this object and calls unbind when the
 * activity's views should no longer be held.
 */
public class HandoverDetailActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is non-null from construction until unbind, and setting it to null is
   * what marks the binding as cleared.
   */
  private HandoverDetailActivity target;

  /**
   * Convenience form that searches the window's decor view, which contains the content view set by
   * setContentView.
   */
  @UiThread
  public HandoverDetailActivity_ViewBinding(HandoverDetailActivity target) {
    // Delegates to the two-argument constructor, so all lookups live in one place.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against any given root view; all 35 ids must be found under it, or construction stops
   * with an exception at the first one that fails.
   */
  @UiThread
  public HandoverDetailActivity_ViewBinding(HandoverDetailActivity target, View source) {
    // Stored before the lookups so that unbind later clears this same activity.
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is not
    // of the given class. The quoted field text is used only to name the field in that error
    // message.
    target.mBtnHandoverConfirm = Utils.findRequiredViewAsType(source, R.id.btn_handover_confirm, "field 'mBtnHandoverConfirm'", Button.class);
    target.mBtnHandoverList = Utils.findRequiredViewAsType(source, R.id.btn_handover_list, "field 'mBtnHandoverList'", Button.class);
    // Each lookup is independent of the others, so the order of these assignments does not change
    // the result.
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
    // Hiding ll_handover in initView only changes its visibility, so these lookups still find
    // their views.
    target.mLlHandover = Utils.findRequiredViewAsType(source, R.id.ll_handover, "field 'mLlHandover'", LinearLayout.class);
    target.mTvPrint = Utils.findRequiredViewAsType(source, R.id.tv_print, "field 'mTvPrint'", TextView.class);
    target.mLlMemPay = Utils.findRequiredViewAsType(source, R.id.ll_mem_pay, "field 'mLlMemPay'", LinearLayout.class);
    target.mLlMemRefund = Utils.findRequiredViewAsType(source, R.id.ll_mem_refund, "field 'mLlMemRefund'", LinearLayout.class);
    target.mLlMemRecharge = Utils.findRequiredViewAsType(source, R.id.ll_mem_recharge, "field 'mLlMemRecharge'", LinearLayout.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local before clearing the field, so the nulling below still reaches
    // the activity.
    HandoverDetailActivity target = this.target;
    // After the first unbind the field is null, so a repeated call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, so this binding no longer holds the activity.
    this.target = null;

    // Resets every view field set in the constructor, so the activity keeps no view references;
    // code that touches them after unbind gets a NullPointerException.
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
    target.mLlHandover = null;
    target.mTvPrint = null;
    target.mLlMemPay = null;
    target.mLlMemRefund = null;
    target.mLlMemRecharge = null;
    // Keep this list in step with the constructor; a field bound there but missing here would keep
    // its view after unbind.
    target.mIvBack = null;
  }
}
