/*
 * Finds each view that TurnoverActivity marks with @BindView and assigns it to the matching field,
 * then clears those fields again on unbind. ButterKnife.bind(this) in the activity reaches the
 * one-argument constructor, which searches the whole window.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrovex.insist.wxfacepay.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TurnoverActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can clear it; null afterwards marks the binding as already released.
   */
  private TurnoverActivity target;

  @UiThread
  public TurnoverActivity_ViewBinding(TurnoverActivity target) {
    // Uses the window's decor view as the search root, so the ids exist only once setContentView
    // has run, which is why onCreate binds after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TurnoverActivity_ViewBinding(TurnoverActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is absent or the
    // view has another type, so a layout missing any of these ids stops the activity at bind time.
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvRechargeRecord = Utils.findRequiredViewAsType(source, R.id.tv_recharge_record, "field 'mTvRechargeRecord'", TextView.class);
    target.mTvPayCount = Utils.findRequiredViewAsType(source, R.id.tv_pay_count, "field 'mTvPayCount'", TextView.class);
    target.mTvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'mTvPayMoney'", TextView.class);
    target.mTvRefundMoney = Utils.findRequiredViewAsType(source, R.id.tv_refund_money, "field 'mTvRefundMoney'", TextView.class);
    target.mEtNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'mEtNumber'", EditText.class);
    target.mIvShaixuan = Utils.findRequiredViewAsType(source, R.id.iv_shaixuan, "field 'mIvShaixuan'", ImageView.class);
    target.mRvTurnoverList = Utils.findRequiredViewAsType(source, R.id.rv_turnover_list, "field 'mRvTurnoverList'", RecyclerView.class);
    target.mSmTurnover = Utils.findRequiredViewAsType(source, R.id.sm_turnover, "field 'mSmTurnover'", SmartRefreshLayout.class);
    target.mLlMain = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'mLlMain'", LinearLayout.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TurnoverActivity target = this.target;
    // A second unbind throws here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvRechargeRecord = null;
    target.mTvPayCount = null;
    target.mTvPayMoney = null;
    target.mTvRefundMoney = null;
    target.mEtNumber = null;
    target.mIvShaixuan = null;
    target.mRvTurnoverList = null;
    target.mSmTurnover = null;
    target.mLlMain = null;
    target.mTvDate = null;
  }
}
