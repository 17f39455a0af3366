/*
 * Takes a new password for the phone stored in Session and submits it with the code extra handed
 * over by ForgetGetMessageActivity. Text changes drive the submit and clear buttons, and a switch
 * toggles whether the password shows as plain text. UserBSResetPass performs the request. When a
 * TTEvent "put/reset/password" arrives, this screen first tells ForgetGetMessageActivity to finish
 * and then finishes itself, so both steps close.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.ui.account.model.UserBSResetPass;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetResetPassActivity extends BaseActivity {


    private ContainsEmojiEditText passEditText;
    private ImageButton deletePassImageButton;
    private SwitchButton passSlideSwitch;
    private Button submitButton;
    private UserBSResetPass userBSResetPass;
    /**
     * Set once in initData from the "code" intent extra; it is null if the extra is absent and is
     * passed on unchanged at submit.
     */
    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_reset_pass);

        // Registered before any submit is possible, so the "put/reset/password" event reaches
        // fillData.
        EventBus.getDefault().register(this);

        initView();

        initData();

        initEvent();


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

        deletePassImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passEditText.setText("");

                setDeletePassImageButtonVisibility();
            }
        });

        //点击切换密码可见性
        passSlideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Checked shows the characters and unchecked masks them; both states reuse the
                // shared singleton transformations.
                if (isChecked) {

                    passEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }
            }
        });

        //提交按钮点击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });


    }

    private void initView() {
        setTitle("重置密码");
        passEditText = (ContainsEmojiEditText) findViewById(R.id.passEditText);
        deletePassImageButton = (ImageButton) findViewById(R.id.deletePassImageButton);
        passSlideSwitch = (SwitchButton) findViewById(R.id.passSlideSwitch);
        submitButton = (Button) findViewById(R.id.submitButton);
    }

    private void initData() {
        mCode = getIntent().getStringExtra("code");
    }

    private void initEvent() {

    }


    /**
     * 设置提交按钮是否可以点击
     */
    public void setSubmitButtonEnabled() {
        // The empty test trims but the length test does not. "  abc " (six characters) enables
        // submit because trimming leaves "abc", while "abc" alone stays disabled.
        if (!passEditText.getText().toString().trim().equals("")&&passEditText.length()>=6) {
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setEnabled(true);
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.white_transparent));
            submitButton.setEnabled(false);
        }
    }

    /**
     * 设置删除密码的ImageButton是否显示
     */
    public void setDeletePassImageButtonVisibility() {
        if (!passEditText.getText().toString().equals("")) {
            deletePassImageButton.setVisibility(View.VISIBLE);
        } else {
            deletePassImageButton.setVisibility(View.INVISIBLE);
        }
    }

    public void submit(){
        // A new UserBSResetPass is built on each tap, and the password is sent untrimmed, exactly
        // as typed.
        userBSResetPass=new UserBSResetPass(this);
        userBSResetPass.getForget(Session.getString("phone"), passEditText.getText().toString(), mCode);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent event) {
        if ("put/reset/password".equals(event.getMessage())) {
            // Posted before finish so the earlier screen, still registered and on the back stack,
            // also closes and the user does not land back on code entry.
            EventBus.getDefault().post(new TTEvent("finish/ForgetGetMessageActivity"));
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching this destroyed instance.
        EventBus.getDefault().unregister(this);
    }
}
