/*
 * Binds a third-party account to a phone number and logs in. The avatar, open id, auth string and
 * random string arrive as intent extras. Text watchers on the phone and code fields gate the
 * send-code and submit buttons. Sending a code starts a countdown and fires a signed GET request
 * directly, while submitting hands the phone, the code and the extras to the presenter. On
 * bindLoginSuccess the token and session are stored and a "login/finish" event is posted, which
 * this screen also handles by finishing. onDestroy cancels the countdown and drops the event
 * subscription.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseRetrofitNoSwipeActivity;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.callback.CustomCallback;
import com.jaldabex.xuetianxia.ui.login.contract.BindOtherLoginFirstContract;
import com.jaldabex.xuetianxia.ui.login.presenter.BindOtherLoginFirstPresenter;
import com.jaldabex.xuetianxia.util.DeviceUtils;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.SessionUtil;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.util.TimeUtil;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BindOtherLoginFirstActivity extends BaseRetrofitNoSwipeActivity<BindOtherLoginFirstPresenter> implements BindOtherLoginFirstContract.BindOtherLoginFirstView {

    private ContainsEmojiEditText phoneEditText;
    private ImageButton deletePhoneImageButton;
    private Button submitButton;
    private IconFontTextView backButton;
    private IconFontTextView ifLink;
    private TTfTextView tvTitle;
    private TTfTextView nextTextView;
    private TTfTextView tvSendCheckcode;
    private ContainsEmojiEditText checkEditText;
    private ImageButton deletecheckImageButton;
    private TTfTextView tv_agreement;
    private RelativeLayout rlBind;
    /**
     * mBind_gravatar, open_id, randomstr and apiAuth are read from the intent in showBindInfo.
     * They are forwarded unchanged to the presenter on submit and to the second bind screen.
     */
    private String mBind_gravatar;
    private ImageView ivThreeIcon;
    private String open_id;
    private String randomstr;
    private String apiAuth;
    private CheckBox okCheckBox;
    private LinearLayout ll_okCheckBox;
    /**
     * At most one countdown is live, because timer() cancels the previous one before replacing it.
     */
    private CountDownTimer mCountDownTimer;


    @Override
    protected BindOtherLoginFirstPresenter loadPresenter() {
        return new BindOtherLoginFirstPresenter();
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy. In between, fillData receives every
        // login/finish event, including the one this screen posts itself.
        EventBus.getDefault().register(this);
        phoneEditText = (ContainsEmojiEditText) findViewById(R.id.phoneEditText);
        deletePhoneImageButton = (ImageButton) findViewById(R.id.deletePhoneImageButton);
        ll_okCheckBox = (LinearLayout) findViewById(R.id.ll_okCheckBox);
        // The layout is named for registration. This screen hides its checkbox row, and initData
        // retitles the screen and relabels the button.
        ll_okCheckBox.setVisibility(View.GONE);
        submitButton = (Button) findViewById(R.id.submitButton);
        tv_agreement = (TTfTextView) findViewById(R.id.tv_agreement);
        backButton = (IconFontTextView) findViewById(R.id.backButton);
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
        tvTitle.setText("账号绑定");
        submitButton.setText("立即绑定登录");
        rlBind.setVisibility(View.VISIBLE);
        // Also hides the next link once the bind row with the avatar is shown.
        showBindInfo();

        nextTextView.setVisibility(View.GONE);
    }


    @Override
    protected void initEvent() {
        // Starts disabled. setTimerEnabled turns it on only once the phone field holds 11
        // characters.
        tvSendCheckcode.setEnabled(false);
        tv_agreement.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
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
                // Every phone edit re-evaluates submit, the clear button and the send-code button.
                setSubmitButtonEnabled();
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
                // Code edits update only submit and the clear button, never the send-code button.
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
                // setText fires the phone watcher, so clearing the field also disables submit and
                // send-code.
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
                // Sends the raw field text. The length check in setSubmitButtonEnabled is the only
                // validation before the presenter call.
                smsUserVerify(phoneEditText.getText().toString(),checkEditText.getText().toString());
            }
        });
        tvSendCheckcode.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The countdown starts before the request is sent. A failed request stops it and
                // unlocks the button again.
                timer();
                fetchCheckCode(phoneEditText.getText().toString().trim());
            }
        });

    }

    private void showBindInfo() {
        mBind_gravatar = getIntent().getStringExtra("bind_gravatar");
        open_id = getIntent().getStringExtra("open_id");
        apiAuth = getIntent().getStringExtra("apiAuth");
        randomstr = getIntent().getStringExtra("randomstr");
        // Loads the avatar URL from the extra, cropped to a circle. getStringExtra gives null for
        // any extra that is absent.
        Glide.with(this).load(mBind_gravatar).bitmapTransform(new CropCircleTransformation(this)).crossFade().into(ivThreeIcon);
    }

    /**
     * things to submitButton enabled or not
     */
    public void setSubmitButtonEnabled() {
        // Example: an 11-character phone and a 6-character code enable the button with white text.
        // Any other lengths disable it and dim the text. Lengths are counted on the raw text, so
        // spaces count.
        if (phoneEditText.getText().toString().length() == 11 && checkEditText.getText().toString().length() == 6) {
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setEnabled(true);
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.white_transparent));
            submitButton.setEnabled(false);
        }
    }

    /**
     * things to deletePhoneImageButton visible or not
     * if phoneEditText is empty then deletePhoneImageButton should be invisible
     */
    public void setDeletePhoneImageButtonVisibility() {
        // Uses INVISIBLE, so the button keeps its layout space, unlike the code field's button,
        // which uses GONE.
        if (!phoneEditText.getText().toString().equals("")) {
            deletePhoneImageButton.setVisibility(View.VISIBLE);
        } else {
            deletePhoneImageButton.setVisibility(View.INVISIBLE);
        }
    }

    private void setDeletecheckImageButtonVisibility() {
        if (!checkEditText.getText().toString().equals("")) {
            deletecheckImageButton.setVisibility(View.VISIBLE);
        } else {
            deletecheckImageButton.setVisibility(View.GONE);
        }
    }

    private void setTimerEnabled() {
        // Checks only the length, not whether the characters are digits.
        if (phoneEditText.getText().toString().length() == 11) {
            tvSendCheckcode.setEnabled(true);
        } else {
            tvSendCheckcode.setEnabled(false);
        }
    }

    private void fetchCheckCode(String phone) {
        // Both callbacks below hide this dialog again.
        showProgressDialog(this, "loading...");
        String rule = "check_mobile";
        String time = TimeUtil.getCurrentFormatTime();

        HashMap<String, String> param = new HashMap<>();
        param.put("timestamp", time);
        // The sign is an MD5 over a fixed prefix, the rule name, the phone, a fixed string and the
        // same timestamp that is sent. The timestamp param and the hashed one must therefore
        // match.
        param.put("sign", DeviceUtils.getMD5Code("app" + rule + phone + "API_SECRET_PLACEHOLDER" + time));
        // The rule and the phone go in the path, while only timestamp and sign are sent as params.
        String url = Config.URL_SERVER_GET_VERIFY2 + "/" + rule + "/" + phone;
        OkHttpUtils
                .get()
                .url(url)
                .params(param)
                .build()
                .execute(new CustomCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // On failure the dialog is hidden, a message is shown and the countdown
                        // stops.
                        hideProgressDialog();
                        T.l("网络错误，请重试");
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }
                        // Restores the label and reapplies the 11-character rule, rather than
                        // leaving the button disabled until the countdown would have ended.
                        tvSendCheckcode.setText("重新获取");
                        setTimerEnabled();
                    }

                    @Override
                    public void onSuccess(String json) {
                        try {
                            // The dialog is hidden before parsing, so it closes even when the JSON
                            // is malformed.
                            hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code");
                            // Both branches pass the server message to T.l and neither touches the
                            // countdown, so it keeps running after a request that reached the
                            // server.
                            if (1 == code) {
                                T.l(jsonObject.optString("message"));
                            } else {
                                T.l(jsonObject.optString("message"));
                            }

                        } catch (JSONException e) {
                            // Unparseable JSON is only logged.
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void smsUserVerify(String phone, String checkcode) {
        // The intent extras travel along with the phone and code.
        mPresenter.smsUserVerify(phone, checkcode, mBind_gravatar, open_id, apiAuth, randomstr);

    }

    private void timer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // 60800 ms total at a 1000 ms interval. The first tick arrives with about 60800 ms left
        // and l / 1000 truncates, so the label starts at 60 instead of 59.
        mCountDownTimer = new CountDownTimer(60800, 1000) {
            //millisInFuture设置总时间，countDownInterval：间隔时间
            @Override
            public void onTick(long l) {
                //更新操作，计时器走动的时候就会回调这个函数
                //这里面有一个long型的值，表示剩余时间  1000 999 998.。。。

                tvSendCheckcode.setText("重新发送(" + l / 1000 + ")");
                // Disabled on each tick, which overrides any enabling by the phone watcher while
                // the countdown runs.
                tvSendCheckcode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                tvSendCheckcode.setText("重新获取");
                // Re-enabled afterwards only if the phone still has 11 characters.
                if (phoneEditText.getText().toString().length() == 11) {
                    tvSendCheckcode.setEnabled(true);
                }
                mCountDownTimer.cancel();
            }
        }.start();
    }

    /**
     * Left empty: this screen requests codes itself in fetchCheckCode and handles the result in
     * that request's callbacks.
     */
    @Override
    public void sendVerifyCode(String phone) {

    }

    @Override
    public void sendCodeSuccess(String msg) {

    }

    @Override
    public void sendCodeFail(String msg) {

    }

    @Override
    public void bindLogin() {

    }

    @Override
    public void bindLoginSuccess(String token, UserInfoBean userInfoBean) {
        Intent intent = new Intent();
        // The token, then the session and push alias, then the cleared isThree flag are all stored
        // before the finish event is posted.
        setPreferencesToken(token);
        setSession(userInfoBean);
        Session.setBoolean("isThree", false);
        EventBus.getDefault().post(new TTEvent("login/finish"));
        finish();
    }

    @Override
    public void bindLoginFail(String msg) {

    }

    @Override
    public void enterAgreementActivity() {
        startActivity(new Intent(this, RegisterAgreementActivity.class));

    }

    /**
     * Forwards the third-party extras under the same keys this screen read them from, plus phone,
     * token and old password.
     */
    public void enterBindSecondActivity(String phone, String token, String mOld_password) {
        Intent intent = new Intent();
        intent.setClass(this, BindOtherLoginSecondActivity.class);
        intent.putExtra("bind_gravatar", mBind_gravatar);
        intent.putExtra("phone", phone);
        intent.putExtra("randomstr", randomstr);
        intent.putExtra("open_id", open_id);
        intent.putExtra("mOld_password", mOld_password);
        intent.putExtra("token", token);
        intent.putExtra("apiAuth", apiAuth);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        // Any poster of login/finish closes this screen, including bindLoginSuccess here.
        if (event.getMessage().equals("login/finish")) {
            finish();
        }
    }
    private void setSession(UserInfoBean mUserInfoBean) {
        // The user id becomes the push alias as a string. The session is then stored and the
        // presenter's loginChatEase is called with this activity.
        JPushInterface.setAlias(this, Integer.toString(mUserInfoBean.getId()), null);
        SessionUtil.setSession(mUserInfoBean);
        mPresenter.loginChatEase(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from holding this destroyed activity. Cancelling the timer
        // stops onTick and onFinish from touching its views.
        EventBus.getDefault().unregister(this);
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
