package com.jaldabex.xuetianxia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldabex.xuetianxia.MainApplication;

/**
 * The app's own flags (first launch, guides shown, push switch, versions), kept in a prefs file of
 * their own so that logging out (Session.clearSession) leaves them.
 */
public class SessionSms {

    private static final String NAME = "jaldabex_sms";

    private static SharedPreferences prefs() {
        return MainApplication.getmContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Stores a number as its text (UpdateUtil keeps the server's version codes so). */
    public static void setString(String key, int value) {
        prefs().edit().putString(key, String.valueOf(value)).apply();
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }
}
