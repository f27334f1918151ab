/*
 * Shows the result of a payment or refund, using the intent extras "type", "bean" and, for a
 * payment, "money". onCreate fills in the amount, the discount and the store name, then setTTS
 * speaks the result and prints the bean on the Bluetooth or USB printer, depending on the saved
 * setting. A countdown of about four seconds, or a tap on 完成, posts Event.PayResult on EventBus
 * with 1 for a payment or 3 for a refund, then opens MainActivity and closes this page.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.base.Event;
import com.lorrovex.insist.wxfacepay.bean.PrintBean;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.lorrovex.insist.wxfacepay.utils.MscSpeechUtils;
import com.lorrovex.insist.wxfacepay.utils.print.BLEPrinter;
import com.lorrovex.insist.wxfacepay.utils.print.USBPrinter;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付成功数据
 */

public class PaySuccessActivity extends BaseActivity {


    private static final String TAG = "PaySuccessActivity";
    @BindView(R.id.tv_state)
    TextView mTvState;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.tv_money_zhekou)
    TextView mTvMoneyZhekou;
    @BindView(R.id.tv_store_name)
    TextView mTvStoreName;
    @BindView(R.id.tv_finish)
    TextView mTvFinish;

    /**
     * Read from the intent extras. setTTS replaces its raw payment type with a display label
     * before printing, so the bean posted on EventBus carries that label.
     */
    private PrintBean mBean;


    /**
     * 支付 / 退款
     */
    private String mType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        ButterKnife.bind(this);

        // Any type other than "pay" takes the refund layout and refund sound.
        mType = getIntent().getStringExtra("type");
        mBean = (PrintBean) getIntent().getSerializableExtra("bean");

        // 填充数据
        if (mType.equals("pay")) {
            String money = getIntent().getStringExtra("money");
            mTvMoney.setText("￥ " + money);
            // 折扣金额
            if (!isEmpty(mBean.getDeductibleMoney())) {
                mTvMoneyZhekou.setVisibility(View.VISIBLE);
                mTvMoneyZhekou.setText("(折扣金额：" + mBean.getDeductibleMoney() + ")");
            }
            mTvStoreName.setText(Global.getSpGlobalUtil().getStoreName());
        } else {
            mTvState.setText("退款成功");
            mTvMoney.setText("");
            mTvStoreName.setText(Global.getSpGlobalUtil().getStoreName());
        }

        setTTS(mType, mBean);

        // 设置倒计时
        mCountDownTimer = new CountDownTimer(4100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvFinish.setText("完成(" + (millisUntilFinished / 1000 - 1) + "s)");
            }

            @Override
            public void onFinish() {
                if ("pay".equals(mType)) {
                    // 支付成功，关闭 页面
                    finishAct(1, mBean);
                } else {
                    finishAct(3, mBean);
                }
            }
        }.start();
    }

    private CountDownTimer mCountDownTimer;

    @OnClick(R.id.tv_finish)
    public void onViewClicked() {
        // Tapping 完成 runs the same finish path without waiting for the timer, which is
        // cancelled so it does not finish the page a second time.
        mCountDownTimer.cancel();
        // Cancel stops the pending callback; calling onFinish by hand then runs the same finish
        // path once.
        mCountDownTimer.onFinish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a running timer from posting the result and opening MainActivity
        // after the page has already closed.
        mCountDownTimer.cancel();
    }

    private void finishAct(int state, PrintBean bean) {
        // The result is posted before MainActivity is started and this page finishes, so
        // subscribers get the state and bean first.
        EventBus.getDefault().post(new Event.PayResult(state, bean));
        startIntent(MainActivity.class);
        finish();
    }

    /**
     * 支付结果数据和TTS朗读
     *
     * @param type
     * @param printBean
     */
    public void setTTS(String type, PrintBean printBean) {
        // The logged state follows the legend in the message: 1 for a payment, 3 for anything
        // else.
        LogUtil.e(TAG, "payResult: 支付结果（tips:0失败；1成功；2取消; 3退款）：" + ("pay".equals(type) ? 1 : 3));
        Log.e(TAG, "payResult: 数据 - " + printBean);
        if ("pay".equals(type)) {
            if (printBean != null) {
                // Only ALIPAY, WECHAT and vip are relabelled and spoken; any other type is printed
                // as it stands, with no speech. vip speaks the actual consumed amount rather than
                // getMoney.
                if ("ALIPAY".equals(printBean.getPaymentType())) {
                    printBean.setPaymentType("支付宝支付");
                    // 播放声音
                    MscSpeechUtils.speech(this, String.format("支付宝收款%s元", printBean.getMoney()));
                } else if ("WECHAT".equals(printBean.getPaymentType())) {
                    printBean.setPaymentType("微信支付");
                    // 播放声音
                    MscSpeechUtils.speech(this, String.format("微信收款%s元", printBean.getMoney()));
                } else if ("vip".equals(printBean.getPaymentType())) {
                    printBean.setPaymentType("会员消费");
                    MscSpeechUtils.speech(this, String.format("会员消费%s元", printBean.getActualConsumMoney()));
                }


                // The printer is chosen again on every result from the saved Bluetooth flag;
                // either way the bean is printed with the label set above.
                if (Global.getSpGlobalUtil().getBluetoothOpen()) {
                    // 蓝牙打印
                    BLEPrinter.getInstance().print(printBean);
                } else {
                    // USB打印
                    USBPrinter.getInstance().print(printBean);
                }
            }

        } else {
            // 播放声音
            MscSpeechUtils.speech(this, "退款成功");

            if (printBean != null) {
                // In a refund, every type other than ALIPAY is labelled as WeChat before printing.
                if (printBean.getPaymentType().equals("ALIPAY")) {
                    printBean.setPaymentType("支付宝支付");
                } else {
                    printBean.setPaymentType("微信支付");
                }

                if (Global.getSpGlobalUtil().getBluetoothOpen()) {
                    // 蓝牙打印
                    BLEPrinter.getInstance().print(printBean);
                } else {
                    // USB打印
                    USBPrinter.getInstance().print(printBean);
                }
            }

        }
    }

}
