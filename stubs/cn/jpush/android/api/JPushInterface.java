// Stand-in for the JPush Android client SDK (cn.jpush.android, not served by Maven Central). Push
// is a service that can't be had here, so there is no connection: init(context) only records that
// the app started the SDK, and setAlias records the alias (readable with getRecordedAlias(), and
// logged) and answers the app's receiver as the SDK does, by broadcasting the "alias" result
// (error code 0) to the app's JPushMessageReceiver; see that class for the intent format, which is
// also how a run delivers a custom message to the app.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    private static volatile boolean initialized;
    private static volatile String alias;

    public static void init(Context context) {
        initialized = true;
        Log.i(TAG, "init: " + context.getPackageName());
    }

    /**
     * Binds this device to an alias; the result goes to JPushMessageReceiver.onAliasOperatorResult.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        Log.i(TAG, "setAlias: sequence=" + sequence + " alias=" + alias + (initialized ? "" : " (before init)"));
        Intent result = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra(JPushMessageReceiver.EXTRA_EVENT, "alias")
                .putExtra(JPushMessageReceiver.EXTRA_SEQUENCE, sequence)
                .putExtra(JPushMessageReceiver.EXTRA_ERROR_CODE, 0)
                .putExtra(JPushMessageReceiver.EXTRA_ALIAS, alias);
        context.sendBroadcast(result);
    }

    /**
     * The alias last given to setAlias (null before any call).
     */
    public static String getRecordedAlias() {
        return alias;
    }
}
