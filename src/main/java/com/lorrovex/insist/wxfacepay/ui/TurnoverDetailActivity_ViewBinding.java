/*
 * Connects a TurnoverDetailActivity's view fields to views looked up by id under one root view,
 * and sends clicks on four of them to the activity's onViewClicked. The constructor fills every
 * field and attaches the click listeners, and unbind later clears them all. Utils.findRequiredView
 * throws when an id is missing, so the activity's layout must hold every id listed here. The four
 * saved View fields exist only so unbind can still detach listeners after it has nulled the
 * target's fields. unbind works once; a second call throws.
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

public class TurnoverDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; set to null by unbind, and a null here is how a repeated
   * unbind is detected.
   */
  private TurnoverDetailActivity target;

  /**
   * Direct reference to a clickable view, kept apart from the target's field so its listener can
   * be removed in unbind.
   */
  private View viewBtnRefundAll;

  private View viewBtnRefundSection;

  private View viewBtnPrintTurnover;

  private View viewBtnPrint2;

  @UiThread
  public TurnoverDetailActivity_ViewBinding(TurnoverDetailActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's window can be
    // found; the content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TurnoverDetailActivity_ViewBinding(final TurnoverDetailActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class; the quoted field name only
    // appears in the exception thrown when the id is absent or the type does not match.
    target.tvTurnoverDetailPayState = Utils.findRequiredViewAsType(source, R.id.tv_turnover_detail_pay_state, "field 'tvTurnoverDetailPayState'", TextView.class);
    target.tvTurnoverDetailShishoujine = Utils.findRequiredViewAsType(source, R.id.tv_turnover_detail_shishoujine, "field 'tvTurnoverDetailShishoujine'", TextView.class);
    target.tvTurnoverDetailJiaoyishijian = Utils.findRequiredViewAsType(source, R.id.tv_turnover_detail_jiaoyishijian, "field 'tvTurnoverDetailJiaoyishijian'", TextView.class);
    target.tvTurnoverDetailFukuanfangshi = Utils.findRequiredViewAsType(source, R.id.tv_turnover_detail_fukuanfangshi, "field 'tvTurnoverDetailFukuanfangshi'", TextView.class);
    target.tvTurnoverDetailShouyinyuan = Utils.findRequiredViewAsType(source, R.id.tv_turnover_detail_shouyinyuan, "field 'tvTurnoverDetailShouyinyuan'", TextView.class);
    target.tvTurnoverDetailDingdanhao = Utils.findRequiredViewAsType(source, R.id.tv_turnover_detail_dingdanhao, "field 'tvTurnoverDetailDingdanhao'", TextView.class);
    target.tvTurnoverDetailJiaoyimendian = Utils.findRequiredViewAsType(source, R.id.tv_turnover_detail_jiaoyimendian, "field 'tvTurnoverDetailJiaoyimendian'", TextView.class);
    target.clTurnoverDetail = Utils.findRequiredViewAsType(source, R.id.cl_turnover_detail, "field 'clTurnoverDetail'", LinearLayout.class);
    target.mTvTurnoverDetailRefundMoney = Utils.findRequiredViewAsType(source, R.id.tv_turnover_detail_refund_money, "field 'mTvTurnoverDetailRefundMoney'", TextView.class);
    target.mClTurnoverDetailPayState = Utils.findRequiredViewAsType(source, R.id.cl_turnover_detail_pay_state, "field 'mClTurnoverDetailPayState'", LinearLayout.class);
    target.mClTurnoverDetailJiaoyimendian = Utils.findRequiredViewAsType(source, R.id.cl_turnover_detail_jiaoyimendian, "field 'mClTurnoverDetailJiaoyimendian'", LinearLayout.class);
    target.mClTurnoverDetailFukuanfangshi = Utils.findRequiredViewAsType(source, R.id.cl_turnover_detail_fukuanfangshi, "field 'mClTurnoverDetailFukuanfangshi'", LinearLayout.class);
    target.mClTurnoverDetailShouyinyuan = Utils.findRequiredViewAsType(source, R.id.cl_turnover_detail_shouyinyuan, "field 'mClTurnoverDetailShouyinyuan'", LinearLayout.class);
    target.mClTurnoverDetailDingdanhao = Utils.findRequiredViewAsType(source, R.id.cl_turnover_detail_dingdanhao, "field 'mClTurnoverDetailDingdanhao'", LinearLayout.class);
    // Clickable views are first found as plain View so the same object can be cast into the field,
    // stored for unbind and given a listener.
    View view = Utils.findRequiredView(source, R.id.btn_refund_all, "field 'mBtnRefundAll' and method 'onViewClicked'");
    target.mBtnRefundAll = Utils.castView(view, R.id.btn_refund_all, "field 'mBtnRefundAll'", LinearLayout.class);
    viewBtnRefundAll = view;
    // DebouncingOnClickListener drops a click that arrives while another debounced click is still
    // being handled, so a quick double tap does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four click handlers call the same onViewClicked with the clicked view, so the
        // activity must tell the buttons apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_refund_section, "field 'mBtnRefundSection' and method 'onViewClicked'");
    target.mBtnRefundSection = Utils.castView(view, R.id.btn_refund_section, "field 'mBtnRefundSection'", LinearLayout.class);
    viewBtnRefundSection = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_print_turnover, "field 'mBtnPrintTurnover' and method 'onViewClicked'");
    target.mBtnPrintTurnover = Utils.castView(view, R.id.btn_print_turnover, "field 'mBtnPrintTurnover'", LinearLayout.class);
    viewBtnPrintTurnover = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvRefundClerk = Utils.findRequiredViewAsType(source, R.id.tv_refund_clerk, "field 'mTvRefundClerk'", TextView.class);
    target.mLlRefundClerk = Utils.findRequiredViewAsType(source, R.id.ll_refund_clerk, "field 'mLlRefundClerk'", LinearLayout.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_print2, "field 'mBtnPrint2' and method 'onViewClicked'");
    // Unlike the other three clickable views, this one is cast to Button; castView throws if the
    // layout declares a different type for this id.
    target.mBtnPrint2 = Utils.castView(view, R.id.btn_print2, "field 'mBtnPrint2'", Button.class);
    viewBtnPrint2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local and the field is nulled before any clearing, so even a later
    // failure leaves the binding marked as cleared.
    TurnoverDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references into the view tree.
    target.tvTurnoverDetailPayState = null;
    target.tvTurnoverDetailShishoujine = null;
    target.tvTurnoverDetailJiaoyishijian = null;
    target.tvTurnoverDetailFukuanfangshi = null;
    target.tvTurnoverDetailShouyinyuan = null;
    target.tvTurnoverDetailDingdanhao = null;
    target.tvTurnoverDetailJiaoyimendian = null;
    target.clTurnoverDetail = null;
    target.mTvTurnoverDetailRefundMoney = null;
    target.mClTurnoverDetailPayState = null;
    target.mClTurnoverDetailJiaoyimendian = null;
    target.mClTurnoverDetailFukuanfangshi = null;
    target.mClTurnoverDetailShouyinyuan = null;
    target.mClTurnoverDetailDingdanhao = null;
    target.mBtnRefundAll = null;
    target.mBtnRefundSection = null;
    target.mBtnPrintTurnover = null;
    target.mTvRefundClerk = null;
    target.mLlRefundClerk = null;
    target.mIvBack = null;
    target.mBtnPrint2 = null;
    target.mLlBottom = null;

    // Listeners are removed through the stored views because the target's fields are already null;
    // these views were required in the constructor, so they are non-null here on the first unbind.
    viewBtnRefundAll.setOnClickListener(null);
    viewBtnRefundAll = null;
    viewBtnRefundSection.setOnClickListener(null);
    viewBtnRefundSection = null;
    viewBtnPrintTurnover.setOnClickListener(null);
    viewBtnPrintTurnover = null;
    viewBtnPrint2.setOnClickListener(null);
    viewBtnPrint2 = null;
  }
}
