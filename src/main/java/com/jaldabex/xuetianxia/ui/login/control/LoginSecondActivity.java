/*
 * Drives the phone-number and SMS-code login screen: it binds the shared registration layout,
 * hides its binding and next controls, and wires text watchers and clicks. Every edit re-checks
 * the input rules that enable the submit and send-code controls. Sending a code and verifying it
 * go through the presenter, which calls back into the view methods below. After a successful login
 * the token is stored first, then the session, push alias, chat login and web socket are set up
 * before the screen closes.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.jaldabex.xuetianxia.ui.login.contract.LoginSecondContract;
import com.jaldabex.xuetianxia.ui.login.presenter.LoginSecondPresenter;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.SessionUtil;
import com.jaldabex.xuetianxia.util.WebSocketUtil;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录（手机号 + 验证码）
 **/
public class LoginSecondActivity extends BaseRetrofitNoSwipeActivity<LoginSecondPresenter> implements LoginSecondContract.LoginSecondView {

    /**
     * Enabled only when the phone has 11 characters, the code has 6 and the privacy box is
     * checked; see setSubmitButtonEnabled.
     */
    private Button submitButton;
    private EditText phoneEditText;
    private ImageButton deletePhoneImageButton;
    private IconFontTextView backButton;
    private EditText checkEditText;
    private ImageButton deletecheckImageButton;
    private TTfTextView tvTitle;
    private TTfTextView nextTextView;
    private TTfTextView tvSendCheckcode;
    /**
     * Holds the running resend countdown so a new one, or onDestroy, can cancel it.
     */
    private CountDownTimer mCountDownTimer;
    private TTfTextView tv_agreement;
    private TTfTextView tv_privacy;
    private ImageView iv_privacy;
    /**
     * Starts unchecked, so submit stays disabled until the user taps iv_privacy.
     */
    private boolean isAgreePrivacy = false;
    private RelativeLayout rlBind;
    private LinearLayout ll_okCheckBox;

    @Override
    protected LoginSecondPresenter loadPresenter() {
        return new LoginSecondPresenter();
    }

    @Override
    protected void initView() {
        submitButton = (Button) findViewById(R.id.submitButton);
        iv_privacy = (ImageView) findViewById(R.id.iv_privacy);
        tv_agreement = (TTfTextView) findViewById(R.id.tv_agreement);
        tv_privacy = (TTfTextView) findViewById(R.id.tv_privacy);
        deletePhoneImageButton = (ImageButton) findViewById(R.id.deletePhoneImageButton);
        phoneEditText = (EditText) findViewById(R.id.phoneEditText);
        backButton = (IconFontTextView) findViewById(R.id.backButton);
        tvTitle = (TTfTextView) findViewById(R.id.tv_title);
        nextTextView = (TTfTextView) findViewById(R.id.nextTextView);
        tvSendCheckcode = (TTfTextView) findViewById(R.id.tv_send_checkcode);
        checkEditText = (EditText) findViewById(R.id.checkEditText);
        deletecheckImageButton = (ImageButton) findViewById(R.id.deletecheckImageButton);
        rlBind = (RelativeLayout) findViewById(R.id.rl_bind);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_get_message;
    }

