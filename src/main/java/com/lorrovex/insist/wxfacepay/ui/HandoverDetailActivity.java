/*
 * Shows one handover summary passed in by intent extra: per-channel counts and amounts for
 * payments, refunds and member recharges, plus their totals, with a print action. onCreate
 * inflates the layout, binds the views and wires the click handlers. Every onResume re-reads the
 * extra into the bean field and refills all text views, so the print handler sends whatever bean
 * the latest refresh loaded. A member tag from global preferences decides both whether member rows
 * are shown and whether member figures enter the payment and refund totals.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.bean.HandoverBean;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.print.PrinterUtil;

import java.math.BigDecimal;

public class HandoverDetailActivity extends BaseActivity {


    @BindView(R.id.btn_handover_confirm)
    Button mBtnHandoverConfirm;
    @BindView(R.id.btn_handover_list)
    Button mBtnHandoverList;
    @BindView(R.id.ll_main)
    LinearLayout mLlMain;
    @BindView(R.id.tv_all_money)
    TextView mTvAllMoney;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_wx_count)
    TextView mTvWxCount;
    @BindView(R.id.tv_wx_money)
    TextView mTvWxMoney;
    @BindView(R.id.tv_ali_count)
    TextView mTvAliCount;
    @BindView(R.id.tv_ali_money)
    TextView mTvAliMoney;
    @BindView(R.id.tv_mem_count)
    TextView mTvMemCount;
    @BindView(R.id.tv_mem_money)
    TextView mTvMemMoney;
    @BindView(R.id.tv_wx_refund_count)
    TextView mTvWxRefundCount;
    @BindView(R.id.tv_wx_refund_money)
    TextView mTvWxRefundMoney;
    @BindView(R.id.tv_ali_refund_count)
    TextView mTvAliRefundCount;
    @BindView(R.id.tv_ali_refund_money)
    TextView mTvAliRefundMoney;
    @BindView(R.id.tv_mem_refund_count)
    TextView mTvMemRefundCount;
    @BindView(R.id.tv_mem_refund_money)
    TextView mTvMemRefundMoney;
    @BindView(R.id.tv_all_refund_count)
    TextView mTvAllRefundCount;
    @BindView(R.id.tv_all_refund_money)
    TextView mTvAllRefundMoney;
    @BindView(R.id.tv_mem_wx_recharge_count)
    TextView mTvMemWxRechargeCount;
    @BindView(R.id.tv_mem_wx_recharge_money)
    TextView mTvMemWxRechargeMoney;
    @BindView(R.id.tv_mem_ali_recharge_count)
    TextView mTvMemAliRechargeCount;
    @BindView(R.id.tv_mem_ali_recharge_money)
    TextView mTvMemAliRechargeMoney;
    @BindView(R.id.tv_mem_cash_recharge_count)
    TextView mTvMemCashRechargeCount;
    @BindView(R.id.tv_mem_cash_recharge_money)
    TextView mTvMemCashRechargeMoney;
    @BindView(R.id.tv_mem_recharge_count)
    TextView mTvMemRechargeCount;
    @BindView(R.id.tv_mem_recharge_money)
    TextView mTvMemRechargeMoney;
    @BindView(R.id.tv_pay_all_count)
    TextView mTvPayAllCount;
    @BindView(R.id.tv_pay_all_money)
    TextView mTvPayAllMoney;
    /**
     * Hidden in initView, so on this screen the summary can only be viewed and printed.
     */
    @BindView(R.id.ll_handover)
    LinearLayout mLlHandover;
    @BindView(R.id.tv_print)
    TextView mTvPrint;
    /**
     * These three member sections are hidden whenever the member tag is anything other than "0",
     * including null.
     */
    @BindView(R.id.ll_mem_pay)
    LinearLayout mLlMemPay;
    @BindView(R.id.ll_mem_refund)
    LinearLayout mLlMemRefund;
    @BindView(R.id.ll_mem_recharge)
    LinearLayout mLlMemRecharge;
    @BindView(R.id.iv_back)
    ImageView mIvBack;

    /**
     * Loaded on each onResume from the intent extra and null before the first one, which is why
     * the print handler checks it.
     */
    private HandoverBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind, which looks up every bound id in it;
        // initView then relies on the bound fields.
        setContentView(R.layout.module_fragment_handover_new);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the bean and every text view each time
        // the screen returns to the foreground.
        initData();

    }

    private void initView() {

        mLlHandover.setVisibility(View.GONE);
        mTvPrint.setVisibility(View.VISIBLE);
        // The handler reads the field at click time, so it prints the bean from the latest
        // initData call.
        mTvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null)
                    PrinterUtil.printHandover(bean);
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initData uses the same test to leave member figures out of the totals, so the visible
        // rows and the totals agree.
        if (!"0".equals(Global.getSpGlobalUtil().getMemberTag())) {
            mLlMemPay.setVisibility(View.GONE);
            mLlMemRefund.setVisibility(View.GONE);
            mLlMemRecharge.setVisibility(View.GONE);
        }
    }

    public void initData() {
        // Expects the extra "bean" to hold a HandoverBean; if it is missing, bean is null and the
        // next line throws NullPointerException.
        bean = (HandoverBean) getIntent().getSerializableExtra("bean");
        mTvTime.setText(String.format("%s 至 %s", bean.getStartTime(), bean.getEndTime()));
        mTvAllMoney.setText(bean.getAllMoney());
        mTvWxCount.setText(bean.getWxCount() + "");
        mTvWxMoney.setText(bean.getWxMoney());
        mTvAliCount.setText(bean.getAliCount() + "");
        mTvAliMoney.setText(bean.getAliMoney());
        mTvMemCount.setText(bean.getMemConsumCount() + "");
        mTvMemMoney.setText(bean.getMemConsumMoney());
        // BigDecimal adds the amounts exactly, without binary floating-point error; a money value
        // that is not a valid decimal number makes the constructor throw NumberFormatException.
        BigDecimal bd = new BigDecimal(bean.getWxCount()).add(new BigDecimal(bean.getAliCount()));
        BigDecimal allMoney = new BigDecimal(bean.getWxMoney()).add(new BigDecimal(bean.getAliMoney()));
        // With tag "0", member consumption is added too. For example, WeChat 3/"12.50", Alipay
        // 2/"7.5" and member 1/"4" give a count of 6 and an amount of 24.00. Otherwise only the
        // first two channels count.
        if ("0".equals(Global.getSpGlobalUtil().getMemberTag())) {
            bd = new BigDecimal(bean.getWxCount()).add(new BigDecimal(bean.getAliCount())).add(new BigDecimal(bean.getMemConsumCount()));
            allMoney = new BigDecimal(bean.getWxMoney()).add(new BigDecimal(bean.getAliMoney())).add(new BigDecimal(bean.getMemConsumMoney()));
        }


        // setScale without a rounding mode throws ArithmeticException if digits would be dropped.
        // Count totals must be whole, and amount totals may have at most two decimals. Shorter
        // amounts are padded, so 15.5 shows as 15.50.
        mTvPayAllCount.setText(bd.setScale(0).toString());
        mTvPayAllMoney.setText(allMoney.setScale(2).toString());
        mTvWxRefundCount.setText(bean.getWxRefundCount() + "");
        mTvWxRefundMoney.setText(bean.getWxRefundMoney());
        mTvAliRefundCount.setText(bean.getAliRefundCount() + "");
        mTvAliRefundMoney.setText(bean.getAliRefundMoney());
        mTvMemRefundCount.setText(bean.getMemRefundCount() + "");
        mTvMemRefundMoney.setText(bean.getMemRefundMoney());

        // Refund totals follow the same pattern and the same member-tag rule as the payment totals
        // above.
        bd = new BigDecimal(bean.getWxRefundCount()).add(new BigDecimal(bean.getAliRefundCount()));
        allMoney = new BigDecimal(bean.getWxRefundMoney()).add(new BigDecimal(bean.getAliRefundMoney()));
        if ("0".equals(Global.getSpGlobalUtil().getMemberTag())) {
            bd = new BigDecimal(bean.getWxRefundCount()).add(new BigDecimal(bean.getAliRefundCount())).add(new BigDecimal(bean.getMemRefundCount()));
            allMoney = new BigDecimal(bean.getWxRefundMoney()).add(new BigDecimal(bean.getAliRefundMoney())).add(new BigDecimal(bean.getMemRefundMoney()));
        }
        mTvAllRefundCount.setText(bd.setScale(0).toString());
        mTvAllRefundMoney.setText(allMoney.setScale(2).toString());

        /*//*******************************************************************************************************************会员充值*/
        mTvMemWxRechargeCount.setText(bean.getMemWxRechargeCount() + "");
        mTvMemWxRechargeMoney.setText(bean.getMemWxRechargeMoney());
        mTvMemAliRechargeCount.setText(bean.getMemAliRechargeCount() + "");
        mTvMemAliRechargeMoney.setText(bean.getMemAliRechargeMoney());
        mTvMemCashRechargeCount.setText(bean.getMemCashRechargeCount() + "");
        mTvMemCashRechargeMoney.setText(bean.getMemCashRechargeMoney());

        // Recharge totals always sum WeChat, Alipay and cash, whatever the member tag. When the
        // tag hides the recharge section, these values are still computed but not visible.
        bd = new BigDecimal(bean.getMemWxRechargeCount()).add(new BigDecimal(bean.getMemAliRechargeCount())).add(new BigDecimal(bean.getMemCashRechargeCount()));
        allMoney = new BigDecimal(bean.getMemWxRechargeMoney()).add(new BigDecimal(bean.getMemAliRechargeMoney())).add(new BigDecimal(bean.getMemCashRechargeMoney()));
        mTvMemRechargeCount.setText(bd.setScale(0).toString());
        mTvMemRechargeMoney.setText(allMoney.setScale(2).toString());


    }

}
