/*
 * Shows an agreement or rules page in a WebView under a toolbar title, selected by the integer
 * "type" extra. Types 1 and 2 start a fetch in FetchRegisterAgreementBS and wait for an EventBus
 * message, then render that object's value as HTML. Types 3 to 6 load fixed pages with JavaScript
 * and an "android" script bridge; type 7 loads a title and url given by the caller. The bridge's
 * liveAgreement records acceptance and opens LiveASFirstActivity.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.ui.live.view.LiveASFirstActivity;
import com.jaldabex.xuetianxia.ui.login.model.FetchRegisterAgreementBS;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 用户协议、规则等页面的展示
 */

public class RegisterAgreementActivity extends BaseActivity {

    private int mType;
    private TTfTextView tv_title;
    private FetchRegisterAgreementBS fetchRegisterAgreementBS;
    private WebView webView;
    private Toolbar toolbar;
    /**
     * Fixed pages for types 3 to 6, each loaded through setLiveData with the script bridge
     * attached.
     */
    private String url3 = "http://h5.company.example/AppView/live.html";//直播协议
    private String url4 = "http://h5.company.example/AppView/funds.html";//用户余额协议
    private String url5 = "http://h5.company.example/AppView/cover.html";//封面审核标准
    private String url6 = "http://h5.company.example/AppView/coupons.html";//学习卡使用规则

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agreement);
        // Registered before initData starts any fetch, so a result message cannot arrive before
        // this subscriber exists.
        EventBus.getDefault().register(this);
        initView();
        initData();
        initEvent();
    }

    private void initView() {

        webView = (WebView) findViewById(R.id.web_register_agreement);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_title = (TTfTextView) findViewById(R.id.tv_title); // 标题


    }

    private void initData() {
        fetchRegisterAgreementBS = new FetchRegisterAgreementBS();
        // Is -1 when the extra is missing; that falls to default, leaving the title unchanged and
        // the WebView empty.
        mType = getIntent().getIntExtra("type", -1);
        switch (mType) {
            case 1:  // 注册（用户服务协议）
                tv_title.setText("用户服务协议");

                fetchRegisterAgreementBS.fetchRegisterAgreementData();
                break;
            case 2: // 支付（用户付费协议）
                tv_title.setText("用户付费协议");
                fetchRegisterAgreementBS.fetchPayAgreementData();
                break;
            case 3:// 直播协议
                tv_title.setText("直播学堂用户协议");
                setLiveData(url3);
                break;
            case 4:// 余额使用规则
                tv_title.setText("余额使用规则");
                setLiveData(url4);
                break;

            case 5:// 封面审核标准
                tv_title.setText("封面审核标准");
                setLiveData(url5);
                break;
            case 6:// 学习卡使用规则
                tv_title.setText("学习卡使用规则");
                setLiveData(url6);
                break;
            case 7:
                // Type 7 takes both the title and the page address from the caller's "title" and
                // "url" extras.
                tv_title.setText(getIntent().getStringExtra("title"));
                String url = getIntent().getStringExtra("url");
                showUrlData(url);
                break;

            default:
                break;
        }
    }

    private void initEvent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent enent) {
        // Both messages render the same value field; the text it holds depends on which fetch
        // initData started. The literal is the receiver, so a null message just matches neither
        // branch.
        if ("REGISTER_LICENSE".equals(enent.getMessage())) {
            //注册协议内容
            setAgreementData(fetchRegisterAgreementBS.value);
        } else if ("PAY_LICENSE".equals(enent.getMessage())) {
            //付费协议内容
            setAgreementData(fetchRegisterAgreementBS.value);
        }
    }

    /**
     * @param introduction 显示对应协议内容
     */
    private void setAgreementData(String introduction) {
        // The appended style rule caps images at the WebView width. Loading with a null base URL,
        // "text/html" and utf-8 renders the string as inline HTML.
        introduction = introduction + "<style>img { max-width: 100% }</style>";

        webView.loadDataWithBaseURL(null, introduction, "text/html", "utf-8", null);

    }

    // 加载网页并注册供页面调用的JS接口
    private void setLiveData(String introduction) {
        webView.getSettings().setJavaScriptEnabled(true);//可用JS
        // Exposes a JavascriptInterface instance to page script as window.android, so the page can
        // call android.liveAgreement with true or false.
        webView.addJavascriptInterface(new JavascriptInterface(), "android");
        webView.loadUrl(introduction);

        webView.setWebViewClient(new WebViewClient() {

            // 链接在当前WebView中打开，而不是跳转到其他浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside the
                // WebView instead of handing it to another app.
                view.loadUrl(url);//使用当前webView处理跳转
                return true;
            }

        });
    }

    private void showUrlData(String introduction) {
        WebSettings mWebSettings = webView.getSettings();//设置WebView属性，能够执行JavaScript脚本
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBlockNetworkImage(false);

        // On API 21 and later, compatibility mode lets an https page load some http content, such
        // as images, instead of blocking all of it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.loadUrl(introduction);

        webView.setWebViewClient(new WebViewClient() {

            // 链接在当前WebView中打开，而不是跳转到其他浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//使用当前webView处理跳转
                return true;
            }

        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public class JavascriptInterface {
        @android.webkit.JavascriptInterface
        public void liveAgreement(boolean isAgree) {
            if (!isAgree) {
                T.s("请同意协议内容");
                return;
            }else {
                // Storing live_agreement as true records acceptance before LiveASFirstActivity
                // opens and this page closes; a false answer only shows a toast.
                Session.setBoolean("live_agreement", true);
                // 只有点击同意才会跳转下面界面
                Intent intent = new Intent(RegisterAgreementActivity.this, LiveASFirstActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

}
