/*
 * Runs the login screen, which signs a user in with a phone number or an aixin account plus a
 * password, or through WeChat, QQ or Weibo, and then either returns a result to the caller or
 * opens MainActivity. Credentials go to LoginPresenter, which answers through the LoginView
 * callbacks loginSuccess and otherLoginSuccess. Messages on EventBus, handled in fillData, also
 * close the screen after the verify-code and WeChat flows. The isAixin flag holds the current mode
 * and is read by both the button check and the layout switch, so the flag and the layout have to
 * change together. The listeners wired in initEvent use views looked up in initView, so initView
 * has to have run first.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jaldabex.xuetianxia.MainApplication;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.aaa.utils.ActivityStartUtils;
import com.jaldabex.xuetianxia.aaa.web.HtmlActivity;
import com.jaldabex.xuetianxia.api.Config;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseRetrofitNoSwipeActivity;
import com.jaldabex.xuetianxia.beans.AutoLinkParmarsBean;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.ui.login.contract.LoginContract;
import com.jaldabex.xuetianxia.ui.login.presenter.LoginPresenter;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.util.AppLog;
import com.jaldabex.xuetianxia.util.DensityUtil;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.SessionUtil;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the click listener for the QQ, Weibo, aixin and other-login views, and as the
 * presenter's view; mPresenter is the instance returned by loadPresenter.
 */
public class LoginActivity extends BaseRetrofitNoSwipeActivity<LoginPresenter> implements View.OnClickListener, LoginContract.LoginView {

    private TTfTextView tv_title;
    private IconFontTextView backButton;
    private TTfTextView nextTextView;

    private ImageButton deletePhoneImageButton;
    private ImageButton deletePassImageButton;

    //是否勾选同意隐私政策
    private boolean isAgreePrivacy = false;
    private ImageView iv_privacy;

    private TTfTextView tv_agreement;
    private TTfTextView tv_privacy;
    /**
     * When checked, this switch shows the password as plain text; when unchecked, it masks the
     * password.
     */
    private SwitchButton passSlideSwitch;
    //登陆按钮
    private TTfTextView submitButton;
    private EditText phoneEditText;
    private EditText passEditText;
    private TTfTextView forgetTextView;
    private RelativeLayout rl_aixin_style;//公益账号登陆布局

    private View line;
    private LinearLayout ll_password;
    private LinearLayout ll_sina;
    private LinearLayout ll_qq;
    private LinearLayout ll_wechat;
    private LinearLayout ll_aixin;
    private TTfTextView tv_phone_or_aixin;  //提示，手机号，公益账号，密码等
    private TTfTextView tv_other_login;  //其他登录方式
    //第三方图标
    private IconFontTextView ifQQ;
    private IconFontTextView ifSina;
    private IconFontTextView ifWechat;
    private IconFontTextView ifAixin;

    private TTfTextView loginByVerifyCode;
    private LinearLayout ll_verifyAndForget;

    /**
     * When true, a successful login hands RESULT_OK with login_result back to the caller instead
     * of opening MainActivity; the value comes from the launch extras.
     */
    private boolean check_login = false;//检测登录的跳转
    /**
     * When set from the extras, initEvent logs the session out and shows the remote-login alert.
     */
    private Boolean offline = false;
    private static final String app_id = Config.WX_APP_ID;
    private IWXAPI api;
    private UMShareAPI mShareAPI = null;//友盟
    /**
     * Selects the aixin rules (exactly 10 characters, digits plus x) over the phone rules (11
     * digits), and lets showAiXinStyle skip a switch to the mode already shown.
     */
    private boolean isAixin = false;
    /**
     * Character sets handed to DigitsKeyListener; the aixin set differs only by also accepting a
     * lowercase x.
     */
    String digitsPhone = "1234567890";
    String digitsAixin = "1234567890x";

