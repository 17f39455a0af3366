/*
 * Checks the bridge that WebSetting installs on a DWebView. A page's call goes through the
 * "_dsbridge" interface's call(method, args) on the DWebView's inner WebView, reaches the API
 * object given to initWebStting, and comes back as a JSON answer. The test expects code 0 with the
 * method's return as data. It expects code -1 for a method without @JavascriptInterface, for a
 * namespaced name, and for a method that throws.
 */
package com.jaldabex.xuetianxia.aaa.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class DWebViewTest {

    /** Stands for the page's native API object (JsApi's shape: one Object argument). */
    public static class Api {
        @JavascriptInterface
        public String echo(Object obj) {
            return "got " + obj;
        }

        public String hidden(Object obj) {
            return "no";
        }

        @JavascriptInterface
        public int fail(Object obj) {
            throw new IllegalStateException();
        }
    }

    @Test
    public void aPageCallReachesTheObjectWebSettingAddedAndGetsItsAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DWebView webView = new DWebView(activity);
        WebSetting.getInstance().initWebStting(webView, new Api(), activity);

        // Robolectric's shadow keeps each added JavaScript interface by its name; the bridge's
        // class is not imported here, so its call(String, String) is found by reflection.
        Object bridge = shadowOf((WebView) webView.getChildAt(0)).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);

        assertEquals("{\"code\":0,\"data\":\"got {\\\"title\\\":\\\"t\\\"}\"}", call.invoke(bridge, "echo", "{\"data\":{\"title\":\"t\"}}"));
        // An args object with no "data" key hands echo null, which it prints as "got null".
        assertEquals("{\"code\":0,\"data\":\"got null\"}", call.invoke(bridge, "echo", "{}"));
        assertEquals("{\"code\":-1}", call.invoke(bridge, "hidden", "{}"));
        assertEquals("{\"code\":-1}", call.invoke(bridge, "ns.echo", "{}"));
        assertEquals("{\"code\":-1}", call.invoke(bridge, "fail", "{}"));
    }
}
