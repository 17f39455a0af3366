/*
 * Confirms a texted verification code for the phone number stored in Session under "phone" before
 * a password reset. Tapping the send label asks FetchVerifyCodeBS for a code and reveals the tip
 * row, but the 60-second resend countdown starts only when a TTEvent "verifyCode/get" arrives over
 * EventBus. Each edit updates the submit and clear buttons, and submit posts the phone and code to
 * the server's check endpoint. On success it opens ForgetResetPassActivity, passing the server's
 * "result" as "code". This screen stays open until a "finish/ForgetGetMessageActivity" event
 * closes it.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.account.model.FetchVerifyCodeBS;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetGetMessageActivity extends BaseActivity {


    private EditText checkEditText;
    private ImageButton deletecheckImageButton;
    private Button submitButton;
    private IconFontTextView backButton;
    private TTfTextView tvTitle;
    private TTfTextView tvPhone;
    private TTfTextView   tvSendCheckcode;
    private LinearLayout llMessageTip;
    /**
     * Set only by timer(), so it is null until the first "verifyCode/get" event; onDestroy checks
     * for that before cancelling.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Built when the activity object is constructed, so it captures the Session phone as it was at
     * that moment, not at click time.
     */
    private FetchVerifyCodeBS userBSGetVerify = new FetchVerifyCodeBS(this,"check_mobile_exists", Session.getString("phone"));


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_get_message);

        // Registration must come before any code request so that the "verifyCode/get" event that
        // starts the countdown is not missed; onDestroy undoes it.
        EventBus.getDefault().register(this);

        initView();

        initData();

        initEvent();
    }

    private void initView() {
        checkEditText = (EditText) findViewById(R.id.checkEditText);
        deletecheckImageButton = (ImageButton) findViewById(R.id.deletecheckImageButton);
        submitButton = (Button) findViewById(R.id.submitButton);
        backButton = (IconFontTextView) findViewById(R.id.backButton);
        tvTitle = (TTfTextView) findViewById(R.id.tv_title);
        tvPhone = (TTfTextView) findViewById(R.id.tv_phone);
        tvSendCheckcode = (TTfTextView) findViewById(R.id.tv_send_checkcode);
        llMessageTip = (LinearLayout) findViewById(R.id.ll_message_tip);
    }


    private void initData() {
        //设置标题
        tvTitle.setText("手机验证");
        String phone = Session.getString("phone");
        // Masks the middle digits, e.g. "12345678901" becomes "123****8901"; the stored phone must
        // hold at least 11 characters or substring throws.
        tvPhone.setText(phone.substring(0,3)+"****"+phone.substring(7,11));


    }

    private void initEvent() {
        checkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Both helpers re-read the whole field, so the buttons match the current text
                // after every edit, pastes included.
                setSubmitButtonEnabled();

                setDeletePhoneImageButtonVisibility();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        deletecheckImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkEditText.setText("");

                // setText("") also fires onTextChanged, which already hides this button and
                // disables submit; the explicit call repeats that.
                setDeletePhoneImageButtonVisibility();
            }
        });

        //提交按钮点击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        //返回按钮点击事件
        backButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                finish();
            }
        });

        tvSendCheckcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The label is handed to the request object, while the countdown itself is driven
                // by the event handled in fillData, not by this click.
                userBSGetVerify.getData(tvSendCheckcode);
                llMessageTip.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * 设置提交按钮是否可以点击
     */
    public void setSubmitButtonEnabled() {
        // Requires at least six characters after trimming: "12345" keeps submit disabled, while "
        // 123456 " enables it.
        if (!checkEditText.getText().toString().trim().equals("")&& checkEditText.getText().toString().trim().length()>=6) {
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setEnabled(true);
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.white_transparent));
            submitButton.setEnabled(false);
        }
    }

    /**
     * 设置删除code的ImageButton是否显示
     */
    public void setDeletePhoneImageButtonVisibility() {
        // Uses the untrimmed text, so a field holding only spaces still shows the clear button.
        if (!checkEditText.getText().toString().equals("")) {
            deletecheckImageButton.setVisibility(View.VISIBLE);
        } else {
            deletecheckImageButton.setVisibility(View.INVISIBLE);
        }
    }

    public void submit(){
        verifyCode();
    }
    /**
     * Sends the trimmed code, so surrounding spaces are not part of the check.
     */
    public void verifyCode() {
        HashMap<String,String> params=  new HashMap<>();
        params.put("phone",Session.getString("phone"));
        params.put("code",checkEditText.getText().toString().trim());
        String url = Config.URL_SERVER + "/sms/verify_code/check";
        OkHttpUtils.post()
                .url(url)
                .addHeader("Authorization", "bearer " + getPreferencesToken())
                .params(params)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        T.s("网络错误，请稍后重试");
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a numeric "code" of 1 counts as success; a missing code reads
                            // as 0 and shows the wrong-code message.
                            if (1 == jsonObject.optInt("code")) {
                                T.s("验证成功");
                                Intent intent=new Intent(ForgetGetMessageActivity.this,ForgetResetPassActivity.class);
                                // The server's "result" becomes the "code" extra that
                                // ForgetResetPassActivity sends along with the new password.
                                intent.putExtra("code",jsonObject.optString("result"));
                                startActivity(intent);
                            }else{
                                T.s("验证码错误，请重新输入");
                            }
                        } catch (JSONException e) {
                            // A reply that is not JSON is only logged, so the user sees no
                            // message.
                            e.printStackTrace();
                        }
                    }
                });
    }


    private void timer() {
        // Runs 60800 ms with one-second ticks. The first tick shows "重新发送(60)" because 60800 /
        // 1000 truncates to 60, and the label stays disabled until onFinish re-enables it.
        mCountDownTimer = new CountDownTimer(60800,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCheckcode.setText("重新发送("+ millisUntilFinished / 1000 + ")");
                tvSendCheckcode.setEnabled(false);

            }
            @Override
            public void onFinish() {
                tvSendCheckcode.setText("重新获取");
                tvSendCheckcode.setEnabled(true);
                mCountDownTimer.cancel();

            }

        }.start();

    }


    /**
     * Delivered on the main thread, so both branches can touch views or finish the activity
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        // Posted by ForgetResetPassActivity after a successful reset, which closes this step
        // behind it.
        if ("finish/ForgetGetMessageActivity".equals(event.getMessage())) {
            finish();

        } else if ("verifyCode/get".equals(event.getMessage())) {
            // Each such event builds and starts a new timer and stores it in mCountDownTimer.
            timer();


        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops pending ticks so they do not update views of a destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
