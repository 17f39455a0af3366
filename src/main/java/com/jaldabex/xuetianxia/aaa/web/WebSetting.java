/*
 * A single shared instance configures a DWebView. It registers the given JavaScript object,
 * enables script, DOM storage and database support, and sets caching, layout and image loading. It
 * then installs a WebViewClient that writes into the instance's fields. Each initWebStting call
 * overwrites context, and each page start overwrites currentUrl, so with two web views open these
 * hold whichever set them last.
 */
package com.jaldabex.xuetianxia.aaa.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebSetting {

    private static final String TAG = "WebSetting";
    public Context context;
    public Map<String, Object> params;
    public String picUrl = "";
    public InputStream inputStream;
    public BufferedInputStream bufferedInputStream;
    public Bitmap bi;
    public FileOutputStream fos;
    public File appDir = null;
    public WebView.HitTestResult hitTestResult;
    public String currentUrl = "";
    public String[] permissions;

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly constructed
     * object.
     */
    private static volatile WebSetting instance;

    /**
     * The first check avoids locking once the instance exists; the second, inside the lock, stops
     * two threads that both saw null from creating two instances.
     */
    public static WebSetting getInstance() {
        if (instance == null) {
            synchronized (WebSetting.class) {
                if (instance == null) {
                    instance = new WebSetting();
                }
            }
        }
        return instance;
    }

    public void initWebStting(DWebView webView, Object jsObject, Context context) {
        this.context = context;
        if (webView != null) {
            webView.addJavascriptObject(jsObject, null);
            WebSettings webSetting = webView.getSettings();
            webSetting.setAllowFileAccess(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setDatabaseEnabled(true);
            webSetting.setBuiltInZoomControls(false);
            webSetting.setJavaScriptEnabled(true);

            // Text zoom is fixed at 100 percent, so the system font-size setting does not rescale
            // page text.
            webSetting.setTextZoom(100);
            webSetting.setDefaultTextEncodingName("UTF-8");

            //                支持缓存，页面加载的时候会利用缓存，提高效率的同时如果网页动态更新，可能会出现不一致。
            webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSetting.setAppCacheEnabled(true);
            webSetting.setLoadsImagesAutomatically(true);
            // The database and the app cache share one webcache folder under the external storage
            // root.
            String appCacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/webcache";
            webSetting.setDatabasePath(appCacheDir);
            webSetting.setAppCachePath(appCacheDir);

            //去掉滚动条
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            // A wide viewport with overview mode makes pages honour their viewport tag and open
            // zoomed out to the screen width.
            webSetting.setUseWideViewPort(true);
            webSetting.setLoadWithOverviewMode(true);
            //                显示图片的模式，单列
            webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

            //                5.0以上https页面按兼容模式加载http资源
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an https page load some http content, such as images,
                // instead of blocking all of it.
                webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            //        图片加载解决
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // On KitKat and newer, network images load from the start; on older versions they
                // stay blocked until onPageFinished unblocks them, so text appears first.
                webSetting.setBlockNetworkImage(false);
            } else {
                webSetting.setBlockNetworkImage(true);
            }

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String s, Bitmap bitmap) {

                    // params is created only on the first page start of this instance and holds
                    // source=Android.
                    if (params == null) {
                        params = new HashMap<String, Object>();
                        params.put("source", "Android");
                    }

                    currentUrl = webView.getUrl();
                    currentUrl.contains("source=");
                }

                @Override
                public void onPageFinished(com.tencent.smtt.sdk.WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Unblocks network images after every page, which undoes the pre-KitKat block
                    // set above.
                    view.getSettings().setBlockNetworkImage(false);
                }
            });
        }

    }


}
