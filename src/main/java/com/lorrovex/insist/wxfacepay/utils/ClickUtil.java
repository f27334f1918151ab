/*
 * Debounces clicks with static state shared across the whole process. The global variant keeps one
 * timestamp for every caller, whatever interval each one passes. The per-view variant keeps its
 * own timestamp paired with the last view id. A rejected click leaves the stored time unchanged,
 * so the window always counts from the last accepted click.
 */
package com.lorrovex.insist.wxfacepay.utils;

import android.view.View;

public class ClickUtil {

    private static int mLastClickViewId;           //最后一次操作的按钮
    private static long lastClickTime;             //最后一次所有View点击的时间
    private static long lastClickBtnTime;          //最后一次指定View点击的时间
    private static final int MIN_CLICK_DELAY_TIME = 1000;    //防止快速点击的时间间隔

    public static boolean isFastClick() {
        return isFastClick(MIN_CLICK_DELAY_TIME);
    }
    
    /**
     * 判断两次点击的间隔，如果小于time，则认为是多次无效点击
     */
    public static boolean isFastClick(int time) {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < time) {
            flag = true;
        } else {
            // With a 1000 ms interval, clicks at 0, 800 and 1200 ms give: 800 rejected, and 1200
            // accepted because 1200 − 0 ≥ 1000.
            lastClickTime = curClickTime;
        }
        return flag;
    }

    /**
     * 判断指定Button两次点击的间隔，如果小于time，则认为是多次无效点击
     */
    public static boolean isFastClick(View v, int time) {
        boolean flag = false;
        int viewId = v.getId();
        long curClickTime = System.currentTimeMillis();
        // A click on a different view id is never treated as fast, even right after the previous
        // one, and that view becomes the one tracked.
        if ((curClickTime - lastClickBtnTime) < time && viewId == mLastClickViewId) {
            flag = true;
        } else {
            lastClickBtnTime = curClickTime;
            mLastClickViewId = viewId;
        }
        return flag;
    }

}
