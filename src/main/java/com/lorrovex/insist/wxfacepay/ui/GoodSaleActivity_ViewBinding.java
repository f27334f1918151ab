/*
 * Connects GoodSaleActivity's annotated fields and click handler to the views of its layout, in
 * the form ButterKnife generates. The constructor looks up each required view, casts it into the
 * activity's field, and wires its clicks through DebouncingOnClickListener to onViewClicked. The
 * clickable views are kept so unbind can detach their listeners and clear every reference.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrovex.insist.wxfacepay.R;

public class GoodSaleActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind and used to reject a second unbind.
     */
    private GoodSaleActivity target;

    /**
     * These views are kept only so unbind can remove the click listeners set in the constructor.
     */
    private View ivCountAddView;
    private View tvCheckUpdateView;
    private View tvTurnoverDetailView;
    private View ivDlsyView;

    @UiThread
    public GoodSaleActivity_ViewBinding(GoodSaleActivity target){
        // Binds against the activity's decor view, so any view in its window can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GoodSaleActivity_ViewBinding(final GoodSaleActivity target, View source){
        this.target = target;

        View view;
        // findRequiredView throws with this description when the id is missing, naming the field
        // and method that needed it.
        view = Utils.findRequiredView(source, R.id.iv_count_add, "field 'mIvBack' and method 'onViewClicked'");
        target.mIvBack =  Utils.castView(view, R.id.iv_count_add, "field 'mIvBack'", ImageView.class);
        ivCountAddView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.mEtNumber = Utils.findRequiredViewAsType(source, R.id.et_password2, "field 'mEtNumber'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_check_update, "field 'mTvAdd' and method 'onViewClicked'");
        target.mTvAdd = Utils.castView(view, R.id.tv_check_update, "field 'mTvAdd'", TextView.class);
        tvCheckUpdateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.mRvGoods =  Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mRvGoods'", RecyclerView.class);
        target.mTvPaymentMoney =  Utils.findRequiredViewAsType(source, R.id.tv_print_name, "field 'mTvPaymentMoney'", TextView.class);
        target.mTvDiscountMoney =  Utils.findRequiredViewAsType(source, R.id.tv_mem_cash_recharge_count, "field 'mTvDiscountMoney'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_turnover_detail_fukuanfangshi, "field 'mTvSettlement' and method 'onViewClicked'");
        target.mTvSettlement = Utils.castView(view, R.id.tv_turnover_detail_fukuanfangshi, "field 'mTvSettlement'", TextView.class);
        tvTurnoverDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // This view is bound only for the click handler; the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.iv_dlsy, "method 'onViewClicked'");
        ivDlsyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind(){
        GoodSaleActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvBack = null;
        target.mEtNumber = null;
        target.mTvAdd = null;
        target.mRvGoods = null;
        target.mTvPaymentMoney = null;
        target.mTvDiscountMoney = null;
        target.mTvSettlement = null;

        // Listeners are removed so the views no longer hold anonymous listeners that reference the
        // activity.
        ivCountAddView.setOnClickListener(null);
        ivCountAddView = null;
        tvCheckUpdateView.setOnClickListener(null);
        tvCheckUpdateView = null;
        tvTurnoverDetailView.setOnClickListener(null);
        tvTurnoverDetailView = null;
        ivDlsyView.setOnClickListener(null);
        ivDlsyView = null;
    }
}
