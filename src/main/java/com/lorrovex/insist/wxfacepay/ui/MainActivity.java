/*
 * Hosts the main screen, where an advert fragment and a pay fragment share main_content, and sends
 * input from a hardware keypad to whichever fragment is visible. onCreate starts the polling
 * service, sets the JPush alias, installs the hot-patch message listener, builds the fragments
 * with advert shown, registers the keypad callback and connects the Bluetooth and USB printers.
 * onDestroy frees the USB printer and the keypad and stops polling. Keypad events arrive either
 * from KeyboardManager or, for equipment types 2 and 12, from onKeyUp through KeyboardUtil; both
 * paths use the same callback. That callback keeps the entered amount in mPaymentMoney and checks
 * which fragment is hidden before acting.
 */
package com.lorrovex.insist.wxfacepay.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.lorrovex.insist.wxfacepay.R;
import com.lorrovex.insist.wxfacepay.base.BaseActivity;
import com.lorrovex.insist.wxfacepay.base.BaseApplication;
import com.lorrovex.insist.wxfacepay.base.SophixStubApplication;
import com.lorrovex.insist.wxfacepay.http.polling.PollingService;
import com.lorrovex.insist.wxfacepay.http.polling.PollingUtils;
import com.lorrovex.insist.wxfacepay.ui.fragment.AdvertFragment;
import com.lorrovex.insist.wxfacepay.ui.fragment.PayFragment;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.KeyboardManager;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;
import com.lorrovex.insist.wxfacepay.utils.print.BLEPrinter;
import com.lorrovex.insist.wxfacepay.utils.print.USBPrinter;
import com.lorrovex.insist.wxfacepay.utils.szjf.KeyboardUtil;
import com.lorrovex.insist.wxfacepay.view.CustomDialog;
import com.taobao.sophix.SophixManager;

