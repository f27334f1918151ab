/*
 * Binds each recharge record to a row showing payer name and phone, time, payment method, signed
 * amount and gift amount. It also makes the ll_look view report clicks to the hosting screen.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.bean.RechargeRecordBean;

import java.util.List;

public class RechargeRecordAdapter extends BaseQuickAdapter<RechargeRecordBean.RechargeTurnoversBean, BaseViewHolder> {
    public RechargeRecordAdapter(@Nullable List<RechargeRecordBean.RechargeTurnoversBean> data) {
        super(R.layout.module_item_recharge_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeRecordBean.RechargeTurnoversBean bean) {
        String type = "";
        // Pay types 0 to 3 map to cash, WeChat, Alipay and bank card; any other value leaves the
        // method blank.
        if (bean.getPayType() == 0) {
            type = "现金";
        } else if (bean.getPayType() == 1) {
            type = "微信";
        } else if (bean.getPayType() == 2) {
            type = "支付宝";
        } else if (bean.getPayType() == 3) {
            type = "银行卡";
        }
        // An order state of -2 prints the amount with a minus sign; every other state gets a plus
        // sign.
        if (bean.getOrderState()==-2) {
            helper.setText(R.id.tv_money, "-￥ " + bean.getOrderAmount());
        } else {
            helper.setText(R.id.tv_money, "+￥ " + bean.getOrderAmount());
        }

        helper.setText(R.id.tv_name, bean.getName() + "(" + bean.getCell() + ")")
                .setText(R.id.tv_time, bean.getRechargeTime())
                .setText(R.id.tv_type, type)
                .setText(R.id.tv_money_zengsong, "赠送:￥ " + bean.getGiveAmount())
                .addOnClickListener(R.id.ll_look)
        ;
    }
}
