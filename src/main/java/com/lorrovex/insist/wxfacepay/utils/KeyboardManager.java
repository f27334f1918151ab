/*
 * Wraps a USB pay keyboard. The context constructor gets a detector, opens the keyboard, and
 * reopens it whenever the detector reports an attach. Pay and key-down events from the keyboard
 * listener are reposted onto handler and passed to the OnKeyboardCallBack. Several keys trigger
 * actions guarded by ClickUtil's process-wide timestamp, and the meaning of keys 20 and 21 swaps
 * with the face equipment setting. releaseKeyboard frees the keyboard and detector; resetKeyboard
 * clears the current input.
 */
package com.lorrovex.insist.wxfacepay.utils;

import android.content.Context;
import android.os.Handler;

import com.draberia.paykeyboard.DefaultKeyboardListener;
import com.draberia.paykeyboard.ICheckListener;
import com.draberia.paykeyboard.IPayRequest;
import com.draberia.paykeyboard.PayKeyboard;
import com.draberia.paykeyboard.USBDetector;

public class KeyboardManager {
    private static final String TAG = "KeyboardManager";

    private PayKeyboard keyboard;         // USB键盘
    private USBDetector detector;
    private Context mContext;
    /**
     * Created on the constructing thread, so the callback methods run on that thread's looper
     * rather than on the thread that delivers keyboard events.
     */
    private Handler handler = new Handler();
    private IPayRequest mPayRequest;
    /**
     * Must be set before the keyboard reports a pay or key event, because the posted runnables
     * call it directly.
     */
    OnKeyboardCallBack mCallBack;

    /**
     * Leaves mContext null and opens nothing; only the context constructor calls initKeyboard.
     */
    public KeyboardManager(){

    }

    public KeyboardManager(Context context) {
        this.mContext = context;
        initKeyboard();
    }

    public void setOnKeyboardCallBack(OnKeyboardCallBack callBack){
        mCallBack=callBack;
    }

    /**
     * 初始化键盘
     */
    public void initKeyboard() {
        // The keyboard is opened once right away, and the attach listener reopens it each time a
        // device is connected.
        detector = PayKeyboard.getDetector(mContext);
        openKeyboard();
        detector.setListener(new ICheckListener() {
            @Override
            public void onAttach() {
                openKeyboard();
            }
        });
    }

    /**
     * 打开键盘
     */
    private void openKeyboard() {
        LogUtil.e(TAG, "openKeyboard: 初始化小键盘");
        // An existing, unreleased keyboard is kept, so repeated attach events do not open a second
        // instance.
        if (keyboard != null && !keyboard.isReleased()) {
            LogUtil.e(TAG + "KeyboardUI", "keyboard exists!!!");
            return;
        }
        keyboard = PayKeyboard.get(mContext);
        // When no keyboard is available, nothing is opened; a later attach event calls
        // openKeyboard again.
        if (keyboard == null) return;
        keyboard.setLayout(0);
        keyboard.setBaudRate(9600);
        keyboard.setListener(new DefaultKeyboardListener() {

            @Override
            public void onRelease() {
                super.onRelease();
                // Clearing the field lets the next openKeyboard call create a new keyboard after
                // the library releases this one.
                keyboard = null;
                LogUtil.e(TAG, "Keyboard 键盘资源释放时调用!!!!!!");
            }

            @Override
            public void onAvailable() {
                super.onAvailable();
                if (keyboard == null || keyboard.isReleased()) return;
                keyboard.updateSign(2, 4);
            }

            @Override
            public void onException(Exception e) {
                LogUtil.e(TAG, "usb 键盘异常!!!!" + e.toString());
                super.onException(e);
            }

            @Override
            public void onPay(IPayRequest request) {
                super.onPay(request);
                mPayRequest = request;  // usb键盘收款
                // The amount is read from the request inside the runnable, so onPay receives it on
                // the handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                            mCallBack.onPay(request.getMoney());
                    }
                });
            }

            @Override
            public void onKeyDown(final int keyCode, String keyName) {
                super.onKeyDown(keyCode,keyName);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                            LogUtil.e(TAG, "按键按下: "+String.format("key down event code : %s, name: %s \n ", keyCode, keyName));
                            // Every key is reported to onKeyDown first, before the switch below
                            // maps specific codes to actions.
                            mCallBack.onKeyDown(keyCode,keyName);
                        switch (keyCode) {
                            
                            case 29:// 设置
                                // A press rejected by ClickUtil.isFastClick(2000) returns without
                                // calling the action.
                                if (ClickUtil.isFastClick(2000)) return;
                                mCallBack.onSetting();
                                break;
                            case 12:// 退款
                                if (ClickUtil.isFastClick(2000)) return;
                                mCallBack.onRefund();
                               
                                break;
                            case 21:// 加
                                // When the equipment setting is 7, key 21 calls onAdd and key 20
                                // cancels; for any other setting the two keys swap roles.
                                if (Global.getSpGlobalUtil().getFaceEquipment() == 7) {
                                    if (ClickUtil.isFastClick(2000)) return;
                                    mCallBack.onAdd();
                                } else {
                                    // The keyboard's input is cleared before onCancel, so the
                                    // device starts empty for the next entry.
                                    resetKeyboard();
                                    mCallBack.onCancel();
                                }
                                break;
                            case 20:// 减
                                if (Global.getSpGlobalUtil().getFaceEquipment() == 7) {
                                    resetKeyboard();
                                    mCallBack.onCancel();
                                } else {
                                    if (ClickUtil.isFastClick(2000)) return;
                                    mCallBack.onAdd();
                                }

                            
                                break;
                            case 23:// 确定按钮
                                if (ClickUtil.isFastClick(2000)) return;
                                mCallBack.onOk();
                                break;
                            default:
                                break;
                            
                         
                        }
                    }
                });
            }

            @Override
            public void onKeyUp(int keyCode, String keyName) {
                super.onKeyUp(keyCode,keyName);
            }
        });

            // open is called only after the listener is set, so the first events from the keyboard
            // reach it.
            keyboard.open();
    }

    /**
     * 重置键盘状态，清空输入内容
     */
    public void resetKeyboard() {
        // Does nothing when no keyboard is open or it has already been released.
        if (keyboard != null && !keyboard.isReleased())
            keyboard.reset();
    }

    /**
     * 释放键盘资源
     */
    public void releaseKeyboard() {
        LogUtil.e(TAG, "releaseKeyboard: 释放小键盘资源");
        if (keyboard != null) {
            // The field is cleared right after release, so a later openKeyboard creates a new
            // keyboard.
            keyboard.release();
            keyboard = null;
        }
        try {
            // Any exception from releasing the detector is printed and swallowed, so
            // releaseKeyboard itself does not throw from this step.
            if (detector != null) {
                detector.release();
                detector = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the screen that uses the keyboard. All methods except onNumber are invoked
     * from the listener above, on handler's thread.
     */
    public interface OnKeyboardCallBack{
        void onAdd();

        void onCancel();

        void onKeyDown(int keyCode,String keyName);

        void onNumber();

        void onOk();

        void onPay(double money);

        void onRefund();

        void onSetting();
    }
}
