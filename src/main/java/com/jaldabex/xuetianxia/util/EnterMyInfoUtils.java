/*
 * Returns true when the stored "phone" value is empty, meaning a phone must be bound first;
 * otherwise false.
 */
package com.jaldabex.xuetianxia.util;

import android.content.Context;

/**
 * 点击“我的”tab,进入需不需要绑定手机
 */

public class EnterMyInfoUtils {
    public static boolean enterMyInfoActivity(Context context) {
        if (CommonUtils.isEmpty(Session.getString("phone"))) {//绑定手机 true
            return true;
        } else {//已经绑定手机 false
            return false;
        }
    }
}
