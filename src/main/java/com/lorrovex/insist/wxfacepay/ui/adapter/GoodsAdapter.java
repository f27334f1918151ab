/*
 * Fills rows of the module_item_turnover_list layout from a list of GoodBean items, putting each
 * item's goods name, total price and count into text views, loading its image when one is given,
 * and registering two child views for click callbacks.
 */
package com.lorrovex.insist.wxfacepay.ui.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.bean.GoodBean;

import java.util.List;

public class GoodsAdapter extends BaseQuickAdapter<GoodBean, BaseViewHolder> {

    public GoodsAdapter(@Nullable List<GoodBean> data) {
        super(R.layout.module_item_turnover_list, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, GoodBean item) {
        // Count is turned into text by appending "", e.g. 3 becomes "3"; the two click
        // registrations let the adapter's child-click listener receive taps on layout_refund and
        // iv_cancel. getShowapi_res_body() must not return null.
        helper.setText(R.id.tv_payment_status_refund_part, item.getShowapi_res_body().getGoodsName())
                .setText(R.id.tv_search, item.getAllPrice())
                .setText(R.id.tv_mem_wx_recharge_count, item.getCount() + "")
                .addOnClickListener(R.id.layout_refund)
                .addOnClickListener(R.id.iv_cancel);
        String img = item.getShowapi_res_body().getImg();
        // Glide loads the image only when the address is neither null nor empty; otherwise the
        // image view is not touched in this call.
        if (!TextUtils.isEmpty(img)) {
            Glide.with(mContext)
                    .load(img)
                    .dontAnimate()
                    .into((ImageView) helper.getView(R.id.iv_password2_clear));
        }
    }
}
