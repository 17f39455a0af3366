/*
 * Final step of account cancellation. Both the back arrow and the confirm button return to
 * MainActivity with the extra currentItem set to 4, then wipe the local session through
 * Session.clearSession, so the user is signed out either way.
 */
package com.jaldabex.xuetianxia.ui.home.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.base.BaseActivity;
import com.jaldabex.xuetianxia.ui.main.control.MainActivity;
import com.jaldabex.xuetianxia.util.NoDoubleClickListener;
import com.jaldabex.xuetianxia.util.Session;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

/**
 * 提交注销申请
 */
public class ConfirmCancelActivity extends BaseActivity {

    private ImageView include_iv_back;
    private TTfTextView tv_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_cancel);
        initView();
        initData();
        initEvent();
    }

    public void initView() {
        setTitle("账号注销");

        include_iv_back = (ImageView) findViewById(R.id.include_iv_back);
        tv_confirm = (TTfTextView) findViewById(R.id.tv_confirm);
    }

    public void initData() {

    }

    public void initEvent() {

        include_iv_back.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //关闭当前页面，回到“我的”页面
                Intent intent = new Intent();
                // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above an existing MainActivity
                // in the task, so the cancellation screens are closed rather than left on the back
                // stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("currentItem", 4);
                intent.setClass(mActivity, MainActivity.class);
                startActivity(intent);
                //清空本地token
                Session.clearSession();
            }
        });

        tv_confirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                //确定
                //关闭当前页面，回到“我的”页面
                Intent intent = new Intent();
                // This does the same navigation and session wipe as the back arrow; the confirm
                // button sends no request of its own.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("currentItem", 4);
                intent.setClass(mActivity, MainActivity.class);
                startActivity(intent);
                //清空本地token
                Session.clearSession();
            }
        });
    }
}
