/*
 * Shows one payment order's details, fetched from the server by the order number passed in the
 * Intent, and offers printing, refunds and, for failed payments, a status sync. Each detail
 * request ends in bindView, which fills the text views, stores the response in mDetailBean and
 * decides whether the bottom refund panel or the single print/sync button is visible. Click
 * handlers read mDetailBean, so they rely on a detail response having arrived first. The
 * orderState field switches the single button between printing and syncing, and the print flag
 * carries a full-refund result into the next bindView so a refund receipt is printed after the
 * reload.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.bean.PrintBean;
import com.lorrovex.insist.wxfacepay.bean.QueryOrderBean;
import com.lorrovex.insist.wxfacepay.bean.TurnDetailBean;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.utils.DateUtils;
import com.lorrovex.insist.wxfacepay.utils.ClickUtil;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.ToastUtil;
import com.lorrovex.insist.wxfacepay.utils.print.BLEPrinter;
import com.lorrovex.insist.wxfacepay.utils.print.USBPrinter;
import com.lorrovex.insist.wxfacepay.view.CustomPopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 交易详情页
 */
public class TurnoverDetailActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_turnover_detail_pay_state)
    TextView tvTurnoverDetailPayState;
    @BindView(R.id.tv_turnover_detail_shishoujine)
    TextView tvTurnoverDetailShishoujine;
    @BindView(R.id.tv_turnover_detail_jiaoyishijian)
    TextView tvTurnoverDetailJiaoyishijian;
    @BindView(R.id.tv_turnover_detail_fukuanfangshi)
    TextView tvTurnoverDetailFukuanfangshi;
    @BindView(R.id.tv_turnover_detail_shouyinyuan)
    TextView tvTurnoverDetailShouyinyuan;
    @BindView(R.id.tv_turnover_detail_dingdanhao)
    TextView tvTurnoverDetailDingdanhao;
    @BindView(R.id.tv_turnover_detail_jiaoyimendian)
    TextView tvTurnoverDetailJiaoyimendian;
    @BindView(R.id.cl_turnover_detail)
    LinearLayout clTurnoverDetail;
    @BindView(R.id.btn_print_turnover)
    LinearLayout mBtnPrintTurnover;
    @BindView(R.id.btn_print2)
    Button mBtnPrint2;
    @BindView(R.id.cl_turnover_detail_pay_state)
    LinearLayout mClTurnoverDetailPayState;
    @BindView(R.id.cl_turnover_detail_shouyinyuan)
    LinearLayout mClTurnoverDetailShouyinyuan;
    @BindView(R.id.cl_turnover_detail_jiaoyimendian)
    LinearLayout mClTurnoverDetailJiaoyimendian;
    @BindView(R.id.cl_turnover_detail_dingdanhao)
    LinearLayout mClTurnoverDetailDingdanhao;
    @BindView(R.id.cl_turnover_detail_fukuanfangshi)
    LinearLayout mClTurnoverDetailFukuanfangshi;
    @BindView(R.id.tv_turnover_detail_refund_money)
    TextView mTvTurnoverDetailRefundMoney;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R.id.ll_refund_clerk)
    LinearLayout mLlRefundClerk;
    @BindView(R.id.tv_refund_clerk)
    TextView mTvRefundClerk;
    @BindView(R.id.btn_refund_all)
    LinearLayout mBtnRefundAll;
    @BindView(R.id.btn_refund_section)
    LinearLayout mBtnRefundSection;

    /**
     * Last detail response stored by bindView; it is null until the first request succeeds, and
     * every click handler and refund call reads it.
     */
    private TurnDetailBean mDetailBean;

    private String orderNumber;

    /**
     * Starts as the Intent extra and is then overwritten by bindView: "3" after a failed-payment
     * detail, "0" otherwise. onCreate uses it to pick the detail endpoint, and onViewClicked uses
     * it to choose syncing over printing.
     */
    private String orderState;

    /**
     * Set to true only by a successful full refund in refundOrder; bindView clears it before
     * printing, so each full refund yields one receipt after the reload.
     */
    private boolean print=false;//是否自动打印全额退款发票

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_activity_turnover_detail);
        ButterKnife.bind(this);
        // Both orderNumber and orderState are read only when the "orderNumber" extra exists.
        if (getIntent().hasExtra("orderNumber")) {
            orderNumber = getIntent().getStringExtra("orderNumber");
            orderState=getIntent().getStringExtra("orderState");
        }
        // State "3" loads from the error-order endpoint and every other value from the normal one;
        // both end in bindView.
        if (orderState.equals("3")) {
            getErrorOrderDetail();
        } else {
            getOrderDetail();
        }
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


    /**
     * Both print buttons share one path; the refund buttons open the same dialog with type "all"
     * or "section".
     */
    @OnClick({R.id.btn_print2, R.id.btn_refund_section, R.id.btn_refund_all, R.id.btn_print_turnover})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_print2:
            case R.id.btn_print_turnover:
                if (orderState.equals("3")) {
                    //同步
                    synOrder(mDetailBean.getOrderNumber());
                } else {
                    //打印
                    if (!ClickUtil.isFastClick()) {
                        // Runs only when ClickUtil.isFastClick() returns false. The full-refund
                        // state prints a refund slip with the total amount, and any other state
                        // prints a receipt whose amount is the refundable balance rather than the
                        // total.
                        PrintBean printBean = new PrintBean();
                        if (mDetailBean.getOrderState().equals("全额退款")) {
                            printBean.setTitle("退款单");
                            printBean.setOrderNumber(mDetailBean.getOrderNumber());
                            printBean.setTime(mDetailBean.getTransactionTime());
                            printBean.setPaymentType(mDetailBean.getOrderPayType());
                            printBean.setMoney(mDetailBean.getTotalMoney());
                            printBean.setClerkName(mDetailBean.getUserName());
                            printBean.setStoreName(mDetailBean.getStoreName());

                        } else {
                            printBean.setTitle("收款单");
                            printBean.setOrderNumber(mDetailBean.getOrderNumber());
                            printBean.setTime(mDetailBean.getTransactionTime());
                            printBean.setPaymentType(mDetailBean.getOrderPayType());
                            printBean.setMoney(mDetailBean.getRefundBalance());
                            printBean.setClerkName(mDetailBean.getUserName());
                            printBean.setStoreName(mDetailBean.getStoreName());
                        }
                        // The Bluetooth flag in the global preferences chooses the BLE printer;
                        // otherwise the USB printer is used.
                        if (Global.getSpGlobalUtil().getBluetoothOpen()) {
                            BLEPrinter.getInstance().print(printBean);
                        } else {
                            USBPrinter.getInstance().print(printBean);
                        }
                    }
                }


                break;
            // Full refund is offered only for the payment-success state text; any other state,
            // such as partial refund, gets a toast pointing to partial refund.
            case R.id.btn_refund_all:
                //全额退款
                if ("支付成功".equals(mDetailBean.getOrderState())) {
                    showRefundDialog("all");
                } else {
                    ToastUtil.showToast("可退款金额少于全部金额，请使用部分退款");
                }
                break;
            // No state check here; the amount is checked against the refundable balance when the
            // dialog is confirmed.
            case R.id.btn_refund_section:
                //部分退款
                showRefundDialog("section");
                break;
        }
    }

    /**
     * 正常订单详情
     */
    public void getOrderDetail() {
        // Loads the normal order detail; the success callback hands the bean to bindView, which
        // also rewrites orderState.
        UserApi.getOrderDetails(orderNumber, new BaseObserver<TurnDetailBean>(this) {
            @Override
            public void onSuccess(TurnDetailBean bean) {
                bindView(bean);

            }
        });
    }


    /**
     * 异常订单详情
     */
    public void getErrorOrderDetail() {
        // Same flow as getOrderDetail but against the error-order endpoint, used for failed or
        // unsettled payments.
        UserApi.getErrorOrderDetails(orderNumber, new BaseObserver<TurnDetailBean>(this) {
            @Override
            public void onSuccess(TurnDetailBean bean) {
                bindView(bean);

            }
        });
    }

    /**
     * Fills the views first, then sets button visibility and finally handles a pending refund
     * print, in that order, because the print block reads the freshly loaded bean.
     */
    private void bindView(TurnDetailBean bean) {
        mDetailBean = bean;
        tvTurnoverDetailPayState.setText(bean.getOrderState());
        tvTurnoverDetailShishoujine.setText(bean.getTotalMoney());
        tvTurnoverDetailJiaoyishijian.setText(bean.getTransactionTime());
        tvTurnoverDetailFukuanfangshi.setText(bean.getOrderPayType());
        tvTurnoverDetailShouyinyuan.setText(bean.getUserName());
        tvTurnoverDetailDingdanhao.setText(bean.getOrderNumber());
        tvTurnoverDetailJiaoyimendian.setText(bean.getStoreName());
        mTvTurnoverDetailRefundMoney.setText(bean.getRefundBalance());

        // Joins refund clerk names with commas and no trailing comma; for example, ["A","B","C"]
        // gives "A,B,C". A null or empty list hides the row.
        List<String> refundClerk = bean.getRefundClerk();
        if (refundClerk != null && refundClerk.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < refundClerk.size(); i++) {
                buffer.append(refundClerk.get(i));
                if (i < refundClerk.size() - 1) {
                    buffer.append(",");
                }
            }
            mLlRefundClerk.setVisibility(View.VISIBLE);
            mTvRefundClerk.setText(buffer);
        } else {
            mLlRefundClerk.setVisibility(View.GONE);

        }

        // The refund panel depends on three inputs: whether the transaction time string contains
        // today's date string, the stored rate type and the stored refund authority.
        String today = DateUtils.getToday();
        String transactionTime = bean.getTransactionTime();
        String rateType = Global.getSpGlobalUtil().getRateType();

        String refundAuthority = Global.getSpGlobalUtil().getRefundAuthority();
        // A failed payment hides the refund panel and relabels the single button "同步". Setting
        // orderState to "3" makes the next click on that button call synOrder instead of printing.
        if ("支付失败".equals(bean.getOrderState())) {
            //支付失败,显示同步
            mLlBottom.setVisibility(View.GONE);
            mBtnPrint2.setVisibility(View.VISIBLE);
            mBtnPrint2.setText("同步");
            orderState = "3";
        } else {
            // The panel is hidden and the print button shown when the order is not from today, the
            // rate type is "D0", or the refund authority is "1"; any one of these is enough.
            orderState = "0";
            //不是今日订单，或D0费率，或无退款权限
            if (!(transactionTime.contains(today)) || (!TextUtils.isEmpty(rateType) && "D0".equals(rateType))
                    || "1".equals(refundAuthority)) {
                mLlBottom.setVisibility(View.GONE);
                mBtnPrint2.setVisibility(View.VISIBLE);


            } else {
                //是今日订单

                if ("7".equals(mDetailBean.getTwoTransactionType())) {
                    //预授权 是今日订单
                    if ("支付成功".equals(bean.getOrderState())) {
                        //预授权支付成功状态
                        mLlBottom.setVisibility(View.VISIBLE);
                        // Inside the two-transaction-type "7" branch, only the payment-success
                        // state shows the refund panel; every other state falls back to the print
                        // button.
                        mBtnPrint2.setVisibility(View.GONE);

                    } else {
                        //预授权完成或完成撤销状态
                        mLlBottom.setVisibility(View.GONE);
                        mBtnPrint2.setVisibility(View.VISIBLE);

                    }
                } else {
                    // For other transaction types, payment success and partial refund show the
                    // refund panel; any other state shows only the print button.
                    if ("支付成功".equals(bean.getOrderState()) || "部分退款".equals(bean.getOrderState())) {
                        if (mDetailBean.getTwoTransactionType().equals("7")) {
                            if ("部分退款".equals(bean.getOrderState())) {
                                mLlBottom.setVisibility(View.GONE);
                                mBtnPrint2.setVisibility(View.VISIBLE);
                            } else {
                                mLlBottom.setVisibility(View.VISIBLE);
                                mBtnPrint2.setVisibility(View.GONE);
                            }
                        } else {
                            mLlBottom.setVisibility(View.VISIBLE);
                            mBtnPrint2.setVisibility(View.GONE);
                        }
                    } else {
                        mLlBottom.setVisibility(View.GONE);
                        mBtnPrint2.setVisibility(View.VISIBLE);

                    }

                }
            }
        }
        // Runs only in the bindView that follows a successful full refund, so the receipt uses the
        // reloaded bean with its total amount and the refund title.
        if (print) {
            //退款打印
            print=false;
            PrintBean printBean = new PrintBean();
            printBean.setTitle("退款单");
            printBean.setOrderNumber(bean.getOrderNumber());
            printBean.setTime(bean.getTransactionTime());
            printBean.setPaymentType(bean.getOrderPayType());
            printBean.setMoney(bean.getTotalMoney());
            printBean.setClerkName(bean.getUserName());
            printBean.setStoreName(bean.getStoreName());

            if (Global.getSpGlobalUtil().getBluetoothOpen()) {
                //蓝牙打印
                BLEPrinter.getInstance().print(printBean);
            } else {
                //usb打印
                USBPrinter.getInstance().print(printBean);
            }
        }
    }

    /**
     * 退款弹窗
     */
    private void showRefundDialog(String type) {
        // Builds a bottom popup that takes focus, so the EditTexts can receive input.
        CustomPopupWindow popupWindow = new CustomPopupWindow.Builder()
                .setContext(this)
                .setContentView(R.layout.module_dialog_refund)
                .setheight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setwidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setFouse(true)
                .builder();

        popupWindow.showAtLocation(R.layout.module_activity_turnover_detail, Gravity.BOTTOM, 0, 0);

        TextView tv_title = (TextView) popupWindow.getItemView(R.id.tv_title);
        LinearLayout ll_refund = (LinearLayout) popupWindow.getItemView(R.id.ll_refund);
        TextView tv_money = (TextView) popupWindow.getItemView(R.id.tv_money);

        TextView edit_symbol = (TextView) popupWindow.getItemView(R.id.edit_symbol);

        TextView tv_tip = (TextView) popupWindow.getItemView(R.id.tv_tip);
        TextView tv_tip_pass = (TextView) popupWindow.getItemView(R.id.tv_tip_pass);
        EditText et_money = (EditText) popupWindow.getItemView(R.id.et_money);
        EditText et_password = (EditText) popupWindow.getItemView(R.id.et_password);
        TextView tv_cancel = (TextView) popupWindow.getItemView(R.id.tv_cancel);
        TextView tv_confirm = (TextView) popupWindow.getItemView(R.id.tv_confirm);

        // For a full refund, the amount is prefilled with the total and made non-focusable, so the
        // user cannot change it; only the password is typed.
        if ("all".equals(type)) {
            tv_title.setText("全额退款");
            et_money.setText(mDetailBean.getTotalMoney());
            et_money.setFocusable(false);
            et_money.setFocusableInTouchMode(false);
            et_money.setCursorVisible(false);
            tv_tip.setVisibility(View.VISIBLE);
            edit_symbol.setVisibility(View.VISIBLE);
            ll_refund.setVisibility(View.GONE);
        } else {
            // For a partial refund, the refundable balance is shown with a currency sign, and the
            // amount field stays editable and empty.
            tv_title.setText("部分退款");
            ll_refund.setVisibility(View.VISIBLE);

            tv_money.setText("￥" + mDetailBean.getRefundBalance());
        }

        // Dims the activity to half opacity while the popup is open; the dismiss listener restores
        // it to 1.
        Global.backgroundAlpha(this, 0.5f); //0.0-1.0
        // Any edit to the amount reveals the tip and the currency symbol. Nothing here filters the
        // input; that is left to the layout and the confirm handler.
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_tip.setVisibility(View.VISIBLE);
                edit_symbol.setVisibility(View.VISIBLE);
            }
        });
        // Typing a password reveals the password tip view.
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_tip_pass.setVisibility(View.VISIBLE);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Validation order is amount first, and only for a partial refund, then password. Each
        // failure shows a toast and leaves the popup open.
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = et_password.getText().toString();
                String money = et_money.getText().toString();
                if (!"all".equals(type)) {
                    // An empty field or a lone "." is rejected before Double.valueOf parses the
                    // amount.
                    if (TextUtils.isEmpty(money) || ".".equals(money)) {
                        ToastUtil.showToast("请先输入退款金额");
                        return;
                    }
                    // Compares as doubles; for example, entering "50" against a refundable balance
                    // of "30" is rejected, while "30" passes.
                    if (Double.valueOf(money) > Double.valueOf(mDetailBean.getRefundBalance())) {
                        ToastUtil.showToast("退款金额大于可退款金额，请重新输入");
                        return;
                    }
                }


                // The password is compared with the one in the global preferences; the popup
                // closes only on a match, before the network call starts.
                if (TextUtils.isEmpty(pass)) {
                    ToastUtil.showToast("请先输入密码");
                } else if (!pass.equals(Global.getSpGlobalUtil().getPassword())) {
                    ToastUtil.showToast("退款密码错误");
                } else {
                    popupWindow.dismiss();
                    // Two-transaction type "7" goes to preAuthRefund, which takes no type and
                    // never sets the print flag; all other types go to refundOrder.
                    if (mDetailBean.getTwoTransactionType().equals("7")) {
                        //预授权完成退款
                        preAuthRefund(money);
                    } else {
                        //其他退款
                        refundOrder(money, type);
                    }
                }
            }
        });
        // Restores full opacity on every dismiss path, whether cancel, confirm or touching outside
        // the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 此处回复背景颜色
                Global.backgroundAlpha(TurnoverDetailActivity.this, 1f);
            }
        });
    }

    /**
     * 订单退款
     */

    private void refundOrder(String money, String type) {
        // Builds the refund request. The channel "type" is ALIPAY when the displayed pay type
        // contains "支付宝" and WECHAT in every other case. The amount is sent as the raw string from
        // the dialog.
        Map<String, Object> map = new HashMap<>();
        //机构号
        map.put("insNumber", Global.getSpGlobalUtil().getInstitutionNumber());
        //支付类型
        map.put("paymentChannel", mDetailBean.getPaymentChannel());
        //订单号
        map.put("outTradeNo", mDetailBean.getOrderNumber());
        //微信支付宝
        if (mDetailBean.getOrderPayType().contains("支付宝")) {
            map.put("type", "ALIPAY");
        } else {
            map.put("type", "WECHAT");
        }
        //退款金额
        map.put("refundAmount", money);
        //商编
        map.put("merNumber", mDetailBean.getMerchantNumber());
        //用户ID
        map.put("userNumber", Global.getSpGlobalUtil().getUserNumber());
        map.put("equipmentType", 1);

        // On success, a full refund sets print so the reload prints a refund receipt, then the
        // normal detail is refetched to refresh state and buttons.
        UserApi.refund(map, new BaseObserver<Object>(TurnoverDetailActivity.this) {
            @Override
            public void onSuccess(Object o) {
                ToastUtil.showToast("退款成功");
                if ("all".equals(type)) {
                    //全额退款
                    print = true;
                }
                getOrderDetail();

                // Posts a plain string event on the default EventBus so that subscribers elsewhere
                // can react to the refund.
                EventBus.getDefault().post("xiaoshan");
            }
        });
    }

    /**
     * Sends the merchant number, the order number as "batch" and the entered amount; on success it
     * reloads the normal detail without triggering a receipt.
     */
    private void preAuthRefund(String money) {
        Map<String, Object> param = new HashMap<>();
        param.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        param.put("batch", mDetailBean.getOrderNumber());
        param.put("totalMoney",money);
        UserApi.preAuthRefund(param, new BaseObserver<Object>(mContext) {
            @Override
            public void onSuccess(Object o) {
                toast("退款成功");
                getOrderDetail();
            }
        });
    }


    /**
     * 支付失败的订单同步
     */
    private void synOrder(String batch) {
        // Queries the current status of a failed order by its order number and reloads the detail
        // that matches the answer.
        final Map<String, Object> params = new HashMap<>();

        params.put("batch", batch);
        params.put("insNumber", Global.getSpGlobalUtil().getInstitutionNumber());
        params.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());

        UserApi.queryOrder(params, new BaseObserver<QueryOrderBean>(mContext, false) {
            @Override
            public void onSuccess(QueryOrderBean queryOrderBean) {
                if (queryOrderBean != null) {
                    // A state of 1 reloads through the normal endpoint, which sets orderState to
                    // "0" in bindView; states 0, 2 and 3 reload through the error endpoint. Any
                    // other value only shows a toast, and a null result does nothing.
                    int state = queryOrderBean.getOrderState();
                    if (state == 1) {
                        //1:支付成功
                        toast("支付成功");
                        getOrderDetail();

                    } else if (state == 0) {
                        //0:支付中
                        toast("支付中");
                        getErrorOrderDetail();

                    } else if (state == 2) {
                        //2:支付异常
                        toast("支付异常");
                        getErrorOrderDetail();

                    } else if (state == 3) {
                        //3:支付失败
                        toast("支付失败");
                        getErrorOrderDetail();
                    } else {
                        toast("未知状态订单");
                    }
                }

            }
        });
    }


}
