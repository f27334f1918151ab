/*
 * Turns key presses from a payment terminal's keypad into either text edits or callback actions,
 * through two independent static methods that share no state. onKeyDown types numpad digits and
 * one decimal point into an EditText at the cursor. onKeyDown2 logs each key code and routes it to
 * a KeyboardManager.OnKeyboardCallBack, with refund, settings, pay and add guarded against
 * repeated presses.
 */
package com.lorrovex.insist.wxfacepay.utils.szjf;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lorrovex.insist.wxfacepay.utils.ClickUtil;
import com.lorrovex.insist.wxfacepay.utils.KeyboardManager;
import com.lorrovex.insist.wxfacepay.utils.LogUtil;

public class KeyboardUtil {

    private final static String TAG = "KeyboardUtil";

    /**
     * Inserts at the selection start, so typing lands at the cursor rather than always at the end;
     * key codes other than the numpad digits and dot change nothing.
     */
    public static void onKeyDown(int keyCode, KeyEvent event, EditText editText) {
        Editable editable = editText.getText();
        int start = editText.getSelectionStart();
        // Caps the text at eight characters: with seven, one more insert is allowed, e.g.
        // "1234567" becomes "12345678", after which every key, the dot included, is ignored.
        if (editable.toString().length() > 7) {
            return;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_NUMPAD_0:
                editable.insert(start, "0");
                break;
            case KeyEvent.KEYCODE_NUMPAD_1:
                editable.insert(start, "1");
                break;
            case KeyEvent.KEYCODE_NUMPAD_2:
                editable.insert(start, "2");
                break;
            case KeyEvent.KEYCODE_NUMPAD_3:
                editable.insert(start, "3");
                break;
            case KeyEvent.KEYCODE_NUMPAD_4:
                editable.insert(start, "4");
                break;
            case KeyEvent.KEYCODE_NUMPAD_5:
                editable.insert(start, "5");
                break;
            case KeyEvent.KEYCODE_NUMPAD_6:
                editable.insert(start, "6");
                break;
            case KeyEvent.KEYCODE_NUMPAD_7:
                editable.insert(start, "7");
                break;
            case KeyEvent.KEYCODE_NUMPAD_8:
                editable.insert(start, "8");
                break;
            case KeyEvent.KEYCODE_NUMPAD_9:
                editable.insert(start, "9");
                break;
            case KeyEvent.KEYCODE_NUMPAD_DOT:
                // A dot needs a character before the cursor and no earlier dot, so "12" with the
                // cursor at 2 becomes "12.", while an empty field or "1.5" stays unchanged.
                if (start > 0 && !editable.toString().contains(".")) {
                    editable.insert(start, ".");
                }
                break;
        }
    }

    public static void onKeyDown2(int keyCode, KeyboardManager.OnKeyboardCallBack callBack) {
        LogUtil.e(TAG, String.valueOf(keyCode));
        switch (keyCode) {
            //确定和取消等符号不处理
            //确定
            case 143:
            //回车
            case 70:
            //support
            case 132:
            //authen
            case 133:
            //上(切换选中刷卡支付的图案)
            case 154:
            //下(切换选中刷卡支付的图案)
            case 155:
            //右(切换选中刷卡支付的图案)
            case 156:
                break;
            case KeyEvent.KEYCODE_F1://退款
                // Presses that ClickUtil.isFastClick(2000) reports as too quick are dropped. Cancel
                // below is the one action without this check.
                if (!ClickUtil.isFastClick(2000)) {
                    callBack.onRefund();
                }
                break;
            case KeyEvent.KEYCODE_DEL://取消
            case KeyEvent.KEYCODE_FORWARD_DEL://取消
                callBack.onCancel();
                break;
            case KeyEvent.KEYCODE_TAB://进入管理/设置
                if (!ClickUtil.isFastClick(2000)) {
                    callBack.onSetting();
                }
                break;
            case KeyEvent.KEYCODE_ENTER://收款
                if (!ClickUtil.isFastClick(2000)) {
                    // The amount passed is always 0.0; no typed value is read here.
                    callBack.onPay(0.0);
                }
                break;
            case KeyEvent.KEYCODE_NUMPAD_ADD://加
                if (!ClickUtil.isFastClick(2000)) {
                    callBack.onAdd();
                }
                break;
            // Every other code, the digit keys included, only signals onNumber without passing
            // which key was pressed.
            default:
                callBack.onNumber();
                break;
        }
    }
}
