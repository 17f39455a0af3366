/*
 * Handles the second step of linking a third-party login: it reads the login identifiers and old
 * password from the Intent, shows the avatar from the bind_gravatar extra, and accepts a new
 * password of at least six non-blank characters. Submitting starts a password reset through
 * UserBSResetPass and then calls bindSocialAccount2 on OtherLoginInfo, while the ignore link only
 * calls the bind. When bindSecondAccountSuccess is called, the token is stored, the session, push
 * alias and chat login are set up, and BindSuccessActivity opens. The activity stays on EventBus
 * from onCreate to onDestroy so that a "login/finish" event closes it.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.kyleduo.switchbutton.SwitchButton;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseNoSwipeActivity;
import com.jaldabex.xuetianxia.ui.account.model.UserBSResetPass;
import com.jaldabex.xuetianxia.ui.login.model.OtherLoginInfo;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.SessionUtil;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindOtherLoginSecondActivity extends BaseNoSwipeActivity implements OtherLoginInfo.BindSecondAccount {
    private EditText    passEditText;
    private ImageButton deletePassImageButton;
    private SwitchButton     passSlideSwitch;
    private Button           submitButton;
    private LinearLayout     ll_set_password;
    private IconFontTextView backButton;
    private TTfTextView      tvTitle;
    private RelativeLayout   rlBind;
    private IconFontTextView ifLink;
    private ImageView        ivThreeIcon;
    private TTfTextView      tv_ignore_this;

    private UserBSResetPass mUserBSResetPass = new UserBSResetPass(this);
    /**
     * setSession reads mUserInfoBean from this object, so it must be filled before
     * bindSecondAccountSuccess runs.
     */
    private OtherLoginInfo  mOtherLoginInfo  = new OtherLoginInfo(this); //第三方登录，绑定账号

    /**
     * These four values come from Intent extras and are passed unchanged to bindSocialAccount2, so
     * each is null if its extra is missing; token is also used for the reset and stored on
     * success.
     */
    private String randomstr;
    private String open_id;
    private String token;
    private String apiAuth; //第三方接口认证key
    private String mOld_password;    //旧密码
    private String mBind_gravatar;   //绑定头像

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy lets fillData receive the "login/finish"
        // event for the whole life of the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_register_send_message);
        // initView must run first, because initData and initEvent use the views it looks up.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        passEditText = (EditText) findViewById(R.id.passEditText);
        deletePassImageButton = (ImageButton) findViewById(R.id.deletePassImageButton);
        passSlideSwitch = (SwitchButton) findViewById(R.id.passSlideSwitch);
        submitButton = (Button) findViewById(R.id.submitButton);
        ll_set_password = (LinearLayout) findViewById(R.id.ll_set_password);
        backButton = (IconFontTextView) findViewById(R.id.backButton);
        tvTitle = (TTfTextView) findViewById(R.id.tv_title);
        rlBind = (RelativeLayout) findViewById(R.id.rl_bind);
        ifLink = (IconFontTextView) findViewById(R.id.if_link);
        ivThreeIcon = (ImageView) findViewById(R.id.iv_three_icon);
        tv_ignore_this = (TTfTextView) findViewById(R.id.tv_ignore_this);
    }

    private void initData() {
        Intent intent = getIntent();
        randomstr = intent.getStringExtra("randomstr");
        open_id = intent.getStringExtra("open_id");
        token = intent.getStringExtra("token");
        apiAuth = intent.getStringExtra("apiAuth");
        mOld_password = intent.getStringExtra("mOld_password");

        // The layout is shared with registration, so the title and button text are replaced and
        // the rl_bind block is made visible here.
        tvTitle.setText("账号绑定");
        submitButton.setText("完成绑定");
        rlBind.setVisibility(View.VISIBLE);
        showBindInfo();
        // The password row is given a height of 50dp and margins of 35dp on each side and 80dp on
        // top, each converted to pixels for this screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 50));
        params.setMargins(DensityUtil.dp2px(this, 35), DensityUtil.dp2px(this, 80), DensityUtil.dp2px(this, 35), 0);
        ll_set_password.setLayoutParams(params);
    }

    private void initEvent() {
        backButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        tv_ignore_this.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // Skipping the password change binds the account without calling resetPassword.
                mOtherLoginInfo.bindSocialAccount2(apiAuth, token, randomstr, open_id, BindOtherLoginSecondActivity.this);
            }
        });
        passEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the button state always matches the current text.
                setSubmitButtonEnabled();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        submitButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The reset is only started here, and the bind request follows at once without
                // waiting for the reset callback; both requests use the same token.
                resetPassword();
                mOtherLoginInfo.bindSocialAccount2(apiAuth, token, randomstr, open_id, BindOtherLoginSecondActivity
                        .this);
            }
        });
        passSlideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // When the switch is checked the password shows as plain text, and when it is
                // unchecked it is masked.
                if (b) {
                    passEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    passEditText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
            }
        });
    }

    public void setSubmitButtonEnabled() {
        // The text is trimmed before its length is checked, so at least 6 characters are needed: "
        // abc12 " trims to 5 and disables the button, while "abc123" enables it.
        if (passEditText.getText().toString().trim().length() > 5) {
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setEnabled(true);
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.white_transparent));
            submitButton.setEnabled(false);
        }
    }

    private void resetPassword() {
        // The password is sent untrimmed, so "abc123 " is sent with its trailing space. The
        // success callback is empty, so the result of the reset has no effect here.
        mUserBSResetPass.getReset(
                passEditText.getText().toString(),
                mOld_password,
                token,
                new UserBSResetPass.ResetImp() {
                    @Override
                    public void resetSuccess() {
                    }
                });
    }

    private void showBindInfo() {
        // Kept in a field so that enterBindSuccess can forward the same URL to the next screen.
        mBind_gravatar = getIntent().getStringExtra("bind_gravatar");
        Glide.with(this)
                .load(mBind_gravatar)
                .bitmapTransform(new CropCircleTransformation(this))
                .crossFade()
                .into(ivThreeIcon);
    }

    /**
     * 第三方绑定(帐号)成功后！进入绑定成功页面
     */
    @Override
    public void bindSecondAccountSuccess() {
        // The steps run in this order: store the token, set up the session, then open the success
        // screen. The chat login inside setSession runs asynchronously, so the next screen can
        // open before it finishes.
        setPreferencesToken(token);
        setSession();
        enterBindSuccess();
    }

    private void enterBindSuccess() {
        // This activity is not finished here. It closes only when BindSuccessActivity posts
        // "login/finish", which fillData handles.
        Intent intent = new Intent(BindOtherLoginSecondActivity.this, BindSuccessActivity.class);
        intent.putExtra("apiAuth", apiAuth);
        intent.putExtra("bind_gravatar", mBind_gravatar);
        startActivity(intent);
    }

    /**
     * Delivered on the main thread; any other message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        if ("login/finish".equals(event.getMessage())) {
            finish();
        }
    }

    private void setSession() {
        // The push alias is the user id written as a decimal string, with no callback.
        JPushInterface.setAlias(this, Integer.toString(mOtherLoginInfo.mUserInfoBean.getId()), null); //别名设置
        // The session is set before loginChatEase, which reads the chat credentials from Session.
        SessionUtil.setSession(mOtherLoginInfo.mUserInfoBean);
        loginChatEase();
    }

    private void loginChatEase() {
        EMClient.getInstance().login(Session.getString("easemob_name"), Session.getString("easemob_psw"), new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // The group and conversation loading is moved onto the UI thread with
                // runOnUiThread. A failure is only logged and is not retried.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();
                        AppLog.e("main", "登录聊天服务器成功！");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                AppLog.e("main", "登录聊天服务器失败！");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the register call in onCreate, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
    }
}