/**
 * Marked as needing API level M, so any code that starts this activity must respect that minimum.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class MainActivity extends BaseActivity {
    private static final String TAG = "MainActivity";
    @BindView(R.id.main_content)
    FrameLayout mMainContent;

    /**
     * 当前Fragment
     */
    public AdvertFragment mAdvertFragment;
    /**
     * Set in initFragment; switchContent and the keypad callback dereference both fragments, so
     * initFragment must run before any of them.
     */
    private PayFragment mPayFragment;


    /**
     * The last amount taken from the keypad or the input box. onPay sets it, and cancelling from
     * the pay page sets it back to 0.
     */
    public double mPaymentMoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        ButterKnife.bind(this);

        // 启动轮询
        PollingUtils.startPollingService(this, 5, PollingService.class, "com.ryantang.service.PollingService");

        // 设置极光别名和阿里热更新
        initView();

        // 设置Fragment
        initFragment();

        // 初始化小键盘
        initKeyboard();

        // 检测蓝牙模块连接情况
        BLEPrinter.getInstance().connectBT(mContext, Global.getSpGlobalUtil().getBluetoothAddress());
        // 初始化USB
        USBPrinter.initPrinter(this);

        LogUtil.e(TAG, "onCreate: ");
    }

    private void initView() {
        // 设置极光别名
        JPushInterface.setAlias(mContext, 1, Global.getSpGlobalUtil().getJPushAlias());
        // 设置阿里热更新
        initAli();
    }

    /**
     * 配置阿里热更新
     */
    private void initAli() {
        // The listener is a static field on SophixStubApplication and is replaced each time this
        // runs. handle posts its work through runOnUiThread, so the dialogs are built on the UI
        // thread whatever thread reports the code.
        SophixStubApplication.msgDisplayListener = new SophixStubApplication.MsgDisplayListener() {
            @Override
            public void handle(final int code, final String info) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomDialog dialog;
                        // Code 1 shows the patch info and loads the new patch if confirmed; code
                        // 12 asks for a restart; any other code shows nothing.
                        if (code == 1) {
                            dialog = new CustomDialog.Builder(mContext)
                                    .setTitle("更新内容")
                                    .setMessage(info)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            SophixManager.getInstance().queryAndLoadNewPatch();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .build();
                            dialog.show();
                        } else if (code == 12) {
                            dialog = new CustomDialog.Builder(mContext)
                                    .setTitle("提示")
                                    .setMessage("补丁加载成功，需要重启生效")
                                    .setPositiveButton("重启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            final Intent intent = ((Activity) mContext).getBaseContext().getPackageManager()
                                                    .getLaunchIntentForPackage(mContext.getPackageName());
                                            // The restart works by arming a one-shot alarm for the
                                            // launch intent 50 ms ahead and then killing the
                                            // process, so the alarm starts the app again after it
                                            // has exited.
                                            final PendingIntent restartIntent = PendingIntent.getActivity(BaseApplication.getAppContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                                            final AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                                            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 50, restartIntent);

                                            SophixManager.getInstance().killProcessSafely();
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .build();
                            dialog.show();
                        }
                    }
                });
            }
        };
    }

    /**
     * 设置Fragment
     */
    private void initFragment() {
        // The null checks and isAdded keep a repeated call from adding a second copy. Both
        // fragments are tagged by class name, so the ones restored with the activity are taken
        // again; pay starts hidden and advert shown.
        if (mAdvertFragment == null) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(AdvertFragment.class.getName());
            mAdvertFragment = restored != null ? (AdvertFragment) restored : new AdvertFragment();
        }
        if (mPayFragment == null) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag(PayFragment.class.getName());
            mPayFragment = restored != null ? (PayFragment) restored : new PayFragment();
        }
        // Each call ends with pay hidden and advert shown, whether the fragments were just added
        // or already present.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (!mAdvertFragment.isAdded()) {
            fragmentTransaction.add(R.id.main_content, mAdvertFragment, mAdvertFragment.getClass().getName());
        }
        if (!mPayFragment.isAdded()) {
            fragmentTransaction.add(R.id.main_content, mPayFragment, mPayFragment.getClass().getName());
        }
        fragmentTransaction
                .hide(mPayFragment)
                .show(mAdvertFragment);
        // 提交事务
        fragmentTransaction.commit();
    }

    /**
     * 其他地方可调用，切换Fragment
     *
     * @param fragment
     */
    public void switchContent(Fragment fragment) {
        // Both fragments are hidden first, then the target is added or shown. Adding uses the
        // class name as tag, which is the same tag initFragment searches for. An exception is
        // logged and swallowed, and the transaction is not committed, so the current screen stays
        // as it was.
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(mPayFragment);
            transaction.hide(mAdvertFragment);
            // 先判断是否被add过
            if (!fragment.isAdded()) {
                transaction.add(R.id.main_content, fragment, fragment.getClass().getName());
            } else {
                transaction.show(fragment);
            }
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("Exception", e.toString());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "onResume: ");

        // This relies on mKeyboardManager, which initKeyboard creates in onCreate before the first
        // onResume.
        resetKeyboard();
        // 设置为广告主页
        LogUtil.e(TAG, "onResume: " + mAdvertFragment.isHidden());
        // Coming back to this activity always returns to the advert page if the pay page was left
        // showing.
        if (mAdvertFragment.isHidden()) {
            switchContent(mAdvertFragment);
        }


    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e(TAG, "onPause");
        //  保持屏幕常亮（适用于当前Activity）
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e(TAG, "onStop: ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e(TAG, "onDestroy: ");

        // 释放USB打印机
        USBPrinter.destroyPrinter();
        releaseKeyboard();
        // 停止轮询
        PollingUtils.stopPollingService(this, PollingService.class, "com.ryantang.service.PollingService");
    }

    /**
     * 小键盘按键交给 KeyboardUtil 处理
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A device id of -1 is the virtual keyboard id, so those events get default handling.
        // Events from real devices are used only for equipment types 2 and 12, where the amount
        // field on the advert page takes focus before KeyboardUtil maps the key onto mCallBack.
        if (event.getDeviceId() == -1) {
            return super.onKeyUp(keyCode, event);
        } else {
            if (Global.getSpGlobalUtil().getFaceEquipment() == 2 || Global.getSpGlobalUtil().getFaceEquipment() == 12) {
                if (!mAdvertFragment.isHidden()) {
                    mAdvertFragment.mTvPayMoney.setFocusable(true);
                    mAdvertFragment.mTvPayMoney.setFocusableInTouchMode(true);
                    mAdvertFragment.mTvPayMoney.requestFocus();
                }
                KeyboardUtil.onKeyDown2(keyCode, mCallBack);
            }
        }
        // Events from real devices are always reported as not handled, even when KeyboardUtil
        // acted on them.
        return false;
    }

    //******************************** 小键盘操作 **********************************//
    private KeyboardManager mKeyboardManager;

    /**
     * Must run before onResume and onDestroy, which call resetKeyboard and releaseKeyboard on the
     * manager made here.
     */
    public void initKeyboard() {
        // 监听小键盘广播
        mKeyboardManager = new KeyboardManager(mContext);
        mKeyboardManager.setOnKeyboardCallBack(mCallBack);
    }

    public void releaseKeyboard() {
        LogUtil.e(TAG, "releaseKeyboard: 释放小键盘资源");
        mKeyboardManager.releaseKeyboard();
    }

    public void resetKeyboard() {
        mKeyboardManager.resetKeyboard();
    }

    /**
     * Shared by KeyboardManager and KeyboardUtil. Most handlers act only when a given fragment is
     * visible, so the same key does different things on the advert and pay pages.
     */
    private KeyboardManager.OnKeyboardCallBack mCallBack = new KeyboardManager.OnKeyboardCallBack() {
        @Override
        public void onKeyDown(int keyCode, String keyName) {
        }

        @Override
        public void onPay(double money) {
            LogUtil.e(TAG, "【支付金额】：" + money);
            // 将金额传入到广告页，跳转支付选择页
            mPaymentMoney = money;

            // 这些设备从输入框读取金额
            if (Global.getSpGlobalUtil().getFaceEquipment() == 2 ||
                    Global.getSpGlobalUtil().getFaceEquipment() == 12) {
                try {
                    // For equipment types 2 and 12 the amount passed in is replaced by the text in
                    // the advert's input box. For example, "12.50" gives 12.5, while text that
                    // does not parse as a number gives 0.
                    mPaymentMoney = Double.valueOf(mAdvertFragment.mTvPayMoney.getText().toString());
                } catch (Exception e) {
                    LogUtil.e(TAG, "onPay 支付金额 " + e.toString());
                    mPaymentMoney = 0;
                }
            }

            // With advert showing and 12.5, the amount goes to the advert, the pay page opens and
            // the keypad is reset. With 0 on the advert nothing happens. If the pay page is
            // showing, the pay key taps face pay instead.
            if (!mAdvertFragment.isHidden() && mPaymentMoney > 0) {
                mAdvertFragment.onKeyboardPay(mPaymentMoney);
                switchContent(mPayFragment);

                resetKeyboard();
            } else if (!mPayFragment.isHidden()) {
                mPayFragment.mLlFacePay.performClick();
            }
        }

        @Override
        public void onOk() {
            // Confirm only has an effect on the pay page, where it taps face pay; on the advert
            // page it does nothing.
            boolean hidden = mPayFragment.isHidden();
            Log.e(TAG, "onOk: " + hidden);

            if (!hidden) {
                // 刷脸支付
                mPayFragment.mLlFacePay.performClick();
            }
        }

        @Override
        public void onAdd() {
            if (!mPayFragment.isHidden()) {
                // 会员支付
                mPayFragment.mLlVipPay.performClick();
            }

        }

        @Override
        public void onCancel() {
            // On the advert page, cancel is handed to the fragment. From the pay page it clears
            // the amount and returns to the advert.
            if (!mAdvertFragment.isHidden()) {
                mAdvertFragment.onKeyboardCancel();
            } else {
                mPaymentMoney = 0;
                //  返回到广告页
                switchContent(mAdvertFragment);
            }
        }


        @Override
        public void onRefund() {
            if (!mAdvertFragment.isHidden()) {
                // 退款
                mAdvertFragment.onKeyboardRefund();
            }
        }

        @Override
        public void onSetting() {
            if (!mAdvertFragment.isHidden()) {
                // 设置
                mAdvertFragment.onKeyboardSetting();
            }
        }

        @Override
        public void onNumber() {
            // The number key only opens the amount entry window, and only while the advert page is
            // visible.
            if (!mAdvertFragment.isHidden()) {
                // 输入金额
                mAdvertFragment.mLayoutWindowPay.setVisibility(View.VISIBLE);
            }
        }
    };

}
