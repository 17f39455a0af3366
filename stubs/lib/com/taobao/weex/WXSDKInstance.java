// Stand-in for Weex's WXSDKInstance. With no JS engine a page can't render: renderByUrl reports that to the render
// listener on the main thread.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;

/**
 * onViewCreated, onRenderSuccess and onRefreshSuccess never fire here, unlike in Weex, where a
 * rendered page brings them; onActivityDestroy also drops a queued onException.
 */
public class WXSDKInstance {

    public static final String ERR_NO_JS_ENGINE = "wx_no_js_engine";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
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
        renderListener = null;
    }
}
