/*
 * Shows a summary of the user's schools in four categories (apply, invite, manage and create),
 * each with a count badge and a help link. initData asks FetchUserSchoolSummary for the counts
 * using the stored token. The result comes back as an EventBus event, and fillData, running on the
 * main thread, reacts to the "summary/get" message by reading the counts from the fetcher's
 * fields. Clicks open UserSchoolStatusActivity or HelpActivity with a number from 1 to 4 for the
 * category and the row's label as the title. The title-bar button opens AllSchoolActivity. The
 * activity stays registered with EventBus from onCreate until onDestroy.
 */
package com.jaldabex.xuetianxia.ui.school.control.controll;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaldabex.xuetianxia.R;
import com.jaldabex.xuetianxia.api.TTEvent;
import com.jaldabex.xuetianxia.base.BaseFragmentActivity;
import com.jaldabex.xuetianxia.ui.school.control.model.FetchUserSchoolSummary;
import com.jaldabex.xuetianxia.view.customview.IconFontTextView;
import com.jaldabex.xuetianxia.view.customview.TTfTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;


public class UserSchoolActivity extends BaseFragmentActivity implements View.OnClickListener {

    private RelativeLayout rlApply;
    private IconFontTextView ifApply;
    private RelativeLayout tvApply;
    private TTfTextView tvApplyNum;
    private TTfTextView apply;
    private RelativeLayout rlInvite;
    private IconFontTextView ifInvite;
    private RelativeLayout tvInvite;
    private TTfTextView tvInviteNum;
    private TTfTextView invite;
    private RelativeLayout rlManage;
    private IconFontTextView ifManage;
    private RelativeLayout tvManage;
    private TTfTextView tvManageNum;
    private TTfTextView manage;
    private RelativeLayout rlCreate;
    private IconFontTextView ifCreate;
    private RelativeLayout tvCreate;
    private TTfTextView tvCreateNum;
    private TTfTextView create;
    private TTfTextView tvApplyHelp;
    private TTfTextView tvInviteHelp;
    private TTfTextView tvManageHelp;
    private TTfTextView tvCreateHelp;

