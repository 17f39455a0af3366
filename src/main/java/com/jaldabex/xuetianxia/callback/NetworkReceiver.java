package com.jaldabex.xuetianxia.callback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jaldabex.xuetianxia.util.T;

/**
 * Watches the connection while the main screen lives (android.net.conn.CONNECTIVITY_CHANGE) and
 * tells the user when the network is gone.
 */
public class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            // 断开
            T.s("网络断开");
        }
    }
}
