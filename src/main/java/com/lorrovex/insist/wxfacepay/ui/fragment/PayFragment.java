/*
 * Shows the amount due with a QR code carrying the order's parameters, and takes payment three
 * ways: a customer payment code, face payment through the WxPayFace SDK, or a member balance.
 * Codes from the keyboard-wedge scanner, SweepCode2 or the SDK's own scanner all go to
 * scanCodeSuccess, which hands them to ScanCodePayingActivity. Face and member payment share one
 * chain: startFacePay gets rawdata, getWxpayfaceAuthInfo trades it with the backend for auth info
 * and a trade number, then isVipPay chooses
 * doGetFaceCode→doFacePay→updateWxpayfacePayResult→setPayResult or
 * getWxpayfaceUserInfo→getVipInfo→showVipWindow→payForVip. Showing the fragment starts the SDK and
 * scanners; hiding releases them.
 */
package com.lorrovex.insist.wxfacepay.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorrovex.insist.wxfacepay.OnScanListener;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseFragment;
import com.lorrovex.insist.wxfacepay.base.Event;
import com.lorrovex.insist.wxfacepay.bean.PrintBean;
import com.lorrovex.insist.wxfacepay.bean.SHPaymentBean;
import com.lorrovex.insist.wxfacepay.bean.VipBean;
import com.lorrovex.insist.wxfacepay.bean.VipPaymentBean;
import com.lorrovex.insist.wxfacepay.bean.WXAuthInfoBean;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.LoadingDialog;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.ui.MainActivity;
import com.lorrovex.insist.wxfacepay.ui.PaySuccessActivity;
import com.lorrovex.insist.wxfacepay.ui.ScanCodePayingActivity;
import com.lorrovex.insist.wxfacepay.utils.BitmapUtil;
import com.lorrovex.insist.wxfacepay.utils.DateUtils;
import com.lorrovex.insist.wxfacepay.utils.ClickUtil;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.lorrovex.insist.wxfacepay.utils.szjf.SweepCode2;
import com.lorrovex.insist.wxfacepay.view.CircleProgressView;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * View.getForeground, used on mLayoutPay for the dimming overlay, is a View method from API 23
 * (M), which this annotation matches.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class PayFragment extends BaseFragment {

    private static final String TAG = "PayFragment";
    /**
     * Acts as the back control: a click calls finish, which switches MainActivity back to its
     * advert fragment.
     */
    @BindView(R.id.jump_btn)
    CircleProgressView mJumpBtn;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.iv_qr_code)
    ImageView mIvQrCode;
    @BindView(R.id.layout_pay)
    RelativeLayout mLayoutPay;
    /**
     * Both this view and mLlFacePay route their clicks to onFacePay, which tells them apart by
     * view id to set isVipPay.
     */
    @BindView(R.id.ll_vip_pay)
    public LinearLayout mLlVipPay;
    @BindView(R.id.ll_face_pay)
    public RelativeLayout mLlFacePay;
    /**
     * Receives the keystrokes a keyboard-wedge scanner types; it must hold focus for the key
     * listener set in onHiddenChanged to see them.
     */
    @BindView(R.id.et_scan_code)
    EditText mEtScanCode;
    /**
     * Amount in yuan as a double, copied from MainActivity in init and again each time the
     * fragment is shown; it feeds the label, the QR payload, the face total_fee, the backend face
     * order and the member charge.
     */
    private double mPaymentMoney;
    /**
     * 微信刷脸支付授权信息
     */
    private WXAuthInfoBean mWXAuthInfoBean;
    /**
     * A new dialog is made on every accepted tap, and startFacePay dismisses it right away.
     */
    private LoadingDialog mDialog;
    /**
     * Set from the backend's auth response and read later by the posted doFacePay call, so the
     * face order and the SDK session share one trade number.
     */
    private String mOutTradeNo;
    /**
     * Set by onFacePay before the face flow starts and read only when the auth response arrives,
     * where it picks the member branch or the payment branch.
     */
    private boolean isVipPay;
    /**
     * Bound to the looper of the thread running init; SDK and scanner callbacks post their UI work
     * and activity starts through it.
     */
    private Handler mHandler;

    @Override
    public int initLayout() {
        return R.layout.include_pay;
    }

    @Override
    public void init() {
        mHandler = new Handler();
        mPaymentMoney = ((MainActivity) mContext).mPaymentMoney;

        initView();

        getQRCode();
    }

    private void initView() {
        // A double formats with its toString form, so 12.5 shows "￥ 12.5" and 10 shows "￥ 10.0".
        mTvMoney.setText(String.format("￥ %s", mPaymentMoney));

        // TYPE_NULL keeps the soft keyboard from opening while hardware key events from the
        // scanner still arrive.
        mEtScanCode.setInputType(InputType.TYPE_NULL);

        // Alpha 0 hides the foreground overlay; showVipWindow raises it to 120 while the member
        // popup is open and its dismiss listener sets it back to 0.
        mLayoutPay.getForeground().setAlpha(0);

        mJumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Regenerated on every show, because the payload carries the current mPaymentMoney. The map is
     * turned to JSON and appended to the page address as the payParam value, then drawn as a 200
     * by 200 pixel QR bitmap.
     */
    private void getQRCode() {

        // This map goes into the outer payload as a JSON string, so Gson writes it escaped inside
        // the outer object rather than as a nested object.
        Map<String, String> jpushMessage = new HashMap<>();
        jpushMessage.put("alias", Global.getSpGlobalUtil().getJPushAlias());
        jpushMessage.put("msg", "收款成功");
        jpushMessage.put("title", "E盒");

        Map<String, Object> map = new HashMap<>();
        // Put in as a Double, so Gson writes a JSON number such as 12.5; doFacePay, by contrast,
        // sends totalMoney as a string.
        map.put("totalMoney", mPaymentMoney);
        map.put("shopNumber", Global.getSpGlobalUtil().getStoreNumber());
        map.put("clerkNumber", Global.getSpGlobalUtil().getUserNumber());
        map.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        // The same "1" equipmentType and JPush alias as equipmentNumber are sent by doFacePay, so
        // both payment paths identify the device alike.
        map.put("codeType", "QRCode_Pay");
        map.put("isFace", "Y");
        map.put("equipmentType", 1);
        map.put("equipmentNumber", Global.getSpGlobalUtil().getJPushAlias());
        map.put("jpushMessage", new Gson().toJson(jpushMessage));

        String t = new Gson().toJson(map);
        String url = "http://api.pay.example/h5-pay/payCode.html?payParam=" + t;

        LogUtil.e(TAG, "二维码链接: url " + url);

        Bitmap bitmaperwei = BitmapUtil.create2DCoderBitmap2(url,
                200,
                200);
        mIvQrCode.setImageBitmap(bitmaperwei);
    }

    /**
     * Handles both the face and the member button, because both need the same face session and
     * differ only in the isVipPay flag read later.
     */
    @OnClick({R.id.ll_face_pay, R.id.ll_vip_pay})
    public void onFacePay(View view) {
        LogUtil.e(TAG, "onFacePay: 点击了刷脸按钮");

        // A true result from ClickUtil.isFastClick with a 3000 ms window ends the handler before
        // any flag or SDK call changes, so repeat taps start no second flow.
        if (ClickUtil.isFastClick(view, 3000)) return;

        // Only the two bound ids reach this method; the default branch leaves isVipPay at its last
        // value.
        switch (view.getId()) {
            case R.id.ll_face_pay:
                isVipPay = false;

                break;
            case R.id.ll_vip_pay:
                isVipPay = true;

                break;
            default:
                break;
        }

        LogUtil.e(TAG, "onFacePay: 开始刷脸 (是否是会员消费：" + isVipPay + " )");

        mDialog = new LoadingDialog(mContext);
        mDialog.show();
        // The keyboard-wedge scanner is cancelled so a scanned code cannot start a code payment
        // while the face flow is running.
        SweepCode2.getInstance().cancel();

        startFacePay();
    }

    /**
     * Shared end point of all three code sources. Global.getQrCodeType returns an empty type for
     * codes that are not payment codes; those are dropped and the scanners keep running. A valid
     * code stops the SDK scanner and releases the face service before ScanCodePayingActivity gets
     * the code and the amount.
     */
    public void scanCodeSuccess(String code, double money) {

        String paymentType = Global.getQrCodeType(code);
        if (TextUtils.isEmpty(paymentType)) {
            LogUtil.e(TAG, "扫码支付: 非付款码" );
            return;
        }
        // Stopping first keeps the SDK scanner from delivering another code while the paying
        // screen opens.
        stopCodeScanner();

        startActivity(new Intent(mContext, ScanCodePayingActivity.class)
                .putExtra("money", money)
                .putExtra("code", code));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            mPaymentMoney = ((MainActivity) mContext).mPaymentMoney;

            mTvMoney.setText(String.format("￥ %s", mPaymentMoney));

            getQRCode();
            initWXFace();

            mEtScanCode.requestFocus();
            // setOnKeyListener replaces any listener set on an earlier show, so one listener stays
            // attached however often the fragment is shown.
            mEtScanCode.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // The scanner types a code
                    // and ends it with Enter, so the text is read once per code, on key down only.
                    // Only the first line is kept, and anything after a newline is dropped.
                    if (KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        String s = mEtScanCode.getText().toString();
                        Log.e(TAG, "afterTextChanged: " + s);
                        String[] ss = s.toString().trim().split("\n");
                        String code = ss[0];
                        if (!TextUtils.isEmpty(code)) {
                            LogUtil.e(TAG, "调用支付: 扫码枪/扫码头 付款码::" + code);

                            // The type is checked here as well as in scanCodeSuccess; a
                            // non-payment code is only logged.
                            String paymentType = Global.getQrCodeType(code);
                            if (TextUtils.isEmpty(paymentType)) {
                                LogUtil.e(TAG, "扫码支付: 非付款码" );

                            } else {
                                scanCodeSuccess(code, mPaymentMoney);
                            }
                        }
                        // The field is cleared after every Enter, including for rejected codes, so
                        // the next scan does not append to old text.
                        mEtScanCode.setText("");
                    }
                    // Returning false leaves the key event unconsumed, so the EditText still gets
                    // its normal handling.
                    return false;
                }
            });
            // 开启键盘扫码
            SweepCode2.getInstance().openScan(new OnScanListener() {
                @Override
                public void onScanSuccess(final String code) {
                    // The scan result is posted to the handler so scanCodeSuccess and the activity
                    // start run on its looper.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            scanCodeSuccess(code, mPaymentMoney);
                        }
                    });
                }

                @Override
                public void onScanError(Exception e) {

                }
            });
        } else {
            // Only the face service is released here; stopCodeScanner is not called on hide.
            releasePayFace();
            // 关闭键盘扫码
            SweepCode2.getInstance().cancel();
        }
    }

    /**
     * 返回广告页
     */
    private void finish() {
        // Not Activity.finish: the host activity stays and only swaps its content to the advert
        // fragment. Payment results, popup dismissal and the back control all end here.
        MainActivity activity = (MainActivity) getActivity();
        assert activity != null;
        Log.e(TAG, "finish: 222222222222222222222222111111111111111111111111");
        activity.switchContent(activity.mAdvertFragment);
    }

    /**
     * 初始化微信刷脸
     */
    public void initWXFace() {
        LogUtil.e(TAG, "initWXFace: ");
        WxPayFace.getInstance().initWxpayface(mContext, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                try {
                    if (info == null) {
                        new RuntimeException("调用返回为空").printStackTrace();
                    } else {
                        String code = (String) info.get("return_code");
                        String msg = (String) info.get("return_msg");
                        LogUtil.e(TAG, "[initWXFace] info :: " + code + " | " + msg);
                        if (code != null && code.equals("SUCCESS")) {
                            LogUtil.e(TAG, "微信刷脸API初始化成功: " + info.toString());
                            startCodeScanner();
                        } else {
                            new RuntimeException("调用返回非成功信息: " + msg).printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, e.toString());
                }

            }
        });
    }

    /**
     * The loading dialog is closed first, then the SDK is asked for rawdata. On SUCCESS the
     * rawdata goes to the backend in getWxpayfaceAuthInfo. Any other return code shows a retry
     * toast, and a null response is only printed.
     */
    public void startFacePay() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                try {
                    if (info == null) {
                        new RuntimeException("调用返回为空").printStackTrace();
                    } else {
                        String code = (String) info.get("return_code");
                        String msg = (String) info.get("return_msg");
                        if (code != null && code.equals("SUCCESS")) {
                            final String rawdata = info.get("rawdata").toString();
                            LogUtil.e(TAG, "[getWxpayfaceRawdata] response: " + rawdata);

                            getWxpayfaceAuthInfo(rawdata);
                        } else {
                            toast("网路状态不稳定，请重试");
                            RuntimeException runtimeException = new RuntimeException("调用返回非成功信息,return_msg:" + msg + "   ");
                            runtimeException.printStackTrace();
                            LogUtil.e(TAG, runtimeException.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The backend answers with the SDK auth info and an order number. Both are kept in fields
     * before branching, because doFacePay reads mOutTradeNo and updateWxpayfacePayResult reads
     * mWXAuthInfoBean rather than taking them as parameters.
     */
    private void getWxpayfaceAuthInfo(String rawdata) {
        Map<String, Object> param = new HashMap<>();
        param.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        // The same institution number is hard-coded in doFacePay and payForVip, so a change must
        // be made in all three places.
        param.put("institutionNumber", "1029");
        param.put("storeId", Global.getSpGlobalUtil().getStoreNumber());
        param.put("storeName", Global.getSpGlobalUtil().getStoreName());
        param.put("deviceId", Global.getDeviceSN());
        param.put("rawdata", rawdata);
        param.put("appId", Global.getSpGlobalUtil().getWXFaceAppId());
        param.put("subaccountNumber", Global.getSpGlobalUtil().getSubAccountNumber());
        param.put("paymentChannel", Global.getSpGlobalUtil().getPaymentChannel());
        UserApi.getFaceToken(param, new BaseObserver<WXAuthInfoBean>(mContext, false) {
            @Override
            public void onSuccess(WXAuthInfoBean bean) {
                mOutTradeNo = bean.getOutTradeNo();
                mWXAuthInfoBean = bean;

                // isVipPay was set by the button that started this flow: member taps identify the
                // customer, face taps go straight to payment.
                if (isVipPay) {
                    getWxpayfaceUserInfo(mWXAuthInfoBean);
                } else {
                    doGetFaceCode(mWXAuthInfoBean);
                }
            }
        });
    }

    /**
     * 获取用户信息，包括openid，sub_openid，nickname
     */
    public void getWxpayfaceUserInfo(WXAuthInfoBean bean) {
        Map<String, String> m1 = new HashMap<>();
        m1.put("appid", bean.getAppid());
        m1.put("mch_id", bean.getMch_id());
        m1.put("sub_mch_id", bean.getSub_mch_id());
        m1.put("store_id", Global.getSpGlobalUtil().getStoreNumber());
        m1.put("face_authtype", "FACEID-ONCE");
        m1.put("authinfo", bean.getAuthinfo());
        m1.put("auth_mode", "1");
        WxPayFace.getInstance().getWxpayfaceUserInfo(m1, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                try {
                    if (info == null) {
                        LogUtil.e(TAG, "获取顾客信息刷脸识别失败，调用返回为空");
                        new RuntimeException("调用返回为空").printStackTrace();
                    } else {

                        String code = (String) info.get("return_code");
                        String msg = (String) info.get("return_msg");
                        if (code.equals("SUCCESS")) {
                            final String openid = (String) info.get("openid");
                            String sub_openid = info.get("sub_openid") != null ? info.get("sub_openid").toString() : null;
                            final String nickName = (String) info.get("nickname");
                            if (openid == null && nickName == null) {
                                LogUtil.e(TAG, "获取顾客信息刷脸识别失败，return_msg:" + msg);
                                new RuntimeException("调用返回非成功信息,return_msg:" + msg + "   ").printStackTrace();
                            } else {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The face service is disconnected before the member
                                        // lookup, so it stays released while the member popup is
                                        // open.
                                        releasePayFace();

                                        getVipInfo(openid);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The amount goes to the SDK in fen. For example, 0.29 * 100 gives 28.999999999999996, which
     * Math.round turns into 29 where a plain cast would give 28. The method always returns true;
     * the real outcome arrives only through the callback.
     */
    public boolean doGetFaceCode(WXAuthInfoBean bean) {

        // 金额转为分，四舍五入避免浮点误差
        String total_fee = String.valueOf(Math.round(mPaymentMoney * 100));
        LogUtil.e(TAG, "doGetFaceCode: 金额 = " + total_fee);
        Map<String, String> m1 = new HashMap<>();
        m1.put("appid", bean.getAppid());
        m1.put("mch_id", bean.getMch_id());
        m1.put("sub_mch_id", bean.getSub_mch_id());
        m1.put("store_id", Global.getSpGlobalUtil().getStoreNumber());
        m1.put("authinfo", bean.getAuthinfo());
        // The backend's order number is sent to the SDK here and again to the backend in
        // doFacePay, tying the face session to that order.
        m1.put("out_trade_no", bean.getOutTradeNo());
        m1.put("total_fee", total_fee);
        m1.put("face_authtype", "FACEPAY");
        m1.put("ask_face_permit", "0"); // 是否要求，调用刷脸后必须返回结果才允许退出 0不要求 1要求
        m1.put("ask_ret_page", "0"); // 是否要求，用户交互后必须返回结果才允许退出 0不要求 1要求

        WxPayFace.getInstance().getWxpayfaceCode(m1, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                try {
                    if (info == null) {
                        LogUtil.e(TAG, "刷脸支付识别失败，调用返回为空");
                        new RuntimeException("调用返回为空").printStackTrace();
                    } else {
                        String code = (String) info.get("return_code");
                        String msg = (String) info.get("return_msg");
                        if (code.equals("SUCCESS")) {
                            // 获取交易ID和openid
                            final String faceCode = info.get("face_code").toString();
                            final String openid = info.get("openid").toString();

                            // Once face_code and openid are present, doFacePay is posted to the
                            // handler with the stored trade number.
                            if (faceCode == null || openid == null) {
                                LogUtil.e(TAG, "刷脸支付识别失败，return_msg:" + msg);
                                new RuntimeException("调用返回非成功信息,return_msg:" + msg + "   ").printStackTrace();
                            } else {
                                // 获取openid成功，开始调用后台下单
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        doFacePay(openid, faceCode, mOutTradeNo);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return true;
    }

    /**
     * Sends the face code as authCode with the customer's openid to the backend charge call.
     * totalMoney is a string here, e.g. 12.5 is sent as "12.5". A null response bean does nothing,
     * leaving the fragment where it is.
     */
    private void doFacePay(String openid, String faceCode, String outTradeNo) {
        Map<String, Object> map = new HashMap<>();
        map.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        map.put("subNumber", Global.getSpGlobalUtil().getSubAccountNumber());
        map.put("institutionNumber", "1029");
        map.put("authCode", faceCode);
        map.put("openId", openid);
        map.put("paymentChannel", Global.getSpGlobalUtil().getPaymentChannel());
        map.put("rate", Global.getSpGlobalUtil().getPayRate());
        map.put("totalMoney", String.valueOf(mPaymentMoney));
        map.put("outTradeNo", outTradeNo);
        map.put("shopNumber", Global.getSpGlobalUtil().getStoreNumber());
        map.put("clerkNumber", Global.getSpGlobalUtil().getUserNumber());
        map.put("equipmentNumber", Global.getSpGlobalUtil().getJPushAlias());
        map.put("equipmentType", 1);
        UserApi.facePay(map, new BaseObserver<SHPaymentBean>(mContext, false) {
            @Override
            public void onSuccess(SHPaymentBean bean) {
                if (bean != null) {
                    LogUtil.e(TAG, "刷脸支付成功: " + bean.toString());
                    // Only order state 1 goes on to report the result to the face SDK and show a
                    // receipt; any other state is reported as a failed payment.
                    if (bean.getOrderState() == 1) {
                        // The receipt fields are filled locally from settings, the current amount
                        // and the current time, because updateWxpayfacePayResult builds the
                        // receipt from this bean.
                        bean.setStoreName(Global.getSpGlobalUtil().getStoreName());
                        bean.setMoney(String.valueOf(mPaymentMoney));
                        bean.setTradingTime(DateUtils.getStringDate());
                        bean.setUserName(Global.getSpGlobalUtil().getUserName());

                        updateWxpayfacePayResult(bean);
                    } else {
                        setPayResult(0, null);
                    }
                }
            }
        });
    }

    /**
     * Called only after order state 1, so the SDK is always told SUCCESS, using the auth info
     * stored by getWxpayfaceAuthInfo.
     */
    private void updateWxpayfacePayResult(final SHPaymentBean bean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appid", mWXAuthInfoBean.getAppid());
        map.put("mch_id", mWXAuthInfoBean.getMch_id());
        map.put("sub_mch_id", mWXAuthInfoBean.getSub_mch_id());
        map.put("store_id", Global.getSpGlobalUtil().getStoreNumber());
        map.put("authinfo", mWXAuthInfoBean.getAuthinfo());
        map.put("payresult", "SUCCESS");
        WxPayFace.getInstance().updateWxpayfacePayResult(map, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                LogUtil.e(TAG, "updateWxpayfacePayResult: 更新微信刷脸支付结果");
                // The backend has already charged the order, so the receipt and the success page
                // follow whatever the SDK answers; a failed update is only logged.
                //成功处理
                PrintBean printBean = new PrintBean();
                printBean.setTitle("收款单");
                printBean.setOrderNumber(bean.getBatch());
                printBean.setTime(bean.getTradingTime());
                printBean.setPaymentType(bean.getPayType());
                printBean.setMoney(bean.getMoney());
                printBean.setClerkName(bean.getUserName());
                printBean.setStoreName(bean.getStoreName());
                setPayResult(1, printBean);
                if (info == null) {
                    new RuntimeException("调用返回为空").printStackTrace();
                } else {
                    String code = (String) info.get("return_code");
                    String msg = (String) info.get("return_msg");
                    if (code == null || !code.equals("SUCCESS")) {
                        new RuntimeException("调用返回非成功信息,return_msg:" + msg + "   ").printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * result 1 needs a non-null bean, since its money and the bean itself go into the
     * PaySuccessActivity extras. Any other result is posted as Event.PayResult on EventBus for a
     * subscriber to handle. Both ways, the fragment then returns to the advert page.
     */
    private void setPayResult(int result, PrintBean bean) {
        if (result == 1) {
            startActivity(new Intent(mContext, PaySuccessActivity.class)
                    .putExtra("type", "pay")
                    .putExtra("money", bean.getMoney())
                    .putExtra("bean", bean));
        } else {
            EventBus.getDefault().post(new Event.PayResult(result, bean));
        }
        finish();
    }

    /**
     * Started only after initWXFace succeeds. Each response that passes checkResponse and has a
     * code_msg for which isEmpty returns false is posted to scanCodeSuccess, where non-payment
     * codes are filtered out.
     */
    public void startCodeScanner() {
        WxPayFace.getInstance().startCodeScanner(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (!checkResponse(info)) return;

                String code_msg = (String) info.get("code_msg");
                LogUtil.e(TAG, "微信扫码结果：" + code_msg);

                if (!isEmpty(code_msg)) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e(TAG, "扫码成功，开始支付 : " + code_msg);
                            scanCodeSuccess(code_msg, mPaymentMoney);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true only when return_code is SUCCESS; a null map or any other code is printed and
     * gives false.
     */
    public boolean checkResponse(Map info) {
        if (info == null) {
            new RuntimeException("调用返回为空").printStackTrace();
        } else {
            String code = (String) info.get("return_code");
            String msg = (String) info.get("return_msg");
            if (code != null && code.equals("SUCCESS")) {
                return true;
            } else {
                new RuntimeException("调用返回非成功信息,return_msg:" + msg + "   ").printStackTrace();
            }
        }
        return false;
    }

    /**
     * The scanner is stopped before the face service is released, since it runs through that
     * service.
     */
    private void stopCodeScanner() {
        WxPayFace.getInstance().stopCodeScanner();
        releasePayFace();
    }

    /**
     * 释放人脸服务，断开连接。
     */
    public void releasePayFace() {
        LogUtil.e(TAG, "releasePayFace:  释放人脸服务，断开连接。");
        WxPayFace.getInstance().releaseWxpayface(mContext);
    }

    /**
     * 获取会员信息
     */
    private void getVipInfo(String openid) {
        LogUtil.e(TAG, "获取会员信息");
        Map<String, Object> param = new HashMap<>(2);
        param.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        param.put("openId", openid);
        param.put("appId", Global.getSpGlobalUtil().getWXFaceAppId());
        param.put("appSecret", Global.getSpGlobalUtil().getAppSecret());
        UserApi.getFaceMemberInfo(param, new BaseObserver<VipBean>(mContext) {
            @Override
            public void onSuccess(VipBean vipBean) {
                showVipWindow(vipBean);
            }
        });
    }

    /**
     * Opens a bottom popup with the member's avatar, name, phone and balance, and dims the page
     * under it. Every dismissal, whether by close, pay tap or otherwise, clears the dim and
     * returns to the advert page through finish.
     */
    private void showVipWindow(final VipBean vipBean) {

        PopupWindow popupWindow = new PopupWindow(mContext);
        View view = getLayoutInflater().inflate(R.layout.pop_vip_info, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(false);
        // The popup is anchored to mLayoutPay's window and spans the full width at the bottom.
        popupWindow.showAtLocation(mLayoutPay, Gravity.BOTTOM, 0, 0);

        mLayoutPay.getForeground().setAlpha(120);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mLayoutPay.getForeground().setAlpha(0);

                finish();
            }
        });

        TextView tvPay = view.findViewById(R.id.tv_pay);
        TextView tvMoney = view.findViewById(R.id.tv_money);

        tvMoney.setText(String.format("￥%s", mPaymentMoney));
        Glide.with(mContext)
                .load(vipBean.getHeadImg())
                .dontAnimate()
                .into((ImageView) view.findViewById(R.id.iv_avatar));
        ((TextView) view.findViewById(R.id.tv_name)).setText(vipBean.getNickName());
        ((TextView) view.findViewById(R.id.tv_phone)).setText(vipBean.getCell());
        tvPay.setText(String.format("确认支付（余额: ￥%s）", vipBean.getAllBalance()));

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal runs first, so finish has already switched to the advert page by the
                // time the balance check or payForVip runs.
                popupWindow.dismiss();

                // The balance text is parsed as a double and compared with the amount; e.g. 20.0
                // against a balance of 15.5 shows the insufficient-balance toast and charges
                // nothing.
                if (mPaymentMoney > Double.valueOf(vipBean.getAllBalance())) {
                    toast("会员余额不足");
                } else {
                    payForVip(vipBean);
                }
            }
        });
    }

    /**
     * Charges the member balance for mPaymentMoney. Success builds the receipt and opens
     * PaySuccessActivity directly rather than through setPayResult. Failure runs BaseObserver's
     * default handling, then posts a failed Event.PayResult. finish is not called here because the
     * popup's dismissal already did it.
     */
    private void payForVip(VipBean vipBean) {
        Map<String, Object> param = new HashMap<>(2);
        param.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        param.put("shopNumber", Global.getSpGlobalUtil().getStoreNumber());
        param.put("clerkNumber", Global.getSpGlobalUtil().getUserNumber());
        param.put("institutionNumber", "1029");
        param.put("memberNo", vipBean.getMemberNo());
        param.put("consumMoney", mPaymentMoney);
        param.put("payType", 0);
        param.put("consumptionType", 0);
        param.put("useIntegral", 0);
        param.put("deductionIntegral", "");
        param.put("ip", Global.getSpGlobalUtil().getIp());
        param.put("longitude", "0");
        param.put("latitude", "0");
        param.put("remarks", "");

        UserApi.consum(param, new BaseObserver<VipPaymentBean>(mContext) {
            @Override
            public void onSuccess(VipPaymentBean bean) {
                PrintBean printBean = new PrintBean();
                printBean.setTitle("收款单");
                printBean.setOrderNumber(bean.getConsumOrderNumber());
                printBean.setTime(bean.getOrderTime());
                // consumptionType 0 is labelled "vip" on the receipt; any other value gets the
                // second label.
                printBean.setPaymentType(bean.getConsumptionType() == 0 ? "vip" : "会员支付");
                printBean.setMoney(bean.getConsumMoney());
                printBean.setConsumMoney(bean.getConsumMoney());
                printBean.setActualConsumMoney(bean.getActualConsumMoney());
                printBean.setDeductibleMoney(bean.getDeductibleMoney());
                printBean.setClerkName(Global.getSpGlobalUtil().getUserName());
                printBean.setStoreName(Global.getSpGlobalUtil().getStoreName());
                startActivity(new Intent(mContext, PaySuccessActivity.class)
                        .putExtra("money", String.valueOf(mPaymentMoney))
                        .putExtra("type", "pay")
                        .putExtra("bean", printBean)
                );
            }

            @Override
            public void onFault(int code, String errorMsg) {
                super.onFault(code, errorMsg);
                EventBus.getDefault().post(new Event.PayResult(0, null));
            }
        });
    }
}
