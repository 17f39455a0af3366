package com.jaldabex.xuetianxia.util;

import android.util.Log;

/**
 * The app's logger: i/e/d/w with the default tag or a given one; largeLog splits text that is
 * longer than one logcat line holds.
 */
public class AppLog {

    private static final String TAG = "xuetianxia";
    private static final int MAX = 3000;

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void largeLog(String msg) {
        String s = String.valueOf(msg);
        for (int i = 0; i < s.length(); i += MAX) {
            Log.i(TAG, s.substring(i, Math.min(s.length(), i + MAX)));
        }
    }
}
