/*
 * Shows the about page in a WebView and closes when the back button is tapped. onCreate must run
 * initView before initData and initEvent, because both use the views it looks up.
 */
package com.jaldabex.xuetianxia.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.UpdateUtil;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

/**
 * Describe:关于页面
 */

public class MySettingAboutActivity extends BaseActivity implements View.OnClickListener {

    private IconFontTextView backButton;
    private TTfTextView tvVersionCode;
    private TTfTextView tvDesc;
    private TTfTextView qqGroup;
    private WebView web_view;
    private String mQqGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_about);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        backButton = (IconFontTextView) findViewById(R.id.backButton);
        web_view = (WebView) findViewById(R.id.web_view);
    }

    private void initData() {
        // The about page is loaded from the app's web host.
        web_view.loadUrl("http://h5.app.example/AppView/about.html");
        WebSettings webSettings = web_view.getSettings();
        // 支持javascript
        webSettings.setJavaScriptEnabled(true);
        String userAgent = webSettings.getUserAgentString();
        // Appends the app name and version name to the existing user agent, so the loaded page
        // receives " xuetianxia/" followed by the version.
        webSettings.setUserAgentString(userAgent+" xuetianxia/"+UpdateUtil.getVersionName());
    }

    private void initEvent() {
        // The back button only finishes this activity; NoDoubleClickListener routes the tap to
        // onNoDoubleClick.
        backButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
