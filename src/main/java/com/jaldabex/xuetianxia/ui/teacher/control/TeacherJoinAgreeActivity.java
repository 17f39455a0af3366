/*
 * Shows the teacher-joining agreement screen. It fetches the agreement HTML from the server,
 * renders it in a WebView, and lets the user send a join request only after a short countdown. The
 * join button and checkbox row appear one second after the agreement loads, and the button is
 * enabled when the countdown ends; the checkbox must be ticked before the POST is sent. On success
 * it opens TeacherJoinSuccessActivity for a result and passes that screen's boolean "result" extra
 * back to its own caller. The status bar background is repainted with a gradient on every window
 * layout.
 */
package com.jaldabex.xuetianxia.ui.teacher.control;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.BottomScrollView;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;


import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherJoinAgreeActivity extends Activity {

    /**
     * Row holding the agreement checkbox; it is made visible only by mHandler.
     */
    private LinearLayout ll_aggreement;

    /**
     * Drives the join button's countdown; created in timer().
     */
    private CountDownTimer mCountDownTimer;

    private WebView mWb_url;
    private IconFontTextView backButton;
    private TTfTextView tv_join;
    private AppCompatCheckBox cb_agreement;
    private BottomScrollView scroll;
    /**
     * Holds the agreement HTML from the last successful fetch; it stays empty if the fetch fails
     * or its code is not 1.
     */
    private String mockValue = "";
    /**
     * Read only in initEvent, which runs once per onCreate, so every new instance starts the
     * countdown.
     */
    private boolean mIsFirst = true;
    private TTfTextView tv_title;
    private View statusBarView;

    /**
     * Any message, whatever its what value, reveals the join button and the agreement row.
     * setIntroData sends one a second after loading the agreement, so neither appears while the
     * fetch is pending or after it fails.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tv_join.setVisibility(View.VISIBLE);
            ll_aggreement.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Finds the platform's status bar background view by resource name and caches it. If the
     * lookup fails, the field stays null and the lookup is retried on the next call, so a later
     * layout-change call can still find the view.
     */
    private void initStatusBar() {
        if (statusBarView == null) {
            int resourceId = getResources().getIdentifier("statusBarBackground", "id", "android");
            statusBarView = getWindow().findViewById(resourceId);
        }
        if (statusBarView != null) {
            statusBarView.setBackgroundResource(R.drawable.bg_gradient);
        }

    }

    /**
     * Hook for subclasses; returning false skips all the status bar painting set up in onCreate.
     */
    protected boolean isStatusBar() {
        /**
         * 子类可以根据需要重载该方法
         */
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning false removes this idle handler after one run. The status bar is therefore
        // painted once the main queue first goes idle, and the layout listener is added only once;
        // that listener then repaints on every later layout of the decor view.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                if (isStatusBar() == true) {
                    initStatusBar();
                    getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                            initStatusBar();
                        }
                    });
                }
                return false;

            }
        });

        // initView must run before initData and initEvent, because both use the views it looks up.
        setContentView(R.layout.activity_teacher_join_agree);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        mWb_url = (WebView) findViewById(R.id.wb_url);
        backButton = (IconFontTextView) findViewById(R.id.backButton);
        scroll = (BottomScrollView) findViewById(R.id.scroll);
        cb_agreement = (AppCompatCheckBox) findViewById(R.id.cb_agreement);
        tv_title = (TTfTextView) findViewById(R.id.tv_title);
        tv_join = (TTfTextView) findViewById(R.id.tv_join);
        ll_aggreement = (LinearLayout)findViewById(R.id.ll_aggreement);
        tv_title.setText("入驻在线名师");

        // Mixed content mode exists only from API 21; older versions keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWb_url.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
          }

        // Any certificate error cancels that load instead of proceeding with it.
        mWb_url.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }


    private void initData() {
        fetchTeacherJoinAgreementData();
    }

    private void initEvent() {
        if (mIsFirst) {
            timer();
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("result", false);
                // Every exit reports RESULT_OK. The real outcome is the boolean
                // "result" extra, which callers have to read.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Disabled here as well as in each tick, so the button can't be tapped before the first
        // tick runs.
        tv_join.setEnabled(false);
        tv_join.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // If the box is unchecked, no request is sent and only a prompt is shown.
                if (cb_agreement.isChecked()) {
                    // The token stored under "token" in Session goes out as a bearer Authorization
                    // header.
                    OkHttpUtils.post().addHeader("Authorization", "bearer " + getPreferencesToken())
                            .url(Config.URL_SERVER + "/organization_user/xtx").build().execute(new CustomCallback() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                            AppLog.i("onFailure = " + e.toString());
                            T.s(MainApplication.getmContext().getResources().getString(R.string.join_fail));
                        }

                        @Override
                        public void onSuccess(String response) {
                            AppLog.i("response = " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only code 1 counts as success; any other code shows the same
                                // text as a network failure.
                                if (jsonObject.optInt("code") == 1) {
                                    //是否已经是老师
                                    Session.setInt("is_teacher", 1);
                                    int tCount = jsonObject.optJSONObject("result").optInt("total_teacher_count");
                                    Intent intent = new Intent(TeacherJoinAgreeActivity.this, TeacherJoinSuccessActivity.class);
                                    AppLog.i("----------type = type");
                                    // Forwards the caller's "type" extra unchanged, or -1 if it is
                                    // absent; the success screen uses it to choose its button
                                    // label and action.
                                    intent.putExtra("type", getIntent().getIntExtra("type", -1));
                                    intent.putExtra("total_teacher_count", tCount);
                                    startActivityForResult(intent, 1);
                                } else {
                                    T.s(MainApplication.getmContext().getResources().getString(R.string.join_fail));
                                }


                            } catch (JSONException e) {
                                // A malformed body is only printed, and the user sees no message.
                                e.printStackTrace();
                            }
                        }
                    });

                } else {

                    T.s("请同意学天下入驻协议");
                }


            }
        });


    }

    //名师入驻协议  /config/name/TEACHER_REGISTER_LICENSE
    public void fetchTeacherJoinAgreementData() {
        String url = Config.URL_SERVER + "/config/name/TEACHER_REGISTER_LICENSE";
        OkHttpUtils.get().url(url).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failure is only logged; the scroll view and join controls stay as the layout
                // set them.
                AppLog.e(e.toString());

            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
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


    public void setIntroData(String introduction) {
        // Appends a style rule that scales images down to the WebView's width instead of letting
        // them overflow.
        introduction +="<style>img { max-width: 100% }</style>";
        mWb_url.loadDataWithBaseURL(null, introduction, "text/html", "utf-8", null);
        scroll.setVisibility(View.VISIBLE);
        // Reveals the join controls one second after the content is handed to the WebView.
        mHandler.sendEmptyMessageDelayed(1, 1000);

    }

    public String getPreferencesToken() {
        return Session.getString("token");
    }

    private void timer() {
        // 3800 ms with 1000 ms ticks: the first tick comes at once with about 3800 left, which
        // shows (3) by integer division, then about (2) and (1). With about 800 left, less than
        // one interval, onFinish runs instead of another tick, so the label counts 3, 2, 1 and
        // then enables the button.
        mCountDownTimer = new CountDownTimer(3800, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_join.setEnabled(false);
                tv_join.setText("立即入驻" + "(" + millisUntilFinished / 1000 + ")");
            }

            @Override
            public void onFinish() {
                tv_join.setEnabled(true);
                tv_join.setText("立即入驻");
                mCountDownTimer.cancel();
                mIsFirst = false;
            }
        }.start();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the success screen (request code 1), and only when it returned data. The
        // boolean "result" is copied into this screen's own result before it closes, so the caller
        // sees the same outcome. Without data, this screen stays open.
        if (null != data && requestCode == 1) {
            boolean result = data.getBooleanExtra("result", false);
            if (result) {
                Intent intent = new Intent();
                intent.putExtra("result", true);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("result", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("result", false);
        setResult(RESULT_OK, intent);
        finish();
    }
}
