// Stand-in for Weex's WXSDKEngine. There is no JS engine here: initialize has nothing to start, and no page can call
// the native modules registered.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXModule;

public class WXSDKEngine {

    /** There is no JS framework to load. */
    public static void initialize(Application application, InitConfig config) {
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        return moduleName != null && moduleClass != null;
    }
}
