package com.jaldabex.xuetianxia.util;

import android.content.Context;

/**
 * Checks for the live screens; the network check is NetworkUtil's.
 */
public class LiveStreamingUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
