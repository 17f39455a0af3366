// Stand-in for the Easemob (Hyphenate) chat SDK's DateUtils: whether two chat times are close enough to share a timestamp.
package com.hyphenate.util;

public class DateUtils {

    private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
    }
}
