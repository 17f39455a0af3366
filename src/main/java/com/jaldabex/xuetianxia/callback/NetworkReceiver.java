package com.jaldabex.xuetianxia.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldabex.xuetianxia.util.NetworkUtil;
import com.jaldabex.xuetianxia.util.T;

/**
 * Watches the connection while the main screen lives (android.net.conn.CONNECTIVITY_CHANGE) and
 * tells the user when the network is gone.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            // 断开
            T.s("网络断开");
        }
    }
}
