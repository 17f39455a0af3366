/*
 * Shows the confirmation screen after a third-party account is bound: the bound avatar, plus a tip
 * chosen by the login type in apiAuth. The finish link posts "login/finish" on EventBus and then
 * closes this screen. BindOtherLoginSecondActivity finishes itself when it receives that event.
 * The back button closes only this screen.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseNoSwipeActivity;
import com.jaldabex.xuetianxia.util.GlideImgManager;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定成功
 */

public class BindSuccessActivity extends BaseNoSwipeActivity {

    private String apiAuth;
    private String mBind_gravatar;   //绑定头像

    private IconFontTextView backButton;
    private TTfTextView      tvTitle;
    private TTfTextView      tvTip;
    private TTfTextView      tv_finish;
    private ImageView        ivThreeIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_success);

        initView();
        initData();
        initEvent();
    }

    private void initView() {
        backButton = (IconFontTextView) findViewById(R.id.backButton);
        tvTitle = (TTfTextView) findViewById(R.id.tv_title);
        tvTip = (TTfTextView) findViewById(R.id.tv_tip);
        tv_finish = (TTfTextView) findViewById(R.id.tv_finish);
        ivThreeIcon = (ImageView) findViewById(R.id.iv_three_icon);
    }

    private void initData() {
        tvTitle.setText("账号绑定");
        mBind_gravatar = getIntent().getStringExtra("bind_gravatar");
        apiAuth = getIntent().getStringExtra("apiAuth");
        GlideImgManager.loadImageCircle(this, mBind_gravatar, ivThreeIcon);

        // A switch on a String throws NullPointerException if the apiAuth extra is missing. Any
        // value other than qq, wechat or weibo leaves the tip text as the layout sets it.
        switch (apiAuth) {
            case "qq":
                tvTip.setText("您可以用qq或者手机号+密码直接登录");
                break;

            case "wechat":
                tvTip.setText("您可以用微信或者手机号+密码直接登录");
                break;

            case "weibo":
                tvTip.setText("您可以用新浪微博或者手机号+密码直接登录");

                break;
        }
    }

    private void initEvent() {
        backButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                finish();
            }
        });
        tv_finish.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // The event is posted before this screen closes, so subscribers such as
                // BindOtherLoginSecondActivity can finish as well and leave the whole bind flow.
                EventBus.getDefault().post(new TTEvent("login/finish"));
                finish();
            }
        });
    }
}
