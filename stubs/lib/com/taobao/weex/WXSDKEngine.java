// Stand-in for Weex's WXSDKEngine. There is no JS engine here: initialize has nothing to start, and native
// modules are registered by name so that a WXSDKInstance can invoke them.
package com.taobao.weex;

import android.app.Application;

import com.taobao.weex.common.WXModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {

    private static final Map<String, Class<? extends WXModule>> MODULES = new ConcurrentHashMap<>();
    /** There is no JS framework to load. */
    public static void initialize(Application application, InitConfig config) {
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) {
        if (moduleName == null || moduleClass == null) {
            return false;
        }
        MODULES.put(moduleName, moduleClass);
        return true;
    }

    static Class<? extends WXModule> getModuleClass(String moduleName) {
        return MODULES.get(moduleName);
    }
}
