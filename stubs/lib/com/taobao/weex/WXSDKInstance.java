// Stand-in for Weex's WXSDKInstance. With no JS engine a page can't render: renderByUrl reports that to the render
// listener on the main thread. Registered native modules can still be invoked through callModuleMethod, one module
// object per instance, as the page's bridge would.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;
import com.taobao.weex.common.WXRenderStrategy;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WXSDKInstance {

    public static final String ERR_NO_JS_ENGINE = "wx_no_js_engine";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WXModule> modules = new HashMap<>();
    private IWXRenderListener renderListener;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        renderListener = listener;
    }

    public void renderByUrl(String pageName, final String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        mainHandler.post(() -> {
            if (renderListener != null) {
                renderListener.onException(this, ERR_NO_JS_ENGINE, "no JS engine to render " + url);
            }
        });
    }

    /** Calls a method marked @JSMethod or @WXModuleAnno on the module registered under that name. */
    public Object callModuleMethod(String moduleName, String methodName, Object... args) throws Exception {
        WXModule module = modules.get(moduleName);
        if (module == null) {
            Class<? extends WXModule> cls = WXSDKEngine.getModuleClass(moduleName);
            if (cls == null) {
                throw new IllegalArgumentException("no module " + moduleName);
            }
            module = cls.newInstance();
            module.mWXSDKInstance = this;
            modules.put(moduleName, module);
        }
        for (Method m : module.getClass().getMethods()) {
            boolean exposed = m.isAnnotationPresent(JSMethod.class) || m.isAnnotationPresent(WXModuleAnno.class);
            if (exposed && m.getName().equals(methodName) && m.getParameterTypes().length == args.length) {
                return m.invoke(module, args);
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }

    public void onActivityCreate() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        modules.clear();
        renderListener = null;
    }
}
