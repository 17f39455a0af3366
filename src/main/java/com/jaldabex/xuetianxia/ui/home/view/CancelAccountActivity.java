/*
 * Shows the account-cancellation notice: it requests the explanation text and a service phone
 * number from the server and renders both as HTML. Tapping the phone text dials customer service,
 * and the next button opens VerifyCancelActivity. onCreate looks up the views, then sends the
 * request, then wires the listeners, so the text views exist before the asynchronous response
 * writes into them.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.aaa.utils.ActivityStartUtils;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.ScreenShot;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号注销
 */
public class CancelAccountActivity extends BaseActivity {

    private TTfTextView tv_content;
    private TTfTextView tv_phone;
    private TTfTextView tv_next;
    protected AlertDialog teacherAlertDialog;
    public ScreenShot mScreenShot = ScreenShot.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        setTitle("账号注销");

        tv_content = (TTfTextView) findViewById(R.id.tv_content);
        tv_phone = (TTfTextView) findViewById(R.id.tv_phone);
        tv_next = (TTfTextView) findViewById(R.id.tv_next);
    }

    public void initData() {
        getCancelContent();
    }

    public void initEvent() {
        tv_phone.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //联系客服
                ActivityStartUtils.dialToCustomServer(CancelAccountActivity.this);
            }
        });
        tv_next.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //下一步
                Intent intent = new Intent(mActivity, VerifyCancelActivity.class);
                startActivity(intent);
            }
        });
    }

    //获取注销说明
    public void getCancelContent() {

        // The progress dialog opened here is closed in both the failure and the success callback.
        showProgressDialog(CancelAccountActivity.this, "loading...");

        // The endpoint is the server base URL plus /log_off_user. It is sent as a GET, with the
        // stored token as a bearer Authorization header.
        String URL = Config.URL_SERVER;
        URL += "/log_off_user";
        OkHttpUtils.get()
                .url(URL)
                .addHeader("Authorization", "bearer " + Session.getString("token"))
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // On a network or HTTP failure the spinner is closed and the exception
                        // text is shown as a toast, leaving the layout's default texts in place.
                        hideProgressDialog();
                        T.s(e.toString());
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            // The spinner is hidden before parsing, so it also closes when the
                            // response is not valid JSON and the catch below only logs the error.
                            hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Only code 1 updates the screen. Any other code, or a missing code
                            // (optInt then gives 0), leaves the page unchanged with no message.
                            if (code == 1) {
                                JSONObject resultObject = jsonObject.optJSONObject("result");
                                if (resultObject != null) {
                                    // optString returns an empty string for absent keys, so each
                                    // field is written only when the server sent text for it.
                                    // Html.fromHtml turns any markup in body or tel into styled
                                    // text.
                                    String body = resultObject.optString("body");
                                    String tel = resultObject.optString("tel");
                                    if (!TextUtils.isEmpty(body)) {
                                        tv_content.setText(Html.fromHtml(body));
                                    }
                                    if (!TextUtils.isEmpty(tel)) {
                                        tv_phone.setText(Html.fromHtml(tel));
                                    }
                                } else {
                                    // When result is missing or is not a JSON object, its raw
                                    // string value is shown in a toast instead.
                                    T.s("result=" + jsonObject.optString("result"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
