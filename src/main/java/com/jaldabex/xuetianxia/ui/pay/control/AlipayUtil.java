/*
 * Runs an Alipay payment on a background thread. aliPay starts a new thread that passes the stored
 * order string to PayTask.pay, then posts the raw result string to the caller's Handler.
 */
package com.jaldabex.xuetianxia.ui.pay.control;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付工具
 */
public class AlipayUtil {

    private static final int SDK_PAY_FLAG = 1;
    private String payInfo;
    private Activity activity;
    private Handler handler;

    public AlipayUtil(Activity activity, String payInfo, Handler handler) {
        this.activity = activity;
        this.payInfo = payInfo;
        this.handler = handler;
    }

    public void aliPay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                // Callers tell this result apart from their other messages by what == SDK_PAY_FLAG
                // (1), and read msg.obj as the result String.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // A new thread is started on every call, so two calls run two payments at once.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


}
