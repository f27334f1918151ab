/*
 * Receives JPush callbacks through the JPushMessageReceiver API. Custom messages carry behaviour.
 * Their extra string either logs the user out, or, when tagged "pay", opens PaySuccessActivity
 * with a PrintBean receipt. Tag, alias and mobile-number operation results go first to the
 * TagAliasOperatorHelper singleton and then to the base class. Notification, registration,
 * connection and command callbacks are only logged.
 */
package com.lorrovex.insist.wxfacepay.jpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.lorrovex.insist.wxfacepay.base.BaseApplication;
import com.lorrovex.insist.wxfacepay.bean.JpushBean;
import com.lorrovex.insist.wxfacepay.bean.PrintBean;
import com.lorrovex.insist.wxfacepay.ui.PaySuccessActivity;
import com.lorrovex.insist.wxfacepay.utils.Global;
import com.lorrovex.insist.wxfacepay.utils.ToastUtil;

public class PushMessageReceiver extends JPushMessageReceiver {

    private static final String TAG = "JIGUANG";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] " + customMessage);
        // Only the message's extra field drives behaviour. Title and message text are just logged.
        processCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageOpened] " + message);

    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageArrived] " + message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper receives the result before the base class handles it. The three overrides
        // below follow the same order.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    private void processCustomMessage(Context context, CustomMessage message) {
        Log.e(TAG, "接收到推送的标题：" + message.title);
        Log.e(TAG, "接收到推送的信息：" + message.message);
        Log.e(TAG, "接收到推送的附加数据：" + message.extra);
        successAct(message.extra, context);
    }


    private void successAct(String jsonStr, Context context) {
        Log.e(TAG, "JPush推送的数据: " + jsonStr);
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows the toast and
        // nothing else happens.
        if (TextUtils.isEmpty(jsonStr)) {
            Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
        } else if (jsonStr.contains("logout")) { //退出登录
            ToastUtil.showToast("账户已在其他设备登录");
            BaseApplication.getInstance().logout();
        } else {
            Gson gson = new Gson();
            JpushBean jpushBean = gson.fromJson(jsonStr, JpushBean.class);
            Log.e(TAG, "successAct:支付成功");
            if ("pay".equals(jpushBean.getTag())) {
                PrintBean printBean = new PrintBean();
                printBean.setTitle("收款单");
                printBean.setOrderNumber(jpushBean.getBatch());
                printBean.setTime(jpushBean.getTime());
                // Only the exact string "0" maps to ALIPAY. Any other value, including null,
                // becomes WECHAT.
                if ("0".equals(jpushBean.getOneTransactionType())) {
                    printBean.setPaymentType("ALIPAY");
                } else {
                    printBean.setPaymentType("WECHAT");
                }

                // The clerk and store names come from the stored preferences, not from the push
                // payload.
                printBean.setMoney(jpushBean.getTotalMoney());
                printBean.setClerkName(Global.getSpGlobalUtil().getUserName());
                printBean.setStoreName(Global.getSpGlobalUtil().getStoreName());
                Intent intent = new Intent(context, PaySuccessActivity.class);
                intent.putExtra("type", "pay");
                // The amount is sent twice: as a separate "money" extra and inside the bean.
                // Passing the bean as an extra compiles only if PrintBean is Serializable or
                // Parcelable.
                intent.putExtra("money", printBean.getMoney());
                intent.putExtra("bean", printBean);
                // NEW_TASK is needed because a receiver context is not an Activity, and starting
                // an activity from it without this flag throws. CLEAR_TOP finishes activities
                // above an existing PaySuccessActivity in its task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            } else if ("code".equals(jpushBean.getTag())) {
            }
        }
    }
}
