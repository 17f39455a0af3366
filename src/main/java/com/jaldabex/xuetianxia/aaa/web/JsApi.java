/*
 * Object exposed to page scripts. Each @JavascriptInterface method takes one args value and either
 * returns session or device data or forwards to the JSAPIInterface. Calls arrive on the bridge
 * thread rather than the UI thread, so updateApp and openShareBoard post through
 * mActivity.runOnUiThread.
 */
package com.jaldabex.xuetianxia.aaa.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.alrirel.xuetianxia_1v1.web.bean.ShareBean;
import com.google.gson.reflect.TypeToken;
import com.jaldabex.xuetianxia.aaa.utils.DeviceUtils;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.JSONUtil;
import com.jaldabex.xuetianxia.util.Session;

import java.lang.reflect.Type;

/**
 * 统一在这里写 js的调用的方法和接口
 * 显示和其交互的接口只写一次，在JSAPIInterface
 */

public class JsApi {
    private Activity mActivity;
    private JSAPIInterface mJsApiInterface;


    public JsApi(Activity mActivity, JSAPIInterface jsApiInterface) {
        this.mActivity = mActivity;
        this.mJsApiInterface = jsApiInterface;
    }

    @JavascriptInterface
    public void updateApp(Object args) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsApiInterface.updateApp();
            }
        });
    }

    @JavascriptInterface
    public int getNativeCode(Object args) {
        // args is ignored; the result is whatever DeviceUtils.getVersion returns for this
        // Activity.
        return DeviceUtils.getVersion(mActivity);
    }

    @JavascriptInterface
    public String getToken(Object args) {
        return Session.getString("token");
    }

    @JavascriptInterface
    public String getUserInfo(Object args) {
        // The whole session map is serialized to a JSON string with fastjson.
        String userInfo = JSONObject.toJSONString(Session.getSeesionALlMap());
        AppLog.i(" userInfo = " + userInfo);
        return userInfo;
    }

    @JavascriptInterface
    public void tokenOutOfDate(Object args) {
        // Runs on the bridge thread without runOnUiThread; the implementing activity posts its own
        // UI work.
        mJsApiInterface.tokenOutOfDate();
    }

    @JavascriptInterface
    public void openShareBoard(Object args) {
        AppLog.i(" obj = " + args);
        Type type = new TypeToken<ShareBean>() {
        }.getType();
        // args is read through toString as a JSON string and mapped to ShareBean; parsing happens
        // on the bridge thread, before the switch to the UI thread.
        ShareBean shareBean = (ShareBean) JSONUtil.jsonStrToObject(args.toString(), type);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mJsApiInterface.openShareBoard(shareBean.getShareUrl(), shareBean.getTitle(), shareBean.getImageUrl(), shareBean.getDescription());
            }
        });
    }

}
