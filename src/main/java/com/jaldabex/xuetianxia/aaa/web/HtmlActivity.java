/*
 * Shows a web page in a DWebView, taking the URL from the "link" extra and the title from the
 * "title" extra. initView must run before initData and initEvent, because both use webView and
 * topbar. Back navigation first walks the page's history and leaves the activity only when no
 * history remains. The activity also implements JSAPIInterface, so page scripts reach
 * tokenOutOfDate and openShareBoard through the JsApi object registered in initWebSetting.
 */
package com.jaldabex.xuetianxia.aaa.web;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.aaa.base.BaseActivity;
import com.jaldabex.xuetianxia.aaa.share.SharePopWindow;
import com.jaldabex.xuetianxia.aaa.utils.ActivityStartUtils;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.ImageUtils;
import com.jaldabex.xuetianxia.util.Session;

import org.greenrobot.eventbus.EventBus;

public class HtmlActivity extends BaseActivity implements JSAPIInterface {

    private String url, title;
    private DWebView webView;
    private SharePopWindow sharePopWindow;
    private RelativeLayout topbar;

    @Override
    public int initLayout() {
        return R.layout.layout_html;
    }

    @Override
    public void initView() {
        topbar = ((RelativeLayout) findViewById(R.id.topbar));
        webView = (DWebView) findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("link");
        title = intent.getStringExtra("title");
        AppLog.i("url = " + url);
        AppLog.i("   url  = " + url + " title = " + title);
        // The title bar's left button follows the same rule as the back key: step back in page
        // history, otherwise close.
        initTitelBar(title, new TitleBarLeftClickListener() {
            @Override
            public void titleBarLeftClick() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        initWebView(url);
        sharePopWindow = new SharePopWindow(this);
    }

    @Override
    public void initEvent() {
        // Returning true after going back consumes the key, so onKeyDown is not also called and
        // the page does not go back twice.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                AppLog.i(" keycode = " + keyCode + " event = " + event.toString());
                // Only ACTION_DOWN is handled; the matching ACTION_UP returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        // After going back, the top bar stays hidden while more history remains
                        // and is shown again at the first page.
                        isShowTitleBar();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void initWebView(String url) {
        // Guarded because getX5WebViewExtension can return null; in that case only the scroll bar
        // calls in WebSetting apply.
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setHorizontalScrollBarEnabled(false);
            webView.getX5WebViewExtension().setVerticalScrollBarEnabled(false);
        }
        webView.loadUrl(url);
        initWebSetting();
    }

    private void initWebSetting() {
        WebSetting.getInstance().initWebStting(webView, new JsApi(this, this), this);
        webView.setFocusable(true);
    }

    /**
     * 是否显示title
     */
    private void isShowTitleBar() {
        if (webView.canGoBack()) {
            topbar.setVisibility(View.GONE);
        } else {
            topbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back presses the view's key listener did not consume, such as when the web view
        // lacks focus.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty, so a page's updateApp call does nothing here.
     */
    @Override
    public void updateApp() {

    }

    @Override
    public void tokenOutOfDate() {
        // The session is cleared before the logout event is posted, so subscribers see an empty
        // session.
        Session.clearSession();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new TTEvent("unlogin"));
            }
        });
        // toLogin goes through the network check, so when offline the user only sees the
        // check-network toast.
        ActivityStartUtils.toLogin(mContext);
    }

    @Override
    public void openShareBoard(String shareUrl, String title, String imageUrl, String description) {
        AppLog.i("shareUrl = " + shareUrl);
        AppLog.i("title = " + title);
        AppLog.i("imageUrl = " + imageUrl);
        AppLog.i("description = " + description);
        // Only the image URL is passed through verifyImgUrlHeader; the other three values go to
        // the popup unchanged.
        String fullPathUrl = ImageUtils.verifyImgUrlHeader(mContext, imageUrl);
        sharePopWindow.showPopWindow(shareUrl, title, fullPathUrl, description);
    }
}
