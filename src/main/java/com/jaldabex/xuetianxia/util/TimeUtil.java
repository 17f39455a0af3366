package com.jaldabex.xuetianxia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts: the request timestamp, month headers, "x分钟前", durations, and the parts of now.
 */
public class TimeUtil {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /** Now, as "yyyy-MM-dd HH:mm:ss" (the timestamp signed requests send). */
    public static String getCurrentFormatTime() {
        return format(FULL).format(new Date());
    }

    /** The month header of a record list: "2024年05月" from a "yyyy-MM-dd HH:mm:ss" time. */
    public static String ConsumeSectionMMTime(String createdAt) {
        try {
            return format("yyyy年MM月").format(format(FULL).parse(createdAt));
        } catch (ParseException | NullPointerException e) {
            return createdAt;
        }
    }

    /** How long ago a "yyyy-MM-dd HH:mm:ss" time was. */
    public static String fromToday(String createdAt) {
        try {
            return fromToday(format(FULL).parse(createdAt).getTime());
        } catch (ParseException | NullPointerException e) {
            return createdAt;
        }
    }

    /** How long ago a time in ms was: 刚刚, x分钟前, x小时前, x天前, then the date. */
    public static String fromToday(long millis) {
        long diff = System.currentTimeMillis() - millis;
        long minute = 60 * 1000L;
        if (diff < minute) {
            return "刚刚";
        } else if (diff < 60 * minute) {
            return diff / minute + "分钟前";
        } else if (diff < 24 * 60 * minute) {
            return diff / (60 * minute) + "小时前";
        } else if (diff < 30 * 24 * 60 * minute) {
            return diff / (24 * 60 * minute) + "天前";
        }
        return format("yyyy-MM-dd").format(new Date(millis));
    }

    /** A study time in seconds as hours with one decimal. */
    public static String fomateForCustomFormate2(float seconds) {
        return String.format(Locale.CHINA, "%.1f", seconds / 3600f);
    }

    public static String getMonth() {
        return format("MM").format(new Date());
    }

    public static String getDay() {
        return format("dd").format(new Date());
    }

    public static String get24Hour() {
        return format("HH").format(new Date());
    }

    public static String getMinute() {
        return format("mm").format(new Date());
    }

    /** A video length in ms as "mm:ss" (or "h:mm:ss"). */
    public static String getVideoDuration(long millis) {
        return stringForSsTime((int) (millis / 1000));
    }

    /** A length in seconds as "mm:ss" (or "h:mm:ss"). */
    public static String stringForSsTime(int seconds) {
        int h = seconds / 3600;
        int m = seconds / 60 % 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
