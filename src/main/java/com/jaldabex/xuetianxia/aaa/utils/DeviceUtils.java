/*
 * Static helpers for the aaa screens that keep no state and act only on the Activity or Context
 * passed in. They cover an install check by numeric code, three calls handed on to
 * util.DeviceUtils, dimming the window, reading the version code and hiding the keyboard.
 */
package com.jaldabex.xuetianxia.aaa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.jaldabex.xuetianxia.util.InstallUtils;

/**
 * Device helpers of the aaa screens; the shared ones hand on to util.DeviceUtils.
 */
public class DeviceUtils {

    /** 1 WeChat, 3 this app (学天下); other codes: false. */
    public static boolean isInstall(int type) {
        // Only codes 1 and 3 query InstallUtils; code 2 and any other value fall to the default
        // and return false without a lookup.
        switch (type) {
            case 1:
                return InstallUtils.isInstalled(InstallUtils.WECHAT);
            case 3:
                return InstallUtils.isInstalled("com.jaldabex.xuetianxia");
            default:
                return false;
        }
    }

    public static int getStatusBarHeight(Context context) {
        return com.jaldabex.xuetianxia.util.DeviceUtils.getStatusBarHeight(context);
    }

    public static int dip2px(Context context, float dp) {
        return com.jaldabex.xuetianxia.util.DeviceUtils.dip2px(context, dp);
    }

    public static void setStatusBarTextMode(Activity activity, boolean dark) {
        com.jaldabex.xuetianxia.util.DeviceUtils.setStatusBarTextMode(activity, dark);
    }

    /** Dims the window behind a popup (1.0 = not dimmed). */
    public static void backgroundAlpha(Activity activity, float alpha) {
        // The window's attributes are changed on a copy and then set back, because the window only
        // applies new attributes through setAttributes.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /** The app's version code, 0 when unknown. */
    public static int getVersion(Activity activity) {
        try {
            // Flag 0 asks for no extra package details, since only versionCode is read.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked exception maps to 0, so a caller cannot tell an unknown version from a
            // real code of 0.
            return 0;
        }
    }

    public static void closeSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the window supplies the token; a detached view has a null token.
        // Flag 0 hides the keyboard with no condition.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
