/*
 * Presenter for a payment terminal's main screen. Construction registers a hot-patch message
 * listener that shows dialogs. Other methods fetch equipment type and adverts from the server, run
 * the advert banner and a looping video playlist, and pass keypad events to the view. It also
 * opens a colour camera on a worker thread; each scanned code triggers an order lookup, a full
 * refund, and a receipt screen. The open task and releaseCamera share isCameraReleased, mDevice
 * and scanCodeRunnable under the presenter's monitor. initKeyboard must run before releaseKeyboard
 * or resetKeyboard.
 */
package com.lorrovex.insist.wxfacepay.ui.mvp.presenter;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.drarelio.api.iminect.ImiDevice;
import com.drarelio.api.iminect.ImiFrameMode;
import com.drarelio.api.iminect.ImiFrameType;
import com.drarelio.api.iminect.ImiNect;
import com.drarelio.api.iminect.ImiPixelFormat;
import com.drarelio.api.iminect.ImiPropertIds;
import com.lorrovex.insist.wxfacepay.base.BaseApplication;
import com.lorrovex.insist.wxfacepay.base.SophixStubApplication;
import com.lorrovex.insist.wxfacepay.bean.AdvertBean;
import com.lorrovex.insist.wxfacepay.bean.PrintBean;
import com.lorrovex.insist.wxfacepay.bean.TurnDetailBean;
import com.lorrovex.insist.wxfacepay.camera.SimpleViewer;
import com.lorrovex.insist.wxfacepay.http.BaseObserver;
import com.lorrovex.insist.wxfacepay.http.ThreadPoolUtils;
import com.lorrovex.insist.wxfacepay.http.UserApi;
import com.lorrovex.insist.wxfacepay.ui.PaySuccessActivity;
import com.lorrovex.insist.wxfacepay.ui.mvp.MainView;
import com.lorrovex.insist.wxfacepay.ui.mvp.contract.MainContract;
import com.lorrovex.insist.wxfacepay.utils.DateUtils;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.KeyboardManager;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.lorrovex.insist.wxfacepay.view.CustomDialog;
import com.taobao.sophix.SophixManager;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter implements MainContract.Presenter {
    private static final String TAG = "MainPresenter";
    private MainView mainView;
    private Context mContext;
    private Handler mHandler = new Handler();
    /**
     * Timestamps of the last ten settings-button taps, oldest first. It is null until the first
     * tap and is set back to null once settings open.
     */
    long[] mHits = null;
    private SimpleViewer scanCodeRunnable;
    private ImiDevice mDevice;//扫码
    /**
     * Set by releaseCamera under the presenter's monitor so that an open task still queued in the
     * pool returns without starting the camera.
     */
    private boolean isCameraReleased;//摄像头已释放
    private VideoView mVideoView;
    /**
     * Grows by one per finished video and is reduced modulo the playlist size before each play, so
     * it never indexes past the list.
     */
    private int index;//播放视频的index
    private List<String> mUrlList;
    private KeyboardManager mKeyboardManager;
    /**
     * Last amount confirmed on the keypad, set in onPay before the view is notified.
     */
    private double mPaymentMoney;
    private String mOutTradeNo;
    private MainListener mainlistener;
    /**
     * The context must be an Activity, because the hot-patch callbacks cast it to Activity to
     * reach the UI thread and the package manager.
     */
    public MainPresenter(Context context, MainView mainView) {
        mContext = context;
        this.mainView = mainView;
        init();
    }

    public void init() {
        initAli();
    }

    /**
     * Fetches this device's record by serial number and stores its equipmentType. If the field is
     * missing or not an integer, the JSONException is caught and the stored value stays unchanged.
     */
    public void getFaceEquipment() {
        Map<String, Object> param = new HashMap<>();
        param.put("equipmentSNCode", Global.getDeviceSN());
        UserApi.getFaceEquipment(param, new BaseObserver<Object>(mContext, false) {
            @Override
            public void onSuccess(Object o) {
                try {
                    // The response arrives as a plain Object, so it is serialized back to JSON
                    // text with Gson to read fields by name.
                    JSONObject json = new JSONObject(new Gson().toJson(o));
                    Integer equipmentType =  json.getInt("equipmentType");
                    Global.getSpGlobalUtil().setFaceEquipment(equipmentType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化阿里云热更新
     */
    private void initAli() {
        // Assigns a static field, so only the most recently built presenter receives patch
        // messages.
        SophixStubApplication.msgDisplayListener = new SophixStubApplication.MsgDisplayListener(){
            @Override
            public void handle(final int code, final String info) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 1 shows the update text, and confirming asks the library to query
                        // and load a new patch. Code 12 offers a restart. Any other code is
                        // ignored.
                        if (code == 1) {
                            CustomDialog dialog = new CustomDialog.Builder(mContext)
                                    .setTitle("更新内容").setMessage(info)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            SophixManager.getInstance().queryAndLoadNewPatch();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).build();
                            dialog.show();

                        } else if (code == 12) {
                            CustomDialog dialog = new CustomDialog.Builder(mContext)
                                    .setTitle("提示").setMessage("补丁加载成功，需要重启生效")
                                    .setPositiveButton("重启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // To restart, a one-shot PendingIntent for the launch
                                            // activity is scheduled 50 ms ahead, and then the
                                            // process is killed. The alarm outlives the process
                                            // and relaunches the app.
                                            Intent intent = ((Activity) mContext).getBaseContext()
                                                    .getPackageManager()
                                                    .getLaunchIntentForPackage(mContext.getPackageName());
                                            PendingIntent restartIntent = PendingIntent.getActivity(
                                                    BaseApplication.getAppContext(), 0, intent,
                                                    PendingIntent.FLAG_ONE_SHOT);
                                            //重启应用，得使用AlarmManger，然后杀进程
                                            AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                                            // RTC is a non-wakeup alarm, so if the device is
                                            // asleep it fires only when the device wakes.
                                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50, restartIntent);
                                            SophixManager.getInstance().killProcessSafely();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).build();
                            dialog.show();
                        }
                    }
                });
            }
        };
    }

    /**
     * Opens system settings after ten taps within 2000 ms. Each tap shifts the array left and
     * writes the current uptime last, so mHits[0] holds the tap nine taps back. For example, taps
     * 200 ms apart put the first at t and the tenth at t+1800; 1800 ≤ 2000, so settings open.
     * Until ten taps exist, mHits[0] is 0 and the difference is the whole uptime.
     */
    public void onDisplaySettingButton() {
        if (mHits == null) {
            mHits = new long[10];
        }
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - mHits[0] <= 2000) {
            mHits = null;
            mContext.startActivity(new Intent("android.settings.SETTINGS"));
        }
    }

    public void initPayActivity() {
    }

    /**
     * Requests up to five adverts of type 4 for the stored merchant. Only a non-empty list reaches
     * the view, and failures are dropped silently.
     */
    public void getAdvert() {
        Map<String, Object> param = new HashMap<>();
        param.put("institutionNumber", "1029");//机构号
        param.put("merchantNumber", Global.getSpGlobalUtil().getMerchantNumber());//商户号
        param.put("advertType", 4);//广告类型
        param.put("count", 5);//条数
        UserApi.getFaceAdvert(param, new BaseObserver<List<AdvertBean>>(mContext, false) {
            @Override
            public void onSuccess(List<AdvertBean> advertBeans) {
                LogUtil.d(TAG, "onSuccess: 获取广告成功");
                if (advertBeans != null && advertBeans.size() > 0) {
                    mainView.onAdvert(advertBeans);
                }
            }

            @Override
            public void onFault(int code, String errorMsg) {

            }
        });
    }

    /**
     * imgs must be non-null. Addresses are copied in list order, so banner position n matches
     * imgs[n]. The numeric style and gravity values are passed straight to the banner library.
     */
    public void initBanner(Banner mBanner, List<AdvertBean> imgs) {
        //放图片地址的集合  顺序和资源文本顺序要一致
        List<String> images = new ArrayList<>();
        for (AdvertBean img : imgs) {
            images.add(img.getAddress());
        }
        //设置banner样式
        mBanner.setBannerStyle(1);
        //设置图片加载器
        mBanner.setImageLoader(new MyLoader());
        //设置图片集合
        mBanner.setImages(images);
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.Default);
        //设置轮播间隔并自动轮播
        mBanner.setDelayTime(5000);
        mBanner.isAutoPlay(true);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(6);
        //设置点击事件
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        })
                //banner设置方法全部调用完毕时最后调用
                .start();
    }

    /**
     * The list must be non-empty, since its size is used as a modulus in playVideo.
     */
    public void startPlay(VideoView videoView, List<String> urlList) {
        mUrlList = urlList;
        mVideoView = videoView;
        playVideo();
    }

    private void playVideo() {
        int urlSize = mUrlList.size();
        // With three URLs, after the third video finishes index is 3, and 3 % 3 restarts at the
        // first URL.
        index = index % urlSize;
        // Each URL goes through the application's proxy, and the view plays the proxied address.
        String proxyUrl = BaseApplication.getProxy(mContext).getProxyUrl(mUrlList.get(index));
        mVideoView.setVideoPath(proxyUrl);
        mVideoView.start();
        // The completion listener is set again on every play. Each finish advances index and
        // starts the next video, so the playlist loops until the view is stopped.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mPlayer) {
                index++;
                playVideo();
            }
        });
    }

    /**
     * Creates the keypad manager. Only pay, cancel, refund and setting reach the view; pay also
     * records the amount.
     */
    public void initKeyboard() {
        //初始化小键盘
        mKeyboardManager = new KeyboardManager(mContext);
        //小键盘点击事件
        mKeyboardManager.setOnKeyboardCallBack(new KeyboardManager.OnKeyboardCallBack() {
            @Override
            public void onNumber() {

            }

            @Override
            public void onAdd() {

            }

            @Override
            public void onPay(double money) {
                mPaymentMoney = money;
                mainView.onKeyboardPay(mPaymentMoney);
            }

            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {
                mainView.onKeyboardCancel();
            }

            @Override
            public void onRefund() {
                mainView.onKeyboardRefund();
            }

            @Override
            public void onSetting() {
                mainView.onKeyboardSetting();
            }

            @Override
            public void onKeyDown(int keyCode, String keyCodeName) {
            }
        });
    }

    /**
     * Needs initKeyboard to have run first, because mKeyboardManager is only created there.
     */
    public void releaseKeyboard() {
        LogUtil.e(TAG, "releaseKeyboard: 释放小键盘资源");
        mKeyboardManager.releaseKeyboard();
    }

    //重设小键盘
    public void resetKeyboard() {
        // Also relies on initKeyboard having created mKeyboardManager.
        mKeyboardManager.resetKeyboard();
    }

    //扫码退款
    public void refund(String code) {
        // Refunds in two requests. The scanned code loads the order, and then the order's full
        // total is refunded under the stored institution, merchant and operator numbers.
        UserApi.getOrderDetails(code, new BaseObserver<TurnDetailBean>(mContext) {
            @Override
            public void onSuccess(TurnDetailBean turnDetailBean) {
                Map<String, Object> map = new HashMap<>();
                map.put("insNumber", Global.getSpGlobalUtil().getInstitutionNumber()); /*机构号*/
                map.put("merNumber", Global.getSpGlobalUtil().getMerchantNumber());/*商户号*/
                map.put("userNumber", Global.getSpGlobalUtil().getUserNumber()); /*操作员号*/
                map.put("outTradeNo", turnDetailBean.getOrderNumber());/*订单号 outTradeNo*/
                map.put("refundAmount", turnDetailBean.getTotalMoney()); /*退款总金额 refundAmount*/
                // An order whose pay-type text contains 支付宝 is refunded as ALIPAY. Every other
                // type is sent as WECHAT.
                if (turnDetailBean.getOrderPayType().contains("支付宝")) {
                    map.put("type", "ALIPAY"); //退款类型 type
                } else {
                    map.put("type", "WECHAT"); //退款类型 type
                }
                map.put("equipmentType", 1); //设备类型 equipmentType
                UserApi.refund(map, new BaseObserver<Object>(mContext, true) {
                    @Override
                    public void onSuccess(Object object) {
                        //预览信息设置
                        PrintBean printBean = new PrintBean();
                        // The receipt uses the scanned code as its order number and the order's
                        // full total as the amount, then opens PaySuccessActivity in refund mode.
                        printBean.setTitle("退款单");
                        printBean.setOrderNumber(code);
                        printBean.setTime(DateUtils.getStringDate());
                        printBean.setPaymentType("退款");
                        /*记录实付金额*/
                        printBean.setMoney(turnDetailBean.getTotalMoney());
                        printBean.setClerkName(Global.getSpGlobalUtil().getUserName());
                        printBean.setStoreName(Global.getSpGlobalUtil().getStoreName());
                        mContext.startActivity(new Intent(mContext, PaySuccessActivity.class)
                                .putExtra("type", "refund")
                                .putExtra("bean", printBean));
                    }
                });
            }
        });
    }

    /**
     * Clears the release flag on the calling thread, then initializes and opens the camera on the
     * pool. Because the task and releaseCamera hold the same monitor, either a release runs first
     * and the task returns, or the open call finishes before the release can close the device.
     */
    public void openScanCode() {
        isCameraReleased = false;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A release that came before this task keeps the camera closed.
                synchronized (MainPresenter.this) {
                    if (isCameraReleased) {
                        return;
                    }
                    ImiNect.initialize();
                    mDevice = ImiDevice.getInstance();
                    mainlistener = new MainListener();
                    // Colour stream as RGB24 at 640×480 and 30 frames per second, set before open.
                    ImiFrameMode frameMode = new ImiFrameMode(ImiPixelFormat.IMI_PIXEL_FORMAT_IMAGE_RGB24, 640, 480, 30);
                    mDevice.setFrameMode(ImiDevice.ImiStreamType.COLOR, frameMode);
                    // The open result is reported through MainListener, which starts scanning on
                    // success.
                    mDevice.open(mContext, ImiDevice.ImiStreamType.COLOR.toNative(), mainlistener);
                    // 设置设备属性
                    mDevice.setProperty(ImiPropertIds.IMI_CAM_PROPERTY_COLOR_BACKLIGHT_COMPENSATION, 2);
                }
            }
        });
    }
    /**
     * 设备打开回调
     */
    private class MainListener implements ImiDevice.OpenDeviceListener {

        /**
         * Builds a viewer over the open device's colour frames. Each decoded code is posted to
         * mHandler, which is bound to the looper of the thread that built the presenter, so the
         * view call and refund run there. Every scan starts a new refund.
         */
        @Override
        public void onOpenDeviceSuccess() {
            LogUtil.d(TAG, "onOpenDeviceSuccess: 打开摄像头成功");
            scanCodeRunnable = new SimpleViewer(mDevice, ImiFrameType.COLOR, new SimpleViewer.ScanQrCodeListener() {
                @Override
                public void onScanSuccess(final String code) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e(TAG, "扫码成功，开始退款 : " + code);
                            mainView.onScanSuccess(code);
                            refund(code);
                        }
                    });
                }
            });
            // The viewer runs on the pool until releaseCamera stops it and removes it from the
            // pool.
            ThreadPoolUtils.execute(scanCodeRunnable);
        }

        @Override
        public void onOpenDeviceFailed(String errorMsg) {
            // On failure the camera stays closed and nothing reaches the view.
            LogUtil.d(TAG, "onOpenDeviceFailed: 打开摄像头失败 --- " + errorMsg);
        }
    }

    /**
     * Shares the monitor with the open task. mDevice is set to null after closing, so a repeated
     * call skips the device close. The viewer reference is kept, so later calls stop it again, and
     * ImiNect.destroy runs on every call.
     */
    public synchronized void releaseCamera() {
        LogUtil.e(TAG, "releaseCamera: 释放摄像头资源");
        isCameraReleased = true;
        // 关闭扫码
        if (scanCodeRunnable != null) {
            scanCodeRunnable.onDestroy();
            ThreadPoolUtils.removeRunnable(scanCodeRunnable);
        }
        // 释放扫码资源
        if (mDevice != null) {
            mDevice.close();
            mDevice = null;
            ImiDevice.destroy();
        }
        ImiNect.destroy();
    }

    /**
     * 广告图加载
     */
    private class MyLoader extends ImageLoader {
        /**
         * Loads each banner address, passed in by initBanner, into its image view with Glide, with
         * no fade animation.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).dontAnimate().into(imageView);
        }
    }
}
