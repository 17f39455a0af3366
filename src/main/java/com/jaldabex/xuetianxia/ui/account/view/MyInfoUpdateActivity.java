/*
 * Lets the user edit one text field of their profile and post it to the server. The caller
 * supplies title, hint, content and paramKey extras: content pre-fills the editor, and paramKey
 * names the field that is sent. While the user types, a counter shows how many of 30 characters
 * remain, and the finish button validates the text before posting. On success the activity returns
 * RESULT_OK with is_post set to true; for slogan it also stores the server's new value in Session.
 */
package com.jaldabex.xuetianxia.ui.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.beans.UserInfoBean;
import com.jaldabex.xuetianxia.ui.account.model.UserPostPersonInfoModel;
import com.jaldabex.xuetianxia.util.CommonUtils;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.util.T;
import com.jaldabex.xuetianxia.view.customview.ContainsEmojiEditText;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

//修改个人信息
public class MyInfoUpdateActivity extends BaseActivity {
    private ContainsEmojiEditText valueEditText;

    private TextView include_tv_next;//完成按钮
    private TTfTextView tv_num;//字数控制

    private UserPostPersonInfoModel mUserPostPersonInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_update);
        initView();
        initEvent();
        buttonClick();
    }

    public void initView() {
        setTitle(getIntent().getExtras().get("title").toString());
        include_tv_next = (TextView) findViewById(R.id.include_tv_next);
        valueEditText = (ContainsEmojiEditText) findViewById(R.id.valueEditText);
        tv_num = (TTfTextView) findViewById(R.id.tv_num);
        valueEditText.setHint(getIntent().getExtras().getString("hint"));
        valueEditText.setText(getIntent().getStringExtra("content"));
        // Moves the cursor to the end of the pre-filled text so typing appends to it.
        valueEditText.setSelection(valueEditText.getText().length());
        include_tv_next.setText("完成");
        // Remaining count: content of 5 characters shows 25, and text longer than 30 characters
        // shows a negative number.
        tv_num.setText(Integer.toString(30 - valueEditText.getText().length()));
    }

    private void initEvent() {
        valueEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Recomputed after every edit from the full current text, so pastes and deletions
                // update the counter the same way as single keystrokes.
                tv_num.setText(Integer.toString(30 - s.toString().length()));
            }
        });
    }

    private void buttonClick() {
        include_tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // paramKey is read from the intent at click time and names the profile field the
                // server updates.
                submit(getIntent().getExtras().get("paramKey").toString());
            }
        });
    }

    private void submit(final String paramKey) {
        // Blank input stops here with a toast, before the length check and before any request.
        if (CommonUtils.isEmpty(valueEditText.getText().toString())) {
            T.s("不能为空哦~");
            return;
        }

        // Only the signature title (MyInfoActivity's "编辑简介") enforces the 30-character limit.
        // Other titles are checked for emptiness only.
        switch (getIntent().getExtras().get("title").toString()) {
            case "编辑简介":
                if (valueEditText.getText().length() > 30) {
                    T.s("签名不能超过30个字符哦~");
                    return;
                }
                break;
        }

        mUserPostPersonInfoModel = new UserPostPersonInfoModel();
        // Posts the field name, the typed text and the saved token; finish is reached only from
        // the success callback, so the editor stays open until it fires.
        mUserPostPersonInfoModel.postPInfo(paramKey, valueEditText.getText().toString(), getPreferencesToken(), new UserPostPersonInfoModel.PutUserInfoImp() {

            @Override
            public void getUserInfoSuccess(UserInfoBean userInfoBean) {
                switch (getIntent().getExtras().get("paramKey").toString()) {

                    case "slogan":
                        // Caches the slogan returned by the server, not the typed text, under the
                        // key slogan.
                        Session.setString(getIntent().getExtras().get("paramKey").toString(), userInfoBean.getProfile().getSlogan());

                        break;

                }
                // is_post in the result intent tells the caller that the save went through.
                Intent intent = new Intent();
                intent.putExtra("is_post", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