    @Override
    protected LoginPresenter loadPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initView() {
        // The registration here is paired with unregister in onDestroy; while registered, fillData
        // receives the finish messages.
        EventBus.getDefault().register(this);

        // This instance carries the QQ and Weibo authorization requests and receives their results
        // in onActivityResult.
        mShareAPI = UMShareAPI.get(this);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        regToWeixin();

        tv_title = (TTfTextView)findViewById(R.id.tv_title);
        backButton = (IconFontTextView)findViewById(R.id.backButton);
        nextTextView = (TTfTextView)findViewById(R.id.nextTextView);
        phoneEditText = (EditText)findViewById(R.id.phoneEditText);
        passEditText = (EditText)findViewById(R.id.passEditText);
        passSlideSwitch = (SwitchButton)findViewById(R.id.passSlideSwitch);

        new SpannableString("abc");
        getResources().getDrawable(R.drawable.ease_delete_expression);

        deletePhoneImageButton = (ImageButton)findViewById(R.id.deletePhoneImageButton);
        deletePassImageButton = (ImageButton)findViewById(R.id.deletePassImageButton);

        submitButton = (TTfTextView)findViewById(R.id.submitButton);
        forgetTextView = (TTfTextView)findViewById(R.id.forgetTextView);

        rl_aixin_style = (RelativeLayout) findViewById(R.id.rl_aixin_style);
        line = findViewById(R.id.line);

        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        ll_sina = (LinearLayout) findViewById(R.id.ll_sina);
        ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
        ll_wechat = (LinearLayout) findViewById(R.id.ll_wechat);
        ll_aixin = (LinearLayout) findViewById(R.id.ll_aixin);
        tv_phone_or_aixin = (TTfTextView) findViewById(R.id.tv_phone_or_aixin);
        tv_other_login = (TTfTextView) findViewById(R.id.tv_other_login);
        ifQQ = (IconFontTextView) findViewById(R.id.if_qq);
        ifSina = (IconFontTextView) findViewById(R.id.if_sina);
        ifWechat = (IconFontTextView) findViewById(R.id.if_wechat);
        ifAixin = (IconFontTextView) findViewById(R.id.if_aixin);

        loginByVerifyCode = (TTfTextView) findViewById(R.id.loginByVerifyCode);
        ll_verifyAndForget = (LinearLayout) findViewById(R.id.ll_verifyAndForget);

        iv_privacy = (ImageView) findViewById(R.id.iv_privacy);
        tv_agreement = (TTfTextView) findViewById(R.id.tv_agreement);
        tv_privacy = (TTfTextView) findViewById(R.id.tv_privacy);

        // Runs both checks once at start-up; empty fields fail the length rules, so the button
        // starts disabled and the clear button starts hidden.
        setSubmitButtonEnabled();
        setDeletePhoneImageButtonVisibility();
    }