    @Override
    protected void initData() {
        // The layout is shared with registration, so the title, button text and hidden controls
        // are set here to turn it into a login screen.
        tvTitle.setText("登录");
        submitButton.setText("登录");
        phoneEditText.setTextColor(getResources().getColor(R.color.text_light_grey));
        rlBind.setVisibility(View.GONE);
        nextTextView.setVisibility(View.GONE);

        // Builds the clickable privacy link in tv_privacy once, when the screen is set up.
        setPricavyInfo();
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        // Each phone edit re-evaluates submit, the clear button and the send-code control, since
        // all three depend on the phone text.
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitButtonEnabled();
                setDeletePhoneImageButtonVisibility();
                setTimerEnabled();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Code edits affect only submit and its own clear button; the send-code control depends on
        // the phone alone.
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
            public void afterTextChanged(Editable editable) {

            }
        });

        deletePhoneImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires the watcher above, so the explicit visibility call
                // repeats what the watcher already did.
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

        iv_privacy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Flips the flag, swaps the checkbox image, then re-checks submit so unchecking
                // disables it at once.
                isAgreePrivacy = !isAgreePrivacy;
                iv_privacy.setImageResource(isAgreePrivacy ? R.mipmap.checked : R.mipmap.unchecked);
                setSubmitButtonEnabled();
            }
        });

        tv_agreement.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                Intent intent = new Intent(LoginSecondActivity.this, RegisterAgreementActivity.class);
                // The extra type 1 is passed to RegisterAgreementActivity as the agreement variant
                // to open.
                intent.putExtra("type", 1);
                startActivity(intent);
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
            protected void onNoDoubleClick(View v) {
                // The trimmed phone goes straight to the presenter; the 11-character rule is
                // enforced only by setTimerEnabled disabling this control.
                reSendCodeMessage(phoneEditText.getText().toString().trim());

            }
        });
    }

    //手机号、验证码格式正确且已同意隐私政策才可点击提交
    public void setSubmitButtonEnabled() {
        // Rules are checked on trimmed lengths only, so a phone of 11 spaces-trimmed characters
        // passes regardless of content; the white text colour mirrors the enabled state.
        if (phoneEditText.getText().toString().trim().length() == 11 && checkEditText.getText().toString().trim().length() == 6 && isAgreePrivacy) {
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setEnabled(true);
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.white_transparent));
            submitButton.setEnabled(false);
        }
    }

    //手机号为空时隐藏删除手机号按钮
    public void setDeletePhoneImageButtonVisibility() {
        // INVISIBLE keeps the button's space in the layout, unlike the code field's clear button,
        // which uses GONE.
        if (phoneEditText.getText().toString().trim().equals("")) {
            deletePhoneImageButton.setVisibility(View.INVISIBLE);
        } else {
            deletePhoneImageButton.setVisibility(View.VISIBLE);
        }
    }

    //显示删除验证码按钮
    private void setDeletecheckImageButtonVisibility() {
        if (!checkEditText.getText().toString().trim().equals("")) {
            deletecheckImageButton.setVisibility(View.VISIBLE);
        } else {
            deletecheckImageButton.setVisibility(View.GONE);
        }
    }

    //输入手机号才可以点获取验证码
    private void setTimerEnabled() {
        // This runs on phone edits even during a countdown, but the next onTick disables the
        // control again within a second.
        if (phoneEditText.getText().toString().trim().length() == 11) {
            tvSendCheckcode.setEnabled(true);
        } else {
            tvSendCheckcode.setEnabled(false);
        }
    }

    //提交
    public void submit() {
        String phone = phoneEditText.getText().toString().trim();
        String checkcode = checkEditText.getText().toString().trim();
        // The presenter's result arrives through loginSuccess or loginFail.
        mPresenter.verifyCodeLogin(phone, checkcode);
    }

    //重新获取验证码
    @Override
    public void reSendCodeMessage(String phone) {
        mPresenter.reSendCodeMessage(phone);

    }


    //验证码发送成功后开始倒计时
    public void getSendCodeSuccess() {
        // Calling this again restarts the countdown from 60, because timer() cancels any previous
        // one.
        timer();
    }

    //验证验证码成功返回
    @Override
    public void loginSuccess(String token, UserInfoBean userInfo) {
        // The token must be stored before setSession, which reads it back through
        // getPreferencesToken to open the web socket.
        setPreferencesToken(token);
        Session.setBoolean("islogin", true);
        setSession(userInfo);

        // Broadcasts the completion event so other screens subscribed on EventBus can react before
        // this one closes.
        EventBus.getDefault().post(new TTEvent("second/login/finish"));
        finish();
    }


    //验证验证码失败返回
    @Override
    public void loginFail() {
        // Only the login flag is cleared; nothing on the screen changes here.
        Session.setBoolean("islogin", false);
    }

    //登录成功的session设置
    private void setSession(UserInfoBean mUserInfoBean) {
        // The push alias is the user's numeric id as a string, for example id 42 becomes alias
        // "42".
        JPushInterface.setAlias(this, Integer.toString(mUserInfoBean.getId()), null);
        SessionUtil.setSession(mUserInfoBean);   //保存用户信息
        mPresenter.loginChatEase(this);
        WebSocketUtil.initWebSocket(getPreferencesToken());
    }

    //倒计时
    private void timer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // The extra 800 ms makes the first tick show a full 60: onTick first fires near 60800 ms,
        // and integer division gives 60800 / 1000 = 60, so the label reads "60s后再次获取".
        mCountDownTimer = new CountDownTimer(60800, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCheckcode.setText(millisUntilFinished / 1000 + "s" + "后再次获取");
                // Disabling on every tick keeps the control off even if a phone edit re-enabled it
                // between ticks.
                tvSendCheckcode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tvSendCheckcode.setText("获取验证码");
                //输入手机号才可以点获取验证码
                if (phoneEditText.getText().toString().trim().length() == 11) {
                    tvSendCheckcode.setEnabled(true);
                }
                mCountDownTimer.cancel();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops tick and finish callbacks from touching views after the screen is
        // destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void setPricavyInfo() {
        String content = "《隐私政策》";
        // The content has no markup, so the converted text equals content and offsets found in
        // content are valid in the builder.
        CharSequence contentHtml = Html.fromHtml(content);
        final ArrayList<AutoLinkParmarsBean> autoLinkParmarsBeans = new ArrayList<>();
        // Each bean's link text must occur in content; if indexOf returned -1, setSpan would throw
        // on the negative start.
        autoLinkParmarsBeans.add(new AutoLinkParmarsBean("《隐私政策》", "隐私政策", "https://h5.app.example/AppView/privacy.html"));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentHtml.toString());
        for (int i = 0; i < autoLinkParmarsBeans.size(); i++) {
            // Copied into a final local so the anonymous click span can read the bean for this
            // iteration.
            final int finalI = i;
            int startIndexOfLink = content.toString().indexOf(autoLinkParmarsBeans.get(i).getLinkmsg());
            // For the single entry, the link text 《隐私政策》 starts at 0 and has 6 characters, so the
            // span covers 0 to 6.
            int endIndexOfLink = autoLinkParmarsBeans.get(i).getLinkmsg().length() + startIndexOfLink;
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    //协议
                    Intent intent = new Intent();
                    intent.setClass(mActivity, HtmlActivity.class);
                    intent.putExtra("title", autoLinkParmarsBeans.get(finalI).getHtmltitle());
                    intent.putExtra("link", autoLinkParmarsBeans.get(finalI).getHtmllink());
                    // The page opens in HtmlActivity with the bean's title and link as the intent
                    // extras.
                    ActivityStartUtils.checkNetStartActivity(mActivity, intent, HtmlActivity.class);
                }

            }, startIndexOfLink, endIndexOfLink, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Applied to the same range as the click span so the link keeps its colour but loses
            // the underline.
            spannableStringBuilder.setSpan(new NoUnderlineSpan(), startIndexOfLink, endIndexOfLink, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // NoUnderlineSpan paints with the paint's link colour, which this call sets for the whole
        // view.
        tv_privacy.setLinkTextColor(getResources().getColor(R.color.text_blue));
        tv_privacy.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //自定义class继承UnderlineSpan 去掉下划线
    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            // Takes the link colour from the paint instead of a fixed value, so it follows
            // tv_privacy's link colour.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
