/*
 * Drives the main payment screen's background work: it fetches adverts and passes non-empty lists
 * to the MainView, fills an image banner or loops a video playlist, and wraps the WeChat face-pay
 * SDK. initWXFace must succeed before scanning, because its callback is what calls
 * startCodeScanner; a non-empty scanned code is posted to the view, which can pass it back to
 * refund. refund chains an order lookup into a refund request and opens the success screen.
 * startPlay, playVideo and the index field share the playlist state.
 */
package com.lorrovex.insist.wxfacepay.ui.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.lorrovex.insist.wxfacepay.base.BaseApplication;
import com.lorrovex.insist.wxfacepay.bean.AdvertBean;
import com.lorrovex.insist.wxfacepay.bean.PrintBean;
import com.lorrovex.insist.wxfacepay.bean.TurnDetailBean;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.ui.PaySuccessActivity;
import com.lorrovex.insist.wxfacepay.ui.mvp.MainView;
import com.lorrovex.insist.wxfacepay.ui.mvp.contract.MainContract;
import com.lorrovex.insist.wxfacepay.utils.DateUtils;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdvertPresenter implements MainContract.Presenter {

    private static final String TAG = "MainPresenter";
    private List<String> mUrlList;
    private VideoView mVideoView;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the presenter; startCodeScanner uses it to deliver scan results to the view on that thread.
     */
    private Handler mHandler = new Handler();
    private MainView mainView;
    private Context mContext;
    /**
     * Ring buffer of the last ten tap times used by onDisplaySettingButton; null until the first
     * tap and reset to null after settings are opened.
     */
    long[] mHits = null;

    public AdvertPresenter(Context context, MainView mainView) {
        this.mContext = context;
        this.mainView = mainView;
    }

    public void onDisplaySettingButton() {
        if (mHits == null) {
            mHits = new long[10];
        }
        // Shifts every time one slot left, dropping the oldest, so the array holds the ten most
        // recent taps with the newest last.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        // Opens settings only when ten taps fit in two seconds: taps at 0, 200, ... 1800 ms leave
        // mHits[0] at 0, and 1800 - 0 <= 2000 passes. Unused slots hold 0, so fewer than ten taps
        // fail once uptime exceeds two seconds.
        if (SystemClock.uptimeMillis() - mHits[0] <= 2000) {
            // Clearing the buffer means the next unlock needs another full ten taps.
            mHits = null;
            mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    public void getAdvert() {
        // Request body for the advert endpoint; the merchant number comes from the globally stored
        // settings, the other values are fixed.
        Map<String, Object> param = new HashMap<>();
        param.put("institutionNumber", "1029");
        param.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());
        param.put("advertType", 4);
        param.put("count", 5);
        UserApi.getFaceAdvert(param, new BaseObserver<List<AdvertBean>>(mContext, false) {
            @Override
            public void onSuccess(List<AdvertBean> advertBeans) {
                LogUtil.d(TAG, "onSuccess: 获取广告成功");
                // Null or empty results are dropped, so the view keeps its current adverts;
                // failures go to onFault, which does nothing.
                if (advertBeans != null && advertBeans.size() > 0) {
                    mainView.onAdvert(advertBeans);
                }
            }

            @Override
            public void onFault(int code, String errorMsg) {

            }
        });
    }

    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // dontAnimate turns off Glide's transition so each banner page shows its image
            // directly.
            Glide.with(context).load(path).dontAnimate().into(imageView);
        }
    }

    /**
     * 广告页图片轮播
     *
     * @param url
     */
    public void initBanner(Banner mBanner, List<AdvertBean> url) {
        // Only each bean's address is kept, in list order, as the banner's image source.
        List<String> images = new ArrayList<>();
        for (AdvertBean img : url) {
            images.add(img.getAddress());
        }
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new MyLoader());
        mBanner.setImages(images);
        mBanner.setBannerAnimation(Transformer.Default);
        // Each image stays for 5000 ms before auto-play moves to the next.
        mBanner.setDelayTime(5000);
        mBanner.isAutoPlay(true);
        mBanner.setIndicatorGravity(6);
        // The click listener is empty, so taps on images do nothing; start() is chained last so
        // the banner begins with all settings above applied.
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        }).start();
    }

    /**
     * 广告视频播放
     *
     * @param url
     */
    public void startPlay(VideoView videoView, List<String> url) {
        // The list and view are kept in fields because the completion listener below calls
        // playVideo again later. The list must hold at least one URL, since playVideo takes index
        // modulo its size.
        mUrlList = url;
        mVideoView = videoView;
        playVideo();
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mPlayer) {
                // Advances to the next video; playVideo wraps the index, so playback loops without
                // end.
                index++;
                playVideo();
            }
        });
    }

    /**
     * Position in mUrlList of the current video. startPlay does not reset it, so a new list
     * resumes at the old position modulo its size.
     */
    private int index;

    private void playVideo() {
        int urlSize = mUrlList.size();
        // Wraps the index: with three URLs, the completion after the third video sets index to 3,
        // and 3 % 3 = 0 replays the first.
        index = index % urlSize;
        // The VideoView is given the URL the application's proxy returns for this address, not the
        // address itself.
        String proxyUrl = BaseApplication.getProxy(mContext).getProxyUrl(mUrlList.get(index));
        mVideoView.setVideoPath(proxyUrl);
        mVideoView.start();
    }

    /**
     * 加载微信刷脸支付
     */
    public void initWXFace() {
        LogUtil.e(TAG, "initWXFace: ");
        WxPayFace.getInstance().initWxpayface(mContext, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                // Any exception inside the callback is caught and logged here, so it is not thrown
                // back into the SDK's callback call.
                try {
                    if (info == null) {
                        // The exception is built only to print a stack trace to the log; it is
                        // never thrown, and no scanner starts.
                        new RuntimeException("调用返回为空").printStackTrace();
                    } else {
                        String code = (String) info.get("return_code");
                        String msg = (String) info.get("return_msg");
                        LogUtil.e(TAG, "[initWXFace] info :: " + code + " | " + msg);
                        if (code != null && code.equals("SUCCESS")) {
                            LogUtil.e(TAG, "微信刷脸API初始化成功: " + info.toString() + "");
                            // The scanner is started only from here, after the SDK reports a
                            // successful init.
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

    public void startCodeScanner() {
        WxPayFace.getInstance().startCodeScanner(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                // A null map or a non-SUCCESS return code is rejected by checkResponse, so only
                // successful responses reach code_msg.
                if (checkResponse(info)) {
                    final String code_msg = (String) info.get("code_msg");
                    LogUtil.e(TAG, "微信扫码结果：" + code_msg);
                    // An empty or null code is ignored; a real one is posted through mHandler so
                    // the view receives it on the handler's thread rather than the one the SDK
                    // callback runs on.
                    if (!TextUtils.isEmpty(code_msg)) {
                        //退款
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e(TAG, "扫码成功，开始退款 : " + code_msg);
                                mainView.onScanSuccess(code_msg);
                            }
                        });
                    }
                }
            }
        });
    }


    /**
     * Returns true only for a non-null map whose return_code equals SUCCESS exactly; every other
     * case prints the stack trace of an unthrown exception carrying return_msg and returns false.
     */
    private boolean checkResponse(Map info) {
        if (info == null) { // 无结果
            new RuntimeException("调用返回为空").printStackTrace();
            return false;
        }
        String code = (String) info.get("return_code");
        String msg = (String) info.get("return_msg");
        if (code != null && code.equals("SUCCESS")) {
            return true;
        }
        new RuntimeException("调用返回非成功信息,return_msg:" + msg + "   ").printStackTrace();
        return false;
    }

    public void stopCodeScanner() {
        // Scanning is stopped before the SDK is released with the same context initWXFace passed
        // in.
        WxPayFace.getInstance().stopCodeScanner();
        WxPayFace.getInstance().releaseWxpayface(mContext);
    }

    /**
     * Refunds in two requests: the scanned code fetches the order details, and those details build
     * the refund call.
     */
    public void refund(final String code) {
        UserApi.getOrderDetails(code, new BaseObserver<TurnDetailBean>(mContext) {
            @Override
            public void onSuccess(final TurnDetailBean turnDetailBean) {
                Map<String, Object> map = new HashMap<>();
                // Institution, merchant and user numbers come from the stored global settings; the
                // order number and amount come from the looked-up order, which refunds its
                // reported refund balance.
                map.put("insNumber", Global.getSpGlobalUtil().getInstitutionNumber());
                map.put("merNumber", Global.getSpGlobalUtil().getMerchantNumber());
                map.put("userNumber", Global.getSpGlobalUtil().getUserNumber());
                map.put("outTradeNo", turnDetailBean.getOrderNumber());
                map.put("refundAmount", turnDetailBean.getRefundBalance());
                // Orders whose pay type text contains the Alipay name are refunded as ALIPAY;
                // every other pay type is sent as WECHAT.
                if (turnDetailBean.getOrderPayType().contains("支付宝")) {
                    map.put("type", "ALIPAY");
                } else {
                    map.put("type", "WECHAT");
                }
                map.put("equipmentType", 1);
                UserApi.refund(map, new BaseObserver<Object>(mContext, true) {
                    @Override
                    public void onSuccess(Object o) {
                        //结算成功界面
                        PrintBean printBean = new PrintBean();
                        printBean.setTitle("退款单");
                        // The receipt's order number is the scanned code passed to refund, whereas
                        // the request used the order number from the lookup.
                        printBean.setOrderNumber(code);
                        printBean.setTime(DateUtils.getStringDate());
                        // Reads back the type chosen above so the receipt shows the same channel
                        // the refund used.
                        printBean.setPaymentType((String) map.get("type"));
                        printBean.setMoney(turnDetailBean.getRefundBalance());
                        printBean.setClerkName(turnDetailBean.getUserName());
                        printBean.setStoreName(turnDetailBean.getStoreName());
                        // PaySuccessActivity receives the receipt under the extra "bean", with the
                        // extra "type" set to "refund".
                        mContext.startActivity(new Intent(mContext, PaySuccessActivity.class)
                                .putExtra("type", "refund")
                                .putExtra("bean", printBean));
                    }
                });
            }
        });
    }
}
