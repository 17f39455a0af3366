/*
 * Binds a phone number to the logged-in account. The user types an 11-digit number, requests a
 * verification code, enters the 6-digit code and submits both in a PUT to "/account/phone",
 * authorized with the stored token. Text watchers keep the submit button, the delete icon and the
 * send-code link in step with the inputs. A countdown started after a successful code request
 * disables the send-code link for about a minute. The server's "code" field decides the outcome: 1
 * stores the phone and returns RESULT_OK, 2 clears the local login and opens MainActivity, and any
 * other value shows the server's message.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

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
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证手机号
 */
public class SetPhoneActivity extends BaseActivity {

    public UserInfoBean userInfoBean = new UserInfoBean();
    private IconFontTextView deletePhoneImageButton;
    private TTfTextView submitButton;
    private EditText phoneEditText, checkEditText;
    private CircleImageView gravatarImageView;
    public String uInfoUrl;
    private UserInfoBean mUserInfoBean;
    private String gravatarURL;
    private String platform;
    private TTfTextView tvSendCheckcode;
    /**
     * Kept so that timer() can cancel a running countdown before starting another, and so that
     * onDestroy can stop it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Name of the SharedPreferences file that logout empties.
     */
    private String HISTORY = "SEARCH_HISTORY_COURSE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_phone);
        initView();
        initData();
        initEvent();
    }


    private void initView() {
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        deletePhoneImageButton = (IconFontTextView) findViewById(R.id.deletePhoneImageButton);
        submitButton = (TTfTextView) findViewById(R.id.submitButton);
        gravatarImageView = (CircleImageView) findViewById(R.id.gravatarImageView);
        tvSendCheckcode = (TTfTextView) findViewById(R.id.tv_send_checkcode);
        checkEditText = (EditText) findViewById(R.id.checkEditText);
    }

    private void initData() {
        gravatarURL = Session.getString("gravatar");

        AppLog.i("gravatarURL = " + gravatarURL);
        // The avatar is loaded only when Session holds a non-empty URL; otherwise the layout's
        // default image stays.
        if (!CommonUtils.isEmpty(gravatarURL)) {
            GlideImgManager.loadImageCircle(this, gravatarURL, gravatarImageView);
        }
        phoneEditText.setEnabled(true);
    }


    private void initEvent() {
        // The link starts disabled. It is enabled only by setTimerEnabled, when the phone field
        // reaches 11 characters, or by the countdown's onFinish.
        tvSendCheckcode.setEnabled(false);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitButtonEnabled();
                setDeletePhoneImageButtonVisibility();
                // setTimerEnabled does not look at the countdown. Editing the phone to 11
                // characters mid-countdown enables the link until the next onTick disables it
                // again.
                setTimerEnabled();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        checkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code field affects only the submit button; the send-code link depends on the
                // phone alone.
                setSubmitButtonEnabled();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        deletePhoneImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText fires the phone watcher, so the submit and send-code states update as
                // well.
                phoneEditText.setText("");
                setDeletePhoneImageButtonVisibility();
            }
        });

        // Only changes the text colour as press feedback. Returning false lets the click listener
        // below still receive the tap.
        submitButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        submitButton.setTextColor(getResources().getColor(R.color.red_uncommitable));
                        break;
                    case MotionEvent.ACTION_UP:
                        submitButton.setTextColor(getResources().getColor(R.color.red_commitable));
                        break;
                }
                return false;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        tvSendCheckcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Sends the trimmed phone text. The link is enabled only when that text is 11
                // characters long.
                fetchCheckCode(phoneEditText.getText().toString().trim());
            }
        });

    }

    public void setSubmitButtonEnabled() {
        // Both lengths are checked after trimming: an 11-character phone with a 6-character code
        // enables submit, while a 5-character code or a 12-character phone disables it.
        if (phoneEditText.getText().toString().trim().length() == 11 && checkEditText.getText().toString().trim().length() == 6) {
            submitButton.setTextColor(getResources().getColor(R.color.red_commitable));
            submitButton.setEnabled(true);
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.red_uncommitable));
            submitButton.setEnabled(false);
        }
    }

    public void setDeletePhoneImageButtonVisibility() {
        // INVISIBLE, unlike GONE, keeps the icon's space in the layout when it is hidden.
        if (!phoneEditText.getText().toString().trim().equals("")) {
            deletePhoneImageButton.setVisibility(View.VISIBLE);
        } else {
            deletePhoneImageButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setTimerEnabled() {
        if (phoneEditText.getText().toString().trim().length() == 11) {
            tvSendCheckcode.setEnabled(true);
        } else {
            tvSendCheckcode.setEnabled(false);
        }
    }

    public void submit() {
        // Declared final because putPhone's callback reads it to store the number in Session.
        final String phone = phoneEditText.getText().toString().trim();
        String checkcode = checkEditText.getText().toString().trim();
        putPhone(phone, checkcode);
    }

    private void putPhone(final String phone, String checkcode) {
        String url = Config.URL_SERVER + "/account/phone";
        // Both values are encoded by CommonUtils.encode and added with addEncoded, which tells
        // OkHttp they are already encoded, so they are not encoded a second time.
        FormBody.Builder builder = new FormBody.Builder()
                .addEncoded("phone", CommonUtils.encode(phone))
                .addEncoded("code", CommonUtils.encode(checkcode));
        RequestBody fromBody = builder.build();

        OkHttpUtils.put()
                .url(url)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .requestBody(fromBody)
                .build()
                .execute(new CustomCallback() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A network failure is only logged; the user sees no message.
                        AppLog.i(" e" + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            // Storing the phone in Session also means onDestroy finds it non-empty
                            // and skips the "showDialog" event. The result intent carries
                            // is_success true for the caller.
                            if (code == 1) {
                                T.l("手机号绑定成功");
                                Session.setString("phone", phone);
                                Intent intent = new Intent();
                                intent.putExtra("is_success", true);
                                setResult(RESULT_OK, intent);
                                hideProgressDialog();
                                finish();
                            } else if (code == 2) {
                                T.l("手机号绑定成功,请重新登录");
                                Session.setBoolean("islogin", false);
                                setPreferencesToken("");
                                logout();
                                Intent intent = new Intent();
                                intent.setClass(getBaseContext(), MainActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            } else {
                                T.l(jsonObject.optString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void fetchCheckCode(String phone) {
        // The dialog is shown before the request and hidden in both the failure and success
        // callbacks.
        showProgressDialog(this, "loading...");
        String mode = "check_mobile";
        // mode and phone become path segments, giving "<verify server>/check_mobile/<phone>".
        String url = Config.URL_SERVER_GET_VERIFY + "/" + mode + "/" + phone;
        OkHttpUtils.get().url(url).build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject;
                try {
                    hideProgressDialog();
                    jsonObject = new JSONObject(response);
                    // Only code 1 starts the countdown. Otherwise the server's message is shown
                    // and the link stays as it was.
                    if (1 == (jsonObject.optInt("code"))) {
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

    private void timer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // A total of 60800 ms with a 1000 ms interval makes the first tick read about 60800 ms,
        // shown as 60s. Each later tick is about one second lower until onFinish.
        mCountDownTimer = new CountDownTimer(60800, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction: 59650 ms shows as 59.
                tvSendCheckcode.setText(millisUntilFinished / 1000 + "s后重试");
                tvSendCheckcode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tvSendCheckcode.setText("获取验证码");
                // Re-enables the link only if the phone field still holds 11 characters; otherwise
                // the watcher enables it once the number is complete.
                if (phoneEditText.getText().toString().trim().length() == 11) {
                    tvSendCheckcode.setEnabled(true);
                }
                mCountDownTimer.cancel();
            }
        }.start();
    }

    private void logout() {
        Session.setInt("msg_num", 0);
        EventBus.getDefault().post(new TTEvent("msg_num"));
        // Resets the JPush alias for this device as part of logging out.
        JPushInterface.setAlias(this, "", null);
        Session.clearSession();
        SharedPreferences preferences = getSharedPreferences(HISTORY, Activity.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = preferences.edit();
        // commit writes the cleared preferences synchronously, before the chat logout starts.
        mEditor.clear().commit();
        logoutEaseChat();
    }

    private void logoutEaseChat() {
        // All three callbacks are empty, so the result of the chat logout is not acted on.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onTick and onFinish don't update views after the activity is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        AppLog.i("------------");
        //如果手机号没有绑定那么就抛出事件
        if (CommonUtils.isEmpty(Session.getString("phone"))) {
            EventBus.getDefault().post(new TTEvent("showDialog"));
        }
    }
}
