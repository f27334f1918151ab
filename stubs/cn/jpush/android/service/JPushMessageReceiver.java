// Stand-in for the JPush Android client SDK (cn.jpush.android, not served by Maven Central): the
// receiver that the push SDK calls back. Push is a service that can't be had here, so nothing
// arrives by itself; an event is delivered by broadcasting an intent this receiver understands
// (the app's subclass PushMessageReceiver is declared in the manifest for this action):
//
//   action  cn.jpush.android.intent.RECEIVE_MESSAGE   (setPackage(<app package>) is enough)
//   extra   cn.jpush.android.EVENT  (String) which callback; absent means "message":
//     "message"               -> onMessage(ctx, CustomMessage) with
//                                cn.jpush.android.TITLE, cn.jpush.android.MESSAGE,
//                                cn.jpush.android.EXTRA (the JSON payload the app parses),
//                                cn.jpush.android.MSG_ID, cn.jpush.android.CONTENT_TYPE
//     "notification_arrived" / "notification_opened" / "notification_dismiss"
//                             -> onNotifyMessageArrived/Opened/Dismiss(ctx, NotificationMessage) with
//                                cn.jpush.android.NOTIFICATION_CONTENT_TITLE, cn.jpush.android.ALERT,
//                                cn.jpush.android.EXTRA, cn.jpush.android.MSG_ID,
//                                cn.jpush.android.NOTIFICATION_ID (int)
//     "register"              -> onRegister(ctx, cn.jpush.android.REGISTRATION_ID)
//     "connected"             -> onConnected(ctx, cn.jpush.android.CONNECTION_CHANGE (boolean))
//     "command"               -> onCommandResult(ctx, CmdMessage) with cn.jpush.android.CMD (int),
//                                cn.jpush.android.ERROR_CODE (int), cn.jpush.android.CMD_MSG
//     "alias" / "tag" / "check_tag" / "mobile_number"
//                             -> onAliasOperatorResult / onTagOperatorResult /
//                                onCheckTagOperatorResult / onMobileNumberOperatorResult(ctx,
//                                JPushMessage) with cn.jpush.android.SEQUENCE (int),
//                                cn.jpush.android.ERROR_CODE (int), cn.jpush.android.ALIAS,
//                                cn.jpush.android.TAGS (String[]), cn.jpush.android.MOBILE_NUMBER
//
// JPushInterface.setAlias sends the "alias" result this way. Every callback here does nothing; the
// app overrides them (and calls super on the operator results).
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.LinkedHashSet;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_EVENT = "cn.jpush.android.EVENT";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE";
    public static final String EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE";
    public static final String EXTRA_ALIAS = "cn.jpush.android.ALIAS";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String event = intent.getStringExtra(EXTRA_EVENT);
        if (event == null || "message".equals(event)) {
            CustomMessage message = new CustomMessage();
            message.title = intent.getStringExtra("cn.jpush.android.TITLE");
            message.message = intent.getStringExtra("cn.jpush.android.MESSAGE");
            message.extra = intent.getStringExtra("cn.jpush.android.EXTRA");
            message.messageId = intent.getStringExtra("cn.jpush.android.MSG_ID");
            message.contentType = intent.getStringExtra("cn.jpush.android.CONTENT_TYPE");
            onMessage(context, message);
        } else if (event.startsWith("notification_")) {
            NotificationMessage message = new NotificationMessage();
            message.notificationTitle = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            message.notificationContent = intent.getStringExtra("cn.jpush.android.ALERT");
            message.notificationExtras = intent.getStringExtra("cn.jpush.android.EXTRA");
            message.msgId = intent.getStringExtra("cn.jpush.android.MSG_ID");
            message.notificationId = intent.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0);
            if ("notification_arrived".equals(event)) {
                onNotifyMessageArrived(context, message);
            } else if ("notification_opened".equals(event)) {
                onNotifyMessageOpened(context, message);
            } else if ("notification_dismiss".equals(event)) {
                onNotifyMessageDismiss(context, message);
            }
        } else if ("register".equals(event)) {
            onRegister(context, intent.getStringExtra("cn.jpush.android.REGISTRATION_ID"));
        } else if ("connected".equals(event)) {
            onConnected(context, intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false));
        } else if ("command".equals(event)) {
            CmdMessage message = new CmdMessage();
            message.cmd = intent.getIntExtra("cn.jpush.android.CMD", 0);
            message.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            message.msg = intent.getStringExtra("cn.jpush.android.CMD_MSG");
            onCommandResult(context, message);
        } else {
            JPushMessage message = new JPushMessage();
            message.setSequence(intent.getIntExtra(EXTRA_SEQUENCE, 0));
            message.setErrorCode(intent.getIntExtra(EXTRA_ERROR_CODE, 0));
            message.setAlias(intent.getStringExtra(EXTRA_ALIAS));
            String[] tags = intent.getStringArrayExtra("cn.jpush.android.TAGS");
            if (tags != null) {
                message.setTags(new LinkedHashSet<>(Arrays.asList(tags)));
            }
            message.setMobileNumber(intent.getStringExtra("cn.jpush.android.MOBILE_NUMBER"));
            if ("alias".equals(event)) {
                onAliasOperatorResult(context, message);
            } else if ("tag".equals(event)) {
                onTagOperatorResult(context, message);
            } else if ("check_tag".equals(event)) {
                onCheckTagOperatorResult(context, message);
            } else if ("mobile_number".equals(event)) {
                onMobileNumberOperatorResult(context, message);
            }
        }
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }
}
