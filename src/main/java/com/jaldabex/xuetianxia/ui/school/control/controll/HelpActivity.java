/*
 * Shows one of four help documents for organization actions, selected by the integer "flag" extra,
 * in a WebView. Below it sits a join button that opens the user status form for the same action.
 * initData reads the flag and title, sets the screen title and calls fetchHelperData. That method
 * fetches a config entry whose "value" is HTML. setIntroData then renders the HTML and, through
 * mHandler, reveals the join button one second later.
 */
package com.jaldabex.xuetianxia.ui.school.control.controll;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity {

    private IconFontTextView include_iv_next;
    private TTfTextView tv_join;
    private TTfTextView tv_title;
    private WebView mWb_url;
    /**
     * Holds the last HTML value fetched from the server. It stays empty until a successful
     * response with code 1 arrives.
     */
    String mockValue = "";
    private int mFlag;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mWb_url = (WebView) findViewById(R.id.wb_url);
        tv_join = (TTfTextView) findViewById(R.id.tv_join);
        include_iv_next = (IconFontTextView) findViewById(R.id.include_iv_next);

        // 适配5.0及以上WebView的Mixed Content问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWb_url.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Cancelling the handler stops the load of any page whose certificate fails validation, so
        // no content from that page is displayed.
        mWb_url.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 拒绝无效证书
            }
        });

    }

    private void initData() {
        // A missing extra yields 0, which matches no case. The default title is then left
        // unchanged, and fetchHelperData is left with an empty URL.
        mFlag = getIntent().getIntExtra("flag", 0);
        mTitle = getIntent().getStringExtra("title");
        switch (mFlag) {
            case 1:
                setTitle("申请帮助");
                break;
            case 2:
                setTitle("邀请帮助");
                break;
            case 3:
                setTitle("管理帮助");
                break;
            case 4:
                setTitle("创建帮助");
                break;
            default:
                break;
        }
        fetchHelperData();
    }

    private void initEvent() {
        include_iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开启填写用户信息界面
                Intent intent = new Intent();
                // Passes the same flag on as "type", together with the incoming title, so the form
                // screen knows which of the four actions it serves.
                intent.setClass(HelpActivity.this, UserSchoolStatusActivity.class);
                intent.putExtra("type", mFlag);
                intent.putExtra("title", mTitle);
                startActivity(intent);
            }
        });

    }

    private void fetchHelperData() {
        String url = "";
        // Values 1 to 4 each map to a different config name under /config/name/. Any other value
        // leaves url as the empty string.
        switch (mFlag) {
            case 1:
                //申请机构帮助
                url = Config.URL_SERVER + "/config/name/APP_ORG_APPLY_DOC";
                break;
            case 2:
                //邀请机构帮助
                url = Config.URL_SERVER + "/config/name/APP_ORG_INVITE_DOC";
                break;
            case 3:
                //管理机构帮助
                url = Config.URL_SERVER + "/config/name/APP_ORG_MANAGE_DOC";
                break;
            case 4:
                url = Config.URL_SERVER + "/config/name/APP_ORG_CREATE_DOC";
                break;
            default:
                break;
        }
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new CustomCallback() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A failure is only logged. setIntroData is never reached, so the WebView
                        // stays blank and this class never makes the join button visible.
                        AppLog.e(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        //成功返回
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            // Only a response whose code is 1 is rendered. For any other code
                            // nothing happens, and the join button is not revealed.
                            if (1 == jsonObject.optInt("code")) {
                                mockValue = jsonObject.optJSONObject("result").optString("value");
                                setIntroData(mockValue);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. It ignores the
     * message contents and only shows the join button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tv_join.setVisibility(View.VISIBLE);
        }
    };

    public void setIntroData(String introduction) {
        // Appending the style rule caps every image at the WebView's width. With a null base URL,
        // relative links in the HTML have no base to resolve against.
        String mWebViewContent = introduction + "<style>img { max-width: 100% }</style>";
        //加载数据
        mWb_url.loadDataWithBaseURL(null, mWebViewContent, "text/html", "utf-8", null);
        //延时后显示加入按钮
        mHandler.sendEmptyMessageDelayed(1, 1000);

    }
}
