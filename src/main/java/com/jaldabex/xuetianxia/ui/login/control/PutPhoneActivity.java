/*
 * Binds a phone number to the signed-in account: the user enters an 11-character number, requests
 * a verification code, enters the 6-character code and submits. Text watchers re-evaluate the
 * submit button, the clear buttons and the send-code link on every edit. The send-code link also
 * depends on whether mCountDownTimer is running. fetchCheckCode sends a signed GET, and on success
 * timer starts a countdown that blocks new requests until onFinish clears the timer. putPhone
 * sends number and code by PUT, and the reply code chooses between returning RESULT_OK to the
 * caller, a full logout that jumps to MainActivity, or showing the server's message.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.TimeUtil;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加手机号
 */

public class PutPhoneActivity extends BaseActivity {
    private EditText phoneEditText;
    private ImageButton deletePhoneImageButton;
    private LinearLayout ll_okCheckBox;
    private CheckBox okCheckBox;
    private Button submitButton;
    private IconFontTextView backButton;
    private TTfTextView tvTitle, nextTextView, tvSendCheckcode;
    private EditText checkEditText;
    private ImageButton deletecheckImageButton;
    private RelativeLayout rlBind;

    public String uInfoUrl;
    /**
     * Non-null only while a countdown runs; setTimerEnabled reads this to keep the send link
     * disabled, and onFinish and onDestroy reset it to null.
     */
    private CountDownTimer mCountDownTimer;
    private UserInfoBean mUserInfoBean;
    public UserInfoBean userInfoBean = new UserInfoBean();

    private String token;
    /**
     * Name of the SharedPreferences file that logout wipes.
     */
    private String HISTORY = "SEARCH_HISTORY_COURSE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_get_message);

