/*
 * Shows course-creation help text fetched from the server in a WebView and reports back to the
 * caller whether the teacher chose to join. onCreate sets up the views and WebView, starts the
 * fetch, then wires the buttons. On a successful reply, setIntroData loads the HTML and a Handler
 * message reveals the join button one second later. Every exit path finishes with RESULT_OK and a
 * boolean "result" extra: true only from the join button, false from the back button or system
 * back.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.app.Activity;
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
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 开课帮助
 */
public class OpenCourseHelperActivity extends Activity {
    /**
     * WebView that renders the HTML text returned by the server.
     */
    private WebView mWb_url;
    private IconFontTextView backButton;
    private TTfTextView tv_title;
    /**
     * Join button; the setVisibility(VISIBLE) call in mHandler is the only place in this class
     * that changes its visibility.
     */
    private TTfTextView tv_join;

    /**
     * Holds the "value" string from the last successful response; stays empty until one arrives.
     */
    String mockValue = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_course_helper);

        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化界面元件
     */
    private void initView() {
        mWb_url = (WebView) findViewById(R.id.wb_url);
        backButton = (IconFontTextView) findViewById(R.id.backButton);
        tv_title = (TTfTextView) findViewById(R.id.tv_title);
        tv_join = (TTfTextView) findViewById(R.id.tv_join);

        tv_title.setText("开课帮助");

        //WebView加载web资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and up, lets the page load some non-HTTPS resources inside the HTML
            // instead of blocking all mixed content.
            mWb_url.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWb_url.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load rather than proceeding with the page.
                handler.cancel();
            }
        });
    }

    /**
     * 填充数据
     */
    private void initData() {
        fetchOpenCourseHelperData();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // false tells the caller the teacher left without joining; RESULT_OK is used on
                // every path, so the caller must read the extra rather than the result code.
                intent.putExtra("result", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        tv_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("result", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * @describe 从网络获取开课帮助数据
     */
    private void fetchOpenCourseHelperData() {
        String url = Config.URL_SERVER + "/config/name/COURESE_CREATION_DOC";
        OkHttpUtils.get().url(url).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Failures are only logged, so setIntroData is never called, the WebView stays
                // empty and mHandler never reveals the join button.
                AppLog.e(e.toString());
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a numeric code of 1 counts as success; any other code leaves the page
                    // unchanged, just like a failure.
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

    //填充介绍部分
    public void setIntroData(String introduction) {
        // Appends a style rule so images wider than the WebView are scaled down to its width.
        String result = introduction +
                "<style>img { max-width: 100% }</style>";
        // Loads the combined string as UTF-8 HTML with a null base URL.
        mWb_url.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
        // Reveals the join button one second after loading starts; handleMessage does not inspect
        // the what value 1.
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Created without a Looper argument while the activity is constructed on the main thread, so
     * handleMessage runs on that thread and may touch tv_join.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tv_join.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onBackPressed() {
        // System back reports the same false result as the back button.
        Intent intent = new Intent();
        intent.putExtra("result", false);
        setResult(RESULT_OK, intent);
        finish();
    }
}
