/*
 * Phone verification screen that serves sign-up, code login and password recovery, selected by the
 * integer "type" extra read in initData. initView binds the views and initData sets the title and
 * builds the privacy link. initEvent wires listeners so the send-code and submit buttons are
 * enabled only for valid input. A 60-second timer throttles code requests after a successful send.
 * The success callbacks store the token and session, then hand off to SetOriginPasswordActivity or
 * close the screen. An EventBus subscription, registered in initView and removed in onDestroy,
 * lets a login-finish message close this screen too.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.aaa.utils.ActivityStartUtils;
import com.jaldabex.xuetianxia.aaa.web.HtmlActivity;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseRetrofitNoSwipeActivity;
import com.jaldabex.xuetianxia.beans.AutoLinkParmarsBean;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.ui.login.contract.RegisterContract;
import com.jaldabex.xuetianxia.ui.login.presenter.RegisterPresenter;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.SessionUtil;
import com.jaldabex.xuetianxia.util.SnackbarUtils;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.WebSocketUtil;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivity extends BaseRetrofitNoSwipeActivity<RegisterPresenter> implements RegisterContract.RegisterView {
    /**
     * Filled from the code field in regist just before the presenter call; it starts as an empty
     * string.
     */
    private String checkcode = "";  // 要输入的验证码
    private CountDownTimer mCountDownTimer;
    private IconFontTextView backButton;

    private ContainsEmojiEditText phoneEditText;
    private ImageButton deletePhoneImageButton;
    private ContainsEmojiEditText checkEditText;
    private ImageButton deletecheckImageButton;
    private String phone;
    private CheckBox okCheckBox;

    private Button submitButton;
    /**
     * Read once from the intent in initData and forwarded to the next screen; it is 0 when the
     * extra is missing.
     */
    private int type;// 1注册 2登录 3找回密码

    private TTfTextView tvTitle;
    private TTfTextView nextTextView;
    private TTfTextView tvSendCheckcode;
    private RelativeLayout rlBind;

    // 隐私政策
    private ImageView iv_privacy;
    private TTfTextView tv_agreement;
    private TTfTextView tv_privacy;


    /**
     * Flipped by taps on iv_privacy; starting false keeps submit disabled until the user agrees.
     */
    private boolean isAgreePrivacy = false;


    @Override
    protected RegisterPresenter loadPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected void initView() {
        // Registering here and unregistering in onDestroy means fillData gets the login-finish
        // message only while this screen exists.
        EventBus.getDefault().register(this);
        phoneEditText = (ContainsEmojiEditText) findViewById(R.id.phoneEditText);
        deletePhoneImageButton = (ImageButton) findViewById(R.id.deletePhoneImageButton);
        ll_okCheckBox = (LinearLayout) findViewById(R.id.ll_okCheckBox);
        submitButton = (Button) findViewById(R.id.submitButton);
        iv_privacy = (ImageView) findViewById(R.id.iv_privacy);
        tv_agreement = (TTfTextView) findViewById(R.id.tv_agreement);
        tv_privacy = (TTfTextView) findViewById(R.id.tv_privacy);

        backButton = (IconFontTextView) findViewById(R.id.backButton);// 返回
        tvTitle = (TTfTextView) findViewById(R.id.tv_title);
        nextTextView = (TTfTextView) findViewById(R.id.nextTextView);

        tvSendCheckcode = (TTfTextView) findViewById(R.id.tv_send_checkcode);
        checkEditText = (ContainsEmojiEditText) findViewById(R.id.checkEditText);
        deletecheckImageButton = (ImageButton) findViewById(R.id.deletecheckImageButton);
        rlBind = (RelativeLayout) findViewById(R.id.rl_bind);
        ifLink = (IconFontTextView) findViewById(R.id.if_link);
        ivThreeIcon = (ImageView) findViewById(R.id.iv_three_icon);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_get_message;
    }

    @Override
    protected void initData() {
        // A missing extra gives 0, which matches no case, so the title keeps whatever the layout
        // sets.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 1: // 1注册
                tvTitle.setText("注册");

                break;
            case 2:  // 2 手机登录
                tvTitle.setText("登录");


                break;
            case 3:  // 3 忘记密码
                tvTitle.setText("找回密码");
                // Password recovery hides the agreement row; sign-up and login keep it visible.
                ll_okCheckBox.setVisibility(View.GONE);
                break;
        }

        rlBind.setVisibility(View.GONE);
        nextTextView.setVisibility(View.GONE);
        setPricavyInfo();

    }

    private ImageView ivThreeIcon;
    private IconFontTextView ifLink;
    private LinearLayout ll_okCheckBox;
    private String mBind_name;
    private String mBind_gravatar;

    @Override
    protected void initEvent() {
        // Starts disabled; setTimerEnabled turns it on once the trimmed phone text is 11
        // characters long.
        tvSendCheckcode.setEnabled(false);
        // 同意隐私政策
        iv_privacy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Each accepted tap flips the agreement and swaps the check icon, then rechecks
                // submit, since no text change would trigger that here.
                isAgreePrivacy = !isAgreePrivacy;
                iv_privacy.setImageResource(isAgreePrivacy ? R.mipmap.checked : R.mipmap.unchecked);
                setSubmitButtonEnabled();
            }
        });
        //我已阅读并同意

        tv_agreement.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                enterAgreementActivity();
            }
        });

        backButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitButtonEnabled();
                setDeletePhoneImageButtonVisibility();
                // Re-evaluates on every phone edit whether a code may be requested.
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
                setSubmitButtonEnabled();
                setDeletecheckImageButtonVisibility();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        deletePhoneImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
                // Types 1 and 2 send phone and code to the presenter. Any other type, including
                // the default 0, skips the server call here and passes phone and code to the
                // password screen, then closes this one.
                if (type == 1 || type == 2) {// 1 注册 2登录
                    regist();
                } else {//  3 忘记密码的时候进入下一个界面设置密码
                    Intent intent = new Intent(RegisterActivity.this, SetOriginPasswordActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("phone", phoneEditText.getText().toString().trim());
                    intent.putExtra("code", checkEditText.getText().toString().trim());
                    startActivity(intent);
                    finish();
                }
            }
        });

        tvSendCheckcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                // The button is enabled only at 11 characters, so this normally passes an
                // 11-character trimmed phone.
                sendVerifyCode(phoneEditText.getText().toString().trim());
            }
        });

    }

    /**
     * Enables submit only when the trimmed phone is exactly 11 characters, the trimmed code
     * exactly 6, and the agreement is on. For example, 11 and 5 characters stay disabled. The text
     * color changes with the state so a disabled button looks faded.
     */
    public void setSubmitButtonEnabled() {
        if (phoneEditText.getText().toString().trim().length() == 11 && checkEditText.getText().toString().trim().length() == 6 && isAgreePrivacy) {
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setEnabled(true);

        } else {
            submitButton.setTextColor(getResources().getColor(R.color.white_transparent));
            submitButton.setEnabled(false);

        }

    }

    /**
     * Shows the clear button while the trimmed phone is non-empty; INVISIBLE keeps its layout
     * space, so the field does not shift.
     */
    public void setDeletePhoneImageButtonVisibility() {
        if (!phoneEditText.getText().toString().trim().equals("")) {
            deletePhoneImageButton.setVisibility(View.VISIBLE);
        } else {
            deletePhoneImageButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Same rule as for the phone field, except GONE removes the clear button from the layout when
     * the code is empty.
     */
    private void setDeletecheckImageButtonVisibility() {
        if (!checkEditText.getText().toString().trim().equals("")) {
            deletecheckImageButton.setVisibility(View.VISIBLE);
        } else {
            deletecheckImageButton.setVisibility(View.GONE);

        }
    }

    private void setTimerEnabled() {
        if (phoneEditText.getText().toString().trim().length() == 11) {
            tvSendCheckcode.setEnabled(true);

        } else {
            tvSendCheckcode.setEnabled(false);
        }
    }


    @Override
    public void sendVerifyCode(String phone) {
        // Passes the current type along with the phone; the outcome returns through
        // sendCodeSuccess or sendCodeFail.
        mPresenter.sendVerifyCode(phone, type);

    }

    @Override // 获取成功
    public void sendCodeSuccess(String msg) {
        T.s("获取成功");
        // The countdown starts only after a successful send, so a failed request leaves the button
        // available for an immediate retry.
        timer();
    }

    @Override
    public void sendCodeFail(String msg) {
        // Shows the failure message as a long toast; no countdown starts, so the button state is
        // unchanged.
        T.l(msg);
    }

    @Override
    public void regist() {
        phone = phoneEditText.getText().toString().trim(); // 手机号码
        checkcode = checkEditText.getText().toString().trim();// 验证码
        // Both sign-up and code login go through the presenter's regist with the trimmed phone and
        // code.
        mPresenter.regist(phone, checkcode);
    }

    @Override // 注册成功
    public void registSuccess(String token, String old_password, UserInfoBean userInfoBean) {
        // The token must be saved before setSession, because setSession reads it back through
        // getPreferencesToken to open the WebSocket.
        setPreferencesToken(token);
        setSession(userInfoBean);
        // After sign-up the user goes on to set a password, with old_password and type passed
        // along; finishing keeps Back from returning here.
        Intent intent = new Intent(RegisterActivity.this, SetOriginPasswordActivity.class);
        intent.putExtra("old_password", old_password);
        intent.putExtra("type", type);
        startActivity(intent);
        finish();
    }

    @Override  // 注册失败
    public void registFail(String msg) {
        // Shows the message in a centered snackbar anchored to the phone field, with an 8dp corner
        // radius and 70dp side margins converted to pixels.
        SnackbarUtils.Short(phoneEditText, msg).messageCenter().gravityFrameLayout(Gravity.CENTER).radius(DeviceUtils.dip2px(this, 8)).margins(DeviceUtils.dip2px(this, 70), 0, DeviceUtils.dip2px(this, 70), 0).show();
    }

    @Override // 验证码登录成功
    public void loginSuccess(String token, UserInfoBean userInfoBean) {
        setPreferencesToken(token); // token
        // The logged-in flag is set before the event is posted, so subscribers reacting to it
        // already see it.
        Session.setBoolean("islogin", true); // 登录成功
        setSession(userInfoBean);
        // Other subscribed screens close on this message as well; this activity's own fillData
        // also receives it.
        EventBus.getDefault().post(new TTEvent("second/login/finish"));
        finish();
    }

    @Override
    public void enterAgreementActivity() {
        Intent intent = new Intent(RegisterActivity.this, RegisterAgreementActivity.class);
        // Type 1 makes RegisterAgreementActivity fetch and show the user service agreement.
        intent.putExtra("type", 1); // 用户服务协议（注册）
        startActivity(intent);
    }


    /**
     * 验证码重新获取的倒计时
     */
    private void timer() {
        // Cancelling any running timer first keeps a single countdown, so a second success cannot
        // leave two timers writing the label.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // With 60800 ms and 1000 ms ticks, the first tick shows 60800 / 1000 = 60 by integer
        // division, so the label starts at 60s.
        mCountDownTimer = new CountDownTimer(60800, 1000) {
            /**
             * Callback fired on regular interval.
             *
             * @param millisUntilFinished The amount of time until finished.
             */
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCheckcode.setText((millisUntilFinished / 1000) + "s后再次获取");
                // Disabling on every tick keeps the button off even if a phone edit re-enabled it
                // through setTimerEnabled between ticks.
                tvSendCheckcode.setEnabled(false);
            }

            /**
             * Callback fired when the time is up.
             */
            @Override
            public void onFinish() {
                tvSendCheckcode.setText("获取验证码");
                // Re-enables only if the phone still has 11 characters, the same rule
                // setTimerEnabled applies.
                if (phoneEditText.getText().toString().trim().length() == 11) {
                    tvSendCheckcode.setEnabled(true);
                }
                mCountDownTimer.cancel();
            }
        }.start();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent enent) {
        // Matches the message posted by loginSuccess; equals is called on getMessage, so the
        // message must not be null.
        if (enent.getMessage().equals("second/login/finish")) {
            finish();
        }
    }

    /**
     * Sets the JPush alias to the user id as a decimal string, stores the user in SessionUtil,
     * starts the presenter's chat login and opens the WebSocket with the stored token. Callers
     * must save the token first.
     */
    private void setSession(UserInfoBean userInfoBean) {
        JPushInterface.setAlias(this, Integer.toString(userInfoBean.getId()), null);
        SessionUtil.setSession(userInfoBean);
        mPresenter.loginChatEase(this);//环信登录
        WebSocketUtil.initWebSocket(getPreferencesToken());//创建webSocket 链接
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling stops pending ticks from updating views of a destroyed activity.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }


    /**
     * @Description: 用户隐私政策
     */
    private void setPricavyInfo() {
        // The content is exactly the link text, so the span found below covers all of it: indexOf
        // gives 0, and the end is 0 + 6 = 6 characters.
        String content = "《隐私政策》";
        CharSequence charSequence = Html.fromHtml(content);
        // Each entry supplies the text to find (getLinkmsg) and the title and address handed to
        // HtmlActivity on click.
        ArrayList<AutoLinkParmarsBean> autoLinkParmarsBeans = new ArrayList<>();

        autoLinkParmarsBeans.add(new AutoLinkParmarsBean("《隐私政策》", "隐私政策", "https://h5.company.example/AppView/privacy.html"));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(charSequence.toString());
        for (int i = 0; i < autoLinkParmarsBeans.size(); i++) {
            // A final copy of the loop index, so the anonymous span can read it in its click
            // handler.
            final int finalI = i;
            // Offsets come from the raw content, which matches the builder text here because the
            // content holds no markup.
            int startIndex = content.toString().indexOf(autoLinkParmarsBeans.get(i).getLinkmsg());
            int endIndex = autoLinkParmarsBeans.get(i).getLinkmsg().length() + startIndex;

            // 隐私政策
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, HtmlActivity.class);
                    intent.putExtra("title", autoLinkParmarsBeans.get(finalI).getHtmltitle());
                    intent.putExtra("link", autoLinkParmarsBeans.get(finalI).getHtmllink());
                    ActivityStartUtils.checkNetStartActivity(mActivity, intent, HtmlActivity.class);
                }
            }, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // A second span over the same range paints the text in the link color and drops the
            // underline a ClickableSpan would otherwise draw.
            spannableStringBuilder.setSpan(new NoUnderlineSpan(), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        }

        // Sets the link color that NoUnderlineSpan reads back from the paint.
        tv_privacy.setLinkTextColor(getResources().getColor(R.color.text_blue));
        tv_privacy.setText(spannableStringBuilder);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());


    }

    /**
     * Paints text in the paint's link color with no underline; used together with the
     * ClickableSpan over the same range.
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            // 去掉下划线
            ds.setUnderlineText(false);
        }
    }

}
