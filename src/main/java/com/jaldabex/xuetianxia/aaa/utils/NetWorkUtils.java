package com.jaldabex.xuetianxia.aaa.utils;

import android.content.Context;

import com.jaldabex.xuetianxia.util.NetworkUtil;

/**
 * The network check of the aaa screens; NetworkUtil's.
 */
public class NetWorkUtils {

    public static boolean checkNetConnected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
