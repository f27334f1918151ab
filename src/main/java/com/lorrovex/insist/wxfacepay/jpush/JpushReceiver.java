/*
 * Handles JPush broadcast intents by action. Registration and notification actions are only
 * logged. For a custom message, the JSON string under the "cn.jpush.android.EXTRA" extra is parsed
 * into a JpushBean. A bean tagged "pay" is then posted on the default EventBus for whatever
 * subscribers listen for JpushBean.
 */
package com.lorrovex.insist.wxfacepay.jpush;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.lorrovex.insist.wxfacepay.bean.JpushBean;

import org.greenrobot.eventbus.EventBus;

public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyReceiver";

    private NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The manager is fetched once per receiver instance and reused on later calls to
        // onReceive.
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        Log.i(TAG, "onReceive - " + intent.getAction() + ", extras: " + bundle);

        String extras = bundle.getString("cn.jpush.android.EXTRA");
        Log.i(TAG, "onReceive - " + intent.getAction() + ", extras: " + extras);
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
            // Only this action passes the payload on. The other branches log and return.
            successAct(context, extras);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
        }
    }

    private void successAct(Context context, String jsonStr) {
        Log.e(TAG, "JPush推送的数据: " + jsonStr);
        Gson gson = new Gson();
        // Gson returns null for a null payload, which the check below handles. Malformed JSON
        // makes fromJson throw JsonSyntaxException, which is not caught here.
        JpushBean jpushBean = gson.fromJson(jsonStr, JpushBean.class);
        // Only the "pay" tag is acted on, by posting the whole JpushBean on EventBus; "code" and
        // other tags, and a message without extras, are ignored.
        if (jpushBean == null) {
            return;
        }
        if ("pay".equals(jpushBean.getTag())) {
            // The default EventBus delivers to POSTING-mode subscribers on this broadcast thread,
            // before onReceive returns.
            EventBus.getDefault().post(jpushBean);
        } else if ("code".equals(jpushBean.getTag())) {
        }

    }
}