        // initView must run first because initData and initEvent dereference the views it binds.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        deletePhoneImageButton = (ImageButton) findViewById(R.id.deletePhoneImageButton);
        ll_okCheckBox = (LinearLayout) findViewById(R.id.ll_okCheckBox);
        submitButton = (Button) findViewById(R.id.submitButton);
        backButton = (IconFontTextView) findViewById(R.id.backButton);
        tvTitle = (TTfTextView) findViewById(R.id.tv_title);
        nextTextView = (TTfTextView) findViewById(R.id.nextTextView);
        tvSendCheckcode = (TTfTextView) findViewById(R.id.tv_send_checkcode);
        checkEditText = (EditText) findViewById(R.id.checkEditText);
        deletecheckImageButton = (ImageButton) findViewById(R.id.deletecheckImageButton);
        rlBind = (RelativeLayout) findViewById(R.id.rl_bind);
    }

    private void initData() {
        tvTitle.setText("添加手机号");
        submitButton.setText("完成");
        phoneEditText.setTextColor(getResources().getColor(R.color.text_light_grey));
        phoneEditText.setEnabled(true);
        ll_okCheckBox.setVisibility(View.GONE);
        rlBind.setVisibility(View.GONE);
        nextTextView.setVisibility(View.GONE);
    }

    private void initEvent() {
        // Starts disabled; setTimerEnabled is what first enables it, once the phone field holds 11
        // characters.
        tvSendCheckcode.setEnabled(false);
        backButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every keystroke recomputes all three states from the current text; nothing is
                // cached between edits.
                setSubmitButtonEnabled();
                setDeletePhoneImageButtonVisibility();
                setTimerEnabled();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        checkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // setTimerEnabled is not called here because the send link depends only on the
                // phone field.
                setSubmitButtonEnabled();
                setDeletecheckImageButtonVisibility();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        deletePhoneImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") also fires the phone watcher, so the submit and send-link states
                // update along with the clear button.
                phoneEditText.setText("");
                setDeletePhoneImageButtonVisibility();
            }
        });
        deletecheckImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEditText.setText("");
                setDeletecheckImageButtonVisibility();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();

            }
        });
        tvSendCheckcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The number already has 11 trimmed characters, since the link is only enabled at
                // that length.
                fetchCheckCode(phoneEditText.getText().toString().trim());
            }
        });

    }


    public void setSubmitButtonEnabled() {
        // Only lengths are checked, not that the characters are digits, and trim removes only
        // outer spaces. Example: an 11-digit number with code "12345" keeps submit disabled;
        // typing a sixth character enables it.
        if (phoneEditText.getText().toString().trim().length() == 11 && checkEditText.getText().toString().trim().length() == 6) {
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setEnabled(true);
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.white_transparent));
            submitButton.setEnabled(false);
        }
    }

    public void setDeletePhoneImageButtonVisibility() {
        if (!(phoneEditText.getText().toString().trim().equals(""))) {
            deletePhoneImageButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's layout space, unlike the code field's clear button,
            // which uses GONE.
            deletePhoneImageButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setDeletecheckImageButtonVisibility() {
        if (!(checkEditText.getText().toString().trim().equals(""))) {
            deletecheckImageButton.setVisibility(View.VISIBLE);
        } else {
            deletecheckImageButton.setVisibility(View.GONE);
        }
    }

    private void setTimerEnabled() {
        // A running countdown keeps the link disabled even when the number is complete, so a
        // number edited mid-countdown cannot trigger a second request.
        if (phoneEditText.getText().toString().trim().length() == 11 && mCountDownTimer == null) {
            tvSendCheckcode.setEnabled(true);
        } else {
            tvSendCheckcode.setEnabled(false);
        }
    }

    public void submit() {
        String phone = phoneEditText.getText().toString().trim();
        String checkcode = checkEditText.getText().toString().trim();
        putPhone(phone, checkcode);
    }

    private void putPhone(final String phone, String checkcode) {
        String url = Config.URL_SERVER + "/account/phone";
        // Token, phone and code all travel in the query string; the fixed body exists because
        // OkHttp requires a PUT request to carry one.
        OkHttpUtils.put().url(url + "?token=" + getPreferencesToken() + "&phone=" + phone + "&code=" + checkcode)
                .requestBody(RequestBody.create(null, "anything"))
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A network failure shows only this generic toast, while server-side
                        // rejections show the server's message below.
                        T.l("手机号绑定失败");
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Code 1 stores the number in Session and hands is_success=true with
                            // RESULT_OK back to the activity that started this one.
                            if (code == 1) {
                                T.l("手机号绑定成功");

                                Session.setString("phone", phone);

                                Intent intent = new Intent();
                                intent.putExtra("is_success", true);
                                setResult(RESULT_OK, intent);
                                finish();

                            } else if (code == 2) {
                                // Code 2 means the binding succeeded but the session must be
                                // rebuilt. The login flag and token are cleared, logout wipes
                                // local state, and MainActivity opens with CLEAR_TOP. CLEAR_TOP
                                // removes this activity only if MainActivity sits below it in the
                                // task, since finish is not called here.
                                T.l("手机号绑定成功,请重新登录");
                                Session.setBoolean("islogin", false);
                                setPreferencesToken("");

                                logout();

                                Intent intent = new Intent();
                                intent.setClass(getBaseContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            } else {
                                // Any other code shows the server's message. A JSONException is
                                // only printed, so a malformed reply gives the user no feedback.
                                T.l(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取验证码
     *
     * @param phone
     */
    private void fetchCheckCode(String phone) {
        // The dialog is hidden in both callbacks, so every request path closes it.
        showProgressDialog(this, "loading...");
        String KEY = "YOUR_SIGN_KEY";
        String rule = "check_mobile";

        String timestamp = TimeUtil.getCurrentFormatTime();

        //sign参数的生成方式
        HashMap<String, String> map = new HashMap<>();
        map.put("timestamp", timestamp);
        // The sign is the MD5 of "app", rule, phone, KEY and timestamp concatenated in that order.
        // The same timestamp is also sent as a parameter, so both carry one value.
        String sign = DeviceUtils.getMD5Code("app" + rule + phone + KEY + timestamp);
        map.put("sign", sign);

        //获取验证码的url
        String url = Config.URL_SERVER_GET_VERIFY2 + "/" + rule + "/" + phone;

        // Rule and phone go in the path; timestamp and sign are added as query parameters of the
        // GET.
        OkHttpUtils.get().url(url).params(map).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                try {
                    // Hiding before parsing closes the dialog even when the reply is not valid
                    // JSON.
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (1 == code) {
                        // The countdown starts only after the server accepts the request, so a
                        // rejected request leaves the link clickable.
                        timer();
                    } else {
                        T.l(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取验证码计时
     */
    private void timer() {
        // Example: 60 * 1000 + 800 = 60800 ms. The first tick computes 60800 / 1000 = 60 by
        // integer division and shows 60s instead of 59.
        mCountDownTimer = new CountDownTimer(60 * 1000 + 800, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCheckcode.setText(millisUntilFinished / 1000 + "s后再次获取");
                // Re-disabling on each tick keeps the link off during the countdown regardless of
                // other state changes.
                tvSendCheckcode.setEnabled(false);

            }

            @Override
            public void onFinish() {
                tvSendCheckcode.setText("获取验证码");

                // The link is re-enabled only if the number is still complete; otherwise the phone
                // watcher enables it later through setTimerEnabled.
                if (phoneEditText.getText().toString().trim().length() == 11) {
                    tvSendCheckcode.setEnabled(true);
                }
                // Nulling the field is what lets setTimerEnabled enable the link again; cancel on
                // an already finished timer has no further effect.
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks from updating views of a destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * 退出的时候清空所有的信息
     */
    private void logout() {
        // The message count is zeroed and an event is posted so that EventBus subscribers to
        // TTEvent can refresh from the new value.
        Session.setInt("msg_num", 0);

        EventBus.getDefault().post(new TTEvent("msg_num"));

        //退出极光推送
        JPushInterface.setAlias(this, "", null);

        // clearSession runs after the msg_num write above, so that value is cleared along with the
        // rest of the session.
        Session.clearSession();
        //清空搜索历史记录
        SharedPreferences search_history_preferences = getSharedPreferences(HISTORY, MODE_PRIVATE);
        SharedPreferences.Editor editor = search_history_preferences.edit();
        // commit writes synchronously, so the history is already empty when logout returns.
        editor.clear().commit();

        //退出环信
        logoutEaseChat();
    }

    /**
     * 退出环信
     */
    private void logoutEaseChat() {
        // All three callbacks are empty, so a failed chat logout is silently ignored and nothing
        // waits for it to finish.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }
}
