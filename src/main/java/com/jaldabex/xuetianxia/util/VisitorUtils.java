/*
 * Gates actions behind login by reading the "islogin" flag from Session. When it is false or
 * missing, both methods open LoginActivity with "check_login" set and return false.
 */
package com.jaldabex.xuetianxia.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaldabex.xuetianxia.ui.login.control.LoginActivity;

/**
 * 检查是否已登录,未登录时跳转登录页
 */
public class VisitorUtils {

    private static int LOGIN_CHECK=1;

    public static boolean isLogin(Context context) {
        if (!Session.getBoolean("islogin", false)) {
            Intent login_intent = new Intent(context, LoginActivity.class);
            login_intent.putExtra("check_login",true);
            context.startActivity(login_intent);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The cast needs an Activity; the login result returns to its onActivityResult with request
     * code LOGIN_CHECK.
     */
    public static boolean isLoginBack(Context context) {
        if (!Session.getBoolean("islogin", false)) {
            Intent login_intent = new Intent(context, LoginActivity.class);
            login_intent.putExtra("check_login",true);
            ((Activity) context).startActivityForResult(login_intent, LOGIN_CHECK);
            return false;
        } else {
            return true;
        }
    }
}
