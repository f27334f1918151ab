/*
 * Connects PayFragment's payment view fields to views looked up by id under the given root and
 * sends clicks on the face-pay and VIP-pay areas to the same onFacePay method. The caller passes
 * the fragment's inflated view as the root, and any missing id or wrong view type throws during
 * construction. unbind clears the fields, removes both listeners and may run only once.
 */
package com.lorrovex.insist.wxfacepay.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.view.CircleProgressView;

public class PayFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; nulled by unbind so that a second call is detected.
   */
  private PayFragment target;

  /**
   * Kept so unbind can remove the listener after the fragment's field is nulled.
   */
  private View viewLlFacePay;

  private View viewLlVipPay;

  @UiThread
  public PayFragment_ViewBinding(final PayFragment target, View source) {
    this.target = target;

    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mIvQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'mIvQrCode'", ImageView.class);
    // The jump button is cast to CircleProgressView, so the layout must declare that class for
    // jump_btn.
    target.mJumpBtn = Utils.findRequiredViewAsType(source, R.id.jump_btn, "field 'mJumpBtn'", CircleProgressView.class);
    target.mEtScanCode = Utils.findRequiredViewAsType(source, R.id.et_scan_code, "field 'mEtScanCode'", EditText.class);
    target.mLayoutPay = Utils.findRequiredViewAsType(source, R.id.layout_pay, "field 'mLayoutPay'", RelativeLayout.class);
    View view = Utils.findRequiredView(source, R.id.ll_face_pay, "field 'mLlFacePay' and method 'onFacePay'");
    target.mLlFacePay = Utils.castView(view, R.id.ll_face_pay, "field 'mLlFacePay'", RelativeLayout.class);
    viewLlFacePay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacePay(p0);
      }
    });
    // Both clickable areas call onFacePay with the clicked view, so the fragment must tell them
    // apart by id.
    view = Utils.findRequiredView(source, R.id.ll_vip_pay, "field 'mLlVipPay' and method 'onFacePay'");
    target.mLlVipPay = Utils.castView(view, R.id.ll_vip_pay, "field 'mLlVipPay'", LinearLayout.class);
    viewLlVipPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacePay(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayFragment target = this.target;
    // Reading and nulling target first marks the binding as cleared before anything else is
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMoney = null;
    target.mIvQrCode = null;
    target.mJumpBtn = null;
    target.mEtScanCode = null;
    target.mLayoutPay = null;
    target.mLlFacePay = null;
    target.mLlVipPay = null;

    // Listeners are removed through the stored views because the fragment's fields are already
    // null at this point.
    viewLlFacePay.setOnClickListener(null);
    viewLlFacePay = null;
    viewLlVipPay.setOnClickListener(null);
    viewLlVipPay = null;
  }
}
