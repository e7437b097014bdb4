/*
 * Turns Date values into strings with fixed SimpleDateFormat patterns and does small millisecond
 * arithmetic on dates. Each formatter builds a fresh SimpleDateFormat per call with the default
 * locale and time zone, so no formatter object is shared between calls. The methods whose names
 * begin with formatDate throw IllegalArgumentException on a null date. getDayEndDate, getDaysBetw
 * and addTime don't check their arguments and throw NullPointerException on null.
 */
package com.base.adsdk.adzijian.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间转换类
 *
 */
public class DateUtils {
    /**
     * These are SimpleDateFormat patterns. PATTERN_YMDH yields ten digits ending in the 24-hour hour.
     */
    public static final String PATTERN_YMDSTR = "yyyyMMdd";
    public static final String PATTERN_YMDH = "yyyyMMddHH";
    /**
     * PATTERN_YMD and PATTERN_HMS together make up PATTERN_YHMS, which formatDate(Date) uses.
     */
    public static final String PATTERN_YMD = "yyyy-MM-dd";
    public static final String PATTERN_HMS = "HH:mm:ss";
    public static final String PATTERN_HM = "HH:mm";
    public static final String PATTERN_YHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 返回样式为:YYYY-MM-DD
     *
     * @param date 格式化
     * @return 数据
     */
    public static String formatDateForYMD(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("date is null");
        }

        // SimpleDateFormat holds mutable parsing state, so a new instance per call keeps calls on
        // different threads from sharing one.
        SimpleDateFormat formatter = new SimpleDateFormat(
                PATTERN_YMD);
        return formatter.format(date);
    }

    /**
     * 返回样式为:YYYYMMDDHH
     *
     * @param date 格式化
     * @return 数据
     */
    public static String formatDateForYMDH(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("date is null");
        }

        SimpleDateFormat formatter = new SimpleDateFormat(
                PATTERN_YMDH);
        return formatter.format(date);
    }

    /**
     * 计算两个日期之间相差的天数
     */
    public static long getDaysBetw(Date fristDate, Date secondsDate) {
        // Gives the absolute difference in whole days, truncated: dates 36 hours apart give 1, and
        // argument order doesn't matter. A day is taken as exactly 86400000 ms, so a day with a
        // daylight-saving shift can change the count.
        long t1 = fristDate.getTime();
        long t2 = secondsDate.getTime();
        return Math.abs(t1 - t2) / (1000 * 60 * 60 * 24);

    }

    /**
     * HH:mm
     *
     * @param date 格式化
     * @return 数据
     */
    public static String formatDateForHM(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("date is null");
        }

        SimpleDateFormat formatter = new SimpleDateFormat(
                PATTERN_HM);
        return formatter.format(date);
    }

    /**
     * HH:mm:ss
     *
     * @param date 格式化
     * @return 数据
     */
    public static String formatDateForHMS(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("date is null");
        }

        SimpleDateFormat formatter = new SimpleDateFormat(
                PATTERN_HMS);
        return formatter.format(date);
    }

    /**
     * 返回样式为:YYYYMMDD
     */
    public static String formatDateForYMDSTR(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("date is null");
        }

        SimpleDateFormat formatter = new SimpleDateFormat(
                PATTERN_YMDSTR);
        return formatter.format(date);
    }

    /**
     * 返回样式为:YYYY-MM-DD HH:MI:SS
     */
    public static String formatDate(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("date is null");
        }

        SimpleDateFormat formatter = new SimpleDateFormat(
                PATTERN_YHMS);
        return formatter.format(date);
    }

    /**
     * 返回pattern样式
     */
    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            throw new IllegalArgumentException("date is null");
        }

        // The pattern must be valid SimpleDateFormat syntax; an invalid one makes the constructor
        // throw IllegalArgumentException, and a null one throws NullPointerException.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }


    public static String getDayEndDate(Date date) {
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(date);
        // Digits, spaces and colons aren't pattern letters, so " 23:59:59" is copied as literal
        // text; only the year, month and day come from the date.
        return new SimpleDateFormat("yyyy-MM-dd 23:59:59").format(nowTime.getTime());
    }

    public static Date addTime(Date d, long h) {
        // h is added as milliseconds, so one hour is 3600000; a negative h moves the date back.
        return new Date(d.getTime()+h);
    }


}
