package com.jaldabex.xuetianxia;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: holds the app-wide context.
 */
public class MainApplication extends Application {

    private static MainApplication instance;
    private static Context mContext;
    public static int screenWidth;
    public static int screenHeight;

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getmContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
    }
}
