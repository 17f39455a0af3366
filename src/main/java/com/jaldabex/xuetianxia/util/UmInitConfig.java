package com.jaldabex.xuetianxia.util;

import android.content.Context;

import com.jaldabex.xuetianxia.api.Config;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

/**
 * Starts Umeng (statistics and sharing) once the user has agreed to the privacy policy.
 */
public class UmInitConfig {

    /** The app's keys at Umeng and the share platforms (placeholders: the real ones are not here). */
    private static final String UMENG_APP_KEY = "UMENG_APP_KEY_PLACEHOLDER";
    private static final String CHANNEL = "umeng";
    private static final String QQ_APP_ID = "QQ_APP_ID_PLACEHOLDER";
    private static final String QQ_APP_KEY = "QQ_APP_KEY_PLACEHOLDER";
    private static final String WX_APP_SECRET = "WX_APP_SECRET_PLACEHOLDER";
    private static final String WEIBO_APP_KEY = "WEIBO_APP_KEY_PLACEHOLDER";
    private static final String WEIBO_APP_SECRET = "WEIBO_APP_SECRET_PLACEHOLDER";
    private static final String WEIBO_REDIRECT_URL = "http://sns.whalecloud.com";

    public void UmInit(Context context) {
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(context, UMENG_APP_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin(Config.WX_APP_ID, WX_APP_SECRET);
        PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_KEY);
        PlatformConfig.setSinaWeibo(WEIBO_APP_KEY, WEIBO_APP_SECRET, WEIBO_REDIRECT_URL);
    }
}
