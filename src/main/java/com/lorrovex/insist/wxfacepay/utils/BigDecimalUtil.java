/*
 * Static helpers that turn any object into a BigDecimal through its toString and round every
 * result half-up to two decimal places. The two-argument methods return null when either string is
 * empty. The varargs add returns null when a value is missing or does not parse. Arguments must be
 * non-null, since toString is called on each one.
 */
package com.lorrovex.insist.wxfacepay.utils;

import android.text.TextUtils;
import android.util.Log;

import java.math.BigDecimal;

public class BigDecimalUtil {

    private static final String TAG = "BigDecimalUtil";

    // 保留两位小数，四舍五入
    public static String format(Object o) {
        String s1 = null;
        if (!TextUtils.isEmpty(o.toString())) {
            BigDecimal bd = new BigDecimal(o.toString());
            // Rounds half-up at scale 2, so "1.005" becomes "1.01" and "2" becomes "2.00". A
            // non-numeric string throws NumberFormatException instead of returning null.
            s1 = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }
        return s1;
    }

    //加法
    public static BigDecimal add(Object x, Object y) {
        BigDecimal z = null;
        if (!TextUtils.isEmpty(x.toString()) && !TextUtils.isEmpty(y.toString())) {
            BigDecimal bx = new BigDecimal(x.toString());
            BigDecimal by = new BigDecimal(y.toString());
            z = bx.add(by).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return z;
    }

    //加法
    public static BigDecimal add(Object... x) {
        // With no arguments, x[0] throws and the catch keeps this zero, so add() returns 0 at
        // scale 0, not null.
        BigDecimal result = new BigDecimal(0);
        try {
            result = new BigDecimal(x[0].toString());
            for (int i = 1; i < x.length; i++) {
                BigDecimal bx = new BigDecimal(x[i].toString());
                result = result.add(bx);
            }
            // Rounding is applied once to the full sum, not to each term: 0.005 + 0.005 = 0.010,
            // which gives 0.01.
            result = result.setScale(2, BigDecimal.ROUND_HALF_UP);
        }catch (Exception e){
            Log.e(TAG, "add: "+e.toString() );
            // A value that is missing or fails to parse gives null, not a partial sum.
            if (x.length > 0) result = null;
        }
        return result;
    }

    //减法
    public static BigDecimal subtract(Object x, Object y) {
        BigDecimal z = null;
        if (!TextUtils.isEmpty(x.toString()) && !TextUtils.isEmpty(y.toString())) {
            BigDecimal bx = new BigDecimal(x.toString());
            BigDecimal by = new BigDecimal(y.toString());
            z = bx.subtract(by).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return z;
    }

    //乘法
    public static BigDecimal multiply(Object x, Object y) {
        BigDecimal z = null;
        if (!TextUtils.isEmpty(x.toString()) && !TextUtils.isEmpty(y.toString())) {
            BigDecimal bx = new BigDecimal(x.toString());
            BigDecimal by = new BigDecimal(y.toString());
            // The exact product is rounded afterwards: 1.25 × 1.1 = 1.375, which gives 1.38.
            z = bx.multiply(by).setScale(2, BigDecimal.ROUND_HALF_UP);
        }
        return z;
    }

    //除法
    public static BigDecimal divide(Object x, Object y) {
        BigDecimal z = null;
        // A zero divisor in any form, "0" or "0.00", returns null.
        if (!TextUtils.isEmpty(x.toString()) && !TextUtils.isEmpty(y.toString()) && new BigDecimal(y.toString()).signum() != 0) {
            BigDecimal bx = new BigDecimal(x.toString());
            BigDecimal by = new BigDecimal(y.toString());
            // Passing the scale to divide keeps a non-terminating quotient from throwing: 10 / 3
            // gives 3.33.
            z = bx.divide(by, 2, BigDecimal.ROUND_HALF_UP);
        }
        return z;
    }


}
