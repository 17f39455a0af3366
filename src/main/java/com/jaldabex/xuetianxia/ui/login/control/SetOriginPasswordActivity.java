/*
 * Lets a user enter a new password, either to replace an existing one or to recover an account
 * with a phone number and verification code, chosen by the integer "type" extra of the launching
 * intent. onCreate binds the views, reads the intent and then wires the listeners, so initData and
 * initEvent rely on the fields that initView fills. The submit button is enabled only while the
 * trimmed password is longer than five characters. Pressing it sends a reset request through
 * UserBSResetPass for type 1, or a forgot-password request for type 3. Leaving by the back key,
 * the back button or the ignore link posts a "second/login/finish" event before the screen closes.
 */
package com.jaldabex.xuetianxia.ui.login.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kyleduo.switchbutton.SwitchButton;
import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseNoSwipeActivity;
import com.jaldabex.xuetianxia.ui.account.model.UserBSResetPass;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置原密码
 */
public class SetOriginPasswordActivity extends BaseNoSwipeActivity {

    private ImageButton deletePassImageButton;

    private SwitchButton passSlideSwitch;
    private Button submitButton;
    private EditText passEditText;
    private IconFontTextView backButton;
    private TTfTextView tvTitle;
    private RelativeLayout rlBind;
    private IconFontTextView ifLink;
    private ImageView ivThreeIcon;
    private TTfTextView tv_ignore_this;
    private String mBind_name;
    private String mBind_gravatar;
    private String checkcode;
    private String phone;
    /**
     * Created with this activity when the activity object is constructed; both submit paths use
     * this one instance.
     */
    private UserBSResetPass mUserBSResetPass = new UserBSResetPass(this);
    /**
     * Mode read in initData: 1 resets with old_password, 3 recovers with phone and code. Any other
     * value, including the default 0 when the extra is absent, leaves the title as laid out and
     * makes the submit button do nothing, because neither switch has a default branch.
     */
    private  int type;
    private String old_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_send_message);
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        passEditText = (EditText) findViewById(R.id.passEditText);
        deletePassImageButton = (ImageButton) findViewById(R.id.deletePassImageButton);
        passSlideSwitch = (SwitchButton) findViewById(R.id.passSlideSwitch);
        submitButton = (Button) findViewById(R.id.submitButton);
        backButton = (IconFontTextView) findViewById(R.id.backButton);
        tvTitle = (TTfTextView) findViewById(R.id.tv_title);
        rlBind = (RelativeLayout) findViewById(R.id.rl_bind);
        ifLink = (IconFontTextView) findViewById(R.id.if_link);
        ivThreeIcon = (ImageView) findViewById(R.id.iv_three_icon);
        tv_ignore_this = (TTfTextView) findViewById(R.id.tv_ignore_this);
    }


    private void initData() {
        type = getIntent().getIntExtra("type",0);
        switch (type) {
            case 1:
                old_password = getIntent().getStringExtra("old_password");
                tvTitle.setText("设置密码");
                break;
            case 3:
                checkcode = getIntent().getStringExtra("code");
                phone = getIntent().getStringExtra("phone");
                tvTitle.setText("找回密码");
                // In recovery mode the ignore link is hidden, so only the back button or back key
                // can leave without submitting.
                tv_ignore_this.setVisibility(View.GONE);
                break;
        }
        // The bind row is hidden in every mode, whatever the type.
        rlBind.setVisibility(View.GONE);
    }

    private void initEvent() {
        tv_ignore_this.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                // Posts the same event as the back button and onBackPressed, then closes this
                // screen.
                EventBus.getDefault().post(new TTEvent("second/login/finish"));
                finish();
            }
        });

        backButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                EventBus.getDefault().post(new TTEvent("second/login/finish"));
                finish();

            }
        });

        passEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the button state always follows the current text length.
                setSubmitButtonEnabled();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        submitButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                switch (type){
                    case 1:
                        submit();
                        break;

                    case 3:
                        // The recovery path sends the password untrimmed, unlike type 1. It starts
                        // LoginActivity and finishes right after the call returns, with no result
                        // callback.
                        mUserBSResetPass.getForget(phone, passEditText.getText().toString(),checkcode);
                        Intent intent = new Intent();
                        intent.setClass(SetOriginPasswordActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        });

        passSlideSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HideReturnsTransformationMethod shows the characters as typed; turning the
                // switch off restores the masked dots.
                if (isChecked) {//点击密码可见
                    passEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so the finish event is also posted when the
        // hardware back key is used.
        EventBus.getDefault().post(new TTEvent("second/login/finish"));
        finish();
    }

    public void setSubmitButtonEnabled() {
        // Trim runs first, so spaces at the ends don't count. "12345" gives length 5 and disables
        // the button; "123456" gives 6 and enables it. The text colour changes along with the
        // enabled state.
        if (passEditText.getText().toString().trim().length() > 5) {
            submitButton.setTextColor(getResources().getColor(R.color.white));
            submitButton.setEnabled(true);
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.white_transparent));
            submitButton.setEnabled(false);
        }
    }

    public void submit() {
        // Sends the trimmed new password, the old_password extra, which is null if the intent
        // lacked it, and the stored token. In this code, the event is posted and the screen closed
        // only from resetSuccess.
        mUserBSResetPass.getReset(passEditText.getText().toString().trim(), old_password, getPreferencesToken(), new UserBSResetPass.ResetImp() {
            @Override
            public void resetSuccess() {
                EventBus.getDefault().post(new TTEvent("second/login/finish"));
                finish();
            }
        });
    }
}
