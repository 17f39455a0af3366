/*
 * Runs a web page inside this screen. Links that are followed stay in the WebView, the back key
 * walks back through its history before leaving, and the WebView is destroyed together with the
 * activity.
 */
package com.jaldabex.xuetianxia.newAd.v;

import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base2.NewBaseActivity;

/**
 * Shows an ad's page (the "link" extra) in a WebView, under a title bar that takes the page's
 * title.
 */
public class BrowseActivity extends NewBaseActivity {

    private WebView webView;

    @Override
    protected int setLayout() {
        return R.layout.activity_browse;
    }

    @Override
    protected void initView() {
        webView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    protected void initData() {
        // The title starts empty and is filled by onReceivedTitle once the page reports its title.
        initTitleBar(true, "", false, -1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, followed links load in this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                include_tv_title.setText(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("link"));
    }

    @Override
    protected void initEvent() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through the pages visited here. Only when there is no history left
        // does the activity handle the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView before the activity goes away frees its resources; the WebView
        // must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
