package com.jaldabex.xuetianxia.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd HH:mm:ss"): now, differences for countdowns,
 * comparisons and parts of an expiry date.
 */
public class CalendarUtils {

    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    private static Date parse(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat(FULL, Locale.CHINA).format(new Date());
    }

    /** Milliseconds from one time to another (negative when "to" is earlier); 0 when unreadable. */
    public static long dateDiff(String from, String to, String pattern) {
        Date a = parse(from, pattern);
        Date b = parse(to, pattern);
        if (a == null || b == null) {
            return 0;
        }
        return b.getTime() - a.getTime();
    }

    /** Year (0), month (1, from 1) or day (2) of a "yyyy-MM-dd HH:mm:ss" time. */
    public static int getIntTimeField(int field, String time) {
        Date d = parse(time, FULL);
        if (d == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        switch (field) {
            case 0:
                return c.get(Calendar.YEAR);
            case 1:
                return c.get(Calendar.MONTH) + 1;
            default:
                return c.get(Calendar.DAY_OF_MONTH);
        }
    }

    /** True when the first time is before the second. */
    public static boolean getTimeCompare(String first, String second) {
        Date a = parse(first, FULL);
        Date b = parse(second, FULL);
        return a != null && b != null && a.before(b);
    }

    /** A "yyyy-MM-dd HH:mm:ss" time in another pattern. */
    public static String parseSimpleDate2String(String time, String pattern) {
        Date d = parse(time, FULL);
        return d == null ? time : new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }
}
