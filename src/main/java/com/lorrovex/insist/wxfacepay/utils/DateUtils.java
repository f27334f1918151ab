/*
 * Formats and parses date strings with three fixed patterns, and derives day ranges (today,
 * yesterday, the last seven days) by shifting a parsed date with Calendar. Every call builds a new
 * SimpleDateFormat in the default locale, so no formatter is shared between threads. The range
 * helpers feed getToday into getNextDay and append fixed "00:00" or "23:59" times, which gives
 * strings in the minute pattern.
 */
package com.lorrovex.insist.wxfacepay.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

    private static final String PATTERN_LONG = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_SHORT = "yyyy-MM-dd";
    private static final String PATTERN_MINUTE = "yyyy-MM-dd HH:mm";

    /**
     * 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDate() {
        return formatToString(new Date(), PATTERN_LONG);
    }

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getStringDateShort() {
        return formatToString(new Date(), PATTERN_SHORT);
    }

    /**
     * 今天 yyyy-MM-dd
     */
    public static String getToday() {
        return formatToString(new Date(), PATTERN_SHORT);
    }

    /**
     * 指定日期加上若干天，负数为往前
     *
     * @param date yyyy-MM-dd
     * @param days 天数，如 "-7"
     * @return yyyy-MM-dd
     */
    public static String getNextDay(String date, String days) {
        // An unparsable date yields an empty string, while a non-numeric days value makes parseInt
        // throw.
        Date d = formatToDate(date, PATTERN_SHORT);
        if (d == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(d);
        // Calendar carries over month and year boundaries, so adding -1 to the first of a month
        // gives the last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(days));
        return formatToString(calendar.getTime(), PATTERN_SHORT);
    }

    /**
     * 指定日期往前若干天
     *
     * @param date yyyy-MM-dd
     * @param days 天数，如 "8" 为8天前
     * @return yyyy-MM-dd
     */
    public static String getLastDay(String date, String days) {
        // Negates the count and delegates, so "8" becomes "-8".
        return getNextDay(date, String.valueOf(-Integer.parseInt(days)));
    }

    public static Date formatToDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            // Returns null after logging; getNextDay checks for this.
            return null;
        }
    }

    public static String formatToString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * yyyy-MM-dd HH:mm 格式的时间转为指定格式，不能解析（如空字符串）时原样返回
     */
    public static String formatToString(String date, String pattern) {
        try {
            // Input is read with the minute pattern, so a time part of "09:05" reformatted with
            // "HH:mm" gives "09:05"; any ParseException returns the input unchanged.
            Date d = new SimpleDateFormat(PATTERN_MINUTE, Locale.getDefault()).parse(date);
            return formatToString(d, pattern);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 最近7天（含今天），{开始, 结束}，yyyy-MM-dd HH:mm
     */
    public static String[] getSevenDays() {
        String today = getToday();
        // Today minus six days through today spans seven calendar days, from the first minute of
        // the first day to the last minute of today.
        return new String[]{getNextDay(today, "-6") + " 00:00", today + " 23:59"};
    }

    public static String getCurrent00Time() {
        return getToday() + " 00:00";
    }

    public static String getCurrent24Time() {
        return getToday() + " 23:59";
    }

    public static String getYesterday00Time() {
        return getNextDay(getToday(), "-1") + " 00:00";
    }

    public static String getYesterday24Time() {
        return getNextDay(getToday(), "-1") + " 23:59";
    }

    /**
     * Date 转 yyyy-MM-dd HH:mm:ss
     */
    public static String dateToStrLong(Date date) {
        return formatToString(date, PATTERN_LONG);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转 Date
     */
    public static Date strToDateLong(String date) {
        // The ParsePosition overload returns null instead of throwing when the text does not
        // match.
        return new SimpleDateFormat(PATTERN_LONG, Locale.getDefault()).parse(date, new ParsePosition(0));
    }
}