    /**
     * Starts the summary request and also holds its results; fillData reads its apply, invite,
     * manage and create strings.
     */
    private FetchUserSchoolSummary mFetchUserSchoolSummary;
    private IconFontTextView includeIvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_school);
        // Registering before initData lets a "summary/get" event posted after fetchSummary reach
        // fillData. initView also runs first, so the badge views exist when fillData updates them.
        EventBus.getDefault().register(this);
        setTitle("我的学校");
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        rlApply = (RelativeLayout) findViewById(R.id.rl_apply);
        ifApply = (IconFontTextView) findViewById(R.id.if_apply);
        tvApply = (RelativeLayout) findViewById(R.id.tv_apply);
        tvApplyNum = (TTfTextView) findViewById(R.id.tv_apply_num);
        apply = (TTfTextView) findViewById(R.id.apply);
        rlInvite = (RelativeLayout) findViewById(R.id.rl_invite);
        ifInvite = (IconFontTextView) findViewById(R.id.if_invite);
        tvInvite = (RelativeLayout) findViewById(R.id.tv_invite);
        tvInviteNum = (TTfTextView) findViewById(R.id.tv_invite_num);
        invite = (TTfTextView) findViewById(R.id.invite);
        rlManage = (RelativeLayout) findViewById(R.id.rl_manage);
        ifManage = (IconFontTextView) findViewById(R.id.if_manage);
        tvManage = (RelativeLayout) findViewById(R.id.tv_manage);
        tvManageNum = (TTfTextView) findViewById(R.id.tv_manage_num);
        manage = (TTfTextView) findViewById(R.id.manage);
        rlCreate = (RelativeLayout) findViewById(R.id.rl_create);
        ifCreate = (IconFontTextView) findViewById(R.id.if_create);
        tvCreate = (RelativeLayout) findViewById(R.id.tv_create);
        tvCreateNum = (TTfTextView) findViewById(R.id.tv_create_num);
        create = (TTfTextView) findViewById(R.id.create);
        includeIvNext = (IconFontTextView) findViewById(R.id.include_iv_next);
        tvApplyHelp = (TTfTextView) findViewById(R.id.tv_apply_help);
        tvInviteHelp = (TTfTextView) findViewById(R.id.tv_invite_help);
        tvManageHelp = (TTfTextView) findViewById(R.id.tv_manage_help);
        tvCreateHelp = (TTfTextView) findViewById(R.id.tv_create_help);


    }

    private void initData() {
        mFetchUserSchoolSummary = new FetchUserSchoolSummary();
        // The token from getPreferencesToken is passed to the fetch. Nothing it returns is read
        // here; the counts arrive through fillData.
        mFetchUserSchoolSummary.fetchSummary(getPreferencesToken());
    }


    private void initEvent() {
        rlApply.setOnClickListener(this);
        rlInvite.setOnClickListener(this);
        rlManage.setOnClickListener(this);
        rlCreate.setOnClickListener(this);
        tvApplyHelp.setOnClickListener(this);
        tvInviteHelp.setOnClickListener(this);
        tvManageHelp.setOnClickListener(this);
        tvCreateHelp.setOnClickListener(this);
        // The shared title-bar icon becomes the entry to AllSchoolActivity, shown with the
        // search_icon text.
        includeIvNext.setOnClickListener(this);
        includeIvNext.setText(getResources().getString(R.string.search_icon));
        includeIvNext.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Every view registered in initEvent has a case, so the intent always has a target before
        // startActivity. Row clicks send type and help clicks send flag: 1 for apply, 2 invite, 3
        // manage and 4 create, each with that row's label text as the title.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.rl_apply:
                intent.setClass(this, UserSchoolStatusActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", apply.getText());
                break;
            case R.id.rl_invite:
                intent.setClass(this, UserSchoolStatusActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("title", invite.getText());
                break;
            case R.id.rl_manage:
                intent.setClass(this, UserSchoolStatusActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("title", manage.getText());
                break;
            case R.id.rl_create:
                intent.setClass(this, UserSchoolStatusActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("title", create.getText());
                break;
            case R.id.tv_apply_help:
                intent.setClass(this, HelpActivity.class);
                intent.putExtra("flag", 1);
                intent.putExtra("title", apply.getText());
                break;
            case R.id.tv_invite_help:
                intent.setClass(this, HelpActivity.class);
                intent.putExtra("flag", 2);
                intent.putExtra("title", invite.getText());
                break;
            case R.id.tv_manage_help:
                intent.setClass(this, HelpActivity.class);
                intent.putExtra("flag", 3);
                intent.putExtra("title", manage.getText());
                break;
            case R.id.tv_create_help:
                intent.setClass(this, HelpActivity.class);
                intent.putExtra("flag", 4);
                intent.putExtra("title", create.getText());
                break;
            // The search button sends no extras.
            case R.id.include_iv_next:
                intent.setClass(this, AllSchoolActivity.class);
                break;
        }
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fillData(TTEvent mTTEvent) {
        // Other TTEvent messages are ignored. A count of "0" hides its badge with INVISIBLE, which
        // keeps its layout space. Any other value, for example "3", shows the badge with that
        // text.
        if ("summary/get".equals(mTTEvent.getMessage())) {
            tvApply.setVisibility(mFetchUserSchoolSummary.apply.equals("0") ? View.INVISIBLE : View.VISIBLE);
            tvInvite.setVisibility(mFetchUserSchoolSummary.invite.equals("0") ? View.INVISIBLE : View.VISIBLE);
            tvManage.setVisibility(mFetchUserSchoolSummary.manage.equals("0") ? View.INVISIBLE : View.VISIBLE);
            tvCreate.setVisibility(mFetchUserSchoolSummary.create.equals("0") ? View.INVISIBLE : View.VISIBLE);
            tvApplyNum.setText(mFetchUserSchoolSummary.apply);
            tvInviteNum.setText(mFetchUserSchoolSummary.invite);
            tvManageNum.setText(mFetchUserSchoolSummary.manage);
            tvCreateNum.setText(mFetchUserSchoolSummary.create);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to fillData once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
