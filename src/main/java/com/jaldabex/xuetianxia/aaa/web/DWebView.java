package com.jaldabex.xuetianxia.aaa.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * The web view of the H5 pages, with a JS bridge: a page calls
 * {@code window._dsbridge.call("namespace.method", JSON.stringify({data: arg}))} and gets back
 * {@code {"code":0,"data":result}}. The methods called are the public @JavascriptInterface methods
 * of the objects added with addJavascriptObject; each takes the "data" value (null, a String, a
 * number or a JSONObject) as its only argument, or none. code -1 means no such method, or one
 * that failed.
 */
public class DWebView extends WebView {

    private static final String BRIDGE_NAME = "_dsbridge";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<String, Object>();

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addJavascriptInterface(new Bridge(this), BRIDGE_NAME);
    }

    /**
     * The one object the page sees; it hands each call on to the web view's objects.
     */
    public static class Bridge {
        private final DWebView webView;

        Bridge(DWebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            return webView.call(methodName, argStr);
        }
    }

    /**
     * Adds the @JavascriptInterface methods of the object under the namespace; null or "" is the
     * namespace of methods called without a prefix. An object added later under the same
     * namespace replaces the earlier one.
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
        }
    }

    String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            int dot = methodName.lastIndexOf('.');
            Object jsb = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            Object arg = argStr == null ? null : new JSONObject(argStr).opt("data");
            if (arg == JSONObject.NULL) {
                arg = null;
            }
            Method method = jsb == null ? null : findMethod(jsb.getClass(), name);
            if (method != null) {
                Object result = method.getParameterTypes().length == 0 ? method.invoke(jsb) : method.invoke(jsb, arg);
                ret.put("code", 0);
                ret.put("data", result);
            }
        } catch (Exception e) {
            // a bad argument or a failing method: code stays -1
        }
        return ret.toString();
    }

    private static Method findMethod(Class<?> cls, String name) {
        for (Method method : cls.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)
                    && method.getParameterTypes().length <= 1) {
                return method;
            }
        }
        return null;
    }
}
