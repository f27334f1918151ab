/*
 * Shows the current clerk's shift summary and lets the clerk hand it over. Each time the screen
 * resumes, initData asks UserApi for today's summary for the stored merchant, store and clerk. It
 * fills the bound text views, computes payment, refund and recharge totals with BigDecimal, and
 * keeps the bean and the three total counts in fields. The confirm button is accepted only after a
 * summary has loaded with a nonzero total. confirm then posts that summary's time window through
 * UserApi.addSummary and, on success, opens HandoverSuccessActivity and prints the bean. The
 * member tag from Global decides both which member sections show and whether member figures enter
 * the totals.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.bean.HandoverBean;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.print.PrinterUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 交班
 */
public class HandoverActivity extends BaseActivity {

    /**
     * Replaced on each successful summary load and null until the first one succeeds; confirm
     * reuses it for the handover's start and end time, the success screen extras and the printout.
     */
    private HandoverBean mBean;//由接口返回的bean

    /**
     * 确认交班
     */
    @BindView(R.id.btn_handover_confirm)
    Button mBtnHandoverConfirm;
    /**
     * 交班记录列表
     */
    @BindView(R.id.btn_handover_list)
    Button mBtnHandoverList;
    /**
     * 主要纯数据展示
     */
    @BindView(R.id.ll_main)
    LinearLayout mLlMain;
    /**
     * 实收总金额：
     */
    @BindView(R.id.tv_all_money)
    TextView mTvAllMoney;
    /**
     * 开始时间至结束时间：
     */
    @BindView(R.id.tv_time)
    TextView mTvTime;
    /**
     * 微信笔数：
     */
    @BindView(R.id.tv_wx_count)
    TextView mTvWxCount;//由接口返回
    /**
     * 微信金额：
     */
    @BindView(R.id.tv_wx_money)
    TextView mTvWxMoney;
    /**
     * 支付宝笔数：
     */
    @BindView(R.id.tv_ali_count)
    TextView mTvAliCount;
    /**
     * 支付宝金额：
     */
    @BindView(R.id.tv_ali_money)
    TextView mTvAliMoney;
    /**
     * 会员消费笔数：
     */
    @BindView(R.id.tv_mem_count)
    TextView mTvMemCount;
    /**
     * 会员消费金额：
     */
    @BindView(R.id.tv_mem_money)
    TextView mTvMemMoney;
    /**
     * 微信笔数：
     */
    @BindView(R.id.tv_wx_refund_count)
    TextView mTvWxRefundCount;
    /**
     * 微信金额：
     */
    @BindView(R.id.tv_wx_refund_money)
    TextView mTvWxRefundMoney;
    /**
     * 支付宝笔数：
     */
    @BindView(R.id.tv_ali_refund_count)
    TextView mTvAliRefundCount;
    /**
     * 支付宝金额：
     */
    @BindView(R.id.tv_ali_refund_money)
    TextView mTvAliRefundMoney;
    /**
     * 会员消费笔数：
     */
    @BindView(R.id.tv_mem_refund_count)
    TextView mTvMemRefundCount;
    /**
     * 会员消费金额：
     */
    @BindView(R.id.tv_mem_refund_money)
    TextView mTvMemRefundMoney;
    /**
     * 笔数：
     */
    @BindView(R.id.tv_all_refund_count)
    TextView mTvAllRefundCount;
    /**
     * 金额
     */
    @BindView(R.id.tv_all_refund_money)
    TextView mTvAllRefundMoney;
    /**
     * 会员笔数微信
     */
    @BindView(R.id.tv_mem_wx_recharge_count)
    TextView mTvMemWxRechargeCount;
    /**
     * 会员充值金额：微信
     */
    @BindView(R.id.tv_mem_wx_recharge_money)
    TextView mTvMemWxRechargeMoney;
    /**
     * 会员笔数：支付宝
     */
    @BindView(R.id.tv_mem_ali_recharge_count)
    TextView mTvMemAliRechargeCount;
    /**
     * Alipay member recharge amount, shown as the summary returns it.
     */
    @BindView(R.id.tv_mem_ali_recharge_money)
    TextView mTvMemAliRechargeMoney;
    /**
     * 会员笔数：现金
     */
    @BindView(R.id.tv_mem_cash_recharge_count)
    TextView mTvMemCashRechargeCount;
    @BindView(R.id.tv_mem_cash_recharge_money)
    TextView mTvMemCashRechargeMoney;
    /**
     * 笔数：
     */
    @BindView(R.id.tv_mem_recharge_count)
    TextView mTvMemRechargeCount;
    /**
     * Sum of the three member recharge amounts, always shown with two decimals.
     */
    @BindView(R.id.tv_mem_recharge_money)
    TextView mTvMemRechargeMoney;
    /**
     * Payment total count, which includes member consumption only when the member tag is "0".
     */
    @BindView(R.id.tv_pay_all_count)
    TextView mTvPayAllCount;
    @BindView(R.id.tv_pay_all_money)
    TextView mTvPayAllMoney;
    /**
     * Member payment, refund and recharge sections; initView hides all three unless the member tag
     * is "0".
     */
    @BindView(R.id.ll_mem_pay)
    LinearLayout mLlMemPay;
    @BindView(R.id.ll_mem_refund)
    LinearLayout mLlMemRefund;
    @BindView(R.id.ll_mem_recharge)
    LinearLayout mLlMemRecharge;
    @BindView(R.id.ll_handover)
    LinearLayout mLlHandover;
    @BindView(R.id.tv_print)
    TextView mTvPrint;
    /**
     * Back arrow, whose click finishes the activity.
     */
    @BindView(R.id.iv_back)
    ImageView mIvBack;

