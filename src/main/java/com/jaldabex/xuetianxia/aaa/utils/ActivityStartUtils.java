/*
 * Static helpers that build explicit Intents and start activities: in-app screens gated on a
 * network check, screens or the launcher of other installed apps, and the system dialer. Each
 * method starts the activity straight away from the caller's Context. Most of the external-app
 * methods first ask DeviceUtils.isInstall whether the target app is present, and either toast and
 * return or return silently when it is not. Failures to start are caught only in launchXTX and
 * dialToCustomServer, where they become toast messages.
 */
package com.jaldabex.xuetianxia.aaa.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.T;

/**
 * 页面跳转工具类
 */

public class ActivityStartUtils {

    /**
     * 有网络时才跳转，否则提示检查网络
     */
    public static void checkNetStartActivity(Activity mActivity, Intent intent, Class clazz) {
        // The target class is set before the network check, so the caller's Intent is changed even
        // when nothing is started.
        intent.setClass(mActivity, clazz);
        if (NetWorkUtils.checkNetConnected(mActivity)) {
            // addFlags ORs NEW_TASK into any flags the caller already set on the Intent, so those
            // flags are kept.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } else {
            T.s("请检查网络连接");
        }
    }

    /**
     * Context overload with the same steps; NEW_TASK is what lets startActivity succeed when the
     * Context is not an Activity, such as an Application context.
     */
    public static void checkNetStartActivity(Context mActivity, Intent intent, Class clazz) {
        intent.setClass(mActivity, clazz);
        if (NetWorkUtils.checkNetConnected(mActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        } else {
            T.s("请检查网络连接");
        }
    }

    /**
     * 启动微信扫一扫
     *
     * @param context
     */
    public static void launchWeChatScan(Context context) {
        // When the install check fails, the user gets a toast and no Intent is built.
        if (!DeviceUtils.isInstall(1)) {
            T.s("请安装微信客户端");
            return;
        }
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setComponent(cmp);
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        // setFlags replaces any earlier flags. CLEAR_TOP reuses the target's existing launcher
        // activity in its task instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("android.intent.action.VIEW");
        // There is no try/catch here, so if the component cannot be resolved,
        // ActivityNotFoundException reaches the caller.
        context.startActivity(intent);
    }

    /**
     * 启动微信
     *
     * @param context
     */
    public static void launchWeChat(Context context) {
        if (!DeviceUtils.isInstall(1)) {
            T.s("请安装微信客户端");
            return;
        }

        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        // MAIN plus LAUNCHER with an explicit component gives the same Intent as launching that
        // app from the home screen.
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        context.startActivity(intent);
    }

    /**
     * 启动微信
     *
     * @param context
     */
    public static void startWeichat(Context context) {
        // Same Intent as launchWeChat but without the install check, so on a device without the
        // target app, startActivity throws ActivityNotFoundException to the caller.
        Intent intent = new Intent();
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        context.startActivity(intent);
    }

    /**
     * Goes through the network-gated path, so when offline it only shows the check-network toast.
     */
    public static void toLogin(Context mActivity) {
        Intent intent = new Intent();
        ActivityStartUtils.checkNetStartActivity(mActivity, intent, LoginActivity.class);
    }

    /**
     * islive chooses the live-detail activity, otherwise the recorded-course activity, and id is
     * passed in the "id" int extra. Returns without any message when the install check fails.
     */
    public static void launchXTX(Context context, boolean islive, int id) {
        //判读是否安装学天下
        if (!DeviceUtils.isInstall(3)) {
            return;
        }
        ComponentName componentName;
        if (islive) {
            componentName = new ComponentName("com.jaldabex.xuetianxia", "com.jaldabex.xuetianxia.ui.live.view.LiveNewDetailActivity");
        } else {
            componentName = new ComponentName("com.jaldabex.xuetianxia", "com.jaldabex.xuetianxia.restructure.recordedCourse.activity.v.RecordCourseActivity");
        }
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.putExtra("id", id);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (SecurityException | ActivityNotFoundException e) {
            T.s("学天下app版本太低，请升级后重试！");
            e.printStackTrace();
        }
    }

    /**
     * 拨打客服电话
     *
     * @param context
     */
    public static void dialToCustomServer(Context context) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in; it needs no call
            // permission and does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + "010-55501234");
            intent.setData(data);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            AppLog.i("Error starting phone dialer intent." + ex);
            T.s("Sorry, we couldn't find any app to place a phone call!");
        }
    }

}
