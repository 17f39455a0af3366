/*
 * Exposes session data to Weex scripts. getToken reads the stored token and returns it once
 * through the JS callback, as a map under the key "token". isBindPhone returns true only when
 * Session holds a non-empty phone value.
 */
package com.jaldabex.xuetianxia.weex.m;

import android.text.TextUtils;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.Session;

import java.util.HashMap;
import java.util.Map;

public class BaseModule extends WXModule {


    @JSMethod
    public void getToken(JSCallback callback){
        String token = Session.getString("token");
        AppLog.i(" token  "+token);
        Map<String, String> data = new HashMap<>();
        data.put("token", token);
        callback.invoke(data);
    }

    /**
     * 检测用户是否绑定手机号
     * */
    @WXModuleAnno
    public boolean isBindPhone() {
        return TextUtils.isEmpty(Session.getString("phone")) ? false: true;
    }
}
