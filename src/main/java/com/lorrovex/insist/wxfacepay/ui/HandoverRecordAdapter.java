/*
 * Binds handover records to rows of module_item_handover_record for the record screen, filling in
 * the start time, end time and operator name.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.bean.HandoverBean;

import java.util.List;

public class HandoverRecordAdapter extends BaseQuickAdapter<HandoverBean, BaseViewHolder> {

    public HandoverRecordAdapter(@Nullable List<HandoverBean> data) {
        super(R.layout.module_item_handover_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HandoverBean item) {

        // Registers ll_look as a clickable child, so the host's OnItemChildClickListener opens the
        // detail screen; a click elsewhere on the row does not.
        helper.setText(R.id.tv_start_time, item.getStartTime())
                .setText(R.id.tv_end_time, item.getEndTime())
                .setText(R.id.tv_name, item.getOperatorName())
                .addOnClickListener(R.id.ll_look);

    }
}
