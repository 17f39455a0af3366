/*
 * Static accessors over one private SharedPreferences file, looked up again on each call from the
 * application context. Getters without a default return "", 0, 0f or false for a missing key.
 * Writes use apply, so they take effect in memory at once and reach disk in the background.
 * clearSession empties the whole file.
 */
package com.jaldabex.xuetianxia.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldabex.xuetianxia.MainApplication;

import java.util.Map;

/**
 * The logged-in user's state and the app's settings, kept in SharedPreferences.
 */
public class Session {

    /** The file aaa.base.BaseActivity also reads the token from. */
    private static final String NAME = "jaldabex_1v1";

    /**
     * Needs MainApplication's context to be set before any call here.
     */
    private static SharedPreferences prefs() {
        return MainApplication.getmContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setString(String key, String value) {
        // A read right after this call already sees the new value, although the disk write may
        // still be pending.
        prefs().edit().putString(key, value).apply();
    }

    /** Stores a number as its text (MyIncomeActivity keeps income_yesterday so). */
    public static void setString(String key, Float value) {
        // Stored as text, so it must be read with getString: 12.5f is kept as "12.5", and a null
        // value as "null".
        setString(key, String.valueOf(value));
    }

    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static Float getFloat(String key) {
        // A key stored as text throws ClassCastException here; SharedPreferences does not convert
        // types.
        return prefs().getFloat(key, 0f);
    }

    public static Float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static void setFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Every key and value in the file, of mixed types.
     */
    public static Map<String, ?> getSeesionALlMap() {
        return prefs().getAll();
    }

    /** Logs out: every key of the session goes. */
    public static void clearSession() {
        prefs().edit().clear().apply();
    }
}
