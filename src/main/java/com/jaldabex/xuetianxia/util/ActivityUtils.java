/*
 * Starts activities behind two gates: a login flag read from Session and a network check from
 * NetworkUtil. When a gate fails, the caller's intent is not started; the user sees a toast or, if
 * logged out, the login screen. One helper instead opens another app's scan screen directly by its
 * component name.
 */
package com.jaldabex.xuetianxia.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;

/**
 * 启动Activity工具类
 */
public class ActivityUtils {


    /**
     * activity跳转添加登陆和网络判断
     */
    public static void checkLoginAndNetStartActivity(Context context, Intent intent, Class classer) {
        //是否登录
        AppLog.i("单击是否登录 = " + Session.getBoolean("islogin", false));
        // Only the "islogin" flag is read, with false as the default, so a Session with no stored
        // value counts as logged out; that path never checks the network.
        if (Session.getBoolean("islogin", false)) {
            //--用户状态为登录---
            AppLog.i("-------用户状态为[登录]------------");
            AppLog.i("-------用户状态为[登录]----网络是否可用--------" + NetworkUtil.isNetworkAvailable(context));
            //如果已经登陆
            if (NetworkUtil.isNetworkAvailable(context)) {
                //网络正常,跳转
                intent.setClass(context, classer);
                context.startActivity(intent);
            } else {
                T.s("请检查网络连接");
            }
        } else {
            //--用户状态为未登录
            AppLog.i("-------用户状态为[未登录]------------");
            //未登录,跳转到登录界面
            AppLog.i("-------------------即将跳转到登录界面");
            Intent loginIntent = new Intent();
            loginIntent.setClass(context, LoginActivity.class);
            // The "check_login" extra marks the login screen as opened by this gate; the caller's
            // intent and its target are not passed on to it.
            loginIntent.putExtra("check_login", true);
            context.startActivity(loginIntent);
        }
    }

    /**
     * 判断是否连接网络
     */
    public static void checkNetStartActivity(Context context, Intent intent, Class classer) {
        // Here the target is set before the network check, so the caller's intent is changed even
        // when nothing is started.
        intent.setClass(context, classer);
        if (NetworkUtil.isNetworkAvailable(context)) {

            context.startActivity(intent);
        } else {
            T.s("请检查网络连接");
        }
    }

    /**
     * 判断是否连接网络
     */
    public static void checkNetStartActivityForResult(Activity activity, Intent intent, Class classer, int reuestCode) {
        // With no network the activity is not started, so onActivityResult never receives
        // reuestCode for this call.
        intent.setClass(activity, classer);
        if (NetworkUtil.isNetworkAvailable(activity)) {

            activity.startActivityForResult(intent, reuestCode);
        } else {
            T.s("请检查网络连接");
        }
    }
    //打开扫一扫
    public static void toWeChatScan(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
        intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
        // NEW_TASK lets a non-Activity context start it; if the target app is missing,
        // startActivity throws ActivityNotFoundException, which is not caught here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        context.startActivity(intent);
    }
}
