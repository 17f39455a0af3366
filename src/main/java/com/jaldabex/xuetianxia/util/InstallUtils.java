package com.jaldabex.xuetianxia.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jaldabex.xuetianxia.MainApplication;

/**
 * Whether a share target's app is installed (asking the user to install it when not), and the
 * WeChat scanner.
 */
public class InstallUtils {

    public static final String QQ = "com.tencent.mobileqq";
    public static final String WECHAT = "com.tencent.mm";
    public static final String WEIBO = "com.sina.weibo";

    /** Share targets: 0 QQ, 1 WeChat, 2 WeChat moments, 3 Qzone, 4 Weibo; other codes pass. */
    public static boolean isInstall(int type) {
        switch (type) {
            case 0:
            case 3:
                return installedOrAsk(QQ, "请安装手机QQ客户端");
            case 1:
            case 2:
                return installedOrAsk(WECHAT, "请安装微信客户端");
            case 4:
                return installedOrAsk(WEIBO, "请安装新浪微博客户端");
            default:
                return true;
        }
    }

    private static boolean installedOrAsk(String packageName, String tip) {
        if (isInstalled(packageName)) {
            return true;
        }
        T.s(tip);
        return false;
    }

    public static boolean isInstalled(String packageName) {
        try {
            MainApplication.getmContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens WeChat's QR scanner. */
    public static void toWeChatScan(Context context) {
        ActivityUtils.toWeChatScan(context);
    }
}
