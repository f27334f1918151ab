/*
 * Schedules and cancels a repeating alarm that starts a given service class with a given action.
 * Start and stop build the same PendingIntent, so stopping only cancels an alarm started with the
 * same class and action.
 */
package com.lorrovex.insist.wxfacepay.http.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 用 AlarmManager 定时启动轮询服务
 */
public class PollingUtils {

    /**
     * 开启轮询服务
     *
     * @param seconds 间隔秒数
     */
    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, cls, action);
        long triggerAtTime = SystemClock.elapsedRealtime();
        // The first trigger is immediate, then every seconds * 1000 ms, e.g. 30 gives 30,000 ms.
        // The 1000L keeps the product in long range. ELAPSED_REALTIME does not wake a sleeping
        // device.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000L, pendingIntent);
    }

    /**
     * 停止轮询服务
     */
    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = getPendingIntent(context, cls, action);
        manager.cancel(pendingIntent);
    }

    /**
     * AlarmManager matches PendingIntents on component, action and request code 0 while ignoring
     * extras. FLAG_UPDATE_CURRENT reuses an existing match instead of creating a second one.
     */
    private static PendingIntent getPendingIntent(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
