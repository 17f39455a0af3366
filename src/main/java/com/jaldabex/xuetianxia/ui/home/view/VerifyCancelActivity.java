/*
 * Runs account cancellation in three server steps, each sent with the session token as a bearer
 * header. First a code is sent to an 11-character phone number and a countdown starts on the send
 * button. Next the 6-character code is checked against that number. On success a dialog asks the
 * user to type their stored user name, and a match posts the cancellation and opens
 * ConfirmCancelActivity. The countdown timer and the dialog are kept in fields so they can be
 * replaced or stopped, and onDestroy stops both.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.jaldabex.xuetianxia.widget.CancelAccountDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyCancelActivity extends BaseActivity {
    private EditText phoneEditText;//手机编辑框
    private ImageButton deletePhoneImageButton;//手机号删除按钮
    private TTfTextView tvSendCheckcode;//验证码按钮
    private EditText checkEditText;//验证码编辑框
    private ImageButton deletecheckImageButton;//验证码删除按钮
    private TTfTextView tv_confirm;

    /**
     * Holds at most one live countdown. timer() cancels the old one before starting a new one, and
     * onDestroy cancels it too.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_cancel);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        super.setTitle("账号注销");
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        deletePhoneImageButton = (ImageButton) findViewById(R.id.deletePhoneImageButton);
        tvSendCheckcode = (TTfTextView) findViewById(R.id.tv_send_checkcode);
        checkEditText = (EditText) findViewById(R.id.checkEditText);
        deletecheckImageButton = (ImageButton) findViewById(R.id.deletecheckImageButton);
        tv_confirm = (TTfTextView) findViewById(R.id.tv_confirm);
    }

    public void initData() {

    }

    public void initEvent() {
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit of the phone box, so the clear button and the send button's
                // enabled state follow the text as it is typed.
                setDeletePhoneImageButtonVisibility();
                setTimerEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        checkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setDeletecheckImageButtonVisibility();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        deletePhoneImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneEditText.setText("");
                setDeletePhoneImageButtonVisibility();
            }
        });
        deletecheckImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkEditText.setText("");
                setDeletecheckImageButtonVisibility();
            }
        });
        tvSendCheckcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The phone is trimmed before both checks, so " 13800000000 " counts as 11
                // characters and is sent without the spaces.
                if (TextUtils.isEmpty(phoneEditText.getText().toString().trim())) {
                    T.s("请输入手机号");
                }else {
                    if (phoneEditText.getText().toString().trim().length() == 11) {
                        reSendCodeMessage(phoneEditText.getText().toString().trim());
                    } else {
                        T.s("请输入正确的手机号");
                    }
                }

            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and the first failure shows its toast and stops. The code
                // must be exactly 6 characters before postCheckCode is called.
                if (phoneEditText.getText().toString().trim().equals("")) {
                    T.s("手机号不能为空");
                }else if(phoneEditText.getText().toString().trim().length() != 11){
                    T.s("请输入正确的手机号");
                } else if (checkEditText.getText().toString().trim().equals("")) {
                    T.s("验证码不能为空");
                }else if(checkEditText.getText().toString().length() != 6){
                    T.s("请输入正确的验证码");
                } else {
                    postCheckCode(phoneEditText.getText().toString().trim());
                }

            }
        });
    }



    /**
     * 根据手机号输入内容显示或隐藏删除按钮
     *
     */
    public void setDeletePhoneImageButtonVisibility() {
        if (!phoneEditText.getText().toString().trim().equals("")) {
            deletePhoneImageButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's space in the layout, while the code box's clear button
            // below uses GONE and gives its space up.
            deletePhoneImageButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setDeletecheckImageButtonVisibility() {
        if (!checkEditText.getText().toString().trim().equals("")) {
            deletecheckImageButton.setVisibility(View.VISIBLE);
        } else {
            deletecheckImageButton.setVisibility(View.GONE);
        }
    }

    private void setTimerEnabled() {
        // Enabled exactly when the trimmed phone is 11 characters long, e.g. 10 or 12 characters
        // disable it.
        if (phoneEditText.getText().toString().trim().length() == 11) {
            tvSendCheckcode.setEnabled(true);
        } else {
            tvSendCheckcode.setEnabled(false);
        }
    }

    public void setSubmitButtonEnabled() {
        if (phoneEditText.getText().toString().trim().length() == 11 && checkEditText.getText().toString().trim().length() == 6) {
            tv_confirm.setEnabled(true);
        } else {
            tv_confirm.setEnabled(false);
        }
    }

    //重新获取验证码
    public void reSendCodeMessage(String phone) {
        showProgressDialog(this, "loading...");
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        String url = Config.URL_SERVER + "/log_off_user/phone_code";

        PostFormBuilder builder = OkHttpUtils.post().url(url)
                .addHeader("Authorization", "bearer " + Session.getString("token"));

        builder.params(params)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject jo;
                try {
                    // The progress dialog is hidden before parsing, so it also goes away when the
                    // reply is not valid JSON.
                    hideProgressDialog();
                    jo = new JSONObject(response);
                    // optInt gives 0 when "code" is absent, so only an explicit 1 counts as
                    // success. Anything else shows the server's "message", which is empty if
                    // missing.
                    if (1 == jo.optInt("code")) {
                        getSendCodeSuccess();
                    } else {
                        T.l(jo.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void getSendCodeSuccess() {
        timer();
    }

    private void timer() {
        // Cancelling first stops an earlier countdown from writing to the same label after a
        // resend.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // With 60800 ms and 1000 ms steps, the first tick has about 60800 ms left and shows
        // "60s后再次获取", since integer division drops the remainder. Later ticks count down from
        // there.
        mCountDownTimer = new CountDownTimer(60800, 1000) {
            public void onTick(long millisUntilFinished) {
                tvSendCheckcode.setText(millisUntilFinished / 1000 + "s后再次获取");
                // Disabling on every tick keeps the button off for the whole countdown, even after
                // the phone watcher's setTimerEnabled has switched it back on.
                tvSendCheckcode.setEnabled(false);
            }

            public void onFinish() {
                tvSendCheckcode.setText("获取验证码");
                // At the end the button comes back only if the box still holds 11 characters.
                // Otherwise it waits for the phone watcher.
                if (phoneEditText.getText().toString().trim().length() == 11) {
                    tvSendCheckcode.setEnabled(true);
                }
                mCountDownTimer.cancel();
            }
        }.start();
    }

    public void postCheckCode(String phone) {
        showProgressDialog(this, "loading...");
        HashMap<String, String> params = new HashMap<>();
        params.put("code", checkEditText.getText().toString());
        // The phone goes into the URL path and the code is sent untrimmed as a form field.
        String url = Config.URL_SERVER + "/log_off_user/check_code/" + phone;

        PostFormBuilder builder = OkHttpUtils.post().url(url)
                .addHeader("Authorization", "bearer " + Session.getString("token"));

        builder.params(params)
                .build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject jo;
                try {
                    hideProgressDialog();
                    jo = new JSONObject(response);
                    if (1 == jo.optInt("code")) {
                        confirmDialog();
                    } else {
                        T.l(jo.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Kept as a field so cancelClick and onDestroy can dismiss it. Each confirmDialog call
     * replaces it with a new dialog.
     */
    private CancelAccountDialog dialog;

    private void confirmDialog() {
        // The stored user name is shown in colour through Html.fromHtml, so the user knows which
        // text to type.
        String tipHtml = "请输入该账号的用户名<font color=#3F8CFD>" + Session.getString("name") + "</font>,<br/>点击确认注销，该登录账号将被注销";
        dialog = new CancelAccountDialog(this, R.style.Alert_Dialog_Style, "注销账号", Html.fromHtml(tipHtml), "取消", "确认注销");
        dialog.setiOkClickCallback(new CancelAccountDialog.IOkClickCallback() {
            @Override
            public void okClick(ContainsEmojiEditText et_content) {
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    T.s("用户名不能为空");
                    return;
                }
                // The trimmed input must equal the stored name exactly (String.equals is
                // case-sensitive) before the cancellation request is sent.
                if (Session.getString("name").equals(et_content.getText().toString().trim())) {
                    postConfirmCancel();
                } else {
                    T.s("请输入正确的用户名");
                }
            }

            @Override
            public void cancelClick() {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centres the dialog horizontally, places it by the y offset, and fixes its size at 300 by
        // 190 dp, converted to pixels by DensityUtil.dp2px.
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.y = 250;
        lp.width = DensityUtil.dp2px(this, 300);//dialog的宽
        lp.height = DensityUtil.dp2px(this, 190);//dialog的高
        window.setAttributes(lp);
        dialog.show();
    }


    public void postConfirmCancel() {
        showProgressDialog(this, "loading...");
        String url = Config.URL_SERVER + "/log_off_user/add_transition";

        PostFormBuilder builder = OkHttpUtils.post().url(url)
                .addHeader("Authorization", "bearer " + Session.getString("token"));

        // Sends no form parameters, so only the bearer token tells the server which account to
        // cancel.
        builder.build().execute(new CustomCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                hideProgressDialog();
            }

            @Override
            public void onSuccess(String response) {
                JSONObject jo;
                try {
                    hideProgressDialog();
                    jo = new JSONObject(response);
                    if (1 == jo.optInt("code")) {
                        // Opens the next screen without finishing this one.
                        Intent intent = new Intent(mActivity, ConfirmCancelActivity.class);
                        startActivity(intent);
                    } else {
                        T.l(jo.optString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog's window from outliving the activity, and cancelling
        // the timer stops ticks from touching its views after destruction.
        if(dialog != null){
            dialog.dismiss();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
