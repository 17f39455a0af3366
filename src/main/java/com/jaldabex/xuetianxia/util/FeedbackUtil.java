/*
 * Turns a Throwable into a plain-text crash report and posts it to the server's feedback endpoint.
 * feedbackServer gathers the stack traces, the app version, device fields and the stored user id,
 * then passes the text to sendFeedBack. That method fires an asynchronous POST whose result is
 * ignored.
 */
package com.jaldabex.xuetianxia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

/**
 * description：崩溃后提交到服务器
 */
public class FeedbackUtil {
    /**
     * The pattern gives 24-hour time to the second in the device's default time zone.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static void feedbackServer(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();// 记得关闭
        String result = sw.toString() + "\n";

        // versionCode stays 0 if the package lookup throws, so a report showing version 0 means
        // the lookup failed.
        int versionCode = 0;
        try {
            PackageManager pm = MainApplication.getInstance().getPackageManager();// 获得PackageManager对象
            PackageInfo pi = pm.getPackageInfo(MainApplication.getInstance().getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TelephonyManager mTelephonyManager = (TelephonyManager) MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        String feedback = "崩溃:   " +
                "\n" + "手机型号: " + Build.MODEL +
                "\n" + "android版本号: " + Build.VERSION.RELEASE +
                "\n" + "网络类型: " + mTelephonyManager.getNetworkOperator() +
                "\n" + "报错时间: " + formatter.format(new Date()) +
                "\n" + "cpu架构: " + Build.CPU_ABI +
                "\n" + "手机制造商: " + Build.MANUFACTURER +
                "\n" + "应用包名: " + MainApplication.getInstance().getPackageName() +
                "\n" + "应用版本: " + versionCode +
                "\n" + "用户id: " + Session.getInt("id") +
                "\n" + "msg: " + result;
        sendFeedBack(feedback);
    }

    private static void sendFeedBack(String error) {
        // Every crash report sends the same fixed name, email and type values; only content
        // varies.
        HashMap<String, String> params = new HashMap<>();
        params.put("name", "Android");
        params.put("email", "crash");
        params.put("content", error);
        params.put("type", "10");
        //post请求
        OkHttpUtils.post()
                .url(Config.URL_SERVER + "/feedback")
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                    }

                    @Override
                    public void onSuccess(String response) {

                    }
                });
    }
}
