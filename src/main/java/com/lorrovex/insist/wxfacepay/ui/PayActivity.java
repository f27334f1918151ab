/*
 * Runs the checkout screen for one amount passed in the "money" extra. It offers payment by a QR
 * code the customer scans, by a scanner gun that types a payment code into a hidden field, by the
 * device camera decoding a code, and by the WxPayFace SDK for face payment or member-balance
 * payment. Camera scanning is opened on a pool thread in onResume and released under this
 * activity's monitor on pause, on destroy, or when a face flow starts. A face tap runs SDK init,
 * raw-data capture and a server auth call, then either the face-code charge or the member lookup
 * and balance charge, with each step started from the previous step's callback. The auth result is
 * kept in fields that later steps read, and the successful flows end by starting a result page and
 * finishing this activity.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.Nullable;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.drarelio.api.iminect.ImiDevice;
import com.drarelio.api.iminect.ImiFrameMode;
import com.drarelio.api.iminect.ImiFrameType;
import com.drarelio.api.iminect.ImiNect;
import com.drarelio.api.iminect.ImiPixelFormat;
import com.drarelio.api.iminect.ImiPropertIds;
import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.base.Event;
import com.lorrovex.insist.wxfacepay.bean.PrintBean;
import com.lorrovex.insist.wxfacepay.bean.SHPaymentBean;
import com.lorrovex.insist.wxfacepay.bean.VipBean;
import com.lorrovex.insist.wxfacepay.bean.VipPaymentBean;
import com.lorrovex.insist.wxfacepay.bean.WXAuthInfoBean;
import com.lorrovex.insist.wxfacepay.camera.SimpleViewer;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.LoadingDialog;
import com.lorrovex.insist.wxfacepay.http.ThreadPoolUtils;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.utils.BitmapUtil;
import com.lorrovex.insist.wxfacepay.utils.DateUtils;
import com.lorrovex.insist.wxfacepay.utils.ClickUtil;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.LocationUtils;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.lorrovex.insist.wxfacepay.utils.szjf.SweepCode2;
import com.lorrovex.insist.wxfacepay.view.CircleProgressView;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信刷脸支付与会员支付
 * 识别扫码枪，扫付款码
 */
public class PayActivity extends BaseActivity {