    /**
     * Payment, refund and recharge total counts as whole-number strings, set only inside the
     * summary callback and null before it; the confirm button reads them to decide whether there
     * is anything to hand over.
     */
    private String mPayCount;
    private String mRefundCount;
    private String mMemRechargeCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, since the binding looks views up in the window's
        // decor view.
        setContentView(R.layout.module_fragment_handover_new);
        ButterKnife.bind(this);
        // Runs after binding because it uses the bound back arrow and member sections.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not just on creation, so coming back from the record list shows
        // fresh figures and replaces the stored bean and totals once the request succeeds.
        initData();
    }

    private void initView() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any tag other than "0", null included, hides the member sections; initData uses the same
        // test to leave member figures out of the payment and refund totals, while the recharge
        // total always sums its three sources.
        if (!"0".equals(Global.getSpGlobalUtil().getMemberTag())) {
            mLlMemPay.setVisibility(View.GONE);
            mLlMemRefund.setVisibility(View.GONE);
            mLlMemRecharge.setVisibility(View.GONE);
        }
    }

    public void initData() {
        Map<String, Object> map = new HashMap<>();
        map.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        map.put("storeNumber", Global.getSpGlobalUtil().getStoreNumber());
        map.put("clerkNumber", Global.getSpGlobalUtil().getUserNumber());
        // The fields are written only in onSuccess, so a failed request leaves the previous bean
        // and totals in place, or null before the first load.
        UserApi.getTodaySummary(map, new BaseObserver<HandoverBean>(mContext) {
            @Override
            public void onSuccess(HandoverBean bean) {
                mBean = bean;
                mTvTime.setText(String.format("%s 至 %s", bean.getStartTime(), bean.getEndTime()));
                mTvAllMoney.setText(bean.getAllMoney());
                mTvWxCount.setText("" + bean.getWxCount());
                mTvWxMoney.setText(bean.getWxMoney());
                mTvAliCount.setText("" + bean.getAliCount());
                mTvAliMoney.setText(bean.getAliMoney());
                mTvMemCount.setText("" + bean.getMemConsumCount());
                mTvMemMoney.setText(bean.getMemConsumMoney());
                // WeChat plus Alipay is the default, and member tag "0" adds member consumption;
                // for example counts 3, 2 and 1 give 6 with tag "0" and 5 otherwise.
                BigDecimal count = new BigDecimal(bean.getWxCount()).add(new BigDecimal(bean.getAliCount()));//微信与支付宝合并算法
                BigDecimal money = new BigDecimal(bean.getWxMoney()).add(new BigDecimal(bean.getAliMoney()));
                if ("0".equals(Global.getSpGlobalUtil().getMemberTag())) {
                    count = new BigDecimal(bean.getWxCount()).add(new BigDecimal(bean.getAliCount())).add(new BigDecimal(bean.getMemConsumCount()));//合并算法
                    money = new BigDecimal(bean.getWxMoney()).add(new BigDecimal(bean.getAliMoney())).add(new BigDecimal(bean.getMemConsumMoney()));
                }
                // setScale(0) with no rounding mode keeps a whole count as it is, so 5 becomes
                // "5"; this string is what onViewClicked compares with "0".
                mPayCount = count.setScale(0).toString();
                mTvPayAllCount.setText(mPayCount);//消费类汇总
                // Money is padded to two decimals, so 12.5 plus 3 shows as "15.50".
                mTvPayAllMoney.setText(money.setScale(2).toString());
                mTvWxRefundCount.setText("" + bean.getWxRefundCount());
                mTvWxRefundMoney.setText(bean.getWxRefundMoney());
                mTvAliRefundCount.setText("" + bean.getAliRefundCount());
                mTvAliRefundMoney.setText(bean.getAliRefundMoney());
                mTvMemRefundCount.setText("" + bean.getMemRefundCount());
                mTvMemRefundMoney.setText(bean.getMemRefundMoney());
                // Refunds follow the payment rule: WeChat plus Alipay, with member refunds added
                // only when the tag is "0".
                count = new BigDecimal(bean.getWxRefundCount()).add(new BigDecimal(bean.getAliRefundCount()));//微信与支付宝合并算法
                money = new BigDecimal(bean.getWxRefundMoney()).add(new BigDecimal(bean.getAliRefundMoney()));
                if ("0".equals(Global.getSpGlobalUtil().getMemberTag())) {
                    count = new BigDecimal(bean.getWxRefundCount()).add(new BigDecimal(bean.getAliRefundCount())).add(new BigDecimal(bean.getMemRefundCount()));
                    money = new BigDecimal(bean.getWxRefundMoney()).add(new BigDecimal(bean.getAliRefundMoney())).add(new BigDecimal(bean.getMemRefundMoney()));
                }
                //退款类汇总
                mRefundCount = count.setScale(0).toString();
                mTvAllRefundCount.setText(mRefundCount);
                mTvAllRefundMoney.setText(money.setScale(2).toString());
                mTvMemWxRechargeCount.setText("" + bean.getMemWxRechargeCount());
                mTvMemWxRechargeMoney.setText(bean.getMemWxRechargeMoney());
                mTvMemAliRechargeCount.setText("" + bean.getMemAliRechargeCount());
                mTvMemAliRechargeMoney.setText(bean.getMemAliRechargeMoney());
                mTvMemCashRechargeCount.setText("" + bean.getMemCashRechargeCount());
                mTvMemCashRechargeMoney.setText(bean.getMemCashRechargeMoney());
                // Recharge always adds WeChat, Alipay and cash, whatever the member tag, even when
                // its section is hidden.
                count = new BigDecimal(bean.getMemWxRechargeCount()).add(new BigDecimal(bean.getMemAliRechargeCount())).add(new BigDecimal(bean.getMemCashRechargeCount()));//合并算法
                money = new BigDecimal(bean.getMemWxRechargeMoney()).add(new BigDecimal(bean.getMemAliRechargeMoney())).add(new BigDecimal(bean.getMemCashRechargeMoney()));
                // Assigned last in the callback, so a non-null value here means all three counts
                // were set.
                mMemRechargeCount = count.setScale(0).toString();
                mTvMemRechargeCount.setText(mMemRechargeCount);
                mTvMemRechargeMoney.setText(money.setScale(2).toString());
            }
        });

    }


    @OnClick({R.id.btn_handover_confirm, R.id.btn_handover_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Only mMemRechargeCount is tested for null because it is the last of the three counts
            // set in onSuccess; once it is non-null, the equals calls on the other two cannot hit
            // null.
            case R.id.btn_handover_confirm:
                //汇总未加载或全部为0时不交班
                if (mMemRechargeCount == null
                        || (mPayCount.equals("0") && mRefundCount.equals("0") && mMemRechargeCount.equals("0"))) {
                    toast("暂无可交班的数据");
                } else {
                    confirm();
                }
                break;
            case R.id.btn_handover_list:
                // Opens the handover record list through the BaseActivity helper.
                startIntent(HandoverRecordActivity.class);
                break;
        }
    }

    /**
     * 确认交班，成功后跳转并打印。
     */
    private void confirm() {
        // Needs mBean, which the gate in onViewClicked ensures by requiring a loaded summary. The
        // handover covers exactly the start and end time of the summary last shown, not a fresh
        // query.
        Map<String, Object> map = new HashMap<>();
        map.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        map.put("storeNumber", Global.getSpGlobalUtil().getStoreNumber());
        map.put("startTime", mBean.getStartTime());
        map.put("endTime", mBean.getEndTime());
        map.put("userType", Global.getSpGlobalUtil().getUserType());
        map.put("clerkNumber", Global.getSpGlobalUtil().getUserNumber());
        UserApi.addSummary(map, new BaseObserver<HandoverBean>(mContext) {
            @Override
            public void onSuccess(HandoverBean handoverBean) {
                // The success screen gets the type "clerk", the summary's end time, its total
                // received money and the logged-in user's name.
                startActivity(new Intent(HandoverActivity.this.mContext, HandoverSuccessActivity.class)
                        .putExtra("type", "clerk")
                        .putExtra("endTime", mBean.getEndTime())
                        .putExtra("money", mBean.getAllMoney())
                        .putExtra("name", Global.getSpGlobalUtil().getUserName())
                );
                //交班打印，个别字段需要重新赋值
                mBean.setShopName(Global.getSpGlobalUtil().getStoreName());
                // Shop and operator names come from Global rather than from the summary response,
                // so they are written into mBean just before printing.
                mBean.setOperatorName(Global.getSpGlobalUtil().getUserName());
                PrinterUtil.printHandover(mBean);
            }
        });
    }

}