    /**
     * Returns true only when the package manager resolves the name. A null or empty name returns
     * false without a lookup, and packages that were uninstalled but kept their data count as not
     * installed.
     */
    public static boolean isInstalled(Context ctx, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;

        try {
            ctx.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    private void regToWeixin() {
        // This local copy shadows the static field and holds the same value.
        String app_id = LoginActivity.app_id;
        // 把微信的appid注册到微信sdk
        api = WXAPIFactory.createWXAPI(LoginActivity.this, app_id, true);

        // Registration has to happen before the WeChat button calls sendReq on this api instance.
        api.registerApp(app_id);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // With extras present but no check_login key, the default of true applies; with no
            // extras at all, the field keeps false and success opens MainActivity.
            check_login = bundle.getBoolean("check_login",true);
            offline = bundle.getBoolean("offline",false);
        }
        nextTextView.setVisibility(View.VISIBLE);
        setPricavyInfo();
    }

    @Override
    protected void initEvent() {
        //输入手机号同时判断密码
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit re-runs the enable rule, so the button follows the current lengths of
                // both fields.
                setSubmitButtonEnabled();
                setDeletePhoneImageButtonVisibility();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //密码也同时校验，只有两者都判定合法才让登陆按钮可点
        passEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitButtonEnabled();
                setDeletePassImageButtonVisibility();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //手机号删除按钮
        deletePhoneImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires the text watcher, which also disables the submit
                // button; the explicit visibility call repeats what the watcher already does.
                phoneEditText.setText("");
                setDeletePhoneImageButtonVisibility();
            }
        });

        //密码删除按钮
        deletePassImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passEditText.setText("");
                setDeletePassImageButtonVisibility();
            }
        });

        passSlideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    passEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        //登陆按钮点击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAgreePrivacy starts false, so a tap only logs in after the privacy checkbox
                // image has been toggled on; otherwise a toast is shown and nothing is sent.
                if(!isAgreePrivacy){
                    T.s("请先勾选接受用户服务协议和隐私政策");
                    return;
                }
                submit();
            }
        });

        //忘记密码监听
        forgetTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
                // Opens RegisterActivity with type 3, unlike the type 1 that enterThreeBindNewUser
                // passes to the same activity.
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });

        //验证码登录
        loginByVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginByVerifyCode();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nextTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterThreeBindNewUser();
            }
        });

        iv_privacy.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // The flag and the checkbox image are flipped together, so the image always
                // matches the value that the submit handler checks.
                isAgreePrivacy = !isAgreePrivacy;
                iv_privacy.setImageResource(isAgreePrivacy ? R.mipmap.checked : R.mipmap.unchecked);
            }
        });

        tv_agreement.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterAgreementActivity.class);
               intent.putExtra("type",1);
               startActivity(intent);
            }
        });

        ll_wechat.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {

                // 判断是否安装微信
                if (!isInstalled(LoginActivity.this, "com.tencent.mm")) {
                    T.s("请安装微信客户端");
                    return;
                }

                // send oauth request
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                // The auth request goes to the WeChat app, and the reply is not handled in this
                // class; the progress dialog stays up until fillData receives a finish or cancel
                // message.
                api.sendReq(req);
                showProgressDialog(LoginActivity.this, "");
            }
        });

        //qq
        ll_qq.setOnClickListener(this);
        // Swaps the icon glyph on press and release. Returning false leaves the event unconsumed,
        // so the click listener on the same view still fires.
        ll_qq.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ifQQ.setText(getResources().getString(R.string.login_qq_selected));
                        break;
                    case MotionEvent.ACTION_UP:
                        ifQQ.setText(getResources().getString(R.string.login_qq_default));
                        break;
                }
                return false;
            }
        });

        //微信
        ll_wechat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ifWechat.setText(getResources().getString(R.string.login_wechat_selected));
                        break;
                    case MotionEvent.ACTION_UP:
                        ifWechat.setText(getResources().getString(R.string.login_wechat_default));
                        break;
                }
                return false;
            }
        });

        //微博
        ll_sina.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ifSina.setText(getResources().getString(R.string.login_weibo_selected));
                        break;
                    case MotionEvent.ACTION_UP:
                        ifSina.setText(getResources().getString(R.string.login_weibo_default));
                        break;
                }
                return false;
            }
        });

        //公益账号
        ll_aixin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ifAixin.setText(getResources().getString(R.string.login_aixin_selected));
                        break;
                    case MotionEvent.ACTION_UP:
                        ifAixin.setText(getResources().getString(R.string.login_aixin_default));
                        break;
                }
                return false;
            }
        });

        ll_sina.setOnClickListener(this);
        ll_aixin.setOnClickListener(this);

        // Tapping the other-login text switches the form back to phone mode.
        tv_other_login.setOnClickListener(this);

        // The offline alert is shown only after every listener is in place.
        if(offline){
            showOffline();
        }
    }

    /**
     * 根据手机号与密码的长度设置登录按钮是否可用
     */
    public void setSubmitButtonEnabled() {
        // Example: in phone mode "13800000000" has 11 characters and passes the > 10 rule; a
        // 10-character value passes only in aixin mode, which needs exactly 10. In both modes the
        // password must have at least 6 characters after trimming.
        if(isAixin) {
            if (phoneEditText.getText().toString().trim().length() == 10 && passEditText.getText().toString().trim().length() > 5) {
                submitButton.setEnabled(true);
                // Enabled, focusable and selected are always set together, so the three states
                // never disagree.
                submitButton.setFocusable(true);
                submitButton.setSelected(true);
            } else {
                submitButton.setEnabled(false);
                submitButton.setFocusable(false);
                submitButton.setSelected(false);
            }
        }else {
            if (phoneEditText.getText().toString().trim().length() > 10 && passEditText.getText().toString().trim().length() > 5) {
                submitButton.setEnabled(true);
                submitButton.setFocusable(true);
                submitButton.setSelected(true);
            } else {
                submitButton.setEnabled(false);
                submitButton.setFocusable(false);
                submitButton.setSelected(false);
            }
        }
    }

    /**
     * 是否显示清除手机号按钮
     */
    public void setDeletePhoneImageButtonVisibility(){
        // The text is trimmed first, so a field holding only spaces counts as empty and hides the
        // button.
        if (!phoneEditText.getText().toString().trim().equals("")){
            deletePhoneImageButton.setVisibility(View.VISIBLE);
        }else{
            deletePhoneImageButton.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示清除密码按钮
     */
    public void setDeletePassImageButtonVisibility(){
        if (!passEditText.getText().toString().trim().equals("")){
            deletePassImageButton.setVisibility(View.VISIBLE);
        }else{
            deletePassImageButton.setVisibility(View.GONE);
        }
    }

    //提交事件
    public void submit() {
        // Both values are trimmed before they reach the presenter, and the result comes back
        // through loginSuccess.
        String phone = phoneEditText.getText().toString().trim();
        if(isAixin) {
            String password = passEditText.getText().toString().trim();
            mPresenter.login(phone,password);
        }else {
            String password = passEditText.getText().toString().trim();
            mPresenter.login(phone, password);
        }
    }

    public void loginByVerifyCode() {
        Intent intent = new Intent(this, LoginSecondActivity.class);
        // Request code 1 reaches onActivityResult, which only forwards it to mShareAPI. The finish
        // of the verify-code flow arrives instead as the second/login/finish event.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // showAiXinStyle compares against the old isAixin, so it has to run before the flag is
            // updated, or it would return early.
            case R.id.ll_aixin:
                showAiXinStyle(true);
                isAixin = true;
                break;
            case R.id.ll_qq:
                // 判断是否安装qq
                if (!isInstalled(this, "com.tencent.mobileqq")) {
                    T.s("请安装手机QQ客户端");
                    return;
                }
                showProgressDialog(this, "");
                // The presenter starts the QQ authorization through mShareAPI; the answer arrives
                // in otherLoginSuccess, which hides the dialog shown here.
                mPresenter.getInfo(mShareAPI, SHARE_MEDIA.QQ,this);
                break;
            case R.id.ll_sina:
                if (!isInstalled(this, "com.sina.weibo")) {
                    T.s("请安装新浪微博客户端");
                    return;
                }
                showProgressDialog(this, "");
                mPresenter.getInfo(mShareAPI, SHARE_MEDIA.SINA,this);
                break;
            case R.id.tv_other_login://变成手机号
                showAiXinStyle(false);
                isAixin = false;
                break;
        }
    }

    private void showAiXinStyle(boolean repeatAixin){
        // Returns early when the requested mode is already shown, so a repeated tap does not clear
        // what the user typed.
        if(repeatAixin == isAixin){
            return;
        }

        // Gives the input row a full width and a 50dp height; only the left margin differs by mode
        // (30dp for aixin, 15dp for phone).
        LinearLayout.LayoutParams layoutParams = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,DensityUtil.dp2px(this,50));
        if(repeatAixin) {
            line.setVisibility(View.VISIBLE);
            layoutParams.setMargins(DensityUtil.dp2px(this,30),0,0,0);
            phoneEditText.setLayoutParams(layoutParams);
            phoneEditText.setHint("请输入公益账号");
            tv_phone_or_aixin.setText("帐号");
            rl_aixin_style.setVisibility(View.VISIBLE);

            // The key listener limits input to digits plus x, and the length filter below caps the
            // input at 10 characters, matching the exact-10 rule in setSubmitButtonEnabled.
            phoneEditText.setKeyListener(DigitsKeyListener.getInstance(digitsAixin));
            ll_verifyAndForget.setVisibility(View.INVISIBLE);
            ll_password.setVisibility(View.VISIBLE);
            tv_other_login.setTextColor(getResources().getColor(R.color.text_blue));
            submitButton.setText("登录");
            // Entering aixin mode clears both the account and the password, while returning to
            // phone mode clears only the phone field.
            phoneEditText.setText("");
            passEditText.setText("");
            InputFilter[] filters = {new InputFilter.LengthFilter(10)};
            phoneEditText.setFilters(filters);
        }else {
            line.setVisibility(View.VISIBLE);
            layoutParams.setMargins(DensityUtil.dp2px(this,15),0,0,0);
            phoneEditText.setLayoutParams(layoutParams);
            phoneEditText.setHint("请输入手机号");
            tv_phone_or_aixin.setText("手机号");
            phoneEditText.setKeyListener(DigitsKeyListener.getInstance(digitsPhone));
            tv_other_login.setTextColor(getResources().getColor(R.color.text_light_grey));
            submitButton.setText("登录");
            ll_verifyAndForget.setVisibility(View.VISIBLE);
            phoneEditText.setText("");
            // The 11-character cap means the > 10 check passes only for a full 11-digit entry.
            InputFilter[] filters = {new InputFilter.LengthFilter(11)};
            phoneEditText.setFilters(filters);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.i("onActivityResult");
        // Passes every result to the share SDK so that it can finish the QQ and Weibo
        // authorization.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void loginSuccess(String token, UserInfoBean userInfoBean) {
        // Token and session are stored before the event is posted. This activity is itself
        // subscribed to login/finish, so fillData also sets RESULT_OK and calls finish.
        setPreferencesToken(token);
        setSession(userInfoBean);
        AppLog.i("------公益用户  登录成功------");
        EventBus.getDefault().post(new TTEvent("login/finish"));
        if(check_login) {
            Intent intent = new Intent();//数据是使用Intent返回
            intent.putExtra("login_result", true);
            setResult(RESULT_OK, intent);//设置返回数据
            AppLog.i("==============");
            finish();
        }else{
            Intent intent = new Intent();
            intent.setClass(mActivity, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void loginFail() {

    }

    @Override
    public void otherLoginSuccess(int code, String token, String randomstr, String open_id, String gravatar, String apiAuth, UserInfoBean userInfoBean) {
        AppLog.i("三方平台登录成功------------------");
        hideProgressDialog();
        // Code 1 stores the token and session, and finishes, only when check_login is set; without
        // it, only the dialog is hidden. Code 2 opens the binding screen with the third-party
        // identity. Any other code does nothing beyond hiding the dialog.
        switch (code){
            case 1:
                if(check_login) {
                    AppLog.i("------QQ  微博  登录成功------");
                    Intent intent = new Intent();//数据是使用Intent返回
                    intent.putExtra("login_result", true);
                    setResult(RESULT_OK, intent);//设置返回数据
                    //登录成功设置TOKEN
                    setPreferencesToken(token);
                    AppLog.i(userInfoBean.getName()+"  <>  "+userInfoBean.getPhone());
                    setSession(userInfoBean);
                    finish();
                }
                break;
            case 2: //跳转去绑定
                Intent intent = new Intent();
                intent.setClass(this, BindOtherLoginFirstActivity.class);
                intent.putExtra("bind_gravatar",gravatar);
                intent.putExtra("open_id",open_id);
                intent.putExtra("randomstr",randomstr);
                intent.putExtra("apiAuth",apiAuth);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void otherLoginFail() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent ttEvent) {
        AppLog.i("ttEvent=" + ttEvent.getMessage());
        // For this message the screen always finishes, but login_result is returned only when
        // check_login is true; for login/finish the result is returned in every case.
        if (ttEvent.getMessage().equals("second/login/finish")) {
            if(check_login) {
                AppLog.i("------手机号  登录成功------");
                Intent intent = new Intent();//数据是使用Intent返回
                intent.putExtra("login_result", true);
                setResult(RESULT_OK, intent);//设置返回数据
            }
            finish();
        } else if ("login/finish".equals(ttEvent.getMessage())){
            AppLog.i("------微信  登录成功------");
            Intent intent = new Intent();//数据是使用Intent返回
            intent.putExtra("login_result", true);
            setResult(RESULT_OK, intent);//设置返回数据
            finish();

        } else if("USER_CANCEL".endsWith(ttEvent.getMessage())){
            // Only hides the progress dialog and leaves the screen open.
            hideProgressDialog();

        }
    }

    private void setSession(UserInfoBean loginBean){
        //注册别名 根据id 注册
        JPushInterface.setAlias(this, Integer.toString(loginBean.getId()), null);
        SessionUtil.setSession(loginBean);
        // The chat login and the socket setup run after SessionUtil holds the new user.
        mPresenter.loginChatEase(this);
        MainApplication.getInstance().initSocketInfo();
    }

    /**
     * to register user
     */
    private void enterThreeBindNewUser(){
        Intent intent = new Intent();
        intent.setClass(this, RegisterActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    private void showOffline(){
        // The session is logged out before the alert is shown; the button handler is empty, so the
        // user stays on this login screen.
        mPresenter.logout(this);
        AlertView mAlertView = new AlertView("异地登录", "您的账号在异地登录，请重新登录", null, new String[]{"确定"}, null, this, AlertView.Style.Alert, 5, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {

            }
        });
        mAlertView.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dropping the reference after unregistering means no later callback can reach the share
        // SDK through this activity.
        mShareAPI = null;
        System.gc();
    }

    private void setPricavyInfo() {

        String content = "《隐私政策》";
        Spanned contentHtml;
        // The text passes through Html.fromHtml, and spans are placed on its plain string, so the
        // link text has to appear unchanged after parsing.
        contentHtml = Html.fromHtml(content);

        ArrayList<AutoLinkParmarsBean> autoLinkParmarsBeans = new ArrayList<>();
        autoLinkParmarsBeans.add(new AutoLinkParmarsBean("《隐私政策》", "隐私政策", "https://h5.edu-portal.example/AppView/privacy.html"));

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contentHtml.toString());
        for (int i = 0; i < autoLinkParmarsBeans.size(); i++) {
            // The loop index is copied into a final local so that the anonymous ClickableSpan can
            // read the matching bean when tapped.
            final int finalI = i;
            // The offsets come from content. Here the link text is the whole string, so the start
            // is 0 and the end is 6; a link text missing from content would give -1 and an invalid
            // span range.
            int startIndexOfLink = content.toString().indexOf(autoLinkParmarsBeans.get(i).getLinkmsg());
            int endIndexOfLink = startIndexOfLink + autoLinkParmarsBeans.get(i).getLinkmsg().length();
            spannableStringBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, HtmlActivity.class);
                    intent.putExtra("title", autoLinkParmarsBeans.get(finalI).getHtmltitle());
                    intent.putExtra("link", autoLinkParmarsBeans.get(finalI).getHtmllink());
                    ActivityStartUtils.checkNetStartActivity(mActivity, intent, HtmlActivity.class);
                }
            }, startIndexOfLink, endIndexOfLink, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // Covers the same range so that the link draws in the link color set below, without an
            // underline.
            spannableStringBuilder.setSpan(new NoUnderlineSpan(), startIndexOfLink, endIndexOfLink, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv_privacy.setLinkTextColor(getResources().getColor(R.color.text_blue));
        tv_privacy.setText(spannableStringBuilder);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpan.
        tv_privacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Draws the spanned text in the paint's link color and turns off the underline that
     * UnderlineSpan would otherwise add.
     */
    public class NoUnderlineSpan extends UnderlineSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }
}