    private static final String TAG = "[facepay]--PayActivity";
    @BindView(R.id.iv_qr_code)
    ImageView mIvQrCode;
    @BindView(R.id.et_scan_code)
    EditText mEtScanCode;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.jump_btn)
    CircleProgressView mJumpBtn;
    @BindView(R.id.ll_vip_pay)
    LinearLayout mLlVipPay;
    @BindView(R.id.ll_face_pay)
    RelativeLayout mLlFacePay;
    @BindView(R.id.layout_pay)
    RelativeLayout mLayoutPay;
    /**
     * Amount in yuan, read once from the "money" extra. It is shown with a ￥ sign and sent as-is
     * to the server calls, and it is converted to cents only for the SDK face-code request.
     */
    private double mPaymentMoney;
    private LoadingDialog mDialog;
    /**
     * Set as soon as SDK initialisation is requested and cleared when init reports failure. While
     * it is set, the 30-second countdown no longer closes the page.
     */
    private boolean isWxFaceInit;
    private ImiDevice mDevice;
    /**
     * The pool task in openScanCode checks this under the PayActivity.this monitor, which is the
     * same lock the synchronized releaseCamera holds. So a release that lands before the task
     * starts keeps the camera shut.
     */
    private boolean isCameraReleased;
    private MainListener mainlistener;
    private Context mContext;
    /**
     * Chosen by which button was tapped. After the server auth call it picks between the member
     * lookup and the face-code charge, and it also keeps the countdown from closing the page.
     */
    private boolean isVipPay;//是否是支付会员，默认false
    /**
     * Filled from the server's auth response and passed to doFacePay as the order number.
     */
    private String mOutTradeNo;//人脸支付订单表id
    /**
     * Auth response kept so that updateWxpayfacePayResult can reuse appid, merchant ids and
     * authinfo after the server charge.
     */
    private WXAuthInfoBean mWXAuthInfoBean;
    /**
     * Frame-decoding task created once the camera opens. It is kept here so releaseCamera can stop
     * it and take it off the thread pool.
     */
    private SimpleViewer scanCodeRunnable;
    /**
     * Built during construction on the main thread, so it posts to the main looper. SDK and camera
     * callbacks post onto it before starting the next step.
     */
    private Handler mHandler = new Handler();

    /**
     * Reads the amount and builds the page. finish() does not return from this method, so without
     * a "money" extra the view setup and QR code below still run, with the amount at 0, before the
     * activity closes.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_pay);
        ButterKnife.bind(this);
        mContext = this;
        if (getIntent().hasExtra("money")) {
            mPaymentMoney = getIntent().getDoubleExtra("money", 0);
        } else {
            Toast.makeText(this, "金额异常", Toast.LENGTH_SHORT).show();
            finish();
        }
        initView();
        getQRCode();
    }

    /**
     * Shows the amount and wires the close button, which doubles as a 30-second countdown. For an
     * amount of 12.5 the label reads "￥ 12.5", since %s prints the double's own string form.
     */
    private void initView() {
        mTvMoney.setText(String.format("￥ %s", mPaymentMoney));
        // The field still receives key events from a scanner gun acting as a keyboard; the
        // listener set in onResume reads them.
        mEtScanCode.setInputType(InputType.TYPE_NULL);//禁止输入键盘
        //关闭支付页面
        mJumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //大于30s未支付且未开始刷脸或会员支付时，关闭支付页面
        mJumpBtn.startProgress(30000, new CircleProgressView.ITimeout() {
            @Override
            public void timeout() {
                LogUtil.e(TAG, "timeout: 支付页面倒计时结束");
                if (!isVipPay && !isWxFaceInit) {
                    finish();
                }
            }
        });
    }

    /**
     * 生成二维码
     */
    private void getQRCode() {
        // Builds the payload for the customer-facing QR code. The push message map is serialised
        // to its own JSON string first, so it sits inside the outer payload as an escaped string
        // value rather than as a nested object.
        Map<String, String> jpushMessage = new HashMap<>();
        jpushMessage.put("alias", Global.getSpGlobalUtil().getJPushAlias());
        jpushMessage.put("msg", "收款成功");
        jpushMessage.put("title", "E盒");

        Map<String, Object> map = new HashMap<>();
        map.put("totalMoney", mPaymentMoney);
        map.put("shopNumber", Global.getSpGlobalUtil().getStoreNumber());
        map.put("clerkNumber", Global.getSpGlobalUtil().getUserNumber());
        map.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        map.put("codeType", "QRCode_Pay");
        // equipmentType 1 and the push alias as equipmentNumber are the same pair doFacePay sends
        // with a face charge.
        map.put("equipmentType", 1);
        map.put("equipmentNumber", Global.getSpGlobalUtil().getJPushAlias());
        map.put("jpushMessage", new Gson().toJson(jpushMessage));
        // The JSON is appended to the query string as it stands, and the full link is drawn as a
        // 200 by 200 pixel bitmap.
        String json = new Gson().toJson(map);
        String url = "http://api.payhost.example/h5-pay/payCode.html?payParam=" + json;
        Log.e(TAG, "getQRCode: url " + url);
        Bitmap bitmaperwei = BitmapUtil.create2DCoderBitmap2(url, 200, 200);
        mIvQrCode.setImageBitmap(bitmaperwei);
    }

    /**
     * 人脸支付 or 会员支付
     */
    @OnClick({R.id.ll_face_pay, R.id.ll_vip_pay})
    public void onFacePay(View v) {
        // Returns early when ClickUtil.isFastClick(3000) flags a repeat tap, so one tap starts one
        // dialog and one SDK call.
        if (ClickUtil.isFastClick(3000)) {
            return;
        }
        // Records which flow was chosen; any other view id leaves isVipPay as it was.
        switch (v.getId()) {
            case R.id.ll_face_pay:
                isVipPay = false;
                break;
            case R.id.ll_vip_pay:
                isVipPay = true;
                break;
            default:
                break;
        }
        // The dialog stays up until init fails or startFacePay dismisses it.
        mDialog = new LoadingDialog(mContext);
        mDialog.show();
        //人脸支付 or 会员支付 时需要关闭扫码枪
        releaseCamera();
        // The scanner helper is cancelled as well. onResume restarts only the camera, not this
        // helper.
        SweepCode2.getInstance().cancel();

        // The flag is set as soon as initialisation is requested, and cleared again if it fails. On
        // the first tap, startFacePay is reached only through the init callback. Later taps call
        // startFacePay directly and never initialise again.
        if (!isWxFaceInit) {
            //微信刷脸API初始化
            initWXFace();
            isWxFaceInit = true;
        } else {
            startFacePay();
        }
    }

    /**
     * Hands a payment code to ScanCodePayingActivity with the amount, then closes this page. An
     * empty type from Global.getQrCodeType is treated as a non-payment code: it is only logged,
     * and the page stays open for another scan.
     */
    public void scanCodeSuccess(String qrCode, double money) {
        final String qrCodeType = Global.getQrCodeType(qrCode);
        if (TextUtils.isEmpty(qrCodeType)) {
            LogUtil.e(TAG, "扫码支付: 非付款码");
        } else {
            startActivity(new Intent(PayActivity.this, ScanCodePayingActivity.class)
                    .putExtra("money", money)
                    .putExtra("code", qrCode));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "onResume: ");
        // Opens the camera on each resume, pairing with the release in onPause.
        openScanCode();
        // A new key listener replaces the previous one on each resume. A scanner gun types the
        // code and then Enter, and only the Enter key-down is handled here; other keys pass
        // through to the field.
        mEtScanCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    String s = mEtScanCode.getText().toString();
                    Log.e(TAG, "afterTextChanged: " + s);
                    // Only the first line is used. For example, "1234567890\n" trims to
                    // "1234567890" and splits into one element. An empty field gives "" and
                    // nothing is paid.
                    String[] split = s.toString().trim().split("\n");
                    final String qrCode = split[0];
                    if (!TextUtils.isEmpty(qrCode)) {
                        LogUtil.e(TAG, "调用支付: 扫码枪 付款码::" + qrCode);
                        final String qrCodeType = Global.getQrCodeType(qrCode);
                        if (TextUtils.isEmpty(qrCodeType)) {
                            LogUtil.e(TAG, "扫码支付: 非付款码");
                        } else {
                            scanCodeSuccess(qrCode, mPaymentMoney);
                        }
                    }
                    // Cleared after each Enter, even for a rejected code, so the next scan does
                    // not append to old text.
                    mEtScanCode.setText("");
                }
                // Returning false leaves the key event unconsumed.
                return false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e(TAG, "onPause: ");
        // onResume opens the camera again.
        releaseCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e(TAG, "onStop: ");
    }

    /**
     * Releases the camera, the face service and the scanner helper. Each of these calls also runs
     * on other paths, so they may run more than once for one page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "onDestroy: ");
        releaseCamera();
        releasePayFace();
        SweepCode2.getInstance().cancel();
    }

    public void initWXFace() {
        LogUtil.e(TAG, "initWXFace: ");
        // Hands mContext to the SDK and returns at once; the result arrives only in the callback
        // below.
        WxPayFace.getInstance().initWxpayface(mContext, new IWxPayfaceCallback() {
            // Only a SUCCESS return_code moves on to startFacePay. Other results close the loading
            // dialog, so that the next tap initialises again, and are logged.
            @Override
            public void response(Map info) throws RemoteException {
                try {
                    if (info == null) {
                        isWxFaceInit = false;
                        mDialog.dismiss();
                        // 识别异常
                        RuntimeException exception = new RuntimeException("调用返回为空");
                        exception.printStackTrace();
                    } else {
                        // Both values are read from the SDK map as strings, and a missing
                        // return_code counts as failure.
                        String return_code = (String) info.get("return_code");
                        String return_msg = (String) info.get("return_msg");

                        LogUtil.d(TAG, "response info :: " + return_code + " | " + return_msg);

                        if (return_code != null && return_code.equals("SUCCESS")) {
                            LogUtil.e(TAG, "微信刷脸API初始化成功: " + info.toString());
                            startFacePay();
                        } else {
                            isWxFaceInit = false;
                            mDialog.dismiss();
                            RuntimeException exception = new RuntimeException("调用返回非成功信息: " + return_msg);
                            exception.printStackTrace();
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
     * 微信调用摄像头
     */
    public void startFacePay() {
        // Dismisses the loading dialog, if one is showing, before the SDK starts face capture. On
        // SUCCESS the raw data goes to getWxpayfaceAuthInfo. On failure a toast asks for a retry
        // while isWxFaceInit stays true, so the next tap calls this method again without
        // re-initialising.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        //开始刷脸获取信息
        WxPayFace.getInstance().getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (info == null) {
                    // 识别异常
                    RuntimeException exception = new RuntimeException("调用返回为空");
                    exception.printStackTrace();
                } else {
                    String return_code = (String) info.get("return_code");
                    String return_msg = (String) info.get("return_msg");

                    if (return_code != null && return_code.equals("SUCCESS")) {
                        // 刷脸成功
                        String rawData = info.get("rawdata").toString();
                        LogUtil.d(TAG, "response | getWxpayfaceRawdata | " + rawData);
                        try {
                            getWxpayfaceAuthInfo(rawData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        //刷脸失败
                        toast("网路状态不稳定，请重试");
                        RuntimeException exception = new RuntimeException("调用返回非成功信息,return_msg:" +
                                return_msg + "   ");
                        exception.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取刷脸调起密钥（自助刷脸使用）--小盒服务器获取
     */
    private void getWxpayfaceAuthInfo(String rawData) {
        // Asks the app's server for face-pay auth info, sending the SDK raw data together with
        // merchant, store, device, app id and channel settings. On success the order number and
        // the whole response are stored in fields before isVipPay picks the next step.
        Map<String, Object> param = new HashMap<>();
        param.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        param.put("institutionNumber", "1029");
        param.put("storeId", Global.getSpGlobalUtil().getStoreNumber());
        param.put("storeName", Global.getSpGlobalUtil().getStoreName());
        param.put("deviceId", Global.getDeviceSN());
        param.put("rawdata", rawData);
        param.put("appId", Global.getSpGlobalUtil().getWXFaceAppId());
        param.put("subaccountNumber", Global.getSpGlobalUtil().getSubAccountNumber());
        param.put("paymentChannel", Global.getSpGlobalUtil().getPaymentChannel());
        UserApi.getFaceToken(param, new BaseObserver<WXAuthInfoBean>(mContext, false) {
            @Override
            public void onSuccess(WXAuthInfoBean wxAuthInfoBean) {
                mOutTradeNo = wxAuthInfoBean.getOutTradeNo();
                mWXAuthInfoBean = wxAuthInfoBean;
                if (isVipPay) {
                    getWxpayfaceUserInfo(mWXAuthInfoBean);
                } else {
                    doGetFaceCode(mWXAuthInfoBean);
                }
            }
        });
    }

    //请求获取用户的openid数据(用户注册session标识)
    public void getWxpayfaceUserInfo(WXAuthInfoBean bean) {
        // Member path: asks the SDK to identify the customer using the server's auth info and the
        // FACEID-ONCE type. The charge for this path is made later by payForVip against the member
        // balance.
        final Map<String, String> wxParams = new HashMap<>();
        wxParams.put("appid", bean.getAppid());//授权appid信息
        wxParams.put("mch_id", bean.getMch_id());//授权商户号信息
        wxParams.put("sub_mch_id", bean.getSub_mch_id());//授权子商户号信息(可不传)
        wxParams.put("store_id", Global.getSpGlobalUtil().getStoreNumber());//传递门店ID
        wxParams.put("face_authtype", "FACEID-ONCE");//FACEPAY-付款 ,FACEID-ONCE是免密支付.
        wxParams.put("authinfo", bean.getAuthinfo());
        wxParams.put("auth_mode", "1");

        WxPayFace.getInstance().getWxpayfaceUserInfo(wxParams, new IWxPayfaceCallback() {

            @Override
            public void response(Map info) throws RemoteException {

                try {
                    if (info == null) {
                        LogUtil.e(TAG, "获取顾客信息刷脸识别失败，调用返回为空");
                        // 识别异常
                        RuntimeException exception = new RuntimeException("调用返回为空");
                        exception.printStackTrace();
                    } else {

                        String return_code = (String) info.get("return_code");
                        String return_msg = (String) info.get("return_msg");

                        if (return_code.equals("SUCCESS")) {
                            // 刷脸成功
                            String openid = (String) info.get("openid");
                            String sub_openid = null;
                            if (info.get("sub_openid") != null) {
                                sub_openid = info.get("sub_openid").toString();
                            }
                            String nickname = (String) info.get("nickname");

                            // Goes on if either openid or nickname came back. The posted task runs
                            // on the main thread: it frees the face service first, then looks the
                            // member up by openid, which is null when only the nickname was
                            // returned.
                            if (openid != null || nickname != null) {
                                // 回主线程完成后续操作***********
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        releasePayFace(); //回主线程释放当前人脸状态
                                        getVipInfo(openid);
                                    }
                                });
                            } else {
                                LogUtil.e(TAG, "获取顾客信息刷脸识别失败，return_msg:" + return_msg);
                                // 刷脸错误
                                RuntimeException exception = new RuntimeException("调用返回非成功信息,return_msg:" +
                                        return_msg + "   ");
                                exception.printStackTrace();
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
     * <p>
     * 获取人脸支付码（用于刷脸支付）
     */
    public boolean doGetFaceCode(WXAuthInfoBean bean) {
        // Face path, which always returns true; the outcome arrives only in the callback. Yuan are
        // turned into cents with rounding: 0.29 * 100 is 28.999999999999996 in double arithmetic,
        // which Math.round makes 29, where a plain cast would give 28.
        String total_fee = String.valueOf((int) Math.round(mPaymentMoney * 100));
        LogUtil.e(TAG, "doGetFaceCode: 金额 = " + total_fee);
        Map<String, String> m1 = new HashMap<>();
        m1.put("appid", bean.getAppid());
        m1.put("mch_id", bean.getMch_id());
        m1.put("sub_mch_id", bean.getSub_mch_id());
        m1.put("store_id", Global.getSpGlobalUtil().getStoreNumber());//传递门店ID
        m1.put("authinfo", bean.getAuthinfo());
        m1.put("out_trade_no", bean.getOutTradeNo());//设置商户系统内部的订单号,32个字符内、可包含字母,确保在商户系统唯一
        m1.put("total_fee", total_fee);//订单的总金额 单位为分
        m1.put("face_authtype", "FACEPAY");//FACEPAY-付款 ,FACEID-ONCE是免密支付.
        m1.put("ask_face_permit", "0");//否需要重新获取刷脸权限0-不需要,1-需要
        m1.put("ask_ret_page", "0");//是否需要页面自动跳转0-自动跳转,1-紧回传json字符串即可.
        //开始刷脸获取face_code;
        WxPayFace.getInstance().getWxpayfaceCode(m1, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                try {
                    if (info == null) {
                        LogUtil.e(TAG, "刷脸支付识别失败，调用返回为空");
                        // 识别异常
                        RuntimeException exception = new RuntimeException("调用返回为空");
                        exception.printStackTrace();
                    } else {
                        String return_code = (String) info.get("return_code");
                        String return_msg = (String) info.get("return_msg");

                        if (return_code.equals("SUCCESS")) {
                            // 刷脸成功
                            String face_code = info.get("face_code").toString();
                            String openid = info.get("openid").toString();

                            // With both values present, the charge runs on the main thread, using
                            // the order number stored by getWxpayfaceAuthInfo.
                            if (face_code != null && openid != null) {
                                // 回主线程完成后续操作***********
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        doFacePay(openid, face_code, mOutTradeNo);
                                    }
                                });
                            } else {
                                LogUtil.e(TAG, "刷脸支付识别失败，return_msg:" + return_msg);
                                // 刷脸错误
                                RuntimeException exception = new RuntimeException("调用返回非成功信息,return_msg:" +
                                        return_msg + "   ");
                                exception.printStackTrace();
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
     * 刷脸支付下单
     */
    private void doFacePay(String openid, String faceCode, String outTradeNo) {
        // Sends the face code, openid and order number to the server to charge the order. Here
        // totalMoney is the yuan amount as a string, for example "0.29", whereas the SDK request
        // used cents.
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
        map.put("equipmentNumber", Global.getSpGlobalUtil().getJPushAlias());//推送标签 别名
        map.put("equipmentType", 1);
        UserApi.facePay(map, new BaseObserver<SHPaymentBean>(mContext, false) {
            @Override
            public void onSuccess(SHPaymentBean shPaymentBean) {
                // A null body leads to no further step in this callback; an orderState other than 1
                // is reported as a failed payment.
                if (shPaymentBean != null) {//返回null为非正常数据
                    LogUtil.e(TAG, "支付成功: " + shPaymentBean.toString());
                    if (shPaymentBean.getOrderState() == 1) {
                        //更新微信刷脸支付结果
                        shPaymentBean.setStoreName(Global.getSpGlobalUtil().getStoreName());
                        shPaymentBean.setMoney(String.valueOf(mPaymentMoney));
                        shPaymentBean.setTradingTime(DateUtils.getStringDate());
                        shPaymentBean.setUserName(Global.getSpGlobalUtil().getUserName());
                        updateWxpayfacePayResult(shPaymentBean);
                    } else {
                        // setPayResult(0, null) posts a failed PayResult and closes the page.
                        setPayResult(0, null);
                    }
                }
            }
        });
    }

    /**
     * 微信刷脸支付回调
     */
    private void updateWxpayfacePayResult(SHPaymentBean bean) {
        // Reports the result back to the SDK. payresult is fixed to SUCCESS because this method is
        // reached only after orderState 1, and it reuses the auth info stored by
        // getWxpayfaceAuthInfo.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appid", mWXAuthInfoBean.getAppid());//授权appid信息
        map.put("mch_id", mWXAuthInfoBean.getMch_id());//授权商户号信息
        map.put("sub_mch_id", mWXAuthInfoBean.getSub_mch_id());//授权子商户号信息(可不传)
        map.put("store_id", Global.getSpGlobalUtil().getStoreNumber());//传递门店ID
        map.put("authinfo", mWXAuthInfoBean.getAuthinfo());
        map.put("payresult", "SUCCESS");//SUCCESS-成功, FAIL-失败
        WxPayFace.getInstance().updateWxpayfacePayResult(map, new IWxPayfaceCallback() {

            @Override
            public void response(Map info) throws RemoteException {
                LogUtil.e(TAG, "updateWxpayfacePayResult: 更新微信刷脸支付结果");
                // The server has already charged the order, so the receipt and the success page
                // follow whatever the SDK answers; a failed update is only logged.
                //回执打印
                PrintBean printBean = new PrintBean();
                // The receipt fields come from the bean prepared in doFacePay. setPayResult(1,
                // ...) then opens PaySuccessActivity with this receipt.
                printBean.setTitle("收款单");
                printBean.setOrderNumber(bean.getBatch());
                printBean.setTime(bean.getTradingTime());
                printBean.setPaymentType(bean.getPayType());
                printBean.setMoney(bean.getMoney());
                printBean.setClerkName(bean.getUserName());
                printBean.setStoreName(bean.getStoreName());
                setPayResult(1, printBean);
                if (info == null) {
                    // 识别异常
                    RuntimeException exception = new RuntimeException("调用返回为空");
                    exception.printStackTrace();
                } else {
                    String return_code = (String) info.get("return_code");
                    String return_msg = (String) info.get("return_msg");

                    if (return_code == null || !return_code.equals("SUCCESS")) {
                        RuntimeException exception = new RuntimeException("调用返回非成功信息,return_msg:" +
                                return_msg + "   ");
                        exception.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A value of 1 opens PaySuccessActivity with the receipt and its amount, so callers pass 1
     * only together with a receipt. Any other value posts an EventBus PayResult carrying the code
     * and receipt to subscribers. Both branches finish this activity.
     */
    private void setPayResult(int i, PrintBean printBean) {
        if (i == 1) {
            startActivity(new Intent(PayActivity.this, PaySuccessActivity.class)
                    .putExtra("type", "pay")
                    .putExtra("money", printBean.getMoney())
                    .putExtra("bean", printBean));
            finish();
        } else {
            EventBus.getDefault().post(new Event.PayResult(i, printBean));
            finish();
        }
    }

    /**
     * 释放人脸识别Camera资源并解绑service，断开链接
     */
    public void releasePayFace() {
        // Unbinds the SDK service. It runs from onDestroy and, on the member path, just before the
        // member lookup.
        LogUtil.e(TAG, "releasePayFace:  释放人脸服务，断开连接。");
        WxPayFace.getInstance().releaseWxpayface(mContext);
    }

    //获取会员信息
    private void getVipInfo(String openid) {
        // Looks the member up on the server by openid, along with the face app id and app secret;
        // the result goes straight to showVipWindow.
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

    //显示会员信息
    private void showVipWindow(VipBean vipBean) {
        // Shows the member's avatar, name, phone and balance in a bottom popup over the pay
        // layout, and dims the page to half alpha. Each dismissal, from the close icon or the pay
        // button, restores full alpha and finishes this activity.
        final PopupWindow popupWindow = new PopupWindow(mContext);
        View mView = this.getLayoutInflater().inflate(R.layout.pop_vip_info, null);
        popupWindow.setContentView(mView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(false);
        popupWindow.showAtLocation(mLayoutPay, Gravity.BOTTOM, 0, 0);
        Global.backgroundAlpha((Activity) mContext, 0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Global.backgroundAlpha((Activity) mContext, 1f);
                finish();
            }
        });
        //pop 点击事件
        TextView tvPay = mView.findViewById(R.id.tv_pay);
        TextView tvMoney = mView.findViewById(R.id.tv_money);
        tvMoney.setText(String.format("￥%s", mPaymentMoney));
        ImageView avatar = mView.findViewById(R.id.iv_avatar);
        Glide.with(mContext)
                .load(vipBean.getHeadImg())
                .dontAnimate()
                .into(avatar);
        TextView tvName = mView.findViewById(R.id.tv_name);
        tvName.setText(vipBean.getNickName());
        TextView tvPhone = mView.findViewById(R.id.tv_phone);
        tvPhone.setText(vipBean.getCell());
        tvPay.setText(String.format("确认支付（余额: ￥%s）", vipBean.getAllBalance()));
        //关闭弹窗
        mView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //确认支付
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs first, so the dismiss listener has already restored alpha and
                // called finish before the balance check. With an amount of 50 and a balance of
                // 30, 50 > 30.0 shows the shortage toast and no charge is sent.
                popupWindow.dismiss();
                if (mPaymentMoney > Double.valueOf(vipBean.getAllBalance())) {
                    toast("会员余额不足");
                } else {
                    payForVip(vipBean);
                }
            }
        });
    }

    //会员支付
    private void payForVip(VipBean mVipBean) {
        // Charges the member balance on the server. The location is read once, and when none is
        // available latitude and longitude are sent as 0.
        Location location = LocationUtils.getInstance(mContext).showLocation();
        Map<String, Object> param = new HashMap<>(2);

        param.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        param.put("shopNumber", Global.getSpGlobalUtil().getStoreNumber());
        param.put("clerkNumber", Global.getSpGlobalUtil().getUserNumber());
        param.put("institutionNumber", "1029");
        param.put("memberNo", mVipBean.getMemberNo());
        param.put("consumMoney", mPaymentMoney);
        param.put("payType", 0);
        param.put("consumptionType", 0);
        param.put("useIntegral", 0);
        param.put("deductionIntegral", "");
        if (location != null) {
            String str = "纬度：" + location.getLatitude() + "经度：" + location.getLongitude();
            LogUtil.e(TAG, "LocationUtils" + str);
            param.put("latitude", location.getLatitude());
            param.put("longitude", location.getLongitude());
        } else {
            param.put("latitude", 0);
            param.put("longitude", 0);
        }
        param.put("ip", Global.getSpGlobalUtil().getIp());
        param.put("remarks", "");
        UserApi.consum(param, new BaseObserver<VipPaymentBean>(mContext) {
            @Override
            public void onSuccess(VipPaymentBean bean) {
                // The receipt takes its amounts and order number from the server's reply, while
                // the success page is given the local yuan amount as a string.
                PrintBean printBean = new PrintBean();
                printBean.setTitle("收款单");
                printBean.setOrderNumber(bean.getConsumOrderNumber());
                printBean.setTime(bean.getOrderTime());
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
                        .putExtra("bean", printBean));
                finish();
            }

            @Override
            public void onFault(int errorCode, String errorMsg) {
                super.onFault(errorCode, errorMsg);
                EventBus.getDefault().post(new Event.PayResult(0, null));
            }
        });
    }

    /**
     * 开启摄像头
     */
    public void openScanCode() {
        // The flag is cleared on the calling thread before the task is queued. A releaseCamera
        // call after this point either closes the opened device or makes the task return before it
        // opens one.
        isCameraReleased = false;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A release that came before this task keeps the camera closed.
                synchronized (PayActivity.this) {
                    if (isCameraReleased) {
                        return;
                    }
                    // 初始化摄像头 （使用前首先初始化）
                    ImiNect.initialize();
                    mDevice = ImiDevice.getInstance();
                    mainlistener = new MainListener();

                    // The colour stream is set to 640 by 480 RGB24 at 30 frames per second before
                    // open. Opening reports to MainListener, which starts frame decoding.
                    ImiFrameMode frameMode = new ImiFrameMode(ImiPixelFormat.IMI_PIXEL_FORMAT_IMAGE_RGB24,
                            640, 480, 30);
                    mDevice.setFrameMode(ImiDevice.ImiStreamType.COLOR, frameMode);
                    mDevice.open(mContext, ImiDevice.ImiStreamType.COLOR.toNative(), mainlistener);
                    mDevice.setProperty(ImiPropertIds.IMI_CAM_PROPERTY_COLOR_BACKLIGHT_COMPENSATION, 2);
                }
            }
        });
    }

    /**
     * 关闭摄像头
     */
    public synchronized void releaseCamera() {
        // Holds the same monitor as the open task. The flag is set first so that a queued open
        // skips, and the decoder is stopped and removed from the pool before the device it reads
        // from is closed. ImiNect.destroy runs even when no device was opened.
        LogUtil.e(TAG, "releaseCamera: 释放摄像头资源");
        isCameraReleased = true;
        if (scanCodeRunnable != null) {
            scanCodeRunnable.onDestroy();
            ThreadPoolUtils.removeRunnable(scanCodeRunnable);
        }
        if (mDevice != null) {
            // 关闭摄像头
            mDevice.close();
            // Nulled so a later call skips the close. This method runs from onPause, onDestroy and
            // the face and member buttons.
            mDevice = null;
            ImiDevice.destroy();
        }
        // 释放SDK资源
        ImiNect.destroy();
    }

    /**
     * Device-open callback. On success it wraps mDevice in a SimpleViewer for colour frames,
     * stores it for releaseCamera and runs it on the pool. Decoded codes are posted to the main
     * thread and checked the same way as scanner-gun input. A failed open is only logged, which
     * leaves the scanner gun and the QR code as the ways to pay.
     */
    private class MainListener implements ImiDevice.OpenDeviceListener {
        @Override
        public void onOpenDeviceSuccess() {
            LogUtil.d(TAG, "onOpenDeviceSuccess: 打开摄像头成功");
            scanCodeRunnable = new SimpleViewer(mDevice, ImiFrameType.COLOR, new SimpleViewer.ScanQrCodeListener() {
                @Override
                public void onScanSuccess(final String code) {
                    //run 到主线程
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e(TAG, "扫码成功，开始支付 : " + code);
                            final String qrCodeType = Global.getQrCodeType(code);
                            if (TextUtils.isEmpty(qrCodeType)) {
                                LogUtil.e(TAG, "扫码支付: 非付款码");
                            } else {
                                scanCodeSuccess(code, mPaymentMoney);
                            }
                        }
                    });
                }
            });

            ThreadPoolUtils.execute(scanCodeRunnable);
        }

        @Override
        public void onOpenDeviceFailed(String msg) {
            LogUtil.d(TAG, "onOpenDeviceFailed: 打开摄像头失败 --- " + msg);
        }
    }
}
